package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import brirera.ibeacon.sdk.BrireraApplication;

/**
 * Singleton that holds the session of the backend login.
 */
public final class AuthManager {
    private static AuthManager instance;

    /**
     * One session for the process; it holds no state of its own, the token lives in preferences.
     */
    private final Session session = new Session();

    private AuthManager() {
    }

    /**
     * @return Singleton object of AuthManager.
     */
    public static synchronized AuthManager getInstance() {
        if (instance == null)
            instance = new AuthManager();
        return instance;
    }

    public Session getSession() {
        return session;
    }

    /**
     * Session of the backend login; its token is kept in the app's preferences, so a restart
     * stays signed in.
     */
    public static final class Session {
        private static final String tokenKey = "token";

        private Session() {
        }

        /**
         * Fetched on every call, so a session needs the application to exist and never keeps a
         * copy of the token.
         */
        private static SharedPreferences getPreferences() {
            return BrireraApplication.getInstance()
                    .getSharedPreferences("brirera_session", Context.MODE_PRIVATE);
        }

        /**
         * @return The token the login gave, or {@code null} when signed out.
         */
        public String getToken() {
            return getPreferences().getString(tokenKey, null);
        }

        /**
         * Stores the token the login gave.
         */
        public void setToken(final String value) {
            // commit() writes synchronously, so the token is stored before the login's callback
            // runs; a null value removes the key and signs out.
            getPreferences().edit().putString(tokenKey, value).commit();
        }

        /**
         * @return {@code true} once the login has stored a token.
         */
        public boolean isAuthorized() {
            // Only the presence of a token is checked; it is not validated here.
            return getToken() != null;
        }
    }
}
