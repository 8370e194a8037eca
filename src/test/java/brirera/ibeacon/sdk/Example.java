/*
 * Walks through the SDK's main flow and prints each result. It covers the auto scan request at
 * application start, a sync that logs in first while signed out and then runs again, a
 * notification setting, a scan that stores one iBeacon sighting, the sync that uploads it, and the
 * stop. Steps that finish on another thread are polled with await. The backend is stopped in the
 * finally block even when a step throws.
 */
package brirera.ibeacon.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URI;

import backend.BackendStandIn;
import brirera.ibeacon.sdk.service.BluetoothLeService;
import brirera.ibeacon.sdk.service.SyncAnalyticsService;
import brirera.ibeacon.sdk.settings.ScannerNotification;
import brirera.ibeacon.sdk.settings.User;
import unnamed.AuthManager;
import unnamed.BluetoothUtils;
import unnamed.UrlBuilder;

/**
 * The README's start: plays an app that uses the SDK under Robolectric and prints each step.
 */
public class Example extends SdkTest {
    @Test
    public void run() throws Exception {
        System.out.println("App started: " + app.getClass().getSimpleName()
                + ", asked for " + shadowOf(app).getNextStartedService().getAction());
        // The backend listens on the port of the configured base URL, so the SDK's requests reach
        // it.
        final BackendStandIn backend =
                new BackendStandIn(URI.create(UrlBuilder.getBaseUrl()).getPort());
        try {
            User.getInstance().provideId("42");
            User.getInstance().provideEmail("ann@example.com");
            User.getInstance().provideName("Ann");
            System.out.println("User: " + User.getInstance().getName());

            final Intent sync = new Intent(app, SyncAnalyticsService.class);
            final SyncAnalyticsService syncer =
                    Robolectric.buildService(SyncAnalyticsService.class, sync).create().get();
            // This first run happens while signed out; the next step waits until the service is
            // asked to start again, as after a login, and runs that intent.
            syncer.onHandleIntent(sync);
            await(() -> shadowOf(app).peekNextStartedService() != null);
            syncer.onHandleIntent(shadowOf(app).getNextStartedService());
            System.out.println("Sync while signed out logged in and ran again: "
                    + AuthManager.getInstance().getSession().isAuthorized());

            ScannerNotification.getInstance().setActivity("android.app.Activity");
            ScannerNotification.getInstance().save();
            System.out.println("Notification opens " + ScannerNotification.getInstance().getActivity());

            // The device: BLE and an enabled adapter.
            shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
            final BluetoothAdapter adapter = BluetoothUtils.getAdapter(app);
            shadowOf(adapter).setEnabled(true);
            final BluetoothLeService scanner = Robolectric.buildService(BluetoothLeService.class).create().get();
            BluetoothLeService.startScan(app);
            // startScan only asks the application to start the service, so that request is taken
            // from the started services and passed to onStartCommand.
            scanner.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
            final Notification shown = shadowOf(scanner).getLastForegroundNotification();
            System.out.println("Scanning, notification: " + shown.extras.getString(Notification.EXTRA_TITLE));

            // Feeds the scan callback a record with minor 7 at RSSI -59, then runs a sync so the
            // stored sighting is sent.
            shadowOf(adapter).getSingleLeScanCallback().onLeScan(null, -59, iBeacon(7));
            syncer.onHandleIntent(sync);
            await(() -> !backend.getReceived().isEmpty());
            System.out.println("A beacon was seen; backend received " + backend.getReceived());

            BluetoothLeService.stopScan(app);
            scanner.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
            // Scanning prints true while any LE callback is still registered on the adapter.
            System.out.println("Stopped: scanning " + !shadowOf(adapter).getLeScanCallbacks().isEmpty()
                    + ", service stopped " + shadowOf(scanner).isStoppedBySelf());
        } finally {
            backend.stop();
        }
    }
}
