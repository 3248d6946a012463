/*
 * Fallback poll that picks the freshest last-known fix across all enabled platform providers and
 * hands it to the client, or reschedules itself when none exists.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The location client's poll on its NotifyThread (kind 1): when no fix came within the interval,
 * the newest last-known platform fix is handed to the clients (their rate limits drop repeats);
 * without one the poll is only scheduled again.
 */
public final class ScheduledPollTask implements Runnable {
    public final LocationServiceClient client;

    public ScheduledPollTask(int kind, LocationServiceClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        Location newest = null;
        try {
            LocationManager manager = (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
            // getProviders(true) lists only the enabled providers.
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                // Compares elapsed-realtime nanos, which do not jump when the wall clock changes;
                // on a tie the provider listed first is kept.
                if (last != null && (newest == null || last.getElapsedRealtimeNanos() > newest.getElapsedRealtimeNanos())) {
                    newest = last;
                }
            }
        } catch (SecurityException e) {
            // Missing location permission raises SecurityException, which is treated as no fix, so
            // the poll is rescheduled.
            newest = null;
        }
        if (newest != null) {
            // Sent with code 0, "success" and the chosen fix's provider. Only the else branch
            // reschedules, so after delivering a fix this task does not schedule the next poll.
            client.notifyLocation(LocationUpdateMessage.toAmap(newest), 0, "success", newest.getProvider());
        } else {
            client.schedulePoll();
        }
    }
}
