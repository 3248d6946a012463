package unnamed;

import android.app.Notification;
import android.os.Bundle;

/**
 * Promoted ongoing notifications (API 36): the short critical text shown in the status bar chip.
 */
public final class NotificationPromotion {
    public static void applyPromotion(Notification.Builder builder, String label) {
        Bundle extras = new Bundle();
        extras.putString("android.shortCriticalText", label);
        builder.addExtras(extras);
    }
}
