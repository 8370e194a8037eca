/*
 * Logs how an analytics upload ended; the base class picks the method from the error and the
 * status code. Each line is written only when its Debug switch is on.
 */
package unnamed;

import android.util.Log;

import com.koushikdutta.async.http.AsyncHttpResponse;

import brirera.ibeacon.sdk.settings.Debug;

/**
 * Logs the outcome of the analytics upload.
 */
public final class AnalyticsUploader extends AnalyticsUploaderBase {
    private static final String logTag =
            AnalyticsUploader.class.getSimpleName();

    @Override
    public void onTaskDoneSuccess(final Exception error, final AsyncHttpResponse source,
                                  final Object result) {
        if (Debug.isLog())
            Log.i(logTag, "Analytics are synced");
        if (Debug.isLogJson())
            Log.i(logTag, "RESPONSE: " + result);
    }

    @Override
    public void onTaskDoneWrong(final Exception error, final AsyncHttpResponse source,
                                final Object result) {
        // Without an exception, the failure is shown as the status code followed by the parsed
        // answer, such as a 500 and its body.
        if (Debug.isLog())
            Log.e(logTag, "Analytics are not synced: "
                    + (error != null ? error : source.code() + " " + result));
    }
}
