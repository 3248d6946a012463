/*
 * LocationCallback whose behaviour is fixed by the kind passed at construction. onResult reads one
 * static value, chosen by kind, and returns without using the result. Two static helpers throw
 * IllegalArgumentException or IllegalStateException whose message is the value appended to the
 * given text.
 */
package unnamed;

public final class TypedHandler implements LocationCallback {

    public final int kind;

    public TypedHandler(int kind) {
        this.kind = kind;
    }

    /**
     * source is accepted but not stored.
     */
    public TypedHandler(int kind, Object source) {
        this.kind = kind;
    }

    /**
     * Never returns normally. For example, message "bad: " with value 5 throws with "bad: 5", and
     * a null value appends "null".
     */
    public static void throwIllegalArgument(String message, Object value) {
        throw new IllegalArgumentException(new StringBuilder(message).append(value).toString());
    }

    public static void throwIllegalState(String message, Object value) {
        throw new IllegalStateException(new StringBuilder(message).append(value).toString());
    }

    @Override
    public void onResult(Object result) {
        // Kinds 4 to 12 do nothing, 13 to 19 read CodeTable.code, and 20 to 27 read
        // StatusTable.status. Every other kind, including 0 to 3 and any negative value, reads
        // ErrorTable.error.
        switch (kind) {
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                break;
            case 13: {
                int code = CodeTable.code;
                break;
            }
            case 14: {
                int code = CodeTable.code;
                return;
            }
            case 15: {
                int code = CodeTable.code;
                return;
            }
            case 16: {
                int code = CodeTable.code;
                return;
            }
            case 17: {
                int code = CodeTable.code;
                return;
            }
            case 18: {
                int code = CodeTable.code;
                return;
            }
            case 19: {
                int code = CodeTable.code;
                return;
            }
            case 20: {
                int status = StatusTable.status;
                return;
            }
            case 21: {
                int status = StatusTable.status;
                return;
            }
            case 22: {
                int status = StatusTable.status;
                return;
            }
            case 23: {
                int status = StatusTable.status;
                return;
            }
            case 24: {
                int status = StatusTable.status;
                return;
            }
            case 25: {
                int status = StatusTable.status;
                return;
            }
            case 26: {
                int status = StatusTable.status;
                return;
            }
            case 27: {
                int status = StatusTable.status;
                return;
            }
            default: {
                int error = ErrorTable.error;
                return;
            }
        }
    }
}
