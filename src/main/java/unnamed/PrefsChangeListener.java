/*
 * Reacts to any change in the preferences it is registered on, whatever the key, by promoting the
 * service to the foreground again, which shows its notification rebuilt from the current settings.
 */
package unnamed;

import android.content.SharedPreferences;

import brirera.ibeacon.sdk.service.BluetoothLeService;

/**
 * Shows the service's notification again when the notification settings change.
 */
public final class PrefsChangeListener
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final BluetoothLeService service;

    public PrefsChangeListener(final BluetoothLeService service) {
        this.service = service;
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences prefs, final String key) {
        BluetoothLeService.promoteToForeground(service);
    }
}
