package com.cynonex.privateclaw.mobile;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import unnamed.NotificationRecorder;

public final class AssistantNotificationListener extends NotificationListenerService {
  @Override
  public void onNotificationPosted(final StatusBarNotification notification) {
    // Catching Throwable, not only Exception, keeps errors from escaping this system callback.
    try {
      NotificationRecorder.INSTANCE.onNotificationPosted(this, notification);
    } catch (final Throwable error) {
      // Notification recording is best-effort.
    }
  }
}
