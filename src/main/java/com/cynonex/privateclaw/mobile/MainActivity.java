/*
 * Hosts the UI engine and answers its native calls. configureFlutterEngine registers the method
 * and event channels and attaches the WebView plugin, and cleanUpFlutterEngine later detaches it,
 * so configure must run first. handleIntent reads live-task, conversation and push ids from launch
 * intents into fields, removes the push extras it consumed, and queues shared URIs on the single
 * background executor, which also runs picker results through executeAsync. Permission prompts and
 * picker activities each park a callback in a field that the matching result handler takes and
 * clears once. copyUriToOutgoing copies a content URI into a fresh folder under the files
 * directory, and resolveAttachmentFile accepts only files under an attachments- folder there.
 * Microphone state lives in audioRecord, recordingThread, recording and recordingTaskId, and
 * stopRecording tears it down from onStop and onDestroy.
 */
package com.cynonex.privateclaw.mobile;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.AtomicFile;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.RandomAccess;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityBinding;
import unnamed.ActivityTask;
import unnamed.AppCharsets;
import unnamed.AssetPathResolver;
import unnamed.BackgroundWorkRunner;
import unnamed.BaseActivity;
import unnamed.CallbackSink;
import unnamed.ChannelMessenger;
import unnamed.CollectionHelpers;
import unnamed.PickerResultTask;
import unnamed.EmptyLists;
import unnamed.Equality;
import unnamed.EventSink;
import unnamed.Failures;
import unnamed.FilePaths;
import unnamed.FileUtils;
import unnamed.KeyValuePair;
import unnamed.LazyValue;
import unnamed.Lists;
import unnamed.MapUtil;
import unnamed.NativeChannelHandler;
import unnamed.PathParts;
import unnamed.PluginChannel;
import unnamed.ActivityRunnable;
import unnamed.SingletonLists;
import unnamed.StreamHandler;
import unnamed.StringBuilderHelper;
import unnamed.StringHelpers;
import unnamed.ValueHolder;
import unnamed.ValueTask;
import unnamed.WebViewFlutterPlugin;

public final class MainActivity extends BaseActivity {
    public final LazyValue taskNotificationState = new LazyValue(new ActivityTask(this, 2));

    /**
     * A single thread, so share handling and executeAsync work run one at a time in submit order;
     * onDestroy shuts it down, after which new submissions are rejected.
     */
    public final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set while the microphone event stream has a listener and null after cancel; every send
     * checks it for null first, so events with no listener are dropped.
     */
    public EventSink eventSink;

    /**
     * Callback of the one permission prompt in flight; while non-null it makes a second
     * requestPermissionFor fail, and the result handler clears it before replying.
     */
    public CallbackSink permissionCallback;

    /**
     * Kind tag of the prompt in flight; "location" accepts any granted result, and "microphone"
     * also clears recordingTaskId on denial.
     */
    public String permissionKind = "";

    /**
     * Reply target for picker requests 300 and 301, taken and cleared by onActivityResult together
     * with pendingFile so a result is answered only once.
     */
    public CallbackSink pendingCallback;

    public File pendingFile;

    public AudioRecord audioRecord;

    public Thread recordingThread;

    /**
     * Volatile so a false written by stopRecording on one thread is seen by any other thread that
     * reads it.
     */
    public volatile boolean recording;

    /**
     * Id tagged on every microphone event; onStop and stopRecording(false) clear it, while
     * stopRecording(true) keeps it.
     */
    public String recordingTaskId;

    public String pendingValue;

    /**
     * Holds threadId and turnId from the last intent whose two live-task ids both parsed as UUIDs;
     * an invalid pair leaves it unchanged.
     */
    public Map liveTaskIds;

    /**
     * These conversation and push ids survive intents that lack them, because handleIntent only
     * overwrites them with values it found.
     */
    public String agentConversationId;

    public String pushMessageId;

    public String pushConversationId;

    public WebViewFlutterPlugin webViewPlugin;

    /**
     * 64 MiB, that is 64 × 1024 × 1024 bytes, checked against both the provider's reported size
     * and the bytes actually copied.
     */
    public final long maxFileBytes = 67108864L;

    public final LazyValue contextReader = new LazyValue(new ActivityTask(this, 3));

    /**
     * Returns the AES key stored under the alias privateclaw.credentials, generating it on first
     * use; the generated key stays in the keystore under that alias, so later calls return the
     * same key.
     */
    public static SecretKey getOrCreateCredentialsKey() throws IOException, InvalidAlgorithmParameterException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException,
            CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        SecretKey key = null;
        // load(null) must run before the keystore can be queried; the entry is read with no
        // password.
        keyStore.load(null);
        Key stored = keyStore.getKey("privateclaw.credentials", null);
        // A missing entry, or one that is not a secret key, falls through to generating a new key.
        if (stored instanceof SecretKey) {
            key = (SecretKey) stored;
        }
        if (key != null) {
            return key;
        }
        // AES/GCM key for encrypting and decrypting stored credentials
        KeyGenerator generator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        // The key both encrypts and decrypts. GCM needs no padding.
        generator.init(new KeyGenParameterSpec.Builder("privateclaw.credentials",
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes("GCM")
                .setEncryptionPaddings("NoPadding").build());
        return generator.generateKey();
    }

    /**
     * Registers the task-notification, native and microphone method channels and the microphone
     * event channel, whose listener receives the recording events through eventSink.
     */
    @Override
    public final void configureFlutterEngine(ChannelMessenger messenger) {
        // Channel names are the package name plus a suffix, so a package a.b gives
        // a.b/task_activity, a.b/native and so on; the other side must use the same names.
        String prefix = this.getPackageName();
        messenger.setMessageHandler(prefix + "/task_activity", new NativeChannelHandler(this, 0));
        messenger.setMessageHandler(prefix + "/native", new NativeChannelHandler(this, 1));
        messenger.setMessageHandler(prefix + "/microphone", new NativeChannelHandler(this, 2));
        // Only one listener is kept: a new listen replaces the sink, and cancel nulls it so later
        // recording events are dropped.
        messenger.setMessageHandler(prefix + "/microphone_events", new StreamHandler() {
            @Override
            public void onListen(Object arguments, EventSink events) {
                MainActivity.this.eventSink = events;
            }

            @Override
            public void onCancel(Object arguments) {
                MainActivity.this.eventSink = null;
            }
        });
        PluginChannel.register(this, messenger);
        // Stored in a field because cleanUpFlutterEngine uses it; that method has to run after
        // this one or the field is still null.
        this.webViewPlugin = new WebViewFlutterPlugin();
        // The plugin gets the application context for its engine attachment and reaches the
        // activity only through ActivityBinding.
        webViewPlugin.onAttachedToEngine(new ValueHolder(getApplicationContext(), messenger, this.platformViewRegistry, new AssetPathResolver()));
        webViewPlugin.onAttachedToActivity(new ActivityBinding(this));
    }

    /** Detaches the WebView plugin from the activity and the engine, which closes its instance registry. */
    @Override
    public final void cleanUpFlutterEngine(ChannelMessenger messenger) {
        this.webViewPlugin.onDetachedFromActivity();
        // Detaches using the binding the plugin kept from its engine attachment.
        this.webViewPlugin.onDetachedFromEngine(this.webViewPlugin.flutterPluginBinding);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // WebView remote debugging is only enabled in debuggable builds.
        if ((this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // The launch intent is handled here and later ones in onNewIntent, so both paths go
        // through handleIntent.
        this.handleIntent(this.getIntent());
    }

    @Override
    public final void onNewIntent(Intent intent) {
        Objects.requireNonNull(intent);
        super.onNewIntent(intent);
        // setIntent makes getIntent return this intent, already stripped of the extras
        // handleIntent removes, so a later onCreate does not handle them again.
        this.setIntent(intent);
        this.handleIntent(intent);
    }

    @Override
    public final void onStop() {
        // A recording still active when the activity stops is reported as an error event for its
        // id, then stopped without a stopped event and with its id cleared.
        String id = this.recordingTaskId;
        if (id != null) {
            EventSink sink = this.eventSink;
            if (sink != null) {
                sink.send(MapUtil.mapOf(new KeyValuePair("id", id), new KeyValuePair("error", Boolean.TRUE)));
            }
            this.stopRecording(false);
        }
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        // Stops any recording before the executor is shut down; tasks already queued still run,
        // new ones are rejected.
        this.stopRecording(false);
        this.backgroundExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Objects.requireNonNull(permissions);
        Objects.requireNonNull(grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 302 is the request code requestPermissionFor uses.
        if (requestCode == 302) {
            CallbackSink sink = this.permissionCallback;
            if (sink == null) {
                return;
            }
            // Cleared before replying so the callback can start another prompt right away.
            this.permissionCallback = null;
            if (Equality.areSame(this.permissionKind, "location")) {
                // any granted location permission is enough
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_GRANTED) {
                        sink.success(null);
                        return;
                    }
                }
            } else {
                // Other kinds look only at the first result; an empty array, as when the prompt is
                // dismissed, counts as denied.
                Integer firstResult;
                if (grantResults.length == 0) {
                    firstResult = null;
                } else {
                    firstResult = grantResults[0];
                }
                if (firstResult != null && firstResult.intValue() == PackageManager.PERMISSION_GRANTED) {
                    sink.success(null);
                    return;
                }
            }
            // A denied microphone prompt also clears recordingTaskId.
            if (Equality.areSame(this.permissionKind, "microphone")) {
                this.recordingTaskId = null;
            }
            // Every denial ends here, including location when no result was granted, with error
            // code PERMISSION and a message asking the user to allow the permission in system
            // settings.
            sink.error("PERMISSION", "请在系统设置中允许该权限", null);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker requests 300 and 301 are handled; other codes return after the base
        // call.
        if (!Lists.listOf(new Integer[]{300, 301}).contains(requestCode)) {
            return;
        }
        // With no parked callback the result is ignored, which also covers a second delivery for
        // the same request.
        CallbackSink sink = this.pendingCallback;
        if (sink == null) {
            return;
        }
        this.pendingCallback = null;
        File file = this.pendingFile;
        this.pendingFile = null;
        // A cancel is reported as success with an empty value: false for 301 and an empty JSON
        // array text for 300.
        if (resultCode != RESULT_OK) {
            sink.success(requestCode == 301 ? Boolean.FALSE : "[]");
            return;
        }
        // A successful result is processed off the main thread, together with the request code,
        // the returned data and the file captured before launch.
        this.executeAsync(sink, new PickerResultTask(requestCode, this, data, file));
    }

    /**
     * Wraps the work with this activity and the sink and runs it on the single background
     * executor; after onDestroy the executor rejects it.
     */
    public final void executeAsync(CallbackSink sink, ValueTask work) {
        this.backgroundExecutor.execute(new BackgroundWorkRunner(work, this, sink));
    }

    /**
     * Only one permission prompt can be open at a time. A second request while one is pending
     * raises a state error and leaves the first callback in place. POST_NOTIFICATIONS needs a
     * runtime grant only from API 33, so it counts as granted below that. The kind becomes
     * permissionKind, which the result handler compares with "location" and "microphone".
     */
    public final void requestPermissionFor(String permission, String kind, CallbackSink callback) {
        // Either case replies success at once, with no prompt and no change to permissionKind.
        if (permission.equals("android.permission.POST_NOTIFICATIONS") && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || this.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            callback.success(null);
            return;
        }
        if (this.permissionCallback == null) {
            this.permissionCallback = callback;
            this.permissionKind = kind;
            this.requestPermissions(new String[] {permission}, 302);
            return;
        }
        // The message asks the user to finish the current permission confirmation first.
        Failures.stateError("请先完成当前权限确认");
    }

    public final void savePendingShares(JSONArray items) throws IOException {
        // AtomicFile writes to a side file and only replaces share-pending.json on finishWrite, so
        // a failure midway leaves the previous list intact.
        AtomicFile file = new AtomicFile(new File(this.getFilesDir(), "share-pending.json"));
        FileOutputStream stream = file.startWrite();
        try {
            byte[] content = items.toString().getBytes(AppCharsets.UTF_8);
            stream.write(content);
            file.finishWrite(stream);
        } catch (Exception e) {
            // failWrite discards the partial data; the exception is then rethrown to the caller.
            file.failWrite(stream);
            throw e;
        }
    }

    public final JSONArray loadPendingShares() {
        try {
            // Any exception while reading or parsing yields an empty array instead of reaching the
            // caller.
            return new JSONArray(FileUtils.readFileText(new File(this.getFilesDir(), "share-pending.json")));
        } catch (Exception ignored) {
            return new JSONArray();
        }
    }

    public final JSONObject copyUriToOutgoing(Uri uri) throws IOException, JSONException {
        // Only content URIs are accepted; any other scheme fails with an invalid-input error
        // asking the user to pick the file again.
        if (!Equality.areSame(uri.getScheme(), "content")) {
            Failures.invalidInput("文件授权无效，请重新选择");
            return null;
        }
        // Defaults used when the provider gives no row, no name or a null size; a size of -1
        // passes the early limit check.
        String fileName = "文件";
        long size = -1L;
        String displayName;
        // query may return null, which try-with-resources tolerates and which leads to the default
        // name.
        try (Cursor cursor = this.getContentResolver()
                .query(uri, new String[] {"_display_name", "_size"}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                displayName = cursor.getString(0);
                if (displayName == null) {
                    displayName = "文件";
                }
                if (!cursor.isNull(1)) {
                    size = cursor.getLong(1);
                }
            } else {
                displayName = "文件";
            }
        }
        long maxBytes = this.maxFileBytes;
        // Rejects early only when the provider reports a size; the copy loop below still enforces
        // the limit for unknown or wrong sizes.
        if (size > maxBytes) {
            Failures.invalidInput("单个文件不能超过64MB");
            return null;
        }
        // replace path separators and control characters, then drop leading dots
        Pattern pattern = Pattern.compile("[\\\\/\\p{Cntrl}]");
        // For example, a display name of ../etc/passwd becomes .._etc_passwd here and _etc_passwd
        // once the leading dots are dropped, so it stays inside the target folder.
        String cleanName = pattern.matcher(displayName).replaceAll("_");
        int start = 0;
        while (start < cleanName.length() && cleanName.charAt(start) == '.') {
            start++;
        }
        CharSequence trimmed = start < cleanName.length() ? cleanName.subSequence(start, cleanName.length()) : "";
        // Capped through takeChars with 160; if nothing is left after cleaning, the default name
        // stays.
        String shortName = StringHelpers.takeChars(160, trimmed.toString());
        if (shortName.length() != 0) {
            fileName = shortName;
        }
        // A fresh random folder per copy keeps files with the same name from overwriting each
        // other, and the uuid also serves as the returned id.
        String uuid = UUID.randomUUID().toString();
        File outgoingDir = new File(this.getFilesDir(), "outgoing/".concat(uuid));
        outgoingDir.mkdirs();
        File target = new File(outgoingDir, fileName);
        try (InputStream input = this.getContentResolver().openInputStream(uri)) {
            // openInputStream can return null; the thrown exception goes to the catch below, which
            // deletes the target.
            if (input == null) {
                throw new NullPointerException();
            }
            try (FileOutputStream output = new FileOutputStream(target)) {
                byte[] buffer = new byte[65536];
                long total = 0L;
                while (true) {
                    // Counts bytes as they arrive; on the read that pushes the total past 64 MiB
                    // the copy fails before writing that chunk, and the partial file is deleted.
                    int read = input.read(buffer);
                    if (read < 0) {
                        break;
                    }
                    total += read;
                    if (total > maxBytes) {
                        throw new IllegalArgumentException("单个文件不能超过64MB");
                    }
                    output.write(buffer, 0, read);
                }
            }
        } catch (Exception e) {
            // Any failure removes the partial file but leaves the uuid folder, and the exception
            // is rethrown.
            target.delete();
            throw e;
        }
        // Returns id as the folder uuid, path as the absolute target path and name as the cleaned
        // file name.
        return new JSONObject().put("id", uuid).put("path", target.getAbsolutePath()).put("name", fileName);
    }

    /**
     * With emitFinish true it sends a stopped event for the current id and keeps that id; with
     * false it clears the id and sends nothing. With no recorder or thread it only resets the
     * fields.
     */
    public final void stopRecording(boolean emitFinish) {
        String id = this.recordingTaskId;
        // The flag is cleared first, before the recorder is stopped and the thread is waited on.
        this.recording = false;
        try {
            AudioRecord record = this.audioRecord;
            if (record != null) {
                // stop throws on a recorder that was not properly initialized; that is ignored so
                // the join and release still run.
                record.stop();
            }
        } catch (Exception ignored) {
        }
        Thread thread = this.recordingThread;
        if (thread != null) {
            try {
                // Waits at most 500 ms for the thread, then goes on to release the recorder
                // whether or not the thread has ended.
                thread.join(500L);
            } catch (InterruptedException e) {
                // An interrupt during the wait is rethrown unchecked through sneakyThrow.
                throw sneakyThrow(e);
            }
        }
        this.recordingThread = null;
        AudioRecord record = this.audioRecord;
        if (record != null) {
            record.release();
        }
        this.audioRecord = null;
        if (emitFinish && id != null) {
            EventSink sink = this.eventSink;
            if (sink != null) {
                sink.send(MapUtil.mapOf(new KeyValuePair("id", id), new KeyValuePair("stopped", Boolean.TRUE)));
            }
        }
        if (!emitFinish) {
            this.recordingTaskId = null;
        }
    }

    /**
     * Takes live-task, conversation and push ids from the intent into fields and queues shared
     * streams. Push extras, push data and the share action are removed so the same intent handled
     * again does not repeat them.
     */
    public final void handleIntent(Intent intent) {
        String threadId = null;
        String turnId = null;
        if (intent != null) {
            threadId = intent.getStringExtra("liveTaskThreadId");
            turnId = intent.getStringExtra("liveTaskTurnId");
        }
        if (threadId != null && turnId != null) {
            try {
                // both ids must be valid UUIDs
                UUID.fromString(threadId);
                UUID.fromString(turnId);
                this.liveTaskIds = MapUtil.mapOf(new KeyValuePair("threadId", threadId), new KeyValuePair("turnId", turnId));
            } catch (IllegalArgumentException ignored) {
            }
        }
        String agentConversationId;
        // Each id keeps its previous value when the intent is null or lacks the extra.
        if (intent == null || (agentConversationId = intent.getStringExtra("agentConversationId")) == null) {
            agentConversationId = this.agentConversationId;
        }
        this.agentConversationId = agentConversationId;
        String pushConversationId;
        if (intent == null || (pushConversationId = intent.getStringExtra("pushConversationId")) == null) {
            pushConversationId = this.pushConversationId;
        }
        this.pushConversationId = pushConversationId;
        String pushMessageId;
        if (intent == null || (pushMessageId = intent.getStringExtra("pushMessageId")) == null) {
            pushMessageId = this.pushMessageId;
        }
        this.pushMessageId = pushMessageId;
        // Only the push ids are removed; agentConversationId and the live-task extras stay on the
        // intent.
        if (intent != null) {
            intent.removeExtra("pushMessageId");
        }
        if (intent != null) {
            intent.removeExtra("pushConversationId");
        }
        if (intent != null) {
            // The push SDK extra is JSON whose non-blank conversationId and messageId override
            // those just read; parse errors are ignored and the extra is removed either way.
            String rawExtras = intent.getStringExtra("cn.jpush.android.EXTRA");
            if (rawExtras != null) {
                try {
                    JSONObject extras = new JSONObject(rawExtras);
                    String conversationId = extras.optString("conversationId");
                    if (StringHelpers.isBlank(conversationId)) {
                        conversationId = null;
                    }
                    if (conversationId != null) {
                        this.pushConversationId = conversationId;
                    }
                    String messageId = extras.optString("messageId");
                    if (StringHelpers.isBlank(messageId)) {
                        messageId = null;
                    }
                    if (messageId != null) {
                        this.pushMessageId = messageId;
                    }
                } catch (Throwable ignored) {
                }
                intent.removeExtra("cn.jpush.android.EXTRA");
            }
        }
        String url;
        // Payload text comes from the intent data string, or from JMessageExtra when there is no
        // data.
        if (intent == null || (url = intent.getDataString()) == null) {
            if (intent != null) {
                url = intent.getStringExtra("JMessageExtra");
            } else {
                url = null;
            }
        }
        if (url != null) {
            try {
                JSONObject envelope = new JSONObject(url);
                // n_extras may be a nested object or JSON text; anything else parses as an empty
                // object.
                Object rawPayload = envelope.opt("n_extras");
                JSONObject payload;
                if (rawPayload instanceof JSONObject) {
                    payload = (JSONObject) rawPayload;
                } else {
                    String payloadText = rawPayload instanceof String ? (String) rawPayload : null;
                    payload = new JSONObject(payloadText == null ? "{}" : payloadText);
                }
                String conversationId = payload.optString("conversationId");
                if (StringHelpers.isBlank(conversationId)) {
                    conversationId = null;
                }
                if (conversationId != null) {
                    this.pushConversationId = conversationId;
                }
                String messageId = payload.optString("messageId");
                if (StringHelpers.isBlank(messageId)) {
                    messageId = null;
                }
                if (messageId != null) {
                    this.pushMessageId = messageId;
                }
                // A non-blank msg_id is reported to the push SDK as opened, with rom_type narrowed
                // to a byte.
                String msgId = envelope.optString("msg_id");
                if (!StringHelpers.isBlank(msgId)) {
                    JPushInterface.reportNotificationOpened(this, msgId, (byte) envelope.optInt("rom_type"));
                }
            } catch (Throwable ignored) {
            }
            if (intent != null) {
                // Data and JMessageExtra are cleared even when parsing failed, so the payload is
                // handled only once.
                intent.setData(null);
            }
            if (intent != null) {
                intent.removeExtra("JMessageExtra");
            }
        }
        List shareActions = Lists.listOf(
                new String[] {"android.intent.action.SEND", "android.intent.action.SEND_MULTIPLE"});
        // A null intent gives a null action, which matches neither share action.
        if (CollectionHelpers.containsElement(shareActions, intent != null ? intent.getAction() : null)) {
            boolean multiple = Equality.areSame(intent != null ? intent.getAction() : null,
                    "android.intent.action.SEND_MULTIPLE");
            // Missing streams leave an empty list, so the background task still runs, with no
            // URIs.
            Object uris = EmptyLists.EMPTY;
            if (multiple) {
                List streams = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
                if (streams != null) {
                    uris = streams;
                }
            } else {
                Uri uri = null;
                if (intent != null) {
                    uri = intent.getParcelableExtra("android.intent.extra.STREAM");
                }
                if (uri != null) {
                    uris = SingletonLists.singletonList(uri);
                }
            }
            // Share handling runs on the background executor with code 7; clearing the action
            // keeps a repeat of this intent from sharing again.
            this.backgroundExecutor.execute(new ActivityRunnable(7, this, uris));
            if (intent != null) {
                intent.setAction(null);
            }
        }
    }

    /**
     * Returns the canonical file only if its path relative to the files directory starts with
     * attachments- and it is a regular file; otherwise it fails with an invalid-path error.
     * Canonical paths resolve .. segments and links before the comparison.
     */
    public final File resolveAttachmentFile(String localPath) throws IOException {
        File file = new File(localPath).getCanonicalFile();
        File base = this.getFilesDir().getCanonicalFile();
        PathParts fileParts = FileUtils.normalizeFiles(FilePaths.components(file));
        List fileSegments = fileParts.segments;
        PathParts baseParts = FileUtils.normalizeFiles(FilePaths.components(base));
        List baseSegments = baseParts.segments;
        // path of the file relative to the files directory, or null when it cannot be expressed
        String relative;
        compute: {
            // Paths with different roots have no relative form, which ends in the different-roots
            // exception below.
            if (!fileParts.root.equals(baseParts.root)) {
                relative = null;
                break compute;
            }
            int baseCount = baseSegments.size();
            int fileCount = fileSegments.size();
            int commonLimit = Math.min(fileCount, baseCount);
            int common;
            for (common = 0; common < commonLimit
                    && Equality.areSame(fileSegments.get(common), baseSegments.get(common)); common++) {}
            StringBuilder builder = new StringBuilder();
            // Adds one .. per base segment past the common prefix; for /data/app/cache/x that is
            // one .., giving ../cache/x after the join.
            for (int index = baseCount - 1; index >= common; index--) {
                if (Equality.areSame(((File) baseSegments.get(index)).getName(), "..")) {
                    relative = null;
                    break compute;
                }
                builder.append("..");
                if (index != common) {
                    builder.append(File.separatorChar);
                }
            }
            // In the attachments example no .. was added and common equals baseCount, so no
            // separator is prepended and the result is attachments-1/a.png.
            if (common < fileCount) {
                if (common < baseCount) {
                    builder.append(File.separatorChar);
                }
                Iterable source = fileSegments;
                if (common < 0) {
                    Failures.argumentError(
                            StringBuilderHelper.surround(common, "Requested element count ", " is less than zero."));
                    return null;
                }
                // the file's segments after the common prefix
                List remaining;
                drop: {
                    // With no common prefix the whole path is kept; when one segment remains, it
                    // is taken as the list's last element.
                    if (common == 0) {
                        remaining = CollectionHelpers.toList(source);
                        break drop;
                    }
                    ArrayList collected;
                    if (source instanceof Collection) {
                        int resultSize = ((Collection) source).size() - common;
                        if (resultSize <= 0) {
                            remaining = EmptyLists.EMPTY;
                            break drop;
                        }
                        if (resultSize == 1) {
                            Object last;
                            if (source instanceof List) {
                                List list = (List) source;
                                if (list.isEmpty()) {
                                    throw new NoSuchElementException("List is empty.");
                                }
                                last = list.get(list.size() - 1);
                            } else {
                                Iterator iterator = source.iterator();
                                if (!iterator.hasNext()) {
                                    throw new NoSuchElementException("Collection is empty.");
                                }
                                last = iterator.next();
                                while (iterator.hasNext()) {
                                    last = iterator.next();
                                }
                            }
                            remaining = SingletonLists.singletonList(last);
                            break drop;
                        }
                        collected = new ArrayList<>(resultSize);
                        if (source instanceof List) {
                            if (source instanceof RandomAccess) {
                                List list = (List) source;
                                int listSize = list.size();
                                for (int index = common; index < listSize; index++) {
                                    collected.add(list.get(index));
                                }
                            } else {
                                Iterator iterator = ((List) source).listIterator(common);
                                while (iterator.hasNext()) {
                                    collected.add(iterator.next());
                                }
                            }
                            remaining = collected;
                            break drop;
                        }
                    } else {
                        collected = new ArrayList<>();
                    }
                    int skipped = 0;
                    for (Object element : source) {
                        if (skipped >= common) {
                            collected.add(element);
                            continue;
                        }
                        skipped++;
                    }
                    remaining = Lists.compactList(collected);
                }
                CollectionHelpers.joinTo(remaining, builder, File.separator, "", "", "...", null);
            }
            relative = builder.toString();
        }
        if (relative == null) {
            throw new IllegalArgumentException(
                    "this and base files have different roots: " + file + " and " + base + ".");
        }
        String path = new File(relative).getPath();
        // attachments-1/a.png passes when it names a regular file; ../cache/x or a directory
        // fails.
        if (path.startsWith("attachments-") && !path.startsWith("../") && file.isFile()) {
            return file;
        }
        Failures.invalidInput("附件路径无效");
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
