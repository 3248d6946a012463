/*
 * Runs MainActivity under Robolectric and prints one line per channel call in the form
 * package/channel method(arguments) -> reply, with no assertions, so its output is read by eye.
 * The write and read calls store and then fetch the "device" credential. The two openUrl calls
 * show the replies for an https and an ftp address side by side.
 */
package com.cynonex.privateclaw.mobile;

import devicekeystore.AndroidKeyStoreProvider;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start example: launches MainActivity under Robolectric and, in Dart's place, calls
 * a few of its channel methods and prints each reply.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /**
     * The reply is printed through its own toString.
     */
    private static void show(MainActivity activity, String channel, String method, Object arguments) {
        System.out.println(activity.getPackageName() + "/" + channel + " " + method + "(" + arguments + ") -> "
                + Dart.call(activity, channel, method, arguments));
    }

    @Test
    public void start() {
        // The device's key store, which the encrypted credentials use.
        AndroidKeyStoreProvider.install();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        show(activity, "native", "directory", null);
        show(activity, "native", "webViewMajor", null);
        show(activity, "native", "taskNotificationsEnabled", null);
        Map<String, Object> credential = new HashMap<>();
        credential.put("key", "device");
        credential.put("value", "device-1");
        show(activity, "native", "write", credential);
        show(activity, "native", "read", "device");
        show(activity, "native", "pendingShares", null);
        show(activity, "native", "openUrl", "https://example.org/");
        show(activity, "native", "openUrl", "ftp://example.org/");
        show(activity, "task_activity", "clear", null);
        show(activity, "microphone", "available", null);
    }
}
