/*
 * Settings container whose nested Config holds the cloud-set enabled switch, which is false until
 * set.
 */
package unnamed;

/** The FPS sensor feature's settings: config.enabled switches the full start mode on. */
public final class FpsSettings {
    public final Config config = new Config();

    /** The cloud config part. */
    public static final class Config {
        public boolean enabled;
    }
}
