/*
 * Receives the outcome of the context read as a CallbackSink. A successful result map is handed to
 * the service's worker, where report posts it and turns the HTTP outcome into a status text. Every
 * path ends in showStatus, which posts to the main handler to set lastStatus and refresh the
 * foreground notification. Both hops check worker.isShutdown, so nothing is reported or shown once
 * the service's worker has stopped.
 */
package unnamed;

import android.content.SharedPreferences;

import com.cynonex.privateclaw.mobile.AssistantLocationService;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The result of the location service's context read: reports the context to the session's origin
 * (POST {@code <origin>/location-context}, JSON {@code {"owner", "context"}}, the decrypted token
 * as {@code Authorization: Bearer}) on the service's worker, then shows the outcome as the
 * notification status.
 */
public final class LocationReportSink implements CallbackSink {
    public final AssistantLocationService service;
    public final SharedPreferences prefs;

    public LocationReportSink(AssistantLocationService service, SharedPreferences prefs) {
        this.service = service;
        this.prefs = prefs;
    }

    @Override
    public void success(Object result) {
        // Once the worker is shut down the result is dropped and no status is shown at all.
        if (service.worker.isShutdown()) {
            return;
        }
        service.worker.execute(new Runnable() {
            @Override
            public void run() {
                // The network call runs on the worker, not on the callback's thread; result must
                // be a Map for this cast.
                showStatus(report((Map) result));
            }
        });
    }

    @Override
    public void error(String code, String message, Object details) {
        showStatus("读取位置失败");
    }

    @Override
    public void notImplemented() {
        showStatus("读取位置失败");
    }

    private String report(Map context) {
        try {
            // Any exception in the token, body or request steps is caught below and gives the
            // plain report-failure status.
            String token = LocationSupport.decryptToken(prefs.getString("token", null));
            byte[] body = new JSONObject().put("owner", prefs.getString("owner", null))
                    .put("context", JSONObject.wrap(context)).toString().getBytes(StandardCharsets.UTF_8);
            HttpURLConnection connection = (HttpURLConnection) new URL(prefs.getString("origin", null) + "/location-context").openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Authorization", "Bearer " + token);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            // Only 2xx codes count as success: 204 / 100 = 2 passes, while 302 / 100 = 3 returns
            // the failure status carrying 302.
            if (code / 100 != 2) {
                return "位置上报失败（" + code + "）";
            }
            // The city is taken from the context map that was sent; the server's response body is
            // never read.
            Object city = context.get("city");
            return city != null ? "当前城市：" + city : "已上报，暂未取得城市";
        } catch (Exception e) {
            return "位置上报失败";
        }
    }

    private void showStatus(String status) {
        service.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // This is checked again on the main thread because the service may stop between
                // the post and this run.
                if (!service.worker.isShutdown()) {
                    service.lastStatus = status;
                    service.showForegroundNotification(status);
                }
            }
        });
    }
}
