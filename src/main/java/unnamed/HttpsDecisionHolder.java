/*
 * Class initialization builds the shared PreferenceStore with an HttpsDecisionStore delegate. It
 * registers "HttpsDecisionUtil", since that literal is not all digits.
 */
package unnamed;

import android.text.TextUtils;

public abstract class HttpsDecisionHolder {
   public static final PreferenceStore config;

   static {
      PreferenceStore store = new PreferenceStore();
      store.delegate = new HttpsDecisionStore();
      LocationServices.register(TextUtils.isDigitsOnly("HttpsDecisionUtil") ? "SPUtil" : "HttpsDecisionUtil");
      config = store;
   }
}
