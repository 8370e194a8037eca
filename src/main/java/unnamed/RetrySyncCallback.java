/*
 * Retries a sync that needed a login. On success it starts the held service again with the held
 * intent, so the same work runs now that a token is stored. On failure it only logs, and the sync
 * waits until something starts it again.
 */
package unnamed;

import android.app.Service;
import android.content.Intent;
import android.util.Log;

import com.koushikdutta.async.http.AsyncHttpResponse;

import brirera.ibeacon.sdk.network.OnTaskDone;
import brirera.ibeacon.sdk.settings.Debug;

/**
 * After a successful login, starts the sync service again with the same intent.
 */
public final class RetrySyncCallback implements OnTaskDone {
    private static final String logTag =
            RetrySyncCallback.class.getSimpleName();

    private final Service service;

    private final Intent intent;

    public RetrySyncCallback(final Service service, final Intent intent) {
        this.service = service;
        this.intent = intent;
    }

    @Override
    public void onTaskDoneSuccess(final Exception error, final AsyncHttpResponse source,
                                  final Object result) {
        // Starting the same intent again lets the sync run from its beginning with the new token.
        service.startService(intent);
    }

    @Override
    public void onTaskDoneWrong(final Exception error, final AsyncHttpResponse source,
                                final Object result) {
        if (Debug.isLog())
            Log.e(logTag, "Login failed, the sync is not retried: "
                    + (error != null ? error : result));
    }
}
