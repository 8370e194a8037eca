package unnamed;

import com.koushikdutta.async.http.AsyncHttpRequest;

/**
 * Signs the backend's requests with the session's token.
 */
public final class RequestSigner {
    private RequestSigner() {
    }

    /**
     * @return The request, with the session's token in its Authorization header.
     */
    public static AsyncHttpRequest sign(final AsyncHttpRequest request) {
        // setHeader replaces any earlier Authorization value; sign only once the session holds a
        // token.
        return request.setHeader("Authorization",
                "Bearer " + AuthManager.getInstance().getSession().getToken());
    }
}
