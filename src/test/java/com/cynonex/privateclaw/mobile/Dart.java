/*
 * Stands in for the Dart side of a launched MainActivity. call() makes a new Dart as the reply
 * sink and hands the MethodCall to the handler registered on the activity's messenger under
 * "<package>/<channel>". It then drains the background executor and the main looper, so replies
 * produced there are already recorded. Replies that come over other threads are waited for with
 * awaitReply. done is set on every kind of reply, so tests check it before reading value, code or
 * message.
 */
package com.cynonex.privateclaw.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import unnamed.CallbackSink;
import unnamed.MethodCall;
import unnamed.MethodCallHandler;
import unnamed.StreamHandler;

/** Plays Dart's part for a launched MainActivity: calls its channels and records each reply. */
final class Dart implements CallbackSink {
    Object value;
    String code;
    String message;
    boolean done;
    /**
     * Marks a notImplemented reply, which leaves code null like a success does.
     */
    boolean missing;

    @Override
    public void success(Object result) {
        value = result;
        done = true;
    }

    @Override
    public void error(String code, String message, Object details) {
        this.code = code;
        this.message = message;
        done = true;
    }

    @Override
    public void notImplemented() {
        missing = true;
        done = true;
    }

    @Override
    public String toString() {
        // Used in assertion messages to show which kind of reply, if any, came in.
        return !done ? "(no reply yet)" : missing ? "notImplemented" : code != null ? "error " + code + ": " + message
                : "success " + value;
    }

    /** Calls method on the channel <package>/<channel> and runs the queued background and main work. */
    static Dart call(MainActivity activity, String channel, String method, Object arguments) {
        Dart reply = new Dart();
        ((MethodCallHandler) activity.messenger.handlerFor(activity.getPackageName() + "/" + channel))
                .onMethodCall(new MethodCall(method, arguments), reply);
        drain(activity);
        return reply;
    }

    /** Runs the main looper until a reply that comes over other threads is in (at most 5 s). */
    Dart awaitReply() throws InterruptedException {
        // 500 rounds of 10 ms give the 5 s limit. The method returns even when no reply came, so
        // callers must check done or the value.
        for (int i = 0; i < 500 && !done; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return this;
    }

    /** Listens to the microphone event channel; the events land in the returned list. */
    static List<Object> listen(MainActivity activity) {
        List<Object> events = new ArrayList<>();
        ((StreamHandler) activity.messenger.handlerFor(activity.getPackageName() + "/microphone_events"))
                .onListen(null, events::add);
        return events;
    }

    static void drain(MainActivity activity) {
        try {
            // The empty task is submitted after the call's background work and waited on. The
            // looper is idled afterwards so replies that work posts to the main thread are
            // delivered before call() returns.
            activity.backgroundExecutor.submit(() -> { }).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
