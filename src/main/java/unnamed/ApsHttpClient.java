/*
 * A lazily created singleton over the application context. It sends location requests with
 * HttpURLConnection and keeps an in-memory cache of successful bodies. request builds a key-sorted
 * form body from the request's entries, posts it and returns a NetResponse whose code is 0 on HTTP
 * 200. requestCached keys its cache by that same form body. The server URL is looked up on every
 * request, so a changed setting takes effect without rebuilding the client.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The location SDK's HTTP client: posts a request's parameters (form-encoded) to the location
 * server whose URL the "amap.aps.url" setting gives (app meta-data, else system property).
 */
public final class ApsHttpClient {
    private static ApsHttpClient instance;
    public final Context context;
    /** Bodies of successful responses by request parameters. */
    public final HashMap<String, byte[]> cache = new HashMap<>();

    private ApsHttpClient(Context context) {
        // The application context is kept so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized so that concurrent first calls create only one instance; later calls ignore
     * their context argument.
     */
    public static synchronized ApsHttpClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApsHttpClient(context);
        }
        return instance;
    }

    /** The server URL from the setting, or null. */
    public String serverUrl() {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // App meta-data wins over the system property; a failed package lookup falls through
            // to the property.
            if (info.metaData != null && info.metaData.getString("amap.aps.url") != null) {
                return info.metaData.getString("amap.aps.url");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return System.getProperty("amap.aps.url");
    }

    /** Sends the request; code 0 with the body on HTTP 200, else the status (or -1 and the error). */
    public NetResponse request(DiskCacheEditor request) {
        NetResponse response = new NetResponse();
        String url = serverUrl();
        if (url == null) {
            response.code = -1;
            // No connection is made. The caller sees code -1 with this error, the same shape as a
            // network failure.
            response.error = new IllegalStateException("no location server set (amap.aps.url)");
            return response;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Each connect and each read is bounded to 10 s. A timeout throws and ends in the
            // catch as code -1.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(formBody(request).getBytes("UTF-8"));
            }
            int status = connection.getResponseCode();
            // Any other status is returned as it stands with no stream set; for example, a 404
            // reply gives code 404.
            response.code = status == HttpURLConnection.HTTP_OK ? 0 : status;
            if (status == HttpURLConnection.HTTP_OK) {
                // The whole body is buffered in memory so the connection can be closed and the
                // stream read later.
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        body.write(buffer, 0, n);
                    }
                }
                response.stream = new ByteArrayInputStream(body.toByteArray());
            }
            connection.disconnect();
        } catch (Exception e) {
            // Any failure, including a bad URL or an I/O error partway through the body,
            // overwrites the code with -1 and keeps the exception.
            response.code = -1;
            response.error = e;
        }
        return response;
    }

    /** Like request, but a request with the same parameters as an earlier success is answered from cache. */
    public NetResponse requestCached(DiskCacheEditor request) {
        // The form body doubles as the cache key. It is sorted, so the same parameters in any map
        // order hit the same entry.
        String key = formBody(request);
        byte[] cached;
        // The cache is a plain HashMap, so every access holds its lock. The network call runs
        // outside the lock, so two threads may both miss and both fetch.
        synchronized (cache) {
            cached = cache.get(key);
        }
        if (cached != null) {
            // A hit returns without touching the network; the code field keeps the value
            // NetResponse starts with.
            NetResponse response = new NetResponse();
            response.stream = new ByteArrayInputStream(cached);
            return response;
        }
        NetResponse response = request(request);
        if (response.code == 0 && response.stream != null) {
            // request always sets a ByteArrayInputStream, so this cast holds. The bytes are read
            // out once for the cache, and a new stream replaces the consumed one.
            ByteArrayInputStream stream = (ByteArrayInputStream) response.stream;
            byte[] body = response.readBytes(stream);
            synchronized (cache) {
                cache.put(key, body);
            }
            response.stream = new ByteArrayInputStream(body);
        }
        return response;
    }

    private static String formBody(DiskCacheEditor request) {
        StringBuilder body = new StringBuilder();
        // Entries that are not a Map give an empty body, which is then also the shared cache key
        // for all such requests.
        if (request.entries instanceof Map) {
            // Copying into a TreeMap sorts by key, so {b=2, a=1} becomes "a=1&b=2". The keys must
            // be comparable with each other, or the copy throws.
            for (Map.Entry<?, ?> entry : new TreeMap<>((Map<?, ?>) request.entries).entrySet()) {
                try {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    // Keys and values are turned into strings, so a null value is sent as "null";
                    // URLEncoder encodes spaces as "+".
                    body.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                } catch (UnsupportedEncodingException ignored) {
                }
            }
        }
        return body.toString();
    }
}
