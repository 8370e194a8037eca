package unnamed;

import android.app.Application;

import brirera.ibeacon.sdk.BrireraApplication;

/**
 * Builds the backend's URLs.
 */
public final class UrlBuilder {
    private UrlBuilder() {
    }

    /**
     * @return The backend's base URL: the string resource {@code brirera_base_url}, which an app
     * may override.
     */
    public static String getBaseUrl() {
        final Application app = BrireraApplication.getInstance();
        // getIdentifier looks the name up at run time in the app's package, so the app's own value
        // wins; when it is absent it returns 0 and getString throws.
        return app.getString(app.getResources()
                .getIdentifier("brirera_base_url", "string", app.getPackageName()));
    }

    /**
     * @return The base and the path joined with one slash.
     */
    public static String build(final String base, final String path) {
        return base.replaceAll("/+$", "") + "/" + path.replaceAll("^/+", "");
    }
}
