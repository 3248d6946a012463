/*
 * The handler is held as an Object, so users cast it; it is null until set.
 */
package unnamed;

/** Where a jump of more than 50 km is announced; handler is a {@link JumpHandler}. */
public final class JumpHook {
    public Object handler;
}
