/*
 * kind is not stored, so every node behaves alike: source and looper go to the superclass, and
 * handleEvent ignores every event.
 */
package unnamed;

/**
 * A registry node by kind. Kind 6 holds a {@link SensorMaskSource} in the sensor flag registry;
 * the registry reads the source's mask itself, so the node takes no events.
 */
public final class ListenerNode extends BaseListener {
    public ListenerNode(Object source, LooperHolder looperHolder, int kind) {
        super(source, looperHolder);
    }

    @Override
    public void handleEvent(Object payload, int code, int value, int extra) {
    }
}
