/*
 * Handles Google Cloud Messaging intents on the IntentService worker thread and rebroadcasts
 * ordinary messages, with all their extras, under an SDK action. Send-error and deleted notices
 * are dropped, and any exception is only logged.
 */
package brirera.ibeacon.sdk.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import brirera.ibeacon.sdk.broadcast.receiver.MessagesReceiver;
import brirera.ibeacon.sdk.settings.Debug;

public class GcmIntentService extends IntentService {

    private static final String logTag =
            GcmIntentService.class.getSimpleName();

    @SuppressWarnings("unused")
    private GcmIntentService(String name) {
        super(name);
    }

    /**
     * The system creates services through this no-argument constructor.
     */
    public GcmIntentService() {
        super(logTag);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            final Bundle extras = intent.getExtras();
            final GoogleCloudMessaging gcm =
                    GoogleCloudMessaging.getInstance(this);
            final String messageType = gcm.getMessageType(intent);

            // An empty extras bundle carries nothing to forward, so it is skipped.
            if (!extras.isEmpty()) {
                // Only process messages in "gcm" category
                if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                        .equals(messageType)) {
                } else if (GoogleCloudMessaging.
                        MESSAGE_TYPE_DELETED.equals(messageType)) {
                } else if (GoogleCloudMessaging.
                        MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                    Intent passIntent = new Intent("brirera.ibeacon.sdk.action_message");
                    passIntent.putExtras(extras);
                    this.sendBroadcast(passIntent);

                    if (Debug.isLog())
                        Log.i(logTag, "Received: " + extras.toString());
                }
            }
        } catch (Exception e) {
            if (Debug.isLog())
                e.printStackTrace();
        }
        // This runs after the try, so the wake lock taken for this intent is released even when
        // handling threw.
        MessagesReceiver.completeWakefulIntent(intent);
    }
}
