package brirera.ibeacon.sdk.broadcast.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import brirera.ibeacon.sdk.service.BluetoothLeService;

/**
 * Hands the boot broadcast on to the scan service, which starts the scan again.
 */
public final class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The boot action is passed on unchanged; the service answers it by asking for
        // START_SCAN_LE, as bootRestartsTheScan shows.
        context.startService(new Intent(context, BluetoothLeService.class)
                .setAction(intent.getAction()));
    }
}
