/*
 * Drives MainActivity's "native" channel methods through Dart.call on a launched activity. It
 * covers device info, external links and settings screens, and file pick and save flows tied to
 * onActivityResult under request codes 300 and 301. It also covers attachments opened through a
 * content URI under the package's .files authority, shared-content intake, launch data handed out
 * once, and permission requests under code 302. Tests feed activity results and permission answers
 * in directly. Dart.drain then runs the background copy and posted replies before anything is
 * checked.
 */
package com.cynonex.privateclaw.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebSettings;

/** The app core's channel jobs on a launched MainActivity (issue 3). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static MainActivity launch(Intent intent) {
        // setup() takes the activity through create, start and resume, so its channel handlers are
        // registered before any call. A null intent is allowed.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static Uri content(String name, byte[] bytes) {
        Uri uri = Uri.parse("content://docs/" + name);
        // Serves these bytes for the URI from the shadow resolver, with no provider registered.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(bytes));
        return uri;
    }

    /** A document provider as a file manager has: each document is a file, served by its descriptor. */
    public static final class FileDocuments extends ContentProvider {
        private File file(Uri uri) {
            // Each document is the file in the cache directory named by the URI's last segment, so
            // a test writes that file before picking it.
            return new File(getContext().getCacheDir(), uri.getLastPathSegment());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // MatrixCursor.RowBuilder.add skips columns that are not in the requested projection,
            // so the reader gets only the name and size it asks for.
            cursor.newRow().add(OpenableColumns.DISPLAY_NAME, uri.getLastPathSegment())
                    .add(OpenableColumns.SIZE, file(uri).length());
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Content is available only by descriptor, so the activity's copy must go through
            // openFile.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void deviceInfo() {
        MainActivity a = launch(null);
        assertEquals(a.getFilesDir().getAbsolutePath(), Dart.call(a, "native", "directory", null).value);
        ShadowWebSettings.setDefaultUserAgent("Mozilla/5.0 Chrome/120.0.6099.43 Mobile");
        // The major version is read from the Chrome token, so "Chrome/120.0.6099.43" gives 120.
        assertEquals(120, Dart.call(a, "native", "webViewMajor", null).value);
        assertEquals(true, Dart.call(a, "native", "taskNotificationsEnabled", null).value);
        shadowOf(a.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertEquals(false, Dart.call(a, "native", "taskNotificationsEnabled", null).value);
        // Unknown methods answer notImplemented rather than an error.
        assertTrue(Dart.call(a, "native", "noSuchMethod", null).missing);
    }

    @Test
    public void openExternal() {
        MainActivity a = launch(null);
        ShadowActivity shadow = shadowOf(a);
        assertTrue(Dart.call(a, "native", "openUrl", "https://example.org/x").done);
        assertEquals("https://example.org/x", shadow.getNextStartedActivity().getDataString());
        for (String bad : new String[] {"ftp://example.org/x", "https://user@example.org/", "https:///x"}) {
            // A non-https scheme, user info in the authority and an empty host are all refused
            // with the same message, and no activity is started.
            assertEquals("链接无效", Dart.call(a, "native", "openUrl", bad).message);
        }
        assertNull(shadow.getNextStartedActivity());
        Dart.call(a, "native", "openNotificationSettings", null);
        // The notification settings intent carries the app's package as its APP_PACKAGE extra.
        assertEquals(a.getPackageName(), shadow.getNextStartedActivity().getStringExtra("android.provider.extra.APP_PACKAGE"));
        Dart.call(a, "native", "openNotificationAccess", null);
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadow.getNextStartedActivity().getAction());
    }

    @Test
    public void pickFilesCopiesPickedContent() throws Exception {
        MainActivity a = launch(null);
        Dart pick = Dart.call(a, "native", "pickFiles", null);
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // pickFiles and pickImages share request code 300, and a second pick while one is open is
        // refused.
        assertEquals(300, started.requestCode);
        assertTrue(started.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        assertEquals("请先完成当前文件选择", Dart.call(a, "native", "pickImages", null).message);
        a.onActivityResult(300, Activity.RESULT_CANCELED, null);
        // Cancelling answers with an empty JSON array as a string.
        assertEquals("[]", pick.value);

        // A file picked from a document provider that serves it by its file descriptor.
        Robolectric.setupContentProvider(FileDocuments.class, "docs.files");
        File picked = new File(a.getCacheDir(), "a.bin");
        Files.write(picked.toPath(), new byte[] {1, 2, 3});
        pick = Dart.call(a, "native", "pickImages", null);
        a.onActivityResult(300, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs.files/a.bin")));
        Dart.drain(a);
        JSONObject item = new JSONArray((String) pick.value).getJSONObject(0);
        File copy = new File(item.getString("path"));
        // The picked content is copied to filesDir/outgoing/<id>/<display name>, and the reply
        // holds that id and path.
        assertEquals(new File(a.getFilesDir(), "outgoing/" + item.getString("id") + "/a.bin"), copy);
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(copy.toPath()));

        // Only content URIs are copied; the failure comes back as an error reply.
        pick = Dart.call(a, "native", "pickFiles", null);
        // A file URI is not a content URI, so the pick fails with NATIVE and the message below.
        a.onActivityResult(300, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(copy)));
        Dart.drain(a);
        assertEquals("NATIVE", pick.code);
        assertEquals("文件授权无效，请重新选择", pick.message);
    }

    @Test
    public void saveAndOpenAttachment() throws Exception {
        MainActivity a = launch(null);
        File file = new File(a.getFilesDir(), "attachments-1/report.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[] {7, 8});
        Dart save = Dart.call(a, "native", "saveAttachment", Map.of("path", file.getPath(), "name", "a/b.txt"));
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, started.intent.getAction());
        assertEquals(301, started.requestCode);
        // The slash in the suggested name is replaced by an underscore, so "a/b.txt" becomes
        // "a_b.txt".
        assertEquals("a_b.txt", started.intent.getStringExtra(Intent.EXTRA_TITLE));
        Uri target = Uri.parse("content://docs/saved");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        shadowOf(a.getContentResolver()).registerOutputStream(target, written);
        a.onActivityResult(301, Activity.RESULT_OK, new Intent().setData(target));
        Dart.drain(a);
        // The reply is true once the attachment's bytes have been written to the chosen document.
        // A cancelled save below answers false.
        assertEquals(Boolean.TRUE, save.value);
        assertArrayEquals(new byte[] {7, 8}, written.toByteArray());
        save = Dart.call(a, "native", "saveAttachment", Map.of("path", file.getPath()));
        a.onActivityResult(301, Activity.RESULT_CANCELED, null);
        assertEquals(Boolean.FALSE, save.value);

        Dart.call(a, "native", "openAttachment", Map.of("path", file.getPath(), "contentType", "text/plain; charset=utf-8"));
        Intent chosen = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        // The file is opened through a chooser, using a content URI under "<package>.files" whose
        // path starts with files/ and keeps the relative path.
        assertEquals("content://" + a.getPackageName() + ".files/files/attachments-1/report.txt", chosen.getDataString());
        // This text type with a charset parameter goes out as application/octet-stream, while
        // image/png below passes through unchanged.
        assertEquals("application/octet-stream", chosen.getType());
        Dart.call(a, "native", "openAttachment", Map.of("path", file.getPath(), "contentType", "image/png"));
        assertEquals("image/png", shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getType());

        File outside = new File(a.getFilesDir(), "report.txt");
        Files.write(outside.toPath(), new byte[] {1});
        for (File bad : new File[] {outside, file.getParentFile()}) {
            // A file lying directly in filesDir and a directory are both refused as attachment
            // paths.
            assertEquals("附件路径无效", Dart.call(a, "native", "openAttachment", Map.of("path", bad.getPath())).message);
        }
    }

    @Test
    public void sharedStreamsWaitUntilAcknowledged() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, content("shared", new byte[] {5}));
        MainActivity a = launch(send);
        Dart.drain(a);
        // Once the share is taken, the activity's intent no longer carries the send action.
        assertNull(a.getIntent().getAction());
        JSONArray pending = new JSONArray((String) Dart.call(a, "native", "pendingShares", null).value);
        assertEquals(1, pending.length());
        String id = pending.getJSONObject(0).getString("id");
        Dart.call(a, "native", "ackShares", Arrays.asList("other", id));
        // Acknowledging ignores the unknown id and removes the matching one, leaving no pending
        // shares.
        assertEquals("[]", Dart.call(a, "native", "pendingShares", null).value);
    }

    @Test
    public void launchDataIsHandedOutOnce() {
        String thread = "11111111-1111-1111-1111-111111111111";
        String turn = "22222222-2222-2222-2222-222222222222";
        MainActivity a = launch(new Intent().putExtra("liveTaskThreadId", thread).putExtra("liveTaskTurnId", turn)
                .putExtra("agentConversationId", "conv").putExtra("cn.jpush.android.EXTRA",
                        "{\"conversationId\":\"c1\",\"messageId\":\"m1\"}"));
        assertEquals(Map.of("threadId", thread, "turnId", turn), Dart.call(a, "native", "pendingLiveTask", null).value);
        assertEquals("conv", Dart.call(a, "native", "pendingTaskOpen", null).value);
        // The push event is parsed from the JSON in the cn.jpush.android.EXTRA launch extra.
        assertEquals(Map.of("conversationId", "c1", "messageId", "m1"),
                Dart.call(a, "native", "pendingPushEvent", null).value);
        for (String method : new String[] {"pendingLiveTask", "pendingTaskOpen", "pendingPushEvent", "pendingPushOpen"}) {
            // Each pending value is handed out once: a second read of every kind returns null.
            assertNull(method, Dart.call(a, "native", method, null).value);
        }
        a.onNewIntent(new Intent().putExtra("pushConversationId", "c2"));
        // A later intent's pushConversationId is handed to Dart through pendingPushOpen.
        assertEquals("c2", Dart.call(a, "native", "pendingPushOpen", null).value);
    }

    @Test
    public void permissionRequests() {
        MainActivity a = launch(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CALENDAR");
        // With calendar permission already granted, the call completes without a request.
        assertTrue(Dart.call(a, "native", "enableCalendar", null).done);

        Dart notify = Dart.call(a, "native", "enableTaskNotifications", null);
        assertEquals(302, shadowOf(a).getLastRequestedPermission().requestCode);
        Dart second = Dart.call(a, "native", "enableLocation", null);
        // While the notification request is open, enableLocation is refused with code PERMISSION,
        // and a repeat notification request gets the message below.
        assertEquals("PERMISSION", second.code);
        assertEquals("请先完成当前权限确认", Dart.call(a, "native", "enableTaskNotifications", null).message);
        a.onRequestPermissionsResult(302, new String[] {"android.permission.POST_NOTIFICATIONS"}, new int[] {-1});
        // A denied result (-1) answers the waiting notification call with a PERMISSION error.
        assertEquals("PERMISSION", notify.code);

        // Any granted location permission is enough (a new activity: the framework holds one
        // request open until it delivers the answer itself).
        a = launch(null);
        Dart location = Dart.call(a, "native", "enableLocation", null);
        assertFalse(location.done);
        // One granted result among the location permissions is enough, and the call then succeeds
        // with no error code.
        a.onRequestPermissionsResult(302, new String[] {"f", "c"}, new int[] {-1, 0});
        assertTrue(location.done);
        assertNull(location.code);
    }
}
