// Stands in for the JPush SDK's on-device push service, which no registry serves: it delivers
// each push or operation result to the app's receiver as a broadcast, as the service does.
package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/** Delivers push-service events to the app's JPushMessageReceiver. */
public final class PushService {
    public static final String ACTION = "cn.jpush.android.intent.RECEIVER_MESSAGE";
    static final String EXTRA_EVENT = "cn.jpush.android.EVENT";
    static final String EXTRA_DATA = "cn.jpush.android.DATA";
    static final String EXTRA_SOURCE = "cn.jpush.android.SOURCE";

    /**
     * Sends event (the receiver callback's name, e.g. "onNotifyMessageArrived") with its data to
     * the app's receiver; source is the notification-settings check's source.
     */
    public static void deliver(Context context, String event, Serializable data, int source) {
        // The SDK's PushService is an Android Service, while this stub's deliver just broadcasts
        // each event at once.
        String packageName = context.getPackageName();
        context.sendBroadcast(new Intent(ACTION)
                .addCategory(packageName)
                .setPackage(packageName)
                .putExtra(EXTRA_EVENT, event)
                .putExtra(EXTRA_DATA, data)
                .putExtra(EXTRA_SOURCE, source));
    }
}
