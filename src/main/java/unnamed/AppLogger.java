/*
 * Forwards errors to the static ErrorLogSink when one is set; otherwise they are dropped.
 */
package unnamed;

public abstract class AppLogger {
   public static ErrorLogSink logger;
   public Thread.UncaughtExceptionHandler uncaughtHandler;
   public boolean enabled;

   public static void log(String tag, String message, Throwable error) {
      // Read once, so the null check and the call use the same sink even if logger is reassigned
      // in between.
      ErrorLogSink current = logger;
      if (current != null) {
         current.error(tag, message, error);
      }
   }
}
