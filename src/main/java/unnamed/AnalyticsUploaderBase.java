package unnamed;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpResponse;

import org.json.JSONObject;

import brirera.ibeacon.sdk.network.OnTaskDone;

/**
 * Callback of a backend request that answers JSON: a completion with no error and a 2xx answer
 * goes to {@link #onTaskDoneSuccess}, any other to {@link #onTaskDoneWrong}.
 */
public abstract class AnalyticsUploaderBase extends AsyncHttpClient.JSONObjectCallback
        implements OnTaskDone {
    @Override
    public void onCompleted(final Exception error, final AsyncHttpResponse source,
                            final JSONObject result) {
        // Integer division gives the status class, e.g. 204 / 100 == 2 succeeds, while 301 / 100
        // == 3 goes to onTaskDoneWrong, as does a missing response.
        if (error == null && source != null && source.code() / 100 == 2)
            onTaskDoneSuccess(error, source, result);
        else
            onTaskDoneWrong(error, source, result);
    }
}
