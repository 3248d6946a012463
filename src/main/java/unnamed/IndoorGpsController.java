/*
 * Holds GPS settings and a ModelRequest callback bound to this controller, and reads the
 * skipIndoorGps flag at construction. stop unregisters that callback from the shared registry only
 * while started is true, then clears the flag, so repeated stops do nothing.
 */
package unnamed;

public final class IndoorGpsController {
   public final GpsSettings settings;
   public boolean started;
   public final ModelRequest callback;
   public AmapLocationData listener;
   public boolean indoorSkipEnabled;

   public IndoorGpsController(GpsSettings settings) {
      this.settings = settings;
      this.callback = new ModelRequest(this);

      try {
         this.indoorSkipEnabled = ConfigStore.INSTANCE.getBoolean("skipIndoorGps", false);
         Logger.info("gpsloc", "indoor gnss float:" + this.indoorSkipEnabled);
      } catch (Exception e) {
         // keeps the default when the flag cannot be read
      }

   }

   public final void stop() {
      if (this.started) {
         AppContextHolder.registry.unregister(this.callback);
         this.started = false;
      }

   }
}
