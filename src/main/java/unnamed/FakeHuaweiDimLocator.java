/*
 * Static checks for whether the dim path may be used and whether the device should be treated as a
 * fake device; the FeatureFlags inputs are read once in the static initializer. isFakeHuawei
 * memoizes its answer in fakeHuaweiCache, so only the first call consults the permission checks,
 * the manufacturer and the model list.
 */
package unnamed;

import android.os.Build;

public abstract class FakeHuaweiDimLocator {
   public static boolean hasDimMethod;
   // dimFlag is the config switch that isDimAvailable() reads; dimEnabled is the permission result.
   public static boolean dimFlag = true;
   public static Boolean fakeHuaweiCache;
   public static boolean dimEnabled = true;

   static {
      // If reading the flags throws, hasDimMethod stays false and dimFlag stays true.
      try {
         hasDimMethod = FeatureFlags.store.getInt(0, "d_get_dim") == 1;
         // Tests bit 8 of the "dim" flag; the default of 15 has that bit set.
         dimFlag = (FeatureFlags.store.getInt(15, "dim") & 8) == 8;
      } catch (Exception e) {
         Logger.error("FakeHuaweiDimLocator", e);
      }

   }

   public static boolean isDimAvailable() {
      try {
         // Requires API level 30 (R) or newer and dimFlag; hasDimMethod and dimEnabled are not
         // read here.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && dimFlag) {
            return true;
         }
      } catch (Exception e) {
         Logger.error("FakeHuaweiDimLocator", e);
      }

      return false;
   }

   /**
    * A false result is cached as well. Nothing is locked, so concurrent first calls may each
    * compute the value.
    */
   public static boolean isFakeHuawei() {
      if (fakeHuaweiCache != null) {
         return fakeHuaweiCache;
      } else {
         if (!PermissionChecker.isExempt()) {
            boolean isOppo;
            try {
               isOppo = "OPPO".equalsIgnoreCase(DeviceInfo.getManufacturer());
            } catch (Exception e) {
               Logger.error("ManuUtil", e);
               isOppo = false;
            }

            // A device counts as fake only when it is not exempt, its manufacturer does not match
            // the excluded one, and it is neither a known device nor a known model.
            if (!isOppo && !PermissionChecker.isKnownDevice() && !PermissionChecker.isKnownModel()) {
               String model = "";

               try {
                  model = ManuUtil.getModel();
                  if (StringUtils.isBlank(model)) {
                     fakeHuaweiCache = false;
                     return false;
                  }

                  // models listed in the flag are excluded
                  String modelList = FeatureFlags.store.getString("fake_huawei", "");
                  if (!StringUtils.isBlank(modelList)) {
                     String[] models = modelList.split(",");

                     for (String m : models) {
                        if (model.equalsIgnoreCase(m)) {
                           fakeHuaweiCache = false;
                           return false;
                        }
                     }
                  }
               } catch (Throwable e) {
                  // A failure while reading the model or the list falls through to true.
                  Logger.error("FakeHuaweiDimLocator", e);
               }

               fakeHuaweiCache = true;
               return true;
            }
         }

         fakeHuaweiCache = false;
         return false;
      }
   }
}
