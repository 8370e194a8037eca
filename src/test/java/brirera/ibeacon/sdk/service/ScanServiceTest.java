/*
 * Tests the scan service. With a token and an enabled adapter, a start request puts the service in
 * the foreground with the notification from the settings, registers ScanController as the LE
 * callback and stores iBeacon sightings. A stop request undoes each of these steps and ends the
 * restart thread. Other cases cover a disabled adapter, a missing token and the boot broadcast.
 */
package brirera.ibeacon.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import brirera.ibeacon.sdk.SdkTest;
import brirera.ibeacon.sdk.settings.ScannerNotification;
import unnamed.AuthManager;
import unnamed.BluetoothUtils;
import unnamed.Database;
import unnamed.ScanController;
import unnamed.ScanThread;
import unnamed.ServiceAction;

public class ScanServiceTest extends SdkTest {
    private BluetoothAdapter adapter;
    private ServiceController<BluetoothLeService> controller;

    @Before
    public void setUp() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter = BluetoothUtils.getAdapter(app);
        shadowOf(adapter).setEnabled(true);
        // A stored token is needed; withoutSessionNothingHappens shows the service does nothing
        // without one.
        AuthManager.getInstance().getSession().setToken("token");
        // This drops the request the application made at start, so runStarted reads the one each
        // test asks for.
        shadowOf(app).clearStartedServices();
    }

    /** Runs the service with the intent that the app last asked to start. */
    private BluetoothLeService runStarted() {
        final Intent intent = shadowOf(app).getNextStartedService();
        // The service is built once per test and reused, so a stop request reaches the same
        // instance that started the scan.
        if (controller == null)
            controller = Robolectric.buildService(BluetoothLeService.class, intent).create();
        controller.get().onStartCommand(intent, 0, 1);
        return controller.get();
    }

    private static String title(final Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void startScansStoresBeaconsFollowsSettingsAndStopCleansUp() throws Exception {
        BluetoothLeService.startScan(app);
        final BluetoothLeService service = runStarted();

        assertEquals(app.getString(ScannerNotification.getInstance().getTitleId()),
                title(shadowOf(service).getLastForegroundNotification()));
        assertEquals(app.getString(ScannerNotification.getInstance().getBodyId()),
                shadowOf(service).getLastForegroundNotification().extras
                        .getString(Notification.EXTRA_TEXT));
        final BluetoothAdapter.LeScanCallback callback = shadowOf(adapter).getSingleLeScanCallback();
        assertEquals(ScanController.getInstance(), callback);

        callback.onLeScan(null, -60, iBeacon(7));
        callback.onLeScan(null, -60, iBeacon(8));
        final byte[] other = iBeacon(9);
        // Byte 5 is the first byte of the company id 0x4C; changing it makes ScanController skip
        // this record, so only minors 7 and 8 are stored.
        other[5] = 0x06;
        callback.onLeScan(null, -60, other);
        try (Cursor rows = Database.query("SELECT uuid, major, minor FROM "
                + Database.getInstance().getTableName() + " ORDER BY minor")) {
            assertEquals(2, rows.getCount());
            rows.moveToFirst();
            // The UUID is bytes 0xA0 to 0xAF read as two big-endian longs, and major 258 is bytes
            // 0x01 0x02, that is 1 * 256 + 2.
            assertEquals("a0a1a2a3-a4a5-a6a7-a8a9-aaabacadaeaf", rows.getString(0));
            assertEquals(258, rows.getInt(1));
            assertEquals(7, rows.getInt(2));
        }

        ScannerNotification.getInstance().setTitleId(android.R.string.ok);
        ScannerNotification.getInstance().save();
        // Saving fires the preference listener on the main thread; idling runs it, so the service
        // shows the notification again with the new title.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(android.R.string.ok),
                title(shadowOf(service).getLastForegroundNotification()));

        // The restart thread is found among the live threads before the stop, so the stop can
        // later be shown to end it.
        final Thread scanThread = Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread instanceof ScanThread).findFirst().get();
        final NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // One notification is posted before the stop and none after it, so the stop both leaves
        // the foreground and cancels the notification.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        BluetoothLeService.stopScan(app);
        runStarted();
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The join allows a second, because the thread may be asleep in its 30-second wait until
        // the interrupt wakes it.
        scanThread.join(1000);
        assertFalse(scanThread.isAlive());
    }

    @Test
    public void adapterOffAsksToSwitchItOnAndScansNothing() {
        shadowOf(adapter).setEnabled(false);
        BluetoothLeService.startScan(app);
        final BluetoothLeService service = runStarted();
        // With the adapter off, the first broadcast asks to switch Bluetooth on, and the service
        // neither scans nor shows a notification.
        assertEquals("brirera.ibeacon.sdk.bluetooth.service.ACTION_REQUEST_SWITCH_ON_BLUETOOTH",
                shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        assertNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void withoutSessionNothingHappens() {
        // Clearing the session preferences removes the token stored in setUp.
        app.getSharedPreferences("brirera_session", Context.MODE_PRIVATE).edit().clear().commit();
        BluetoothLeService.startScan(app);
        final BluetoothLeService service = runStarted();
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        assertNull(shadowOf(service).getLastForegroundNotification());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void bootRestartsTheScan() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // Peeking leaves the boot intent queued, so runStarted hands that same intent to the
        // service.
        final Intent boot = shadowOf(app).peekNextStartedService();
        assertEquals(Intent.ACTION_BOOT_COMPLETED, boot.getAction());
        runStarted();
        // Handling the boot action, the service asks to start itself with START_SCAN_LE, which is
        // the next started service.
        assertEquals(ServiceAction.START_SCAN_LE.getAction(),
                shadowOf(app).getNextStartedService().getAction());
    }
}
