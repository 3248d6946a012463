package com.cynonex.privateclaw.mobile;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ChannelCompat;
import unnamed.DelayedAction;
import unnamed.Lists;
import unnamed.AssistantContextReader;
import unnamed.LocationRequestFactory;
import unnamed.LocationReportSink;
import unnamed.NotificationFactory;
import unnamed.ServiceLocationListener;

/**
 * Foreground service that requests location updates while the "enabled" flag in the
 * "assistant-location" preferences is set.
 */
public final class AssistantLocationService extends Service {
  /**
   * Also used as the PendingIntent request code, so each rebuild of the notification reuses and
   * updates the same PendingIntent.
   */
  private static final int NOTIFICATION_ID = 206;

  public final Handler mainHandler = new Handler(Looper.getMainLooper());

  public final ExecutorService worker = Executors.newSingleThreadExecutor();

  public AssistantContextReader contextReader;

  public String lastStatus = "";

  public boolean locationStarted;

  public long lastFixTime;

  public final ServiceLocationListener locationListener = new ServiceLocationListener(this);

  public final DelayedAction timeoutTask =
      new DelayedAction(
          2,
          this);

  @Override
  public IBinder onBind(final Intent intent) {
    // Start-only service; binding is not supported.
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    contextReader = new AssistantContextReader(this);
  }

  @Override
  public int onStartCommand(final Intent intent, final int flags, final int startId) {
    final SharedPreferences prefs = getSharedPreferences("assistant-location", MODE_PRIVATE);
    // Stopping with START_NOT_STICKY when disabled or lacking coarse location keeps the system
    // from recreating a service that would only stop again.
    if (!prefs.getBoolean("enabled", false)
        || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
      stopSelf();
      return START_NOT_STICKY;
    }
    // The foreground notification goes up before providers are registered, so the service is
    // already in the foreground while updates are requested.
    showForegroundNotification("正在获取城市，尚未取得新位置");
    final LocationManager manager = getSystemService(LocationManager.class);
    final List<String> available = new ArrayList<>();
    for (final String provider : Lists.listOf("fused", "network", "gps")) {
      if (manager.getAllProviders().contains(provider)) {
        available.add(provider);
      }
    }
    for (final String provider : available) {
      try {
        if (manager.getAllProviders().contains(provider)) {
          // API 31+ takes a LocationRequest and delivers on the main executor; older releases use
          // the time/distance overload on the main looper.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            LocationRequestFactory.ensureAvailable();
            manager.requestLocationUpdates(
                provider,
                LocationRequestFactory.withMinDistance(
                        LocationRequestFactory.withInterval(LocationRequestFactory.newBuilder()))
                    .build(),
                getMainExecutor(),
                locationListener);
          } else {
            // At least 180,000 ms (3 minutes) and 1,000 m between updates.
            manager.requestLocationUpdates(
                provider,
                180_000L,
                1_000.0f,
                locationListener,
                Looper.getMainLooper());
          }
        }
      } catch (final Exception error) {
        // Ignore unavailable or inconsistently reported providers.
      }
    }
    // Removing first means repeated start commands leave at most one queued copy of the timeout
    // task.
    mainHandler.removeCallbacks(timeoutTask);
    mainHandler.post(timeoutTask);
    return START_STICKY;
  }

  /**
   * Runs the locate call at most once per service instance; the flag is set before locate so a
   * reentrant call returns early.
   */
  public static void startIfEnabled(final AssistantLocationService service) {
    if (service.locationStarted) {
      return;
    }
    final SharedPreferences prefs = service.getSharedPreferences("assistant-location", MODE_PRIVATE);
    // The preference is checked again because it can be turned off after the service started.
    if (!prefs.getBoolean("enabled", false)) {
      service.stopSelf();
      return;
    }
    service.locationStarted = true;
    service.contextReader.locate(true, false, new LocationReportSink(service, prefs), false);
  }

  @Override
  public void onDestroy() {
    // Pending work is cleared before teardown so the timeout task cannot run on a destroyed
    // service.
    mainHandler.removeCallbacks(timeoutTask);
    try {
      getSystemService(LocationManager.class).removeUpdates(locationListener);
    } catch (final Exception error) {
      // Cleanup failures are ignored.
    }
    // shutdown lets queued tasks finish but rejects new ones.
    worker.shutdown();
    super.onDestroy();
  }

  /**
   * Each status change replaces the same notification; setOnlyAlertOnce keeps updates silent.
   */
  public void showForegroundNotification(final String status) {
    final NotificationManager manager = getSystemService(NotificationManager.class);
    ChannelCompat.ensureAvailable();
    final NotificationChannel channel = NotificationFactory.createChannel();
    ChannelCompat.requireNotNull(channel);
    manager.createNotificationChannel(channel);
    final PendingIntent pendingIntent =
        PendingIntent.getActivity(
            this,
            NOTIFICATION_ID,
            new Intent(this, MainActivity.class),
            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    startForeground(
        NOTIFICATION_ID,
        NotificationFactory.newBuilder(this)
            .setSmallIcon(android.R.drawable.ic_menu_mylocation)
            .setContentTitle("小云位置随行")
            .setContentText(status)
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .build());
  }
}
