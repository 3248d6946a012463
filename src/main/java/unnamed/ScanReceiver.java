/*
 * Broadcast receiver that clears BleBeaconScanner's leScanner whenever the Bluetooth adapter
 * changes state.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Drops the BLE backend's cached scanner when the adapter changes state, so it is fetched again. */
public class ScanReceiver extends BroadcastReceiver {
    public final BleBeaconScanner scanner;

    public ScanReceiver(BleBeaconScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action is ignored. Clearing on every state change, whether
        // turning off or on, keeps a scanner obtained before the change from being reused.
        if (intent != null && BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            scanner.leScanner = null;
        }
    }
}
