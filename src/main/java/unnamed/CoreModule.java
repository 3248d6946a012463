package unnamed;

/**
 * The location core's module, made at start-up.
 */
public final class CoreModule {
}
