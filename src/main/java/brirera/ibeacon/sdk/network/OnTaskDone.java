/*
 * Callback with two methods, each taking an error, the HTTP response and a result object.
 */
package brirera.ibeacon.sdk.network;

import com.koushikdutta.async.http.AsyncHttpResponse;

public interface OnTaskDone {
    public void onTaskDoneSuccess(Exception error, AsyncHttpResponse source, Object result);
    public void onTaskDoneWrong(Exception error, AsyncHttpResponse source, Object result);
}
