/*
 * Checked IOException for running out of room while writing to a flat byte array; it wraps the
 * IndexOutOfBoundsException and can append a detail message to the fixed text.
 */
package unnamed;

import java.io.IOException;

public final class OutputSpaceExhaustedException extends IOException {
  public OutputSpaceExhaustedException(String message, IndexOutOfBoundsException cause) {
    super("CodedOutputStream was writing to a flat byte array and ran out of space.: ".concat(message), cause);
  }

  public OutputSpaceExhaustedException(IndexOutOfBoundsException cause) {
    super("CodedOutputStream was writing to a flat byte array and ran out of space.", cause);
  }
}
