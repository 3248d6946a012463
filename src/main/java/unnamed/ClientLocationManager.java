/*
 * Gathers what the client needs to reach the location service: the application context, a handler,
 * a messenger slot, a service connection and the explicit intent that names the service class.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;

/**
 * Client side of the location SDK's service: its LocationThread makes its Messenger and binds the
 * service with its connection.
 */
public final class ClientLocationManager {
    public final Context context;
    public final ContextHelper contextHelper;
    public Handler handler;
    public Messenger messenger;

    /**
     * Both callbacks are empty, so a bind made with this connection records nothing about the
     * bound service.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public ClientLocationManager(Context context, Handler handler) {
        // The application context is kept instead of the caller's context, so the manager does not
        // hold an activity alive.
        this.context = context.getApplicationContext();
        this.contextHelper = new ContextHelper(context);
        this.handler = handler;
    }

    /** Intent for the SDK's location service in this app. */
    public Intent createServiceIntent() {
        // Builds an explicit component from this app's package and the class name, so the intent
        // only reaches that service.
        return new Intent().setClassName(context, "com.amap.api.location.APSService");
    }
}
