/*
 * Runs one storage action, chosen by mode, on app-private SharedPreferences or on the activity's
 * pending-share list. Modes 0 to 2 share the "assistant-notification-context" preferences under
 * the NotificationAccess.INSTANCE lock: 0 stores a new scope, 1 clears it, and 2 returns
 * notification items for a matching scope and caches their JSON. Mode 3 reads or writes the
 * "refresh" and "device" entries in "credentials", encrypted with AES-GCM under MainActivity's
 * credentials key. Any other mode, including the 4 set by the two-argument constructor, removes
 * pending shares by id. Every Throwable is rethrown unwrapped from execute.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.cynonex.privateclaw.mobile.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AssistantStorage implements ValueTask {
    /**
     * Picks the branch in execute: 0 set scope, 1 clear scope, 2 read items, 3 credentials, any
     * other value removes pending shares.
     */
    public final int mode;
    public final MainActivity activity;
    public final MethodCall request;

    /**
     * Fixes mode at 4, so execute takes the default branch and removes pending shares.
     */
    public AssistantStorage(MethodCall request, MainActivity activity) {
        this.mode = 4;
        this.request = request;
        this.activity = activity;
    }

    public AssistantStorage(MainActivity activity, MethodCall request, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.request = request;
    }

    @Override
    public final Object execute() {
        try {
            switch (this.mode) {
                case 0: {
                    // Stores the new scope, clearing the previous context when it changes
                    Context context = this.activity;
                    MethodCall request = this.request;
                    NotificationAccess lock = NotificationAccess.INSTANCE;
                    Object arguments = request.arguments;
                    // Arguments that are not a String, including null, count as a null scope.
                    String scope = arguments instanceof String ? (String) arguments : null;
                    // Modes 0 to 2 all hold this same lock, so the compare and the write here
                    // cannot interleave with another mode's read or clear.
                    synchronized (lock) {
                        SharedPreferences prefs = context.getSharedPreferences("assistant-notification-context", Context.MODE_PRIVATE);
                        // Only a changed scope causes a write, and clear() drops the cached items
                        // first so an old scope's items are not returned under the new one. For
                        // example, stored "a" and new "b" clears and stores "b"; new "a" does
                        // nothing. The && means commit runs only on a change, and a failed
                        // synchronous commit throws.
                        if (!Equality.areSame(scope, prefs.getString("scope", null))
                                && !prefs.edit().clear().putString("scope", scope).commit()) {
                            throw new IllegalStateException("Check failed.");
                        }
                    }
                    return null;
                }
                case 1: {
                    // Clears the context when no scope is given or the scope matches
                    Context context = this.activity;
                    MethodCall request = this.request;
                    NotificationAccess lock = NotificationAccess.INSTANCE;
                    Object arguments = request.arguments;
                    String scope = arguments instanceof String ? (String) arguments : null;
                    synchronized (lock) {
                        SharedPreferences prefs = context.getSharedPreferences("assistant-notification-context", Context.MODE_PRIVATE);
                        // A null scope clears unconditionally, and a non-null scope clears only
                        // when it equals the stored one. A caller holding a different scope
                        // therefore leaves the current context in place.
                        if ((scope == null || scope.equals(prefs.getString("scope", null)))
                                && !prefs.edit().clear().commit()) {
                            throw new IllegalStateException("Check failed.");
                        }
                    }
                    return null;
                }
                case 2: {
                    // Returns the current notification items for the scope as maps
                    Context context = this.activity;
                    MethodCall request = this.request;
                    NotificationAccess lock = NotificationAccess.INSTANCE;
                    // The argument is cast directly, so a non-String argument throws
                    // ClassCastException, which execute rethrows.
                    String scope = (String) request.arguments;
                    Object result;
                    synchronized (lock) {
                        SharedPreferences prefs = context.getSharedPreferences("assistant-notification-context", Context.MODE_PRIVATE);
                        // On a scope mismatch the result is an empty list and the stored items are
                        // left untouched.
                        if (!Equality.areSame(prefs.getString("scope", null), scope)) {
                            result = EmptyLists.EMPTY;
                        } else if (!NotificationAccess.isEnabled(context)) {
                            prefs.edit().remove("items").commit();
                            result = EmptyLists.EMPTY;
                        } else {
                            ArrayList items = NotificationAccess.snapshot(context);
                            String json = new JSONArray(items).toString();
                            // The snapshot is written only when its JSON differs from the cached
                            // value (default "[]"), so unchanged reads cost no commit.
                            if (!json.equals(prefs.getString("items", "[]"))) {
                                prefs.edit().putString("items", json).commit();
                            }
                            ArrayList maps = new ArrayList<>(CollectionHelpers.sizeOf(items));
                            int size = items.size();
                            int i = 0;
                            // Each JSONObject becomes a map with id, app, title and text as
                            // strings and at as a long. getString and getLong throw JSONException
                            // when a key is missing, and that exception leaves through execute.
                            while (i < size) {
                                JSONObject object = (JSONObject) items.get(i);
                                i++;
                                maps.add(MapUtil.mapOf(
                                        new KeyValuePair("id", object.getString("id")),
                                        new KeyValuePair("app", object.getString("app")),
                                        new KeyValuePair("title", object.getString("title")),
                                        new KeyValuePair("text", object.getString("text")),
                                        new KeyValuePair("at", object.getLong("at"))));
                            }
                            result = maps;
                        }
                    }
                    return result;
                }
                case 3: {
                    // Reads or writes an encrypted credential
                    Context context = this.activity;
                    MethodCall request = this.request;
                    String value = null;
                    Object key;
                    // For "read" the whole argument is the entry name. Any other method reads the
                    // name from the "key" argument and the data from "value".
                    if (Equality.areSame(request.method, "read")) {
                        key = request.arguments;
                    } else {
                        key = request.argument("key");
                    }
                    String name = (String) key;
                    // Only "refresh" and "device" are accepted; any other name goes to
                    // Failures.argumentError.
                    if (Lists.listOf(new String[]{"refresh", "device"}).contains(name)) {
                        SharedPreferences prefs = context.getSharedPreferences("credentials", Context.MODE_PRIVATE);
                        if (Equality.areSame(request.method, "read")) {
                            // A missing entry leaves value null, so the read returns null.
                            String stored = prefs.getString(name, null);
                            if (stored != null) {
                                // The stored form is base64(IV) + ":" + base64(ciphertext with
                                // tag). Base64 never contains ":", so part 0 is the IV and part 1
                                // is the ciphertext.
                                List parts = StringHelpers.split(stored, new String[]{":"});
                                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                                // 128 is the GCM tag length in bits. doFinal checks the tag and
                                // throws if the data or the key does not match.
                                cipher.init(Cipher.DECRYPT_MODE, MainActivity.getOrCreateCredentialsKey(),
                                        new GCMParameterSpec(128, Base64.decode((String) parts.get(0), Base64.NO_WRAP)));
                                byte[] plain = cipher.doFinal(Base64.decode((String) parts.get(1), Base64.NO_WRAP));
                                value = new String(plain, AppCharsets.UTF_8);
                            }
                        } else {
                            String newValue = (String) request.argument("value");
                            // A null value deletes the entry. Deleting "refresh" also ends the
                            // location session (LocationSupport.updateSession with no values).
                            if (newValue == null) {
                                prefs.edit().remove(name).commit();
                                if (name.equals("refresh")) {
                                    LocationSupport.updateSession(context, null, null, null, false);
                                }
                            } else {
                                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                                // No IV is passed, so the provider generates a new one for each
                                // write. getIV reads it back so it can be stored beside the
                                // ciphertext.
                                cipher.init(Cipher.ENCRYPT_MODE, MainActivity.getOrCreateCredentialsKey());
                                String iv = Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP);
                                byte[] bytes = newValue.getBytes(AppCharsets.UTF_8);
                                String stored = iv + ":" + Base64.encodeToString(cipher.doFinal(bytes), Base64.NO_WRAP);
                                // A failed commit is reported through Failures.stateError.
                                if (!prefs.edit().putString(name, stored).commit()) {
                                    Failures.stateError("\u65e0\u6cd5\u4fdd\u5b58\u767b\u5f55\u72b6\u6001");
                                }
                            }
                        }
                    } else {
                        Failures.argumentError("\u5b58\u50a8\u6807\u8bc6\u65e0\u6548");
                    }
                    // value is non-null only after a read of an existing entry; writes and deletes
                    // return null.
                    return value;
                }
                default: {
                    // Removes the pending items whose ids were passed in
                    MethodCall request = this.request;
                    MainActivity activity = this.activity;
                    // The arguments must be a List, and entries that are not Strings are skipped.
                    Iterable values = (List) request.arguments;
                    ArrayList ids = new ArrayList<>();
                    for (Object o : values) {
                        if (o instanceof String) {
                            ids.add(o);
                        }
                    }
                    // The set is sized to the id count: the empty set for none, a singleton for
                    // one, and otherwise a LinkedHashSet where duplicates collapse. For example,
                    // ["a", 3, "b", "a"] gives ids [a, b, a] and the set {a, b}.
                    Set idSet = EmptySets.EMPTY;
                    int size = ids.size();
                    if (size != 0) {
                        if (size != 1) {
                            LinkedHashSet set = new LinkedHashSet<>(MapUtil.mapCapacity(ids.size()));
                            idSet = set;
                            CollectionHelpers.copyInto(ids, set);
                        } else {
                            idSet = Collections.singleton(ids.get(0));
                        }
                    }
                    // Copies every pending entry whose "id" is not in the set, keeping their
                    // order, then saves the result. The array is saved even when no id matched.
                    JSONArray remaining = new JSONArray();
                    JSONArray pending = activity.loadPendingShares();
                    int length = pending.length();
                    for (int i = 0; i < length; i++) {
                        if (!idSet.contains(pending.getJSONObject(i).getString("id"))) {
                            remaining.put(pending.getJSONObject(i));
                        }
                    }
                    activity.savePendingShares(remaining);
                    return null;
                }
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Throws the given Throwable as it is, checked or not. The erased generic cast means no throws
     * clause is required, and the return type lets callers write "throw".
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
