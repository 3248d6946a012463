/*
 * Tracks one key of a DiskCache; published and editor are left for the cache to set.
 */
package unnamed;

import java.io.File;

/**
 * One entry of a DiskCache: its key, whether it was ever published, and the editor that owns it.
 */
public final class CacheEntry {
    public final DiskCache cache;
    public final String key;
    public boolean published;
    public DiskCacheEditor editor;

    public CacheEntry(DiskCache cache, String key) {
        this.cache = cache;
        this.key = key;
    }

    /** The file value index is written to before it is committed: "key.index.tmp". */
    public File getDirtyFile(int index) {
        // For key "a" and index 0 this gives "a.0.tmp" in the cache's directory.
        return new File(cache.directory, key + "." + index + ".tmp");
    }
}
