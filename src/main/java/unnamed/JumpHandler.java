package unnamed;

/** Told of location jumps of more than 50 km. */
public interface JumpHandler {
}
