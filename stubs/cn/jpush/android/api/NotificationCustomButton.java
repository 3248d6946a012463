// Stands in for the JPush SDK's NotificationCustomButton, which no registry serves.
package cn.jpush.android.api;

import java.io.Serializable;

/** A tapped button of a notification. */
public class NotificationCustomButton implements Serializable {
    public String msgId;
    public String name;
    public String action;
    public String extra;

    @Override
    public String toString() {
        return "NotificationCustomButton{msgId='" + msgId + "', name='" + name + "', action='" + action
                + "', extra='" + extra + "'}";
    }
}
