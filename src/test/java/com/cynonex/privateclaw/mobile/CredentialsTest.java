/*
 * Tests the credential read and write channel methods on a launched MainActivity. Values are
 * stored encrypted in the "credentials" preferences, read back in plain form, and removed by
 * writing null. Only the refresh and device keys are accepted, and a tampered stored value fails
 * to read. Removing the refresh value also wipes the assistant-location preferences and stops
 * AssistantLocationService.
 */
package com.cynonex.privateclaw.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import devicekeystore.AndroidKeyStoreProvider;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Encrypted credentials behind the read and write channel methods (issue 6). */
@RunWith(RobolectricTestRunner.class)
public class CredentialsTest {
    private MainActivity activity;
    private SharedPreferences stored;

    @Before
    public void launch() {
        // Installed before the activity is built, so its key store lookups find a provider under
        // Robolectric.
        AndroidKeyStoreProvider.install();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        stored = activity.getSharedPreferences("credentials", 0);
    }

    private Dart write(String key, String value) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("key", key);
        arguments.put("value", value);
        return Dart.call(activity, "native", "write", arguments);
    }

    @Test
    public void writtenValuesReadBackEncrypted() {
        assertTrue(write("refresh", "secret-token").done);
        write("device", "device-id");
        // The stored form has two colon-separated parts, and the plain token never appears in it.
        String[] form = stored.getString("refresh", "").split(":");
        assertEquals(2, form.length);
        assertFalse(stored.getString("refresh", "").contains("secret-token"));
        assertEquals("secret-token", Dart.call(activity, "native", "read", "refresh").value);
        assertEquals("device-id", Dart.call(activity, "native", "read", "device").value);
        write("device", null);
        Dart missing = Dart.call(activity, "native", "read", "device");
        // A removed key reads as a plain success with a null value, not as an error.
        assertTrue(missing.done && missing.code == null && missing.value == null);
    }

    @Test
    public void deletingRefreshEndsTheLocationSession() {
        write("refresh", "r");
        write("device", "d");
        activity.getSharedPreferences("assistant-location", 0).edit().putBoolean("enabled", true)
                .putString("owner", "o").commit();
        write("device", null);
        // Removing device leaves the location session alone; only removing refresh ends it.
        assertTrue(activity.getSharedPreferences("assistant-location", 0).getBoolean("enabled", false));
        write("refresh", null);
        assertFalse(stored.contains("refresh"));
        assertTrue(activity.getSharedPreferences("assistant-location", 0).getAll().isEmpty());
        assertEquals(AssistantLocationService.class.getName(),
                shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void unknownKeysAndTamperedValuesAreErrors() {
        Dart unknown = write("other", "v");
        assertEquals("NATIVE", unknown.code);
        assertEquals("\u5b58\u50a8\u6807\u8bc6\u65e0\u6548", unknown.message);
        assertEquals("NATIVE", Dart.call(activity, "native", "read", null).code);
        // The rejected write and the rejected read stored nothing.
        assertTrue(stored.getAll().isEmpty());

        write("refresh", "secret-token");
        String[] form = stored.getString("refresh", "").split(":");
        // One character of the second part is swapped between A and B while the two-part form is
        // kept. The read must then fail with NATIVE instead of returning altered data.
        String tampered = form[0] + ":" + (form[1].startsWith("A") ? "B" : "A") + form[1].substring(1);
        stored.edit().putString("refresh", tampered).commit();
        assertEquals("NATIVE", Dart.call(activity, "native", "read", "refresh").code);
    }
}
