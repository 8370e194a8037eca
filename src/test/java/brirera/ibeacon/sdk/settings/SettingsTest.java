/*
 * Checks the settings singletons Scanner, ScannerNotification, User and Debug, either by reading
 * the SharedPreferences file each one writes or by the service start it requests.
 */
package brirera.ibeacon.sdk.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;

import brirera.ibeacon.sdk.R;
import brirera.ibeacon.sdk.SdkTest;
import brirera.ibeacon.sdk.service.BluetoothLeService;
import unnamed.ServiceAction;

public class SettingsTest extends SdkTest {
    @Test
    public void applicationStartAsksForTheScan() {
        // Nothing clears the started-service queue in this test, so its first entry has to be the
        // scan request to BluetoothLeService.
        final Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ServiceAction.START_SCAN_LE.getAction(), started.getAction());
        assertEquals(BluetoothLeService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void autoScanIsSavedAndStartsTheScanOnlyWhenOn() {
        // Clearing first means that only starts caused by save() are counted.
        shadowOf(app).clearStartedServices();
        Scanner.getInstance().setAutoScan(false);
        assertTrue(Scanner.getInstance().save());
        assertFalse(app.getSharedPreferences("brirera_scanner_settings", Context.MODE_PRIVATE)
                .getBoolean("is_auto_scan", true));
        // Saving with auto scan off must not request a scan.
        assertNull(shadowOf(app).getNextStartedService());

        Scanner.getInstance().setAutoScan(true);
        // Saving with auto scan on requests START_SCAN_LE again.
        assertTrue(Scanner.getInstance().save());
        assertEquals(ServiceAction.START_SCAN_LE.getAction(),
                shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void notificationDefaultsComeFromResourcesAndSavedValuesReload() {
        final ScannerNotification settings = ScannerNotification.getInstance();
        // Without saved values, the ids come from the SDK's own resources.
        assertEquals(R.string.brirera_notification_title, settings.getTitleId());
        assertEquals(R.string.brirera_notification_body, settings.getBodyId());
        assertEquals(R.drawable.ic_stat_device_access_bluetooth_searching, settings.getIconId());

        settings.setTitleId(android.R.string.ok);
        settings.setActivity("some.Activity");
        assertTrue(settings.save());
        // The title is zeroed in memory, so the check after load() shows that the value came back
        // from preferences.
        settings.setTitleId(0);
        settings.load();
        assertEquals(android.R.string.ok, settings.getTitleId());
        assertEquals("some.Activity", settings.getActivity());
        // save() stores the title as an int under title_id.
        assertEquals(android.R.string.ok, app.getSharedPreferences("brirera_settings_activity",
                Context.MODE_PRIVATE).getInt("title_id", 0));
    }

    @Test
    public void nameNeedsAnEmailFirst() {
        final User user = User.getInstance();
        // Before an email is given, provideName and provideAvatar both throw NullPointerException
        // and leave the name unset.
        assertThrows(NullPointerException.class, () -> user.provideName("Ann"));
        assertThrows(NullPointerException.class, () -> user.provideAvatar("http://a/b.png"));
        assertNull(user.getName());

        user.provideEmail("ann@example.com");
        user.provideName("Ann");
        // Once an email is set, the name is written under user_name.
        assertEquals("Ann", app.getSharedPreferences("brirera_user_public_preferences",
                Context.MODE_PRIVATE).getString("user_name", null));
    }

    @Test
    public void requestAndJsonLoggingFollowTheLogSwitch() {
        // The switches are static, so finally leaves the main switch on and JSON logging off to
        // keep later tests from inheriting this test's values.
        try {
            Debug.setLogRequest(true);
            Debug.setLogJson(true);
            assertTrue(Debug.isLogRequest());
            assertTrue(Debug.isLogJson());
            // Turning the main switch off also makes request and JSON logging report false, even
            // though both were set true.
            Debug.setLog(false);
            assertFalse(Debug.isLogRequest());
            assertFalse(Debug.isLogJson());
        } finally {
            Debug.setLog(true);
            Debug.setLogJson(false);
        }
    }
}
