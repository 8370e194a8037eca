package brirera.ibeacon.sdk.settings;

/**
 * Keys to access preferences values.
 */
@SuppressWarnings("ConstantConditions")
class ScannerNotification$PrefsKey {
    private ScannerNotification$PrefsKey() { }

    /**
     * Key for the notification activity.
     */
    static String autoScanKey = "is_auto_scan";

    /**
     * Key for title string resource id.
     */
    static String titleIdKey = "title_id";

    /**
     * Key for body string resource id.
     */
    static String bodyIdKey = "body_id";

    /**
     * Key for icon resource id.
     */
    static String iconIdKey = "icon_id";
}
