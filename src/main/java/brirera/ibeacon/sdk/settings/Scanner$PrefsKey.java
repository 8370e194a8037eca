package brirera.ibeacon.sdk.settings;

/**
 * Keys to access values in shared preferences.
 */
@SuppressWarnings("ConstantConditions")
class Scanner$PrefsKey {
    private Scanner$PrefsKey() { }

    /**
     * Read and written only by Scanner, in its own preferences file.
     */
    static String autoScanKey = "is_auto_scan";
}
