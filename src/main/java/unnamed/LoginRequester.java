/*
 * Logs in at the backend by posting the user's id and email as JSON. On a 2xx answer that carries
 * a token, it stores the token in the session and then tells the caller. A JSON error, a failed
 * request, a non-2xx status or an answer without a token all go to the caller's onTaskDoneWrong.
 * The post runs on the library's default client, so request() returns before either callback
 * fires.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.body.JSONObjectBody;

import org.json.JSONException;
import org.json.JSONObject;

import brirera.ibeacon.sdk.network.OnTaskDone;
import brirera.ibeacon.sdk.settings.Debug;
import brirera.ibeacon.sdk.settings.User;

/**
 * Logs the user in at the backend and keeps the returned token in the session.
 */
public final class LoginRequester {
    private static final String logTag =
            LoginRequester.class.getSimpleName();

    private final OnTaskDone callback;

    /**
     * @param context  Context of the caller.
     * @param callback Told of the outcome once the login is done.
     */
    public LoginRequester(final Context context, final OnTaskDone callback) {
        this.callback = callback;
    }

    /**
     * Posts the user's id and email to the backend's login path.
     */
    public void request() {
        final JSONObject user = new JSONObject();
        try {
            user.put("id", User.getInstance().getId());
            user.put("email", User.getInstance().getEmail());
        } catch (JSONException e) {
            // A JSON error ends the login before any network call; the caller gets the exception
            // with no response and no result.
            callback.onTaskDoneWrong(e, null, null);
            return;
        }
        final String url = UrlBuilder.build(UrlBuilder.getBaseUrl(), "/api/auth/login");
        if (Debug.isLogRequest())
            Log.i(logTag, "REQUEST: Login, URL: " + url);
        final AsyncHttpPost request = new AsyncHttpPost(url);
        request.setBody(new JSONObjectBody(user));
        AsyncHttpClient.getDefaultInstance().executeJSONObject(request,
                new AnalyticsUploaderBase() {
                    @Override
                    public void onTaskDoneSuccess(final Exception error,
                                                  final AsyncHttpResponse source,
                                                  final Object result) {
                        // With a null fallback, an answer that lacks the "token" key yields null,
                        // so a 2xx answer without a token still counts as a failed login.
                        final String token = ((JSONObject) result).optString("token", null);
                        if (token == null) {
                            callback.onTaskDoneWrong(error, source, result);
                            return;
                        }
                        // The token is stored before the caller hears of success, so a callback
                        // that retries a request finds the session already authorized.
                        AuthManager.getInstance().getSession().setToken(token);
                        callback.onTaskDoneSuccess(error, source, result);
                    }

                    @Override
                    public void onTaskDoneWrong(final Exception error,
                                                final AsyncHttpResponse source,
                                                final Object result) {
                        callback.onTaskDoneWrong(error, source, result);
                    }
                });
    }
}
