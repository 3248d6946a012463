/*
 * Encodes one value as a type byte followed by its payload, recursing into list items and map
 * entries. Decoding reads the type byte, dispatches through readValueOfType and then requires the
 * buffer to be fully used. Subclasses can add types by overriding writeValue and readValueOfType
 * together.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The standard binary message codec (the role of Flutter's StandardMessageCodec), for the values
 * the channels carry: null, booleans, ints, longs, doubles, strings, byte arrays, lists and maps.
 * Numbers are in the device's byte order, doubles aligned to 8 bytes, sizes in 1, 3 or 5 bytes.
 */
public class DefaultCodec implements MessageCodec {
    @Override
    public ByteBuffer encodeValue(Object value) {
        // A null value gives a null buffer, not the one-byte null marker, and decodeValue maps
        // null back to null.
        if (value == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeValue(out, value);
        return ByteBuffer.wrap(out.toByteArray());
    }

    @Override
    public Object decodeValue(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        // The reader's byte order has to match the native order writeNumber uses.
        message.order(ByteOrder.nativeOrder());
        Object value = readValue(message);
        // Bytes left over after one complete value mean the message is not a single value.
        if (message.hasRemaining()) {
            throw new IllegalArgumentException("Message corrupted");
        }
        return value;
    }

    protected void writeValue(ByteArrayOutputStream out, Object value) {
        if (value == null) {
            out.write(0);
        } else if (value instanceof Boolean) {
            out.write((Boolean) value ? 1 : 2);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            out.write(3);
            // Short and Byte are widened to int, so they decode as Integer.
            writeNumber(out, ((Number) value).intValue(), 4);
        } else if (value instanceof Long) {
            out.write(4);
            writeNumber(out, (Long) value, 8);
        } else if (value instanceof Double || value instanceof Float) {
            out.write(6);
            // Padding is counted from the start of the stream. For example, after 3 bytes the type
            // byte makes 4, four zeros follow and the double begins at byte 8.
            while (out.size() % 8 != 0) {
                out.write(0);
            }
            // Float is widened to double, so it decodes as Double.
            writeNumber(out, Double.doubleToLongBits(((Number) value).doubleValue()), 8);
        } else if (value instanceof String) {
            out.write(7);
            // The length prefix counts UTF-8 bytes, not chars.
            writeBytes(out, ((String) value).getBytes(StandardCharsets.UTF_8));
        } else if (value instanceof byte[]) {
            out.write(8);
            writeBytes(out, (byte[]) value);
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            out.write(12);
            writeSize(out, list.size());
            for (Object item : list) {
                writeValue(out, item);
            }
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            out.write(13);
            writeSize(out, map.size());
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                // Keys and values alternate, each carrying its own type byte.
                writeValue(out, entry.getKey());
                writeValue(out, entry.getValue());
            }
        } else {
            // The exception discards the partly written stream, so no half-encoded message is
            // returned.
            throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
        }
    }

    protected Object readValueOfType(int type, ByteBuffer buffer) {
        switch (type) {
            case 0:
                return null;
            case 1:
                return true;
            case 2:
                return false;
            case 3:
                // Type 3 always decodes to Integer and type 4 to Long, whatever type was written.
                return buffer.getInt();
            case 4:
                return buffer.getLong();
            case 6:
                // Skips the writer's padding; this relies on the buffer position being counted
                // from the start of the message.
                while (buffer.position() % 8 != 0) {
                    buffer.get();
                }
                return buffer.getDouble();
            case 7:
                return new String(readBytes(buffer), StandardCharsets.UTF_8);
            case 8:
                return readBytes(buffer);
            case 12: {
                int size = readSize(buffer);
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(readValue(buffer));
                }
                return list;
            }
            case 13: {
                int size = readSize(buffer);
                // A HashMap does not keep the sender's entry order.
                Map<Object, Object> map = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    // Java evaluates arguments left to right, so each key is read before its
                    // value.
                    map.put(readValue(buffer), readValue(buffer));
                }
                return map;
            }
            default:
                throw new IllegalArgumentException("Message corrupted");
        }
    }

    protected final Object readValue(ByteBuffer buffer) {
        if (!buffer.hasRemaining()) {
            throw new IllegalArgumentException("Message corrupted");
        }
        // Masking turns the signed byte into a type code from 0 to 255.
        return readValueOfType(buffer.get() & 0xff, buffer);
    }

    private static void writeNumber(ByteArrayOutputStream out, long value, int bytes) {
        // A put of the exact width fills exactly the first bytes slots of the scratch buffer, and
        // only those slots are copied out.
        ByteBuffer b = ByteBuffer.allocate(8).order(ByteOrder.nativeOrder());
        if (bytes == 2) {
            b.putChar((char) value);
        } else if (bytes == 4) {
            b.putInt((int) value);
        } else {
            b.putLong(value);
        }
        out.write(b.array(), 0, bytes);
    }

    private static void writeSize(ByteArrayOutputStream out, int size) {
        // Sizes 0 to 253 fit in the marker byte itself; 254 and 255 flag a wider size that
        // follows.
        if (size < 254) {
            out.write(size);
        } else if (size <= 0xffff) {
            out.write(254);
            writeNumber(out, size, 2);
        } else {
            out.write(255);
            writeNumber(out, size, 4);
        }
    }

    private static void writeBytes(ByteArrayOutputStream out, byte[] bytes) {
        writeSize(out, bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    private static int readSize(ByteBuffer buffer) {
        int b = buffer.get() & 0xff;
        // Mirrors writeSize; getChar reads the two-byte form as unsigned, so it reaches 65535.
        return b < 254 ? b : b == 254 ? buffer.getChar() : buffer.getInt();
    }

    private static byte[] readBytes(ByteBuffer buffer) {
        byte[] bytes = new byte[readSize(buffer)];
        // Throws BufferUnderflowException if the message is shorter than its stated length.
        buffer.get(bytes);
        return bytes;
    }
}
