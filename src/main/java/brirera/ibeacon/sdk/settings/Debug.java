package brirera.ibeacon.sdk.settings;

/**
 * Concentrates all debugging switches.
 */
public final class Debug {
    /**
     * Master switch; the request and JSON flags only take effect while this is true.
     */
    private static boolean logEnabled = true;

    private static boolean logRequestEnabled = true;

    private static boolean logJsonEnabled = false;

    private Debug() {
    }

    public static void setLog(boolean value) {
        logEnabled = value;
    }

    /**
     * @return {@code true} if LOG is enabled, {@code false} otherwise.
     */
    public static boolean isLog() {
        return logEnabled;
    }

    public static boolean isLogRequest() {
        // Both flags must be true; for example, with logging off this is false even when request
        // logging is on.
        return logRequestEnabled && logEnabled;
    }

    public static void setLogRequest(boolean value) {
        logRequestEnabled = value;
    }

    /**
     * If {@code logJsonEnabled} is set to {@code true}, {@code logEnabled} is
     * required to be set to {@code true}, otherwise this method always returns
     * {@code false}.
     *
     * @return {@code true} if printing JSON content to LogCat is enabled,
     * {@code false} otherwise.
     */
    public static boolean isLogJson() {
        // The JSON flag is off by default, so this is false until it is enabled.
        return logEnabled && logJsonEnabled;
    }

    /**
     * Enables printing JSON content to LogCat.
     *
     * @param value Set to {@code true} to enable, {@code false} to disable.
     */
    public static void setLogJson(boolean value) {
        logJsonEnabled = value;
    }
}
