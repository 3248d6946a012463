// Stands in for the JPush SDK's NotificationMessage, which no registry serves.
package cn.jpush.android.api;

import java.io.Serializable;

/** A notification push: its id, title, text and extras (a JSON object text). */
public class NotificationMessage implements Serializable {
    public String msgId;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{msgId='" + msgId + "', notificationTitle='" + notificationTitle
                + "', notificationContent='" + notificationContent + "', notificationExtras='" + notificationExtras + "'}";
    }
}
