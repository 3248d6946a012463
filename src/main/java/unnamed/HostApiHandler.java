/*
 * Each subclass implements call for one operation. onResult casts the incoming message to the
 * argument list, runs call and wraps the outcome into the reply list the channel expects. Any
 * Throwable from call, including a failed cast of the message, becomes the three-element error
 * list instead of propagating.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the WebView plugin's host-API message handlers (Pigeon's generated setup code). The
 * message is the argument list; index selects the operation. The reply is [result], or
 * [error, type, details] when the operation throws. An operation that answers later returns LATER
 * and replies through reply(...) itself.
 */
public abstract class HostApiHandler implements ResultCallback {
    public static final Object LATER = new Object();
    public final int index;

    public HostApiHandler(int index) {
        this.index = index;
    }

    protected abstract Object call(List<Object> args, LocationCallback reply) throws Exception;

    @Override
    @SuppressWarnings("unchecked")
    public void onResult(Object message, LocationCallback reply) {
        Object result;
        try {
            result = call((List<Object>) message, reply);
        } catch (Throwable e) {
            // The error reply holds the exception text, then its simple class name, then the cause
            // and stack trace as one string.
            reply.onResult(new ArrayList<Object>(Arrays.asList(e.toString(), e.getClass().getSimpleName(),
                    "Cause: " + e.getCause() + ", Stacktrace: " + Log.getStackTraceString(e))));
            return;
        }
        // Compared by identity with the LATER sentinel; an operation that returns it must call
        // reply itself later, or no answer is ever sent.
        if (result != LATER) {
            reply(reply, result);
        }
    }

    public static void reply(LocationCallback reply, Object result) {
        // A null result is still wrapped, giving [null], so a success reply always has exactly one
        // element.
        ArrayList<Object> wrapped = new ArrayList<>();
        wrapped.add(result);
        reply.onResult(wrapped);
    }

    /** The argument at i as a long (the codec gives ints or longs), or null. */
    public static Long id(List<Object> args, int i) {
        Object value = args.get(i);
        // longValue widens an Integer 5 to 5L, so callers get one type whichever the codec chose;
        // a value that is not a Number throws ClassCastException.
        return value == null ? null : ((Number) value).longValue();
    }
}
