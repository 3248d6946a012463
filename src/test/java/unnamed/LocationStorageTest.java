/*
 * Exercises the storage side of the program. CacheRecordQueue buffers records in memory and hands
 * them in batches to a tunnel or DatabaseManager, which writes rows within a byte budget.
 * DiskCacheEditor is tested in three uses: an entry's output streams, a request parameter map, and
 * a list recorder. CellCollector's cached cell list is tested last. Queue tests post work to a
 * HandlerThread looper and drain it with Robolectric's idle, so each step's effect is visible
 * before the asserts.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** CacheRecordQueue, DiskCacheEditor and CellCollector. */
@RunWith(RobolectricTestRunner.class)
public class LocationStorageTest {

    /**
     * Counts rows with count(*) through DbProvider.query. The Cursor is closed here so repeated
     * calls do not leave cursors open.
     */
    private static long rows(DbProvider db, String table) {
        Cursor c = db.query(table, new String[]{"count(*)"}, null, null, null, null);
        c.moveToFirst();
        long n = c.getLong(0);
        c.close();
        return n;
    }

    @Test
    public void sizeTunnelStoresBatchesTrimsToBudgetAndStops() throws Exception {
        // bufferSize 50 is the pending byte level that triggers a write, and maxSizeInDB 100 is
        // the byte budget for the table.
        DbProvider db = new DbProvider(null);
        SizeTunnel tunnel = new SizeTunnel(db, "t", new JSONObject().put("bufferSize", 50).put("maxSizeInDB", 100), "tag");
        HandlerThread thread = new HandlerThread("q");
        thread.start();
        Looper looper = thread.getLooper();
        CacheRecordQueue q = new CacheRecordQueue();
        // start moves the queue to state 1 and binds its handler to the looper. stop later sets
        // state 2 and drops that handler.
        q.start(new Worker(0, tunnel), new LooperHolder(looper));
        assertEquals(1, q.state);
        // The JSON text {"v":"abcdefghijklmnopqrst"} has 28 characters, below the 50-byte buffer,
        // so a single record stays pending.
        JsonRecord rec = new JsonRecord(new JSONObject().put("v", "abcdefghijklmnopqrst"), 1L); // 28 bytes
        q.enqueue(rec);
        shadowOf(looper).idle();
        assertEquals(1, q.pending.size());
        assertEquals(0, rows(db, "t"));
        q.enqueue(rec); // 56 >= bufferSize: the batch goes to the table
        shadowOf(looper).idle();
        assertEquals(2, rows(db, "t"));
        assertTrue(q.pending.isEmpty());
        q.enqueue(rec);
        // Each row holds 28 bytes. Two stored rows make 56, and two more would make 112, over 100,
        // so row 1 is removed and rows 2 to 4 remain.
        q.enqueue(rec); // 56 + 56 > 100: the oldest row is deleted first
        shadowOf(looper).idle();
        Cursor c = db.query("t", new String[]{"ID"}, null, null, "ID ASC", null);
        assertEquals(3, c.getCount());
        c.moveToFirst();
        assertEquals(2, c.getLong(0));
        c.close();
        q.stop();
        assertEquals(2, q.state);
        assertNull(q.looperHandler);
        // After stop, an enqueued record is neither kept nor written.
        q.enqueue(rec);
        shadowOf(looper).idle();
        assertTrue(q.pending.isEmpty());
        thread.quit();
    }

    @Test
    public void countTunnelMergesRecentCountsOfAType() throws Exception {
        DbProvider db = new DbProvider(null);
        CountTunnel tunnel = new CountTunnel(db, "c", new JSONObject());
        CacheRecordQueue q = new CacheRecordQueue();
        // Worker 21 takes the count path in trimStorage, which writes each type's pending count
        // and clears the map.
        q.business = new Worker(21, tunnel);
        tunnel.counts.put(1, 3);
        tunnel.counts.put(2, 1);
        q.trimStorage();
        assertTrue(tunnel.counts.isEmpty());
        // The short sleep puts the second batch at a later time. It is still merged into the
        // existing row for type 1: 3 + 2 = 5 in a single row.
        Thread.sleep(5);
        tunnel.counts.put(1, 2);
        q.trimStorage();
        Cursor c = db.query("c", CountColumns.PROJECTION, "type = ?", new String[]{"1"}, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(5, c.getInt(c.getColumnIndex("value")));
        c.close();
    }

    @Test
    public void byteRecordsAreStoredInBatchesWithinTheBudget() {
        SQLiteDatabase sqlite = SQLiteDatabase.create(null);
        // StorageTracker keeps the byte totals that the budget checks use. Its baseBytes and
        // extraBytes are compared below.
        StorageTracker tracker = new StorageTracker(new Database(sqlite));
        CacheRecordQueue q = new CacheRecordQueue();
        q.business = new DatabaseManager(new DbContext(tracker));
        NetworkCallbackAdapter events = new NetworkCallbackAdapter(q);
        byte[] data = new byte[100];
        Arrays.fill(data, (byte) 7);
        // A 100-byte record counts as 117 bytes in the queue. State 2 flushes what is pending, so
        // both records are written with their category and the queue empties.
        events.onStateChanged(new ByteRecord(data, 0), 1, 0, 0);
        assertEquals(117, q.totalBytes);
        events.onStateChanged(new ByteRecord(data, 1), 1, 0, 0);
        events.onStateChanged(null, 2, 0, 0);
        // The two records are split across baseBytes and extraBytes, 117 each, although both rows
        // land in table base.
        assertEquals(117, tracker.baseBytes);
        assertEquals(117, tracker.extraBytes);
        assertTrue(q.pending.isEmpty());
        Cursor c = sqlite.rawQuery("SELECT data, category FROM base ORDER BY ID", null);
        assertEquals(2, c.getCount());
        c.moveToLast();
        assertArrayEquals(data, c.getBlob(0));
        assertEquals(1, c.getInt(1));
        c.close();
        // A full store evicts the oldest rows before the next batch; 10240 pending bytes flush at once.
        tracker.baseBytes += 10485760L;
        // 87 records make 10179 bytes, under 10240. The 88th brings 10296 and triggers the flush.
        // With the store already over its limit, rows 1 and 2 are evicted, so min ID is 3 and the
        // 88 new rows remain.
        for (int i = 0; i < 88; i++) {
            q.appendBytes(new ByteRecord(data, 0));
        }
        assertTrue(q.pending.isEmpty());
        c = sqlite.rawQuery("SELECT min(ID), count(*) FROM base", null);
        c.moveToFirst();
        assertEquals(3, c.getLong(0));
        assertEquals(88, c.getLong(1));
        c.close();
    }

    @Test
    public void editorWritesEntryBuildsParamsAndRecordsLists() throws Exception {
        File dir = Files.createTempDirectory("cache").toFile();
        DiskCache cache = new DiskCache(new File(dir, "sub"), 1);
        CacheEntry entry = new CacheEntry(cache, "k");
        DiskCacheEditor editor = new DiskCacheEditor(cache, entry);
        entry.editor = editor;
        // newOutputStream writes to the entry's dirty file 0 and marks index 0 in the editor's
        // boolean flags.
        OutputStream out = editor.newOutputStream();
        out.write("abc".getBytes());
        out.close();
        assertEquals("abc", new String(Files.readAllBytes(entry.getDirtyFile(0).toPath())));
        assertTrue(((boolean[]) editor.entries)[0]);
        // Once the entry has another editor, the old one may no longer open streams and throws
        // IllegalStateException.
        entry.editor = new DiskCacheEditor(cache, entry);
        try {
            editor.newOutputStream();
            fail();
        } catch (IllegalStateException expected) {
        }

        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.context = app;
        // The no-argument editor keeps a HashMap of request parameters in entries.
        DiskCacheEditor request = new DiskCacheEditor();
        request.setMetadata("a", "b");
        // An empty key is dropped. The map therefore holds "a" plus the two Base64 values that
        // fillDeviceInfo adds.
        request.setMetadata("", "x");
        request.fillDeviceInfo();
        java.util.HashMap params = (java.util.HashMap) request.entries;
        assertEquals(3, params.size());
        assertEquals("lc_" + (int) SdkConfig.versionCode, new String(Base64.decode((String) params.get("aps_c_src"), 0)));
        assertEquals(app.getPackageName() + "*" + SdkConfig.getAppKey(), new String(Base64.decode((String) params.get("aps_c_key"), 0)));

        // getInstance gives a shared recorder; while committed is false, commitList does nothing.
        DiskCacheEditor recorder = DiskCacheEditor.getInstance();
        recorder.commitList(new ArrayList()); // not enabled: nothing happens
        WifiStore lists = new WifiStore(10);
        WifiStore scans = new WifiStore(2);
        // committed switches recording on. Because the recorder is shared, it is set back to false
        // at the end of the test.
        recorder.committed = true;
        recorder.entries = lists;
        recorder.cache = scans;
        AppContextHolder.clock = new Object();
        // commitList saves one list into lists. recordEvent and recordList each save once into
        // scans, and the second save begins with 2.
        recorder.commitList(Arrays.asList("cell"));
        recorder.recordEvent(new WifiScan());
        recorder.recordList(Arrays.asList(1, 2));
        assertEquals(1, lists.saved.size());
        assertEquals(2, scans.saved.size());
        assertEquals(2, scans.saved.get(1)[0]);
        recorder.committed = false;
    }

    @Test
    public void cellListIsCachedFor20sAndRegisteredCellStamped() {
        // reads counts calls to the replaced static CellInfoSource, which the finally block
        // restores.
        final int[] reads = {0};
        CellInfoSource platform = CellInfoSource.INSTANCE;
        CellInfoSource.INSTANCE = new CellInfoSource() {
            @Override
            public List getCellInfoList() {
                reads[0]++;
                GsmCellInfo off = new GsmCellInfo();
                GsmCellInfo on = new GsmCellInfo();
                // Only the registered cell is stamped with the listener's gsmValue of 5; the other
                // cell keeps 0.
                on.registered = true;
                return new ArrayList(Arrays.asList(off, on));
            }
        };
        AppContextHolder.clock = new Object();
        AppContextHolder.providers = new ProviderRegistry();
        CellProviderHolder telephony = new CellProviderHolder();
        AppContextHolder.providers.cell = telephony;
        CellCollector collector = new CellCollector();
        collector.cellListener = new CellListener();
        collector.cellListener.gsmValue = 5;
        try {
            List cells = collector.getCellList();
            assertEquals(0, ((CellInfo) cells.get(0)).typeValue);
            assertEquals(5, ((CellInfo) cells.get(1)).typeValue);
            // The list is reused while it is at most 20000 ms old. One more millisecond forces a
            // second read and a new list.
            ShadowSystemClock.advanceBy(Duration.ofMillis(20000));
            assertSame(cells, collector.getCellList());
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            assertNotNull(collector.getCellList());
            assertEquals(2, reads[0]);
            assertFalse(cells == collector.cellList);
        } finally {
            CellInfoSource.INSTANCE = platform; // static state: later tests get the platform source
        }
    }
}
