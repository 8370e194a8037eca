/*
 * Runs BLE beacon scanning as a started, never-bound Android service that is driven by intent
 * actions. Callers use startScan and stopScan, which both deliver an intent through startService,
 * so start and stop are both handled in onStartCommand, in arrival order. A start, once the
 * session is authorized, BLE is present and the adapter is on, puts the service in the foreground,
 * listens to the settings preferences, starts ScanController and possibly a fresh ScanThread. A
 * stop undoes each of these steps and ends the service.
 */
package brirera.ibeacon.sdk.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import brirera.ibeacon.sdk.BrireraApplication;
import brirera.ibeacon.sdk.settings.Debug;
import brirera.ibeacon.sdk.settings.ScannerNotification;
import brirera.ibeacon.sdk.utils.NotificationUtils;

import unnamed.ActivityClassResolver;
import unnamed.AuthManager;
import unnamed.BackgroundScanChecker;
import unnamed.BluetoothUtils;
import unnamed.PrefsChangeListener;
import unnamed.ScanController;
import unnamed.ScanThread;
import unnamed.ServiceAction;

public final class BluetoothLeService extends Service {
    private static final String logTag =
            BluetoothLeService.class.getSimpleName();

    /**
     * Kept in a field so the same instance is unregistered on stop; SharedPreferences holds
     * listeners only weakly, so a local listener could be collected.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener prefsListener =
            new PrefsChangeListener(this);

    /**
     * Thread from the last allowed start, null until the first one; it is replaced on each allowed
     * start and interrupted on stop.
     */
    private ScanThread scanThread;

    /**
     * Starts scanning process.
     */
    public static void startScan(final Context context) {
        final Intent service = new Intent(context, BluetoothLeService.class);
        service.setAction(ServiceAction.START_SCAN_LE.getAction());
        context.startService(service);
    }

    /**
     * Stops scanning process.
     */
    public static void stopScan(final Context context) {
        final Intent service = new Intent(context, BluetoothLeService.class);
        service.setAction(ServiceAction.STOP_SCAN_LE.getAction());
        // Stop goes through startService rather than stopService so onStartCommand can run the
        // teardown before stopSelf.
        context.startService(service);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Debug.isLog())
            Log.d(logTag, logTag + " was created");
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags,
                              final int startId) {
        // A sticky service that the system restarts after a kill receives a null intent; it is
        // ignored and scanning is not resumed here.
        if (intent == null)
            return START_STICKY;

        // BLE scanning APIs exist only from API 18, so older devices accept the command and do
        // nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            return START_STICKY;

        final String action = intent.getAction();

        if (Debug.isLog())
            Log.d(logTag, "Action = " + action);

        if (ServiceAction.START_SCAN_LE.getAction().equals(action)) {
            // When a start precondition fails, the method returns with no side effect, leaving the
            // service running but idle.
            if (!AuthManager.getInstance().getSession().isAuthorized())
                return START_STICKY;

            if (!BluetoothUtils.isBleSupported(this.getApplicationContext()))
                return START_STICKY;

            final BluetoothAdapter adapter =
                    BluetoothUtils.getAdapter(this.getApplicationContext());

            // With Bluetooth off nothing is started; a request broadcast is sent instead, and the
            // scan is not retried here.
            if (adapter.isEnabled()) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
                    return START_STICKY;
                if (!BluetoothUtils.isBleSupported(this.getApplicationContext()))
                    return START_STICKY;
                // Promote service to foreground state
                startForegroundNotification();
                // Subscribe for settings updates
                final SharedPreferences prefs =
                        BrireraApplication.getInstance().
                                getSharedPreferences("brirera_settings_activity",
                                        Context.MODE_PRIVATE);
                prefs.registerOnSharedPreferenceChangeListener(prefsListener);
                // Start the scan
                ScanController.getInstance().startScan(true, -1L);
                // Restart the background scan thread
                if (BackgroundScanChecker.isBackgroundScanAllowed()) {
                    // The old thread is interrupted before it is replaced, so repeated starts do
                    // not each leave a thread running, as long as ScanThread honours the
                    // interrupt.
                    if (scanThread != null)
                        scanThread.interrupt();
                    scanThread = new ScanThread();
                    scanThread.start();
                }
            } else {
                final Intent switchOn = new Intent(
                        "brirera.ibeacon.sdk.bluetooth.service.ACTION_REQUEST_SWITCH_ON_BLUETOOTH");
                sendBroadcast(switchOn);
            }
        } else if (ServiceAction.STOP_SCAN_LE.getAction().equals(action)) {
            if (scanThread != null)
                scanThread.interrupt();
            // Stop the scanner
            ScanController.getInstance().stopScan();
            // Cancel notification, if previously started
            NotificationUtils.getInstance().cancelNotification();
            // Demote service from the foreground state
            stopForeground(true);
            // Unsubscribe from the settings updates
            final SharedPreferences prefs = BrireraApplication.getInstance().
                    getSharedPreferences("brirera_settings_activity",
                            Context.MODE_PRIVATE);
            prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
            // Teardown runs first so the notification and the listener are gone before the service
            // stops.
            stopSelf();
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            // Boot is routed back through a START intent so the same authorization and Bluetooth
            // checks apply.
            Intent i = new Intent(this, BluetoothLeService.class);
            i.setAction(ServiceAction.START_SCAN_LE.getAction());
            this.startService(i);
        }

        return START_STICKY;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        Log.w(logTag, Thread.currentThread().getName()+
                " try to bind to the " + BluetoothLeService.class.getSimpleName());
        // Binding is not supported; clients control the service only through the start and stop
        // intents.
        return null;
    }

    private void startForegroundNotification() {
        final String classPath = ScannerNotification.getInstance().getActivity();

        // With no configured activity, null is passed on as the class to open from the
        // notification.
        final Class<?> activityToShow =
                classPath == null ? null : ActivityClassResolver.resolve(classPath);
        final int iconId = ScannerNotification.getInstance().getIconId();
        final int titleStringId = ScannerNotification.getInstance().getTitleId();
        final int bodyStringId = ScannerNotification.getInstance().getBodyId();

        // getString throws Resources.NotFoundException for an id with no string, including 0,
        // which getIdentifier returns when the default resource is missing.
        final String title = BrireraApplication.getInstance().getString(titleStringId);
        final String body = BrireraApplication.getInstance().getString(bodyStringId);
        // The same notification id that cancelNotification removes on stop.
        startForeground(NotificationUtils.notificationId,
                NotificationUtils.getInstance().getNotification(this, activityToShow,
                        iconId, title, body));
    }

    /**
     * Lets other code put an existing instance in the foreground without a start intent; instance
     * must not be null.
     */
    public static void promoteToForeground(final BluetoothLeService instance) {
        instance.startForegroundNotification();
    }
}
