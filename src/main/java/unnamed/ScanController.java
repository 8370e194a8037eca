package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.UUID;

import brirera.ibeacon.sdk.BrireraApplication;
import brirera.ibeacon.sdk.settings.Debug;

/**
 * Singleton that runs the LE scan and stores each iBeacon sighting in the analytics table.
 */
public final class ScanController implements BluetoothAdapter.LeScanCallback {
    private static final String logTag =
            ScanController.class.getSimpleName();

    private static ScanController instance;

    private ScanController() {
    }

    /**
     * @return Singleton object of ScanController.
     */
    public static synchronized ScanController getInstance() {
        if (instance == null)
            instance = new ScanController();
        return instance;
    }

    /**
     * Starts or stops the LE scan.
     *
     * @param enable       {@code true} to start the scan, {@code false} to stop it.
     * @param periodMillis How long the scan runs; zero or less runs it until
     *                     {@link #stopScan()}.
     */
    public void startScan(final boolean enable, final long periodMillis) {
        if (!enable) {
            stopScan();
            return;
        }
        final BluetoothAdapter adapter = BluetoothUtils.getAdapter(BrireraApplication.getInstance());
        if (adapter == null)
            return;
        // startLeScan reports false when the scan could not start; this is only logged.
        final boolean started = adapter.startLeScan(this);
        if (Debug.isLog())
            Log.i(logTag, "LE scan started: " + started);
        // Zero or less leaves the scan running; ScanThread passes -1.
        if (periodMillis > 0)
            new Handler(Looper.getMainLooper()).postDelayed(this::stopScan, periodMillis);
    }

    /**
     * Stops the LE scan.
     */
    public void stopScan() {
        final BluetoothAdapter adapter = BluetoothUtils.getAdapter(BrireraApplication.getInstance());
        if (adapter != null)
            adapter.stopLeScan(this);
    }

    /**
     * Reads the iBeacon advertisement in the scan record (Apple's company id 0x004C, type 0x02
     * 0x15, UUID, major, minor, measured power); other advertisements are ignored.
     */
    @Override
    public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
        // Walks the advertising structures: byte i is a structure's length, its type is at i + 1,
        // and a zero length ends the data. E.g. 02 01 06 moves i from 0 to 3.
        for (int i = 0; i + 1 < scanRecord.length && scanRecord[i] != 0;
             i += (scanRecord[i] & 0xFF) + 1) {
            // Length 0x1A = 26 covers type 1 + company 2 + 02 15 2 + UUID 16 + major 2 + minor 2 +
            // power 1. The company id is little-endian, so 0x004C appears as 4C 00. i + 26 <
            // length keeps the last byte inside the array.
            if ((scanRecord[i] & 0xFF) >= 0x1A && i + 0x1A < scanRecord.length
                    && (scanRecord[i + 1] & 0xFF) == 0xFF && scanRecord[i + 2] == 0x4C
                    && scanRecord[i + 3] == 0x00 && scanRecord[i + 4] == 0x02
                    && scanRecord[i + 5] == 0x15) {
                // UUID 16, major 2 and minor 2 bytes; measured power is not read. ByteBuffer is
                // big-endian by default, as these fields are.
                final ByteBuffer beacon = ByteBuffer.wrap(scanRecord, i + 6, 20);
                final String uuid = new UUID(beacon.getLong(), beacon.getLong()).toString();
                // & 0xFFFF makes the short unsigned, 0 to 65535; e.g. bytes 01 02 give 258.
                final int major = beacon.getShort() & 0xFFFF;
                final int minor = beacon.getShort() & 0xFFFF;
                if (Debug.isLog())
                    Log.d(logTag, "iBeacon " + uuid + " " + major + "/" + minor);
                // One row per advertisement, so a beacon seen again adds another row.
                Database.getInstance().insert(uuid, major, minor, System.currentTimeMillis());
            }
        }
    }
}
