package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import brirera.ibeacon.sdk.BrireraApplication;

/**
 * Base of the settings kept in the app's private shared preferences.
 */
public abstract class SettingsStore {
    /**
     * Reads the settings from the preferences, with defaults for what was never saved.
     */
    protected abstract void load();

    /**
     * Writes the current settings into the preferences.
     *
     * @return {@code true} if they were saved, {@code false} otherwise.
     */
    public abstract boolean save();

    /**
     * @param name Name of the preferences file.
     * @return The app's private preferences of that name.
     */
    protected final SharedPreferences getPreferences(final String name) {
        // Needs BrireraApplication.onCreate to have run; before that getInstance() is null.
        return BrireraApplication.getInstance()
                .getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
