// Stands in for the JPush SDK's VoipDataMessage, which no registry serves.
package cn.jpush.android.api;

import java.io.Serializable;

/** A VoIP push. */
public class VoipDataMessage implements Serializable {
    public String messageId;
    public String content;
    public int platform;
}
