package unnamed;

/**
 * Database manager behind a byte-record queue.
 */
public final class Handler2 {
    public Object dbContext;

    public Handler2(DbContext dbContext) {
        this.dbContext = dbContext;
    }
}
