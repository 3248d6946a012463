/*
 * Lets callers ask how many sensor kinds the device has and which ones, without touching the
 * platform sensor service; SensorInfo answers the same questions from SensorManager.
 */
package unnamed;

/** The sensor capabilities of the device, as the SDK's sensor provider reports them. */
public interface SensorCapabilities {
    int getSensorLevel();

    boolean hasAccelerometer();

    boolean hasGyroscope();

    boolean hasMagnetometer();

    boolean hasGravity();

    boolean hasLinearAcceleration();

    boolean hasRotationVector();

    boolean hasPressure();

    boolean hasLight();

    boolean hasStepCounter();

    boolean hasStepDetector();
}
