/*
 * Immutable batch of distinct items with two deadlines derived from a lifetime in seconds, plus a
 * counter of requests made against it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class ItemBatch {
   public static final ItemBatch EMPTY = new ItemBatch(Collections.EMPTY_LIST, 0L, 0L);
   public final long expiry;
   public final List items;
   public final AtomicInteger requestCount;
   public final long timestamp;

   public ItemBatch(List items, long timestamp, long expiry) {
      this.requestCount = new AtomicInteger();
      this.items = items;
      this.timestamp = timestamp;
      this.expiry = expiry;
   }

   public static ItemBatch create(List list, long seconds, long baseTime) {
      // Clamped to Long.MAX_VALUE / 1000 so seconds * 1000 stays in range. The HashSet then drops
      // duplicates but does not keep list order.
      seconds = Math.min(seconds, 9223372036854775L);
      List unique = new ArrayList(new HashSet(list));
      unique = Collections.unmodifiableList(unique);
      // With seconds 10 and baseTime 0, timestamp is 8000 (four fifths of the span) and expiry is
      // 10000.
      return new ItemBatch(unique, seconds * 4000L / 5L + baseTime, seconds * 1000L + baseTime);
   }
}
