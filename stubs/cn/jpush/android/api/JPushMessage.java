// Stands in for the JPush SDK's JPushMessage (the result of an alias or tag operation), which no
// registry serves.
package cn.jpush.android.api;

import java.io.Serializable;
import java.util.Set;

/** The result of an alias or tag operation, tied to its request by sequence. */
public class JPushMessage implements Serializable {
    public int sequence;
    public int errorCode;
    public String alias;
    public Set<String> tags;
    public String checkTag;
    public boolean tagCheckStateResult;

    public int getSequence() {
        return sequence;
    }
}
