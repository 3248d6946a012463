package unnamed;

/**
 * Handles the calls of one method channel (the role of Flutter's MethodChannel.MethodCallHandler).
 */
public interface MethodCallHandler {
    void onMethodCall(MethodCall call, CallbackSink result);
}
