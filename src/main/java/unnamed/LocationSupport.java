/*
 * Collects unrelated helpers behind one class that many interfaces point to: shared instances, a
 * GNSS drift correction that solves a position from the latest measurements and may publish it,
 * Keystore-backed encryption of a session token, plugin loading by reflection, a JSON message
 * codec, tagged log forwarding and profile-install result logging. updateSession and decryptToken
 * share one AES-GCM key from getOrCreateKey and the "iv:ciphertext" format, so a stored token can
 * be read back only while that key survives. loadLocator reads a descriptor from the config store
 * and hands it to loadPlugin. Most methods log failures instead of throwing; the token methods and
 * decodeValue throw.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import com.amap.location.support.bean.location.AmapLocation;
import com.cynonex.privateclaw.mobile.AssistantLocationService;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import kotlin.text.Charsets;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class LocationSupport
        implements BinaryMessageHandler, MessageCodec, ByteRangeCopier, MethodCallHandler, FeedbackListener, ProfileValidator,
        LevelLogger, ProfileInstallHandler {
    /**
     * Each of these six static fields holds its own distinct instance, created when the class is
     * initialized.
     */
    public static final LocationSupport defaultInstance = new LocationSupport();
    public static final LocationSupport trackingInstance = new LocationSupport();
    public static final LocationSupport assistantInstance = new LocationSupport();
    public static final LocationSupport fallbackInstance = new LocationSupport();
    public static final LocationSupport gnssInstance = new LocationSupport();
    public static final LocationSupport spareInstance = new LocationSupport();
    /**
     * Set by ensureInstance; separate from lazyInstance, so the two accessors give different
     * objects.
     */
    public static LocationSupport instance;
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully constructed object.
     */
    public static volatile LocationSupport lazyInstance;
    /**
     * Monitor for getInstance only; ensureInstance locks on the class object instead.
     */
    public static final Object lock = new Object();
    /** The coroutine-context key a context's Job is stored under. */
    public static final Object jobKey = new Object();

    /**
     * Ignores its argument and builds the same empty object as the no-argument constructor.
     */
    public LocationSupport(Object ignored) {
    }

    public LocationSupport() {
    }

    public static void ensureInstance() {
        if (instance == null) {
            synchronized (LocationSupport.class) {
                if (instance == null) {
                    instance = new LocationSupport();
                }
            }
        }
    }

    public static LocationSupport getInstance() {
        if (lazyInstance == null) {
            synchronized (lock) {
                if (lazyInstance == null) {
                    lazyInstance = new LocationSupport();
                }
            }
        }

        return lazyInstance;
    }

    /**
     * Does nothing below API 26. Uses only the last measurement snapshot, which needs satellites
     * and clock, plus the state's last location; if any is missing it returns without solving or
     * reporting. Any exception is logged under "gnssdrift" and ends the correction.
     */
    public static void correctGnssDrift(LocatingState state) {
        if (SdkConfig.getApiLevel() >= Build.VERSION_CODES.O) {
            try {
                CopyOnWriteArrayList gnssList = state.measurements;
                if (gnssList != null && gnssList.size() > 0) {
                    GnssMeasurement snapshot = (GnssMeasurement) gnssList.get(gnssList.size() - 1);
                    if (snapshot != null && snapshot.satellites != null && snapshot.clock != null) {
                        AmapLocation lastLocation = state.lastLocation;
                        if (lastLocation == null) {
                            Logger.debug("gnssdrift", "gnss drift no gps");
                            return;
                        }

                        EventCounter.count("request_agnss_drift_count");
                        // Throws when the clock is null, and the catch below then logs and abandons
                        // the correction.
                        Objects.requireNonNull(AppContextHolder.clock);
                        long currentTime = System.currentTimeMillis();
                        double driftValue;
                        AgnssResult driftResult;
                        AgnssResult result;
                        // The platform string picks the solver: "spp" solves the snapshot twice,
                        // passing 1 and then 2 as the sixth argument, and takes the drift from the
                        // second solution's m; any other platform solves over the whole
                        // measurement list and uses the solver's drift value. A missing solution
                        // location gives -10.0.
                        if ("spp".equals(Logger.platform)) {
                            result = AgnssSolver
                                    .solve(0, currentTime, snapshot, lastLocation, null, 1, null);
                            // A null solution returns before any event is logged or any report is
                            // made.
                            if (result == null) {
                                return;
                            }

                            driftResult = AgnssSolver
                                    .solve(0, currentTime, snapshot, lastLocation, null, 2, null);
                            if (driftResult == null) {
                                return;
                            }

                            AmapLocation driftLocation = driftResult.location;
                            if (driftLocation == null) {
                                driftValue = -10.0;
                            } else {
                                driftValue = driftLocation.m;
                            }
                        } else {
                            result = AgnssSolver.solveFallback(currentTime, gnssList, lastLocation, null, true);
                            if (result == null) {
                                return;
                            }

                            AmapLocation solvedLocation = result.location;
                            if (solvedLocation == null) {
                                driftValue = -10.0;
                            } else {
                                driftValue = result.driftValue;
                            }
                        }

                        LocationPublisher publisher = state.publisher;
                        // Falling out of the conditions logs event 100739; the reject path logs
                        // 100740 and the publish path 100738, and both break out before 100739 is
                        // reached.
                        publishing:
                        {
                            if (publisher != null && result.location != null) {
                                int[] status = result.codes;
                                // Publishing needs both status codes equal to 1, a positive m on
                                // the location and a positive drift value, so the -10.0 fallback
                                // is never published.
                                if (status[0] == 1 && status[1] == 1 && result.location.m > 0.0
                                        && driftValue > 0.0) {
                                    // On "tkf" a mode-0 solution is also rejected when m exceeds
                                    // 1.0, satelliteCount is below 10, or i times 3.6 exceeds 120:
                                    // i of 34 gives 122.4 and is rejected.
                                    if ("tkf".equals(Logger.platform) && result.mode == 0
                                            && (result.location.m > 1.0 || result.satelliteCount < 10
                                            || result.location.i * 3.6 > 120.0)) {
                                        Logger.event(100740);
                                        break publishing;
                                    }

                                    // The extras are set on the location object before publish, so
                                    // subscribers receive them with it.
                                    result.location.i("chipSpeedConfidence", driftValue);
                                    result.location.i("softGnssType", 2);
                                    EventCounter.count("agnss_drift_count");
                                    publisher.publish(-1, result.location);
                                    Logger.event(100738);
                                    break publishing;
                                }
                            }

                            Logger.event(100739);
                        }

                        // Reporting happens whether or not the location was published: with
                        // debugLevel 0 only reliable results are reported, and any nonzero level
                        // reports every result.
                        boolean valid = AgnssSolver.isReliable(result.codes);
                        int reportLevel = Logger.debugLevel;
                        if (reportLevel != 0 || valid) {
                            CopyOnWriteArrayList reportedList;
                            // The measurement list is attached for reliable results or at level 2;
                            // at level 1 an unreliable result is reported without it.
                            if (reportLevel != 2 && !valid) {
                                reportedList = null;
                            } else {
                                reportedList = gnssList;
                            }

                            SdkConfig.reportGnss(currentTime, result, reportedList, lastLocation,
                                    state.firstFixTime, state.lastFixTime, driftValue);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error("gnssdrift", e);
            }
        }

    }

    /**
     * Expects "iv:ciphertext", both Base64 without line breaks (NO_WRAP), as written by
     * updateSession. A regenerated key or altered text fails with AEADBadTagException, a
     * BadPaddingException.
     */
    public static final String decryptToken(String encoded) throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
            UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // Part 0 is the IV and part 1 the ciphertext with its GCM tag appended; the 128-bit tag
        // length has to match what the encrypting cipher produced.
        List parts = StringHelpers.split(encoded, new String[]{":"});

        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, getOrCreateKey(),
                new GCMParameterSpec(128, Base64.decode((String) parts.get(0), Base64.NO_WRAP)));
        byte[] decrypted = cipher
                .doFinal(Base64.decode((String) parts.get(1), Base64.NO_WRAP));
        // Decoded as UTF-8, the charset updateSession used to encode the token.
        return new String(decrypted, Charsets.UTF_8);
    }

    /**
     * With enabled true and owner, origin and token all non-null, stores the encrypted token with
     * owner and origin and starts AssistantLocationService. In every other case, including enabled
     * with any null argument, it clears the whole preference file and stops the service.
     */
    public static void updateSession(Context context, String owner, String origin, String token, boolean enabled)
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SharedPreferences prefs = context.getSharedPreferences("assistant-location", Context.MODE_PRIVATE);
        if (enabled && owner != null && origin != null && token != null) {
            String encryptedToken;

            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // No IV is passed, so the keystore cipher makes a fresh random one on each call; getIV
            // reads it back and it is stored in front of the ciphertext, because decryption needs
            // it.
            cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey());
            encryptedToken = Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP);
            byte[] tokenBytes = token.getBytes(Charsets.UTF_8);
            // Base64 output never contains ':', so decryptToken can split the stored value on that
            // character.
            encryptedToken = encryptedToken + ':' + Base64.encodeToString(cipher.doFinal(tokenBytes), Base64.NO_WRAP);

            // The enabled flag is always written as true here; disabling removes it with clear()
            // instead.
            SharedPreferences.Editor editor = prefs.edit().putBoolean("enabled", true).putString("owner", owner);
            char[] trimChars = new char[]{'/'};
            int end = origin.length() - 1;
            CharSequence trimmedOrigin;

            // Strip trailing slashes from the origin
            trimming:
            {
                // Trailing '/' characters are dropped, so "a/b//" becomes "a/b". An empty origin,
                // or one made only of slashes, becomes "".
                if (end >= 0) {
                    while (true) {
                        int next = end - 1;
                        char c = origin.charAt(end);
                        int matchIndex = 0;

                        // matchIndex ends at 0 when the character is in trimChars and at -1 when
                        // it is not; trimChars holds only '/'.
                        while (true) {
                            if (matchIndex >= 1) {
                                matchIndex = -1;
                                break;
                            }

                            if (c == trimChars[matchIndex]) {
                                break;
                            }

                            ++matchIndex;
                        }

                        if (matchIndex < 0) {
                            trimmedOrigin = origin.subSequence(0, end + 1);
                            break trimming;
                        }

                        if (next < 0) {
                            break;
                        }

                        end = next;
                    }
                }

                trimmedOrigin = "";
            }

            // commit writes synchronously, so the new values are stored before the service is
            // started.
            editor.putString("origin", trimmedOrigin.toString()).putString("token", encryptedToken).commit();
            Intent intent = new Intent(context, AssistantLocationService.class);
            // From API 26 a service started while the app may be in the background has to be
            // started as a foreground service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ServiceStarter.startForegroundService(context, intent);
            } else {
                context.startService(intent);
            }
        } else {
            // Clearing removes owner, origin and token together with the enabled flag.
            prefs.edit().clear().commit();
            context.stopService(new Intent(context, AssistantLocationService.class));
        }
    }

    /**
     * Each call returns a new wrapper around the app-private preference file of that name.
     */
    public static PrefsWrapper openPreferences(String name) {
        PrefsWrapper wrapper = new PrefsWrapper();
        SharedPreferences prefs = AppContextHolder.context.getSharedPreferences(name, Context.MODE_PRIVATE);
        wrapper.preferences = prefs;
        return wrapper;
    }

    /**
     * Reuses the key under this alias and creates it on first use, for encrypting and
     * decrypting. GCM without padding must match the transformation both cipher methods request. If
     * the key is removed, a new one is made and earlier tokens no longer decrypt.
     */
    public static SecretKey getOrCreateKey() throws IOException, InvalidAlgorithmParameterException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException,
            CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The AndroidKeyStore has to be loaded, with null parameters, before its entries can be
        // read.
        keyStore.load(null);
        SecretKey existing;
        Key key = keyStore.getKey("privateclaw.location-context", null);
        // An entry under the alias that is not a SecretKey is treated as missing, and a new key is
        // generated.
        existing = key instanceof SecretKey ? (SecretKey) key : null;
        if (existing != null) {
            return existing;
        } else {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            KeyGenParameterSpec spec = (new KeyGenParameterSpec
                    .Builder("privateclaw.location-context", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT))
                    .setBlockModes(new String[]{"GCM"})
                    .setEncryptionPaddings(new String[]{"NoPadding"})
                    .build();
            keyGenerator.init(spec);
            return keyGenerator.generateKey();
        }
    }

    /**
     * Instantiates the loaded class through its no-argument constructor. Returns null, after
     * logging, when the class cannot be loaded or anything throws.
     */
    public static Object loadPlugin(PluginDescriptor plugin) {
        Object loaded = null;

        try {
            Class pluginClass = ClassLoaderHelper.loadClass(plugin);
            if (pluginClass != null) {
                Object pluginInstance = pluginClass.newInstance();
                if (pluginInstance != null) {
                    Logger.info("PluginLoader", "loader class " + pluginInstance.getClass().getName());
                } else {
                    pluginInstance = null;
                }
                loaded = pluginInstance;
            } else {
                Logger.info("PluginLoader", "loader class fail:" + plugin.className);
            }
        } catch (Throwable t) {
            Logger.error("PluginLoader", t);
        }

        return loaded;
    }

    @Override
    public ByteBuffer encodeValue(Object input) {
        // Strings are quoted so decodeValue reads them back as JSON strings: hi is encoded as "hi"
        // with its quotes. Other wrapped values are encoded through toString.
        if (input == null) return null;
        Object value = JsonUtils.wrap(input);
        if (value instanceof String) {
            return JsonCodec.encode(JSONObject.quote((String) value));
        }
        return JsonCodec.encode(value.toString());
    }

    @Override
    public Object decodeValue(ByteBuffer message) {
        if (message == null) return null;
        try {
            String json = JsonCodec.decode(message);
            JSONTokener parser = new JSONTokener(json);
            Object result = parser.nextValue();
            // Exactly one JSON value is accepted: "1 2" parses 1, then finds more input and is
            // rejected.
            if (parser.more()) {
                throw new IllegalArgumentException("Invalid JSON");
            }
            return result;
        } catch (JSONException e) {
            // Parse errors surface as IllegalArgumentException, with the JSONException as the
            // cause.
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    @Override
    public void onFeedback(Object source, int state, int arg1, int arg2) {
        // Only state is forwarded; source and the two other arguments are ignored.
        IodState.update(state);
    }

    @Override
    public void logError(String tag, String msg) {
        // Parts are joined with '#': logError("gps", "lost") records "e#gps#lost". Error and
        // status lines go to record, warning and info lines to log.
        LocationLog.record("e#" + tag + "#" + msg);
    }

    @Override
    public void logWarn(String tag, String msg) {
        LocationLog.log("w#" + tag + "#" + msg);
    }

    @Override
    public void logStatus(String tag, String msg) {
        // Only status lines end with an extra '#'.
        LocationLog.record("s#" + tag + "#" + msg + "#");
    }

    @Override
    public void logInfo(String tag, String msg) {
        LocationLog.log("i#" + tag + "#" + msg);
    }

    @Override
    public byte[] copyRange(byte[] src, int srcPos, int length) {
        // The end index is srcPos + length, so srcPos 2 and length 3 copy indices 2 to 4.
        // copyOfRange pads with zeros past src.length and throws when srcPos lies beyond it.
        return Arrays.copyOfRange(src, srcPos, srcPos + length);
    }

    /**
     * Code 9 and any code outside 1–8, 10 and 11 log an empty message.
     */
    @Override
    public void onInstallResult(int resultCode, Object details) {
        String msg;
        switch (resultCode) {
            case 1:
                msg = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                msg = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                msg = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                msg = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                msg = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                msg = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                msg = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                msg = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                msg = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                msg = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                msg = "";
                break;
        }
        // Codes 6, 7 and 8 log at error level with details cast to Throwable, so details must be a
        // Throwable or null for them: code 7 logs RESULT_IO_EXCEPTION with that throwable.
        if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
            Log.e("ProfileInstaller", msg, (Throwable) details);
        } else {
            Log.d("ProfileInstaller", msg);
        }
    }

    @Override
    public void onDiagnostic() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public void onMessage(ByteBuffer byteBuffer, BinaryReply reply) {
        JsonCodec.decode(byteBuffer);
    }

    @Override
    public void onMethodCall(MethodCall call, CallbackSink result) {

    }

    /**
     * Reads the config entry "list_locator_" plus type, defaulting to an empty object, and loads a
     * plugin only when its "t" field equals type. Otherwise, or when anything throws, it returns
     * null.
     */
    public Object loadLocator(String type) {
        try {
            JSONObject data = ConfigStore.INSTANCE.getJson("list_locator_" + type, new JSONObject());
            if (data.optString("t", "").equals(type)) {
                PluginDescriptor descriptor = PluginDescriptor.from(data);
                return LocationSupport.loadPlugin(descriptor);
            }
        } catch (Throwable t) {
            Logger.error("PluginLoader", t);
        }

        return null;
    }
}
