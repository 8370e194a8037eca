/*
 * Checks the push path. A RECEIVE broadcast reaches the receiver, which starts GcmIntentService
 * while holding a wake lock, and the service's run releases that lock. A data message comes back
 * as the SDK's message broadcast with its extras. Deleted and send-error messages produce no
 * broadcast.
 */
package brirera.ibeacon.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPowerManager;

import brirera.ibeacon.sdk.SdkTest;

public class PushTest extends SdkTest {
    /** Sends a push and runs the service that the receiver hands it to. */
    private void push(final String type) {
        final Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("title", "Hello").putExtra("beacon", "42");
        if (type != null)
            push.putExtra("message_type", type);
        // Clearing started services makes getNextStartedService return the service this push
        // started, not one left from the application's start.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(push);
        // Idling the main looper delivers the broadcast to the receiver, which runs on that
        // thread.
        shadowOf(Looper.getMainLooper()).idle();
        final Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        Robolectric.buildService(GcmIntentService.class, started).create().get()
                .onHandleIntent(started);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void dataMessageIsRebroadcastWithItsExtras() {
        push(null);
        // The push itself is broadcast 0, so the service's rebroadcast is at index 1.
        final Intent message = shadowOf(app).getBroadcastIntents().get(1);
        assertEquals("brirera.ibeacon.sdk.action_message", message.getAction());
        assertEquals("Hello", message.getStringExtra("title"));
        assertEquals("42", message.getStringExtra("beacon"));
    }

    @Test
    public void deletedAndSendErrorPushesAreIgnored() {
        push("deleted_messages");
        push("send_error");
        for (Intent sent : shadowOf(app).getBroadcastIntents())
            assertEquals("com.google.android.c2dm.intent.RECEIVE", sent.getAction());
    }
}
