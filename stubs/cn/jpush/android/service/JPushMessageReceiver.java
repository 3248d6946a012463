// Stands in for the JPush SDK's JPushMessageReceiver, which no registry serves: the app's
// receiver of push-service broadcasts. onReceive hands each broadcast to its callback.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationCustomButton;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.api.VoipDataMessage;

/** Base of the app's push receiver: every callback does nothing unless overridden. */
public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String event = intent.getStringExtra(PushService.EXTRA_EVENT);
        Object data = intent.getSerializableExtra(PushService.EXTRA_DATA);
        if (event == null) {
            return;
        }
        switch (event) {
            case "onRegister": onRegister(context, (String) data); break;
            case "onConnected": onConnected(context, (Boolean) data); break;
            case "onNotificationSettingsCheck":
                onNotificationSettingsCheck(context, (Boolean) data, intent.getIntExtra(PushService.EXTRA_SOURCE, 0));
                break;
            case "onMessage": onMessage(context, (CustomMessage) data); break;
            case "onCommandResult": onCommandResult(context, (CmdMessage) data); break;
            case "onVoipMessage": onVoipMessage(context, (VoipDataMessage) data); break;
            case "onNotifyMessageArrived": onNotifyMessageArrived(context, (NotificationMessage) data); break;
            case "onNotifyMessageOpened": onNotifyMessageOpened(context, (NotificationMessage) data); break;
            case "onNotifyMessageUnShow": onNotifyMessageUnShow(context, (NotificationMessage) data); break;
            case "onInAppMessageShow": onInAppMessageShow(context, (NotificationMessage) data); break;
            case "onInAppMessageClick": onInAppMessageClick(context, (NotificationMessage) data); break;
            case "onNotifyButtonClick": onNotifyButtonClick(context, (NotificationCustomButton) data); break;
            case "onAliasOperatorResult": onAliasOperatorResult(context, (JPushMessage) data); break;
            case "onTagOperatorResult": onTagOperatorResult(context, (JPushMessage) data); break;
            case "onCheckTagOperatorResult": onCheckTagOperatorResult(context, (JPushMessage) data); break;
            default: break;
        }
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean connected) {
    }

    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
    }

    public void onMessage(Context context, CustomMessage message) {
    }

    public void onCommandResult(Context context, CmdMessage message) {
    }

    public void onVoipMessage(Context context, VoipDataMessage message) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageUnShow(Context context, NotificationMessage message) {
    }

    public void onInAppMessageShow(Context context, NotificationMessage message) {
    }

    public void onInAppMessageClick(Context context, NotificationMessage message) {
    }

    public void onNotifyButtonClick(Context context, NotificationCustomButton button) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
    }
}
