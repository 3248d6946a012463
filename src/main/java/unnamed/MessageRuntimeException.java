/*
 * Unchecked exception for message failures; the no-argument form carries fixed text about missing
 * required fields, and the int form sets no message or cause.
 */
package unnamed;

public final class MessageRuntimeException extends RuntimeException {

  public MessageRuntimeException() {
    super("Message was missing required fields.  (Lite runtime could not determine which fields were missing).");
  }

  public MessageRuntimeException(int unused) {}

  public MessageRuntimeException(String message) {
    super(message);
  }

  public MessageRuntimeException(String message, Throwable cause) {
    super(message, cause);
  }

  public MessageRuntimeException(Throwable cause) {
    super(cause);
  }
}
