/*
 * Delegates each call to the sun.misc.Unsafe held in a public field. That field must be assigned
 * before any method is used, or the call throws NullPointerException. Offsets come from
 * objectFieldOffset for fields, or from arrayBaseOffset plus index times arrayIndexScale for array
 * elements. The get and put methods then read or write raw values at such an offset inside the
 * given object.
 */
package unnamed;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

public final class UnsafeAccessor {
    public Unsafe unsafe;

    public final byte getByte(Object object, long offset) {
        return this.unsafe.getByte(object, offset);
    }

    public final int arrayBaseOffset(Class arrayClass) {
        return this.unsafe.arrayBaseOffset(arrayClass);
    }

    /**
     * Unlike the other puts, this takes the offset before the object, then passes both in Unsafe's
     * own order.
     */
    public final void putObject(long offset, Object object, Object value) {
        this.unsafe.putObject(object, offset, value);
    }

    public final void putByte(Object object, long offset, byte value) {
        this.unsafe.putByte(object, offset, value);
    }

    public final void putDouble(Object object, long offset, double value) {
        this.unsafe.putDouble(object, offset, value);
    }

    public final void putFloat(Object object, long offset, float value) {
        this.unsafe.putFloat(object, offset, value);
    }

    public final void putInt(Object object, long offset, int value) {
        this.unsafe.putInt(object, offset, value);
    }

    public final void putLong(Object object, long offset, long value) {
        this.unsafe.putLong(object, offset, value);
    }

    public final void putBoolean(Object object, long offset, boolean value) {
        this.unsafe.putBoolean(object, offset, value);
    }

    public final long objectFieldOffset(Field field) {
        return this.unsafe.objectFieldOffset(field);
    }

    /**
     * For element i, the offset is arrayBaseOffset plus i × arrayIndexScale; for example, with
     * base 16 and scale 4, index 3 is at offset 28.
     */
    public final int arrayIndexScale(Class arrayClass) {
        return this.unsafe.arrayIndexScale(arrayClass);
    }

    public final boolean getBoolean(Object object, long offset) {
        return this.unsafe.getBoolean(object, offset);
    }

    public final float getFloat(Object object, long offset) {
        return this.unsafe.getFloat(object, offset);
    }

    public final double getDouble(Object object, long offset) {
        return this.unsafe.getDouble(object, offset);
    }

    public final int getInt(Object object, long offset) {
        return this.unsafe.getInt(object, offset);
    }

    public final long getLong(Object object, long offset) {
        return this.unsafe.getLong(object, offset);
    }

    public final Object getObject(Object object, long offset) {
        return this.unsafe.getObject(object, offset);
    }
}
