package com.cynonex.privateclaw.mobile;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationCustomButton;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.api.VoipDataMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActiveFlagMessage;
import unnamed.CallbackSink;
import unnamed.DelayedAction;
import unnamed.NotificationEvent;
import unnamed.OperatorResultEvent;
import unnamed.PluginChannel;
import unnamed.PluginHolder;
import unnamed.RegistrationEvent;
import unnamed.TagOperatorEvent;

/**
 * Forwards push callbacks to PluginHolder.plugin, mostly by posting onto its handler; every
 * callback dereferences plugin, so it must be set before events arrive.
 */
public final class ClawPushReceiver extends JPushMessageReceiver {
  @Override
  public void onAliasOperatorResult(final Context context, final JPushMessage message) {
    super.onAliasOperatorResult(context, message);
    final int sequence = message.getSequence();
    final PluginChannel plugin = PluginHolder.plugin;
    // Operator results are matched to their request by sequence number; a result with no
    // registered callback is logged and dropped.
    final CallbackSink callback = plugin.pendingCallbacks.get(sequence);
    if (callback == null) {
      Log.i("JPushPlugin", "Unexpected error, callback is null!");
      return;
    }
    plugin
        .handler()
        .post(
            new OperatorResultEvent(
                message, callback, sequence, 1));
  }

  @Override
  public void onCheckTagOperatorResult(final Context context, final JPushMessage message) {
    super.onCheckTagOperatorResult(context, message);
    final int sequence = message.getSequence();
    final PluginChannel plugin = PluginHolder.plugin;
    final CallbackSink callback = plugin.pendingCallbacks.get(sequence);
    if (callback == null) {
      Log.i("JPushPlugin", "Unexpected error, callback is null!");
      return;
    }
    plugin
        .handler()
        .post(
            new OperatorResultEvent(
                message, callback, sequence, 0));
  }

  @Override
  public void onCommandResult(final Context context, final CmdMessage message) {
    PluginHolder.plugin
        .handler()
        .post(
            new DelayedAction(7, message));
  }

  @Override
  public void onConnected(final Context context, final boolean connected) {
    PluginHolder.plugin
        .handler()
        .post(
            new ActiveFlagMessage(1, connected));
  }

  @Override
  public void onInAppMessageClick(final Context context, final NotificationMessage message) {
    Log.i("JPushPlugin", "[onInAppMessageClick], " + message.toString());
    PluginHolder.plugin
        .handler()
        .post(
            new NotificationEvent(message, 4));
  }

  @Override
  public void onInAppMessageShow(final Context context, final NotificationMessage message) {
    Log.i("JPushPlugin", "[onInAppMessageShow], " + message.toString());
    PluginHolder.plugin
        .handler()
        .post(
            new NotificationEvent(message, 3));
  }

  @Override
  public void onMessage(final Context context, final CustomMessage message) {
    PluginHolder.plugin
        .handler()
        .post(
            new DelayedAction(6, message));
  }

  @Override
  public void onNotificationSettingsCheck(
      final Context context, final boolean isOn, final int source) {
    super.onNotificationSettingsCheck(context, isOn, source);
    final HashMap<String, Object> map = new HashMap<String, Object>();
    map.put("isEnabled", isOn);
    // Sent straight through sendEvent rather than posted through the handler like the other
    // callbacks.
    PluginHolder.plugin
        .sendEvent(map, null, "onReceiveNotificationAuthorization");
  }

  @Override
  public void onNotifyButtonClick(final Context context, final NotificationCustomButton button) {
    super.onNotifyButtonClick(context, button);
    Log.i("JPushPlugin", "[onNotifyButtonClick], " + button.toString());
    PluginHolder.plugin
        .handler()
        .post(
            new DelayedAction(5, button));
  }

  @Override
  public void onNotifyMessageArrived(final Context context, final NotificationMessage message) {
    // The second NotificationEvent argument tells the callbacks apart: 0 arrived, 1 opened, 2
    // unshown, 3 in-app shown, 4 in-app clicked.
    PluginHolder.plugin
        .handler()
        .post(
            new NotificationEvent(message, 0));
  }

  @Override
  public void onNotifyMessageOpened(final Context context, final NotificationMessage message) {
    PluginHolder.plugin
        .handler()
        .post(
            new NotificationEvent(message, 1));
    final String conversationId = extra(message, "conversationId");
    final String messageId = extra(message, "messageId");
    // NEW_TASK is required to start an activity from a receiver context; CLEAR_TOP with SINGLE_TOP
    // reuses a running MainActivity. Either extra may be null or empty.
    context.startActivity(
        new Intent(context, MainActivity.class)
            .addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .putExtra("pushConversationId", conversationId)
            .putExtra("pushMessageId", messageId));
  }

  // Reads a value from the notification extras JSON, or null if it cannot be parsed.
  private static String extra(final NotificationMessage message, final String name) {
    try {
      // optString gives an empty string, not null, when the key is absent.
      return new JSONObject(message.notificationExtras).optString(name);
    } catch (final Throwable error) {
      return null;
    }
  }

  @Override
  public void onNotifyMessageUnShow(final Context context, final NotificationMessage message) {
    super.onNotifyMessageUnShow(context, message);
    PluginHolder.plugin
        .handler()
        .post(
            new NotificationEvent(message, 2));
  }

  @Override
  public void onRegister(final Context context, final String registrationId) {
    PluginHolder.plugin
        .handler()
        .post(
            new RegistrationEvent(registrationId, 1));
  }

  @Override
  public void onTagOperatorResult(final Context context, final JPushMessage message) {
    super.onTagOperatorResult(context, message);
    // The JSON carries the sequence so the tag result can be tied back to its request.
    final JSONObject jsonObject = new JSONObject();
    final int sequence = message.getSequence();
    try {
      jsonObject.put("sequence", sequence);
    } catch (final JSONException e) {
      e.printStackTrace();
    }
    final PluginChannel plugin = PluginHolder.plugin;
    final CallbackSink callback = plugin.pendingCallbacks.get(sequence);
    if (callback == null) {
      Log.i("JPushPlugin", "Unexpected error, callback is null!");
      return;
    }
    plugin
        .handler()
        .post(
            new TagOperatorEvent(message, callback, jsonObject, sequence));
  }

  @Override
  public void onVoipMessage(final Context context, final VoipDataMessage message) {
    PluginHolder.plugin
        .handler()
        .post(
            new DelayedAction(4, message));
  }
}
