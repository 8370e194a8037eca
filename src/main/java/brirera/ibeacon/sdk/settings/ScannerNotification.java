package brirera.ibeacon.sdk.settings;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

import brirera.ibeacon.sdk.BrireraApplication;

import unnamed.SettingsStore;

/**
 * Notification settings for the foreground scan, kept in the preferences file the service watches.
 */
public final class ScannerNotification extends SettingsStore {
    private static final String logTag =
            ScannerNotification.class.getSimpleName();

    /**
     * Holds singleton instance.
     */
    private static ScannerNotification instance;

    private String activity;

    private int titleId;

    private int bodyId;

    private int iconId;

    /**
     * Loads settings from preferences and assigns default values if required.
     */
    @SuppressWarnings("ConstantConditions")
    private ScannerNotification() {
        this.load();
    }

    /**
     * Returns singleton object.
     */
    public static ScannerNotification getInstance() {
        if (instance == null)
            instance = new ScannerNotification();
        return instance;
    }

    /**
     * See superclass.
     */
    @Override
    protected final void load() {
        final SharedPreferences prefs =
                this.getPreferences("brirera_settings_activity");
        // A null activity means the notification opens no activity.
        activity = prefs.getString(PrefsKey.activityKey, null);

        // Default resource ids are looked up in the application's resources.
        Application app = BrireraApplication.getInstance();

        // getIdentifier returns 0 when the resource is missing, and that 0 becomes the default id.
        int defTitleId = app.getResources()
                .getIdentifier("brirera_notification_title", "string",
                        app.getPackageName());

        int defBodyId = app.getResources()
                .getIdentifier("brirera_notification_body", "string",
                        app.getPackageName());

        int defIconId = app.getResources()
                .getIdentifier("ic_stat_device_access_bluetooth_searching",
                        "drawable", app.getPackageName());

        // Saved ids override the defaults, so stale ids survive a resource change.
        titleId = prefs.getInt(PrefsKey.titleIdKey, defTitleId);
        bodyId = prefs.getInt(PrefsKey.bodyIdKey, defBodyId);
        iconId = prefs.getInt(PrefsKey.iconIdKey, defIconId);
    }

    /**
     * Saves current state of the settings into the shared preferences.
     * Prior to invoke this method, make sure you modified corresponding
     * settings.
     */
    public final boolean save() {
        final SharedPreferences.Editor preferencesEditor =
                this.getPreferences("brirera_settings_activity").edit();
        // This file is also watched by the service listener, so a commit notifies it.
        preferencesEditor.putString(PrefsKey.activityKey, activity);
        preferencesEditor.putInt(PrefsKey.titleIdKey, titleId);
        preferencesEditor.putInt(PrefsKey.bodyIdKey, bodyId);
        preferencesEditor.putInt(PrefsKey.iconIdKey, iconId);
        // Save changes.
        final boolean outcome = preferencesEditor.commit();
        if (outcome) {
            if (Debug.isLog())
                Log.i(logTag, "data is saved");

        } else {
            if (Debug.isLog())
                Log.e(logTag, "data is not saved!");
        }
        return outcome;
    }

    public final String getActivity() {
        return activity;
    }

    /**
     * Provides an activity that will be started when user taps
     * the notification.
     *
     * @param value Name of the activity class.
     */
    public final void setActivity(String value) {
        activity = value;
    }

    public final int getTitleId() {
        return titleId;
    }

    /**
     * Provide a string for notification title.
     * @param value Resource id of title string to be rendered
     *              when notification appears.
     */
    public final void setTitleId(int value) {
        titleId = value;
    }

    public final int getBodyId() {
        return bodyId;
    }

    /**
     * Provide a string for notification body text.
     * @param value Resource id of body string to be rendered
     *              when notification appears.
     */
    public final void setBodyId(int value) {
        bodyId = value;
    }

    public final int getIconId() {
        return iconId;
    }

    public final void setIconId(int value) {
        iconId = value;
    }

    /**
     * Keys to access preferences values.
     */
    @SuppressWarnings("ConstantConditions")
    static class PrefsKey {
        private PrefsKey() { }

        /**
         * Key for the notification activity.
         */
        static String activityKey = "is_auto_scan";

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
}
