// Stands in for the JPush SDK's CustomMessage (a message that shows no notification), which no
// registry serves.
package cn.jpush.android.api;

import java.io.Serializable;

/** A custom (in-app data) message. */
public class CustomMessage implements Serializable {
    public String messageId;
    public String title;
    public String message;
    public String extra;
}
