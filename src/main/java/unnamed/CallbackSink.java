/*
 * The reply for one channel call: a value, an error with code, message and details, or not
 * implemented.
 */
package unnamed;

/**
 * The reply of one channel call (the role of Flutter's MethodChannel.Result): exactly one of these
 * is called once per call.
 */
public interface CallbackSink {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
