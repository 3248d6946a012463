// Stands in for the JPush SDK's CmdMessage, which no registry serves.
package cn.jpush.android.api;

import java.io.Serializable;

/** The result of an SDK command. */
public class CmdMessage implements Serializable {
    public int cmd;
    public int errorCode;
    public String msg;
}
