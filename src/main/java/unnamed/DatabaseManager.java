/*
 * Keeps the database context it is created with, in a field typed as Object.
 */
package unnamed;

/**
 * Database manager behind a byte-record queue.
 */
public final class DatabaseManager {
    public Object dbContext;

    public DatabaseManager(DbContext dbContext) {
        this.dbContext = dbContext;
    }
}
