package unnamed;

/**
 * Finds an activity class by its name.
 */
public final class ActivityClassResolver {
    private ActivityClassResolver() {
    }

    /**
     * @return The class of that name, or {@code null} when there is none.
     */
    public static Class<?> resolve(final String className) {
        try {
            // An unknown name gives null instead of an exception; getNotification reads null as no
            // tap action.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
