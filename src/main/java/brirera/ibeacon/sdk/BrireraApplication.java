package brirera.ibeacon.sdk;

import android.app.Application;
import android.util.Log;

import brirera.ibeacon.sdk.service.BluetoothLeService;
import brirera.ibeacon.sdk.settings.Debug;
import brirera.ibeacon.sdk.settings.Scanner;

/**
 * The SDK's Application: keeps the running instance for settings and services, and sets the SDK
 * going by starting the scan when auto scan is on.
 */
public class BrireraApplication extends Application {
    /**
     * Tag for this class's log lines; it is logged only while Debug.isLog() is on.
     */
    private static final String logTag =
            BrireraApplication.class.getSimpleName();

    private static BrireraApplication instance;

    /**
     * @return The running application.
     */
    public static BrireraApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the auto scan, because getInstance() returns null until here and the scan
        // started below reaches the application through it.
        instance = this;
        if (Scanner.getInstance().isAutoScan()) {
            if (Debug.isLog())
                Log.i(logTag, "Auto scan is on, starting the scan");
            BluetoothLeService.startScan(this);
        }
    }
}
