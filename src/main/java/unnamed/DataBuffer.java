package unnamed;

/** A location session's data buffer. */
public class DataBuffer {
}
