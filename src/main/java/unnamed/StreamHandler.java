/*
 * Two callbacks bracket one Dart subscription; arguments carry whatever the Dart side passed to
 * listen or cancel.
 */
package unnamed;

/**
 * The native side of an event channel (the role of Flutter's EventChannel.StreamHandler): Dart's
 * listen hands it the sink for events, and cancel takes it back.
 */
public interface StreamHandler {
    void onListen(Object arguments, EventSink events);

    void onCancel(Object arguments);
}
