package unnamed;

/**
 * The location core's utility module, made at start-up.
 */
public final class UtilityModule {
}
