package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Access to the device's Bluetooth LE.
 */
public final class BluetoothUtils {
    private BluetoothUtils() {
    }

    /**
     * @return {@code true} if the device has the BLE feature and an adapter.
     */
    public static boolean isBleSupported(final Context context) {
        // Both checks are needed: the feature flag alone does not show that an adapter exists.
        return context.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                && getAdapter(context) != null;
    }

    /**
     * @return The Bluetooth adapter, or {@code null} if the device has none.
     */
    public static BluetoothAdapter getAdapter(final Context context) {
        final BluetoothManager manager =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // getSystemService may return null on a device without a Bluetooth service.
        return manager == null ? null : manager.getAdapter();
    }
}
