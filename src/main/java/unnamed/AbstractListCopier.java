package unnamed;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import kotlin.text.Charsets;

public abstract class AbstractListCopier {
  public int cachedValue;

  /**
   * Appends src to dst. On the first null element, everything appended during this call is
   * removed, so dst returns to its previous size, and then the failure is raised. The index in the
   * message is the null's position in src.
   */
  public static void addAllChecked(ArrayList src, List dst) {
    Charset charset = Charsets.UTF_8;
    if (src instanceof LazyStringStore) {
      List objectList = ((LazyStringStore) src).getElements();
      // A LazyStringStore source requires a LazyStringStore destination; otherwise this cast
      // throws ClassCastException.
      LazyStringStore lazyDst = (LazyStringStore) dst;
      int midFromIndex = dst.size();
      for (Object o : objectList) {
        if (o == null) {
          String errorMessage = "Element at index " + (lazyDst.size() - midFromIndex) + " is null.";
          for (int i = lazyDst.size() - 1; i >= midFromIndex; i--) {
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
      // Primitive lists are copied with addAll and are not null-checked here.
      dst.addAll(src);
    } else {
      int midFromIndex = dst.size();
      int size = src.size();
      int i = 0;
      while (i < size) {
        Object e = src.get(i);
        i++;
        if (e == null) {
          String errorMessage = "Element at index " + (dst.size() - midFromIndex) + " is null.";
          for (int k = dst.size() - 1; k >= midFromIndex; k--) {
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
