package brirera.ibeacon.sdk.settings;

import android.content.SharedPreferences;
import android.util.Log;

import brirera.ibeacon.sdk.BrireraApplication;
import brirera.ibeacon.sdk.service.BluetoothLeService;

import unnamed.SettingsStore;

/**
 * Singleton that provides access to settings of the scanner.
 */
@SuppressWarnings("ConstantConditions")
public final class Scanner extends SettingsStore {
    private static final String logTag =
            Scanner.class.getSimpleName();

    /**
     * Lazy singleton without synchronization, so it must be created from one thread.
     */
    private static Scanner instance;

    private boolean autoScan;

    /**
     * Loads settings from preferences.
     */
    private Scanner() {
        // Loads on construction, so the singleton reflects preferences at first access only.
        this.load();
    }

    /**
     * @return Singleton object of Scanner.
     */
    public static Scanner getInstance() {
        if (instance == null)
            instance = new Scanner();
        return instance;
    }

    /**
     * See superclass.
     */
    protected final void load() {
        final SharedPreferences prefs =
                this.getPreferences("brirera_scanner_settings");
        // Auto scan defaults to on when nothing has been saved yet.
        autoScan = prefs.getBoolean(PrefsKey.autoScanKey, true);
    }

    /**
     * See superclass
     */
    public final boolean save() {
        final SharedPreferences.Editor preferencesEditor =
                this.getPreferences("brirera_scanner_settings").edit();
        preferencesEditor.putBoolean(PrefsKey.autoScanKey, autoScan);
        // Synchronous commit; the result decides whether the scan is started.
        final boolean outcome = preferencesEditor.commit();
        if (outcome) {
            if (Debug.isLog())
                Log.i(logTag, "data is saved");
            // Start the scanner when auto scan is allowed.
            if (autoScan) {
                // Starting only happens here; saving with autoScan false does not stop a running
                // scan.
                BluetoothLeService.startScan(BrireraApplication.getInstance());
            }
        } else {
            if (Debug.isLog())
                Log.e(logTag, "data is not saved!");
        }
        return outcome;
    }

    /**
     * @return {@code true} if the auto scan is allowed, {@code false}
     * otherwise.
     */
    public final boolean isAutoScan() {
        return autoScan;
    }

    /**
     * Sets the flag to allow or disallow auto scan.
     *
     * @param value Set to {@code true} to allow the scan, {@code false} to
     *              disallow.
     */
    public final void setAutoScan(final boolean value) {
        autoScan = value;
    }

    /**
     * Keys to access values in shared preferences.
     */
    @SuppressWarnings("ConstantConditions")
    static class PrefsKey {
        private PrefsKey() { }

        /**
         * Read and written only by Scanner, in its own preferences file.
         */
        static String autoScanKey = "is_auto_scan";
    }
}
