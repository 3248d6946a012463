package unnamed;

/**
 * The location core's service module, made at start-up.
 */
public final class ServiceModule {
}
