package brirera.ibeacon.sdk.broadcast.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import brirera.ibeacon.sdk.service.GcmIntentService;

/**
 * Receives GCM pushes and hands each to {@link GcmIntentService} while holding a wake lock.
 */
public final class MessagesReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The push's own intent, extras included, is redirected to the service, which must release
        // the wake lock once it is done.
        startWakefulService(context, intent.setClass(context, GcmIntentService.class));
    }
}
