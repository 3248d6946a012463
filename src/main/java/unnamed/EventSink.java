/*
 * Takes one event object for delivery to the Dart listener.
 */
package unnamed;

/**
 * The Dart side's end of an event channel stream (the role of Flutter's EventChannel.EventSink).
 */
public interface EventSink {
    void send(Object event);
}
