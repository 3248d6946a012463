/*
 * Calls three runtime helpers directly, using plain JDK collections and the JVM's Unsafe instance.
 * addAllChecked appends into an existing list and must undo its partial append when it meets a
 * null. ReadOnlyStringList must read through to the BackingStringList it wraps while refusing
 * every write path. UnsafeAccessor must read and write at the field and array offsets it reports
 * itself.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sun.misc.Unsafe;

/** The protobuf-lite runtime parts: list copying, the read-only string list and raw memory access. */
@RunWith(RobolectricTestRunner.class)
public class ProtobufPartsTest {
    @Test
    public void addAllCheckedAppendsAndRollsBackOnNull() {
        List<Object> dst = new ArrayList<>(Arrays.asList("kept"));
        AbstractListCopier.addAllChecked(new ArrayList<>(Arrays.asList("a", "b")), dst);
        assertEquals(Arrays.asList("kept", "a", "b"), dst);

        NullPointerException e = assertThrows(NullPointerException.class,
                () -> AbstractListCopier.addAllChecked(new ArrayList<>(Arrays.asList("x", null)), dst));
        // "x" is appended before the null at index 1 is found, so the unchanged size of 3 shows
        // the partial append was rolled back.
        assertEquals("Element at index 1 is null.", e.getMessage());
        assertEquals(3, dst.size());
    }

    @Test
    public void readOnlyStringListReadsThroughAndRefusesWrites() {
        List<Object> elements = new ArrayList<>(Arrays.asList("a", "b"));
        ReadOnlyStringList list = new ReadOnlyStringList(new BackingStringList(elements));
        // Added after wrapping, yet seen through the list: the wrapper reads the live backing list
        // rather than a copy.
        elements.add("c");
        assertEquals(3, list.size());
        assertEquals("b", list.get(1));
        assertEquals(Arrays.asList("b", "c"), new ArrayList<>(list.subList(1, 3)));
        assertThrows(UnsupportedOperationException.class, () -> {
            java.util.Iterator<?> it = list.iterator();
            it.next();
            it.remove();
        });
        assertThrows(UnsupportedOperationException.class, () -> list.listIterator(0).set("z"));
        assertThrows(UnsupportedOperationException.class, () -> list.getElements().add("z"));
        assertThrows(UnsupportedOperationException.class, () -> list.addBytes(null));
    }

    static final class Holder {
        int count;
        long[] values = new long[4];
    }

    @Test
    public void unsafeAccessorWorksAtTheOffsetsItComputes() throws Exception {
        // Read from the private static theUnsafe field through reflection, with access opened
        // first.
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        UnsafeAccessor accessor = new UnsafeAccessor();
        accessor.unsafe = (Unsafe) theUnsafe.get(null);
        Holder holder = new Holder();

        long offset = accessor.objectFieldOffset(Holder.class.getDeclaredField("count"));
        accessor.putInt(holder, offset, 42);
        assertEquals(42, holder.count);
        assertEquals(42, accessor.getInt(holder, offset));

        // Address of element 2: the array base offset plus two times the per-element scale.
        long element2 = accessor.arrayBaseOffset(long[].class) + 2L * accessor.arrayIndexScale(long[].class);
        accessor.putLong(holder.values, element2, 7L);
        assertEquals(7L, holder.values[2]);
        assertEquals(7L, accessor.getLong(holder.values, element2));
    }
}
