package unnamed;

import android.app.Activity;
import android.os.Bundle;

/**
 * The Flutter host activity's place (Flutter's FlutterActivity). The engine and its Dart side are
 * not here: onCreate makes the engine's messenger and lets the app register its channels and
 * plugins on it in configureFlutterEngine, so that a caller can play Dart's part.
 */
public abstract class BaseActivity extends Activity {
    public ChannelMessenger messenger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.messenger = new ChannelMessenger();
        configureFlutterEngine(this.messenger);
    }

    /** Registers the app's channels and plugins on the engine's messenger. */
    public void configureFlutterEngine(ChannelMessenger messenger) {
    }
}
