/*
 * Appends every element of src to dst and rejects nulls: on the first null it removes everything
 * this call already appended, then reports through Failures.raise, so dst ends with its original
 * contents.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractListCopier {
  public int cachedValue;

  public static void addAllChecked(ArrayList src, List dst) {
    if (src instanceof LazyStringStore) {
      List elements = ((LazyStringStore) src).getElements();
      // When the source is a LazyStringStore, the destination must be one too, or this cast throws
      // ClassCastException.
      LazyStringStore lazyDst = (LazyStringStore) dst;
      int startSize = dst.size();
      for (Object o : elements) {
        if (o == null) {
          // The reported index counts the elements appended so far; for example, a null third
          // element gives index 2.
          String errorMessage = "Element at index " + (lazyDst.size() - startSize) + " is null.";
          for (int i = lazyDst.size() - 1; i >= startSize; i--) {
            lazyDst.remove(i);
          }
          Failures.raise(errorMessage);
          return;
        } else if (o instanceof ByteBlock) {
          lazyDst.addBytes((ByteBlock) o);
        } else {
          lazyDst.add((String) o);
        }
      }
    } else if (src instanceof PrimitiveList) {
      // PrimitiveList sources are appended in one addAll call, with no null check.
      dst.addAll(src);
    } else {
      int startSize = dst.size();
      int size = src.size();
      int i = 0;
      while (i < size) {
        Object e = src.get(i);
        i++;
        if (e == null) {
          String errorMessage = "Element at index " + (dst.size() - startSize) + " is null.";
          for (int k = dst.size() - 1; k >= startSize; k--) {
            dst.remove(k);
          }
          Failures.raise(errorMessage);
          return;
        }
        dst.add(e);
      }
    }
  }
}
