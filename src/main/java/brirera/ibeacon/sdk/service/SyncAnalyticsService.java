/*
 * Uploads the locally recorded beacon analytics table to the backend and then empties it, or
 * starts a login when the session is not authorized. Each intent reads every row and turns it into
 * a JSON array of string-valued column maps. It wraps the array as {"content": rows} and posts it,
 * signed, with the async HTTP client, whose result goes to the AnalyticsUploader callback. Without
 * an authorized session, a login is requested instead, and its callback gets this service and the
 * intent so the sync can run again.
 */
package brirera.ibeacon.sdk.service;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.body.JSONObjectBody;

import brirera.ibeacon.sdk.settings.Debug;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnalyticsUploader;
import unnamed.AnalyticsUploaderBase;
import unnamed.AuthManager;
import unnamed.CursorLogger;
import unnamed.Database;
import unnamed.LoginRequester;
import unnamed.RequestSigner;
import unnamed.RetrySyncCallback;
import unnamed.UrlBuilder;

public final class SyncAnalyticsService extends IntentService {
    private static final String logTag =
            SyncAnalyticsService.class.getSimpleName();

    private final AnalyticsUploaderBase uploader =
            new AnalyticsUploader();

    public SyncAnalyticsService() {
        super(logTag);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent == null)
            return;
        if (Debug.isLog())
            Log.i(logTag, "Action = " + intent.getAction());
        // Check if user is authorized
        if (AuthManager.getInstance().getSession().isAuthorized()) {
            // Prepare cursor that holds analytics data
            final String crsQuery =
                    "SELECT * FROM " + Database.getInstance().getTableName();
            final Cursor crs = Database.query(crsQuery);
            // A null or closed cursor skips the upload, but the table is still cleared below.
            if (crs != null && !crs.isClosed()) {
                if (Debug.isLog())
                    CursorLogger.log(crs, getLogTag());
                JSONArray rows = null;
                try {
                    // rows stays null for an empty table, so no request is sent.
                    rows = cursorToJsonArray(crs);
                    crs.close();
                } catch (Exception e) {
                    if (Debug.isLog())
                        e.printStackTrace();
                }
                if (rows != null) {
                    try {
                        final JSONObject payload = new JSONObject();
                        payload.put("content", rows);
                        // Send request to backend
                        final String fullUrl = UrlBuilder.build(UrlBuilder.getBaseUrl(),
                                "/api/analytics/beacons/timespent");
                        if (Debug.isLogRequest())
                            Log.i(logTag, "REQUEST: Syncing iBeacon timestamps, URL: " +
                                            fullUrl
                            );
                        JSONObjectBody body = new JSONObjectBody(payload);
                        AsyncHttpPost request = new AsyncHttpPost(fullUrl);
                        request.setBody(body);
                        // The call only starts the request; onHandleIntent returns before any
                        // response reaches uploader.
                        AsyncHttpClient.
                                getDefaultInstance().
                                executeJSONObject(RequestSigner.sign(request), uploader);

                    } catch (JSONException e) {
                        if (Debug.isLog())
                            e.printStackTrace();
                    }
                }
            }
            // Clearing happens right after the request is started, without waiting for its result,
            // and also when nothing was sent.
            Database.clearData();
        } else {
            if (Debug.isLog())
                Log.e(logTag, "User is not authorized");
            // If the user is logged out, try to log in again.
            LoginRequester requester = new LoginRequester(this.getApplicationContext(),
                    new RetrySyncCallback(this, intent));
            requester.request();
        }
    }

    /**
     * Returns null when the cursor has no rows; otherwise it returns one object per row, with
     * every column read through getString. Items are placed at their cursor position, so rows at
     * positions 0, 1 and 2 land at indices 0, 1 and 2. A JSONException on one row is logged and
     * the loop goes on.
     */
    private static JSONArray cursorToJsonArray(final Cursor cursor) {
        JSONArray array;
        if (cursor.moveToFirst()) {
            array = new JSONArray();
            do {
                try {
                    final JSONObject item = new JSONObject();
                    for (String s : cursor.getColumnNames()) {
                        item.put(s, cursor.getString(
                                cursor.getColumnIndex(s)));
                    }
                    if (item.length() > 0) {
                        array.put(cursor.getPosition(), item);
                    }
                } catch (JSONException e) {
                    if (Debug.isLog())
                        e.printStackTrace();
                }
            } while (cursor.moveToNext());
        } else {
            return null;
        }
        return array;
    }

    /**
     * Gives CursorLogger this service's tag, so the cursor dump above is logged under it.
     */
    public static String getLogTag() {
        return logTag;
    }
}
