/*
 * One class serves several roles, chosen by the constructor that builds it. The default
 * constructor makes entries a HashMap for setMetadata and fillDeviceInfo, with committed set to
 * true. The two-argument constructor edits a DiskCache entry, and entries then holds one written
 * flag per value. getInstance returns a singleton whose committed is false. The record and commit
 * methods treat cache or entries as a WifiStore and write only while committed is true. The fields
 * are typed Object and cast per role, so calling a method meant for another role throws
 * ClassCastException.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class DiskCacheEditor {
    public Object cache;
    public boolean committed;
    public Object entries;
    public Object entry;
    /**
     * volatile is needed so the double-checked locking in getInstance never publishes a half-built
     * editor.
     */
    public static volatile DiskCacheEditor instance = null;

    public DiskCacheEditor() {
        this.entries = new HashMap();
        this.committed = true;
    }

    public DiskCacheEditor(int unused) {
    }

    public DiskCacheEditor(DiskCache diskCache, CacheEntry cacheEntry) {
        this.cache = diskCache;
        this.entry = cacheEntry;
        // A published entry needs no written flags, so entries is null. An unpublished entry gets
        // one flag per value.
        this.entries = cacheEntry.published ? null : new boolean[diskCache.valueCount];
    }

    public static DiskCacheEditor getInstance() {
        if (instance == null) {
            synchronized (DiskCacheEditor.class) {
                if (instance == null) {
                    DiskCacheEditor editor = new DiskCacheEditor(0);
                    // With committed false, recordEvent, recordList and commitList do nothing on
                    // the singleton until committed is set.
                    editor.committed = false;
                    instance = editor;
                }
            }
        }
        return instance;
    }

    public OutputStream newOutputStream() {
        int valueCount = ((DiskCache) this.cache).valueCount;
        // Only index 0 is ever written, so the cache needs at least one value. Otherwise this
        // throws IllegalArgumentException.
        if (valueCount > 0) {
            GuardedOutputStream stream;
            synchronized (this.cache) {
                CacheEntry cacheEntry = (CacheEntry) this.entry;
                // Only the editor currently attached to the entry may write. Any other editor gets
                // IllegalStateException.
                if (cacheEntry.editor != this) {
                    throw new IllegalStateException();
                }
                // Marks value 0 as written so the unpublished entry's flag array records it.
                if (!cacheEntry.published) {
                    ((boolean[]) this.entries)[0] = true;
                }
                File file = cacheEntry.getDirtyFile(0);
                try {
                    // If the cache directory is missing, opening fails. The directories are then
                    // recreated and the open is tried once more. If the second try also fails,
                    // NULL_STREAM is returned instead of an exception.
                    stream = new GuardedOutputStream(this, new FileOutputStream(file));
                } catch (FileNotFoundException e) {
                    ((DiskCache) this.cache).directory.mkdirs();
                    try {
                        stream = new GuardedOutputStream(this, new FileOutputStream(file));
                    } catch (FileNotFoundException e2) {
                        return DiskCache.NULL_STREAM;
                    }
                }
            }
            return stream;
        }
        valueCount = ((DiskCache) this.cache).valueCount;
        throw new IllegalArgumentException("Expected index 0 to be greater than 0 and less than the maximum value count of " + valueCount);
    }

    public void setMetadata(String key, String value) {
        // Both key and value must be non-empty; otherwise the pair is silently dropped.
        if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(value)) {
            ((HashMap) entries).put(key, value);
        }
    }

    public void fillDeviceInfo() {
        HashMap deviceInfo = (HashMap) entries;
        // The source tag is "lc_" followed by the version code cast to int.
        String source = "lc_" + (int) SdkConfig.versionCode;
        deviceInfo.put("aps_c_src", ValueCodec.encode(source.getBytes()));
        // The key value is the package name and the app key joined by "*", encoded from its
        // default-charset bytes.
        deviceInfo.put("aps_c_key", ValueCodec.encode((SdkConfig.getPackageName() + "*" + SdkConfig.getAppKey()).getBytes()));
    }

    public synchronized void commitList(List items) {
        // Saves through entries as the store, whereas recordList saves through cache.
        if (committed) {
            ((WifiStore) this.entries).saveAll(items);
        }
    }

    public synchronized void recordEvent(WifiScan entry) {
        if (this.committed) {
            WifiStore wifiStore = (WifiStore) this.cache;
            // Locks are taken in the order editor, then store.
            synchronized (wifiStore) {
                // Throws NullPointerException when no clock is set, even though the timestamp
                // comes from System.currentTimeMillis.
                Objects.requireNonNull(AppContextHolder.clock);
                wifiStore.save(entry, System.currentTimeMillis());
            }
        }
    }

    public synchronized void recordList(List items) {
        if (committed) {
            ((WifiStore) cache).saveAll(items);
        }
    }
}
