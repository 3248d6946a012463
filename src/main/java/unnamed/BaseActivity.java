/*
 * Creates the messenger and view registry in onCreate and hands the messenger to subclasses
 * through two hooks. configureFlutterEngine runs once, right after both objects exist.
 * cleanUpFlutterEngine runs on the same messenger during onDestroy.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

/**
 * The Flutter host activity's place (Flutter's FlutterActivity). The engine and its Dart side are
 * not here: onCreate makes the engine's messenger and platform-view registry and lets the app
 * register its channels and plugins on them in configureFlutterEngine, so that a caller can play
 * Dart's part. onDestroy lets the app detach its plugins in cleanUpFlutterEngine, as the engine
 * does when the activity goes.
 */
public abstract class BaseActivity extends Activity {
    public ChannelMessenger messenger;
    public ViewFactoryRegistry platformViewRegistry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.messenger = new ChannelMessenger();
        this.platformViewRegistry = new ViewFactoryRegistry();
        // This runs after both fields are assigned, so an override may already use messenger and
        // platformViewRegistry.
        configureFlutterEngine(this.messenger);
    }

    @Override
    protected void onDestroy() {
        // This runs before super.onDestroy, while the activity is still alive, and gets the
        // messenger that configureFlutterEngine received.
        cleanUpFlutterEngine(this.messenger);
        super.onDestroy();
    }

    /** Registers the app's channels and plugins on the engine's messenger. */
    public void configureFlutterEngine(ChannelMessenger messenger) {
    }

    /** Detaches the plugins that configureFlutterEngine attached. */
    public void cleanUpFlutterEngine(ChannelMessenger messenger) {
    }
}
