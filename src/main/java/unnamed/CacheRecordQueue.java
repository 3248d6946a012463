/*
 * Buffers records and moves them into database storage in batches, either when the buffered bytes
 * reach a threshold or when a delayed store message fires. A read-write lock guards the handler
 * and the state: start, stop and shutdown take the write lock to move state from 0 to 1 to 2,
 * while enqueue and the append paths take the read lock only to reach the handler. Records handed
 * in from another thread are posted to the handler as message 1; on the looper thread they go
 * straight to appendRecord. Two backing kinds share the same pending list and byte counter: a
 * Worker drained by trimStorage, and a DatabaseManager drained by flushToDb.
 */
package unnamed;

import android.database.Cursor;
import android.database.SQLException;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class CacheRecordQueue {
   /**
    * Set by start and nulled by stop or shutdown; enqueue and the append paths treat null as
    * stopped and then skip every handler call.
    */
   public LooperTaskExecutor looperHandler;
   /**
    * Holds either a Worker or a DatabaseManager, and each path casts it to the type it expects, so
    * feeding a queue through the other kind's methods throws ClassCastException.
    */
   public Object business;
   /**
    * Running size of the pending records, reset to 0 after each drain; appendRecord adds
    * sizeBytes(), while appendBytes adds 17 plus the payload length.
    */
   public long totalBytes;
   public ArrayList pending;
   /**
    * 0 before start, 1 while running, 2 after stop or shutdown; no path returns it to 0, and start
    * returns early unless it is 0, so a stopped queue cannot be started again.
    */
   public int state;
   /**
    * True while a delayed store message 2 has been requested, so each batch arms only one timer;
    * both drains clear it.
    */
   public boolean storeScheduled;
   public ReentrantReadWriteLock lock;

   public CacheRecordQueue() {
      this.state = 0;
      this.lock = new ReentrantReadWriteLock();
      this.pending = new ArrayList<>();
   }

   public CacheRecordQueue(int ignored) {
   }

   /**
    * Acts only from state 1, so a second call does nothing. cancelAll is called before the final
    * drain. On the looper thread the leftover records are drained inline and business is dropped;
    * otherwise message 3 is posted, and only then is the handler reference cleared.
    */
   public void stop() {
      this.lock.writeLock().lock();

      try {
         if (this.state == 1) {
            this.state = 2;
            this.looperHandler.cancelAll();
            Looper looper = Looper.myLooper();
            // Looper.myLooper() returns null on a thread without a looper, which then takes the
            // posting branch.
            if (looper == this.looperHandler.looperHolder.looper) {
               this.trimStorage();
               this.business = null;
            } else {
               this.looperHandler.post(3);
            }

            this.looperHandler = null;
         }
      } finally {
         this.lock.writeLock().unlock();
      }

   }

   /**
    * Callable from any thread. The read lock lets producers enqueue concurrently while blocking
    * start, stop and shutdown, so the handler cannot be nulled between the null check and its use.
    * Once stopped, records are dropped without any report.
    */
   public void enqueue(JsonRecord rec) {
      try {
         this.lock.readLock().lock();
         if (this.looperHandler != null) {
            Looper looper = Looper.myLooper();
            if (looper == this.looperHandler.looperHolder.looper) {
               this.appendRecord(rec);
            } else {
               this.looperHandler.postWithObject(1, rec);
            }
         }
      } finally {
         this.lock.readLock().unlock();
      }

   }

   /**
    * Reports through ErrorReporter only when looper is null. The return inside the try still
    * releases the write lock through finally. The handler wraps a LocationPublisher built over
    * this queue; when called off the looper thread, message 4 is posted to it.
    */
   public void start(Worker business, LooperHolder looper) {
      if (looper != null) {
         try {
            this.lock.writeLock().lock();
            if (this.state != 0) {
               return;
            }

            this.business = business;
            this.looperHandler = ExecutorFactory.create(looper, new LocationPublisher(22, this));
            Looper currentLooper = Looper.myLooper();
            if (currentLooper == looper.looper) {
               Objects.requireNonNull(this.business);
            } else {
               this.looperHandler.post(4);
            }

            this.state = 1;
         } finally {
            this.lock.writeLock().unlock();
         }

      } else {
         ErrorReporter.report("business 和 looper 都不能为 null");
      }
   }

   /**
    * Same transition as stop, but for a DatabaseManager-backed queue: pending entries go through
    * flushToDb, and business is kept.
    */
   public void shutdown() {
      this.lock.writeLock().lock();

      try {
         if (this.state == 1) {
            this.state = 2;
            this.looperHandler.cancelAll();
            Looper looper = Looper.myLooper();
            // On the looper thread the pending entries are stored inline before the handler is
            // cleared.
            if (looper == this.looperHandler.looperHolder.looper) {
               this.flushToDb();
            } else {
               this.looperHandler.post(3);
            }

            this.looperHandler = null;
         }

      } finally {
         this.lock.writeLock().unlock();
      }
   }

   /**
    * pending and totalBytes are changed here without taking the lock. The threshold comes from the
    * worker's tunnel config: kind 21 reads bufferSize from a CountTunnel (default 100), any other
    * kind reads it from a SizeTunnel (default 30000). Reaching it drains at once; otherwise the
    * first record of a batch arms a delayed message 2 using storePeriod (default 60000 or 120000
    * ms).
    */
   public void appendRecord(JsonRecord record) {
      this.pending.add(record);
      this.totalBytes += record.sizeBytes();
      Worker worker = (Worker) this.business;
      long threshold;
      switch(worker.kind) {
      case 21:
         threshold = ((CountTunnel)worker.payload).config.json.optLong("bufferSize", 100L);
         break;
      default:
         threshold = ((SizeTunnel)worker.payload).config.values.optLong("bufferSize", 30000L);
      }

      // Example with SizeTunnel defaults: three records of 12000 bytes give 12000, 24000, then
      // 36000 ≥ 30000, so the third append sends message 2 at once and drains through trimStorage.
      if (this.totalBytes >= threshold) {
         try {
            this.lock.readLock().lock();
            if (this.looperHandler != null) {
               this.looperHandler.sendNow(2);
            }
         } finally {
            this.lock.readLock().unlock();
         }

         // Drains inline on the caller's thread, which also resets storeScheduled and totalBytes.
         this.trimStorage();
      } else if (!this.storeScheduled) {
         try {
            this.lock.readLock().lock();
            if (this.looperHandler != null) {
               Worker periodWorker = (Worker) this.business;
               long period;
               switch(periodWorker.kind) {
               case 21:
                  period = ((CountTunnel)periodWorker.payload).config.json.optLong("storePeriod", 60000L);
                  break;
               default:
                  period = ((SizeTunnel)periodWorker.payload).config.values.optLong("storePeriod", 120000L);
               }

               this.looperHandler.sendDelayed(2, period);
            }
         } finally {
            this.lock.readLock().unlock();
         }

         // Set even when the handler is null, so later appends skip the timer branch until a drain
         // resets the flag.
         this.storeScheduled = true;
      }

   }

   /**
    * DatabaseManager counterpart of appendRecord with fixed limits: each entry counts 17 bytes
    * plus its data length, the inline flush happens at 10240 bytes after logging event 100802, and
    * the timer is 60000 ms. Example: entries of 3000 bytes add 3017 each, so the totals are 3017,
    * 6034, 9051, then 12068, and the fourth entry flushes.
    */
   public void appendBytes(ByteRecord entry) {
      this.pending.add(entry);
      this.totalBytes += entry.data == null ? 17L : 17 + entry.data.length;
      // The cast throws if business is not a DatabaseManager, and requireNonNull throws if it is
      // null.
      Objects.requireNonNull((DatabaseManager) this.business);
      if (this.totalBytes >= 10240L) {
         Logger.event(100802);

         try {
            this.lock.readLock().lock();
            if (this.looperHandler != null) {
               this.looperHandler.sendNow(2);
            }
         } finally {
            this.lock.readLock().unlock();
         }

         this.flushToDb();
      } else if (!this.storeScheduled) {
         try {
            this.lock.readLock().lock();
            if (this.looperHandler != null) {
               Objects.requireNonNull((DatabaseManager) this.business);
               this.looperHandler.sendDelayed(2, 60000L);
            }
         } finally {
            this.lock.readLock().unlock();
         }

         this.storeScheduled = true;
      }

   }

   /**
    * Clears the timer flag, makes room in the tracker's budget, inserts every pending ByteRecord
    * into the "base" table as one batch, and then adds the batch's bytes to the tracker's counters
    * split by category. The pending entries and totalBytes are cleared in every case, including
    * when eviction throws and the insert is skipped, so those entries are discarded.
    */
   public void flushToDb() {
      this.storeScheduled = false;
      DatabaseManager manager = (DatabaseManager) this.business;
      long requiredSpace = this.totalBytes;
      StorageTracker tracker = (StorageTracker) ((DbContext) manager.dbContext).tracker;
      store: {
         // frees space first when the pending bytes would exceed the storage budget
         evict: {
            // A requiredSpace of Long.MAX_VALUE/2 or more skips the budget sum, which could
            // overflow, and goes straight to eviction.
            if (requiredSpace < 4611686018427387903L) {
               // The budget is 10485760 bytes across both categories. Example: 10400000 bytes
               // already stored plus 90000 pending gives 10490000, so eviction runs.
               if (tracker.baseBytes + tracker.extraBytes + requiredSpace < 10485760L) {
                  break evict;
               }
            } else {
               Objects.requireNonNull(tracker);
            }

            // At least 204800 bytes are requested. If the first evict pass (false) frees less than
            // asked, a second pass (true) asks for the remainder; for example, asking 204800 and
            // freeing 150000 requests 54800 more.
            long space = Math.max(204800L, requiredSpace);
            try {
               long freed = tracker.evict(space, false);
               if (freed < space) {
                  tracker.evict(space - freed, true);
               }
            } catch (Exception e) {
               Logger.error("DbManager", e);
               break store;
            }
         }

         DatabaseManager storeManager = (DatabaseManager) this.business;
         ArrayList entries = this.pending;
         Objects.requireNonNull(storeManager);
         // An empty pending list skips the insert but still reaches the clear below.
         if (entries != null && entries.size() != 0) {
            StorageTracker storeTracker = (StorageTracker) ((DbContext) storeManager.dbContext).tracker;
            Objects.requireNonNull(storeTracker);

            try {
               ArrayList batch = new ArrayList();
               int count = entries.size();
               long baseTotal = 0L;
               long extraTotal = 0L;

               for(int index = 0; index < count; ++index) {
                  ByteRecord rec = (ByteRecord) entries.get(index);
                  RecordSize size = new RecordSize();
                  size.record = rec;
                  // Uses the same 17-byte overhead as appendBytes, so the tracker totals match
                  // what was counted on append.
                  size.size = rec.data == null ? 17L : rec.data.length + 17;
                  batch.add(size);
                  // Category 0 is added to baseBytes and every other category to extraBytes,
                  // although all rows go into the same "base" table.
                  int category = rec.category;
                  long recordBytes = size.size;
                  if (category == 0) {
                     baseTotal += recordBytes;
                  } else {
                     extraTotal += recordBytes;
                  }
               }

               storeTracker.db.insertAll("base", batch);
               // The counters grow only after insertAll returns. On SQLException reset() is called
               // instead, and any other exception leaves the counters unchanged.
               storeTracker.baseBytes += baseTotal;
               storeTracker.extraBytes += extraTotal;
            } catch (SQLException e) {
               storeTracker.reset();
            } catch (Exception e) {
               Logger.debug("DbManager", Logger.stackTraceToString(e));
            }
         }
      }

      this.pending.clear();
      this.totalBytes = 0L;
   }

   /**
    * Worker counterpart of flushToDb. It first decides whether the tunnel's table has room for the
    * pending bytes, deleting old rows if needed, and writes only when that check passes. Kind 21
    * accounts rows at 24 bytes and stores the tunnel's per-type counts map rather than the pending
    * list; other kinds compare sum(size) against the limit and insert the pending records. The
    * pending list and totalBytes are cleared at the end even when nothing was stored.
    */
   public void trimStorage() {
      ArrayList records = this.pending;
      this.storeScheduled = false;
      Worker worker = (Worker) this.business;
      long incomingBytes = this.totalBytes;
      boolean canStore = false;
      switch(worker.kind) {
      case 21:
         countCheck: {
            // each count row is accounted as 24 bytes
            long incomingSize = incomingBytes * 24L;

            long rowCount;
            try {
               CountTunnel tunnel = (CountTunnel)worker.payload;
               DbProvider provider = tunnel.provider;
               String table = tunnel.table;
               try {
                  // A SQLException here reopens the provider and treats the table as empty, so the
                  // size check goes on instead of aborting.
                  rowCount = provider.database.countRows(table);
               } catch (SQLException e) {
                  Logger.error("DBProvider", e.getMessage(), e);
                  provider.reopen();
                  rowCount = 0L;
               }
            } catch (Exception e) {
               Logger.error("NewCountTunnel", e);
               // Any other failure leaves canStore false, so nothing is stored on this call.
               break countCheck;
            }

            // Example with defaults: 20000 rows give 480000 bytes, and incomingBytes of 1000 gives
            // an incoming size of 24000, so totalSize is 504000, which exceeds the 500000 limit by
            // 4000.
            long totalSize = rowCount * 24L + incomingSize;
            if (totalSize <= ((CountTunnel)worker.payload).config.json.optLong("maxSizeInDB", 500000L)) {
               canStore = true;
               break countCheck;
            }

            long excess = totalSize - ((CountTunnel)worker.payload).config.json.optLong("maxSizeInDB", 500000L);
            CountTunnel countTunnel = (CountTunnel)worker.payload;
            // Rows older than validityTimeInDB (default 864000000 ms) are deleted first, and each
            // deleted row lowers the excess by 24 bytes.
            int deleted = countTunnel.provider.delete(countTunnel.table, "time < ?", new String[]{String.valueOf(System.currentTimeMillis() - ((CountTunnel)worker.payload).config.json.optLong("validityTimeInDB", 864000000L))});
            if (deleted > 0) {
               excess -= deleted * 24;
            }

            // Ceiling division: an excess of 4000 gives 166 rows plus 1 for the remainder of 16,
            // so 167 rows.
            long rowsToDelete = excess / 24L + (excess % 24L > 0L ? 1 : 0);
            if (rowsToDelete <= 0L) {
               canStore = true;
               break countCheck;
            }

            Cursor cursor = null;

            try {
               CountTunnel tunnel = (CountTunnel)worker.payload;
               // The limit "N-1, 1" fetches the single row at offset rowsToDelete-1, with no
               // orderBy given, and every row with an ID up to that one is then deleted; storing
               // goes ahead only if that delete removed at least one row.
               cursor = tunnel.provider.query(tunnel.table, new String[]{"ID"}, null, null, null, rowsToDelete - 1L + ", 1");
               if (cursor != null && cursor.moveToFirst()) {
                  long id = cursor.getLong(0);
                  int count = tunnel.provider.delete(tunnel.table, "ID <= ?", new String[]{String.valueOf(id)});
                  canStore = count > 0;
               }
            } catch (Exception e) {
               Logger.error("NewCountTunnel", e);
            } finally {
               Logger.closeCursor(cursor);
            }
         }
         break;
      default:
         SizeTunnel sizeTunnel = (SizeTunnel)worker.payload;
         canStore = false;
         Cursor cursor = null;

         try {
            cursor = sizeTunnel.provider.query(sizeTunnel.table, new String[]{"sum(size)"}, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
               long currentTotal = cursor.getLong(0);
               long newTotal = incomingBytes + currentTotal;
               // Above maxSizeInDB (default 1000000) the worker shrinks by the overflow, and its
               // result decides whether storing proceeds. An empty cursor also leaves canStore
               // false.
               if (newTotal > sizeTunnel.config.values.optLong("maxSizeInDB", 1000000L)) {
                  canStore = worker.shrink(currentTotal, newTotal - sizeTunnel.config.values.optLong("maxSizeInDB", 1000000L));
               } else {
                  canStore = true;
               }
            } else {
               Logger.debug(sizeTunnel.tag, "prepareStorageForDataSize- DB - ERROR");
            }
         } catch (Exception e) {
            Logger.error(sizeTunnel.tag, e);
         } finally {
            Logger.closeCursor(cursor);
         }
      }

      // When canStore is false nothing is written, yet the pending list is still cleared below;
      // the counts map is kept for the next call.
      if (canStore) {
         Worker storeWorker = (Worker) this.business;
         switch(storeWorker.kind) {
         case 21:
            // Each type's count is written once: it is added to the newest row of that type when
            // that row is younger than timeGapOfAutoMerge (default 600000 ms) and its ID is above
            // lastId; otherwise it is inserted as a new row stamped with the current time. A null
            // count is stored as 0.
            for (Integer type : (Set<Integer>) ((CountTunnel)storeWorker.payload).counts.keySet()) {
               int count;
               if (((CountTunnel)storeWorker.payload).counts.get(type) == null) {
                  count = 0;
               } else {
                  count = (Integer)((CountTunnel)storeWorker.payload).counts.get(type);
               }

               // merges into the latest row of this type when it is recent enough
               boolean merged = false;
               Cursor cursor = null;

               try {
                  CountTunnel tunnel = (CountTunnel)storeWorker.payload;
                  cursor = tunnel.provider.query(tunnel.table, CountColumns.PROJECTION, "type = ? ", new String[]{String.valueOf(type)}, "time DESC", "0, 1");
                  if (cursor != null && cursor.moveToFirst()) {
                     long time = cursor.getLong(cursor.getColumnIndex("time"));
                     // The age > 0 check keeps rows whose time is ahead of the current clock from
                     // being merged into.
                     long age = System.currentTimeMillis() - time;
                     if (age > 0L && age < ((CountTunnel)storeWorker.payload).config.json.optLong("timeGapOfAutoMerge", 600000L)) {
                        long rowId = cursor.getLong(cursor.getColumnIndex("ID"));
                        if (rowId > ((CountTunnel)storeWorker.payload).lastId) {
                           int currentValue = cursor.getInt(cursor.getColumnIndex("value"));
                           ValuesBuilder merge = new ValuesBuilder();
                           merge.putLong("ID", rowId);
                           merge.putInt("value", currentValue + count);
                           CountTunnel target = (CountTunnel)storeWorker.payload;
                           DbProvider provider = target.provider;
                           String table = target.table;
                           String where = "ID = " + rowId;
                           int updated;
                           try {
                              updated = provider.database.update(table, merge, where, null);
                           } catch (SQLException e) {
                              Logger.error("DBProvider", e.getMessage(), e);
                              provider.reopen();
                              updated = 0;
                           }

                           // Only an update of a row counts as merged; otherwise a new row is
                           // inserted.
                           if (updated > 0) {
                              merged = true;
                           }
                        }
                     }
                  }
               } catch (Exception e) {
                  Logger.error("NewCountTunnel", e);
               } finally {
                  Logger.closeCursor(cursor);
               }

               if (!merged) {
                  long now = System.currentTimeMillis();
                  ValuesBuilder insert = new ValuesBuilder();
                  insert.putInt("type", type);
                  insert.putLong("time", now);
                  insert.putInt("value", count);
                  CountTunnel target = (CountTunnel)storeWorker.payload;
                  DbProvider provider = target.provider;
                  String table = target.table;
                  long id;
                  try {
                     id = provider.database.insert(table, insert);
                  } catch (SQLException e) {
                     Logger.error("DBProvider", e.getMessage(), e);
                     provider.reopen();
                     id = 0L;
                  }

                  // An insert that returns -1 ends the loop, leaving later types unwritten, and
                  // the whole map is still cleared afterwards.
                  if (id == -1L) {
                     break;
                  }
               }
            }

            ((CountTunnel)storeWorker.payload).counts.clear();
            break;
         default:
            SizeTunnel tunnel = (SizeTunnel)storeWorker.payload;
            // A null element throws before any insert, and that exception leaves trimStorage
            // before the clear below.
            if (records != null && records.size() > 0) {
               for (Object record : records) {
                  Objects.requireNonNull((JsonRecord)record);
               }
            }

            try {
               DbProvider provider = tunnel.provider;
               String table = tunnel.table;
               try {
                  // A SQLException reopens the provider, and the records are then cleared without
                  // a retry.
                  provider.database.insertAll(table, records);
               } catch (SQLException e) {
                  Logger.error("DBProvider", e.getMessage(), e);
                  provider.reopen();
               }
            } catch (Exception e) {
               Logger.error(tunnel.tag, e);
            }
         }
      }

      // records is the pending list itself, so this empties the buffer.
      records.clear();
      this.totalBytes = 0L;
   }
}
