package brirera.ibeacon.sdk.settings;

import android.content.SharedPreferences;
import android.util.Log;

import unnamed.SettingsStore;

/**
 * Singleton that provides access to user settings.
 */
@SuppressWarnings({"ConstantConditions", "ThrowableResultOfMethodCallIgnored"})
public final class User extends SettingsStore {
    // Singleton user profile; every provide call saves at once.
    private static final String logTag =
            User.class.getSimpleName();

    private static User instance;

    private String id;
    private String name;
    private String email;
    private String avatar;

    /**
     * Instance of the class will be created automatically.
     * No need to create it manually!
     */
    private User() {
        this.load();
    }

    /**
     * @return Singleton object of User.
     */
    public static User getInstance() {
        if (instance == null)
            instance = new User();
        return instance;
    }

    /**
     * See superclass.
     */
    protected final void load() {
        final SharedPreferences prefs =
                this.getPreferences("brirera_user_public_preferences");
        id = prefs.getString(PrefsKey.idKey, null);
        name = prefs.getString(PrefsKey.nameKey, null);
        email = prefs.getString(PrefsKey.emailKey, null);
        avatar = prefs.getString(PrefsKey.avatarKey, null);
    }

    /**
     * See superclass
     */
    public final boolean save() {
        final SharedPreferences.Editor preferencesEditor =
                this.getPreferences("brirera_user_public_preferences").edit();
        preferencesEditor.putString(PrefsKey.idKey, id);
        preferencesEditor.putString(PrefsKey.nameKey, name);
        preferencesEditor.putString(PrefsKey.emailKey, email);
        preferencesEditor.putString(PrefsKey.avatarKey, avatar);
        final boolean outcome = preferencesEditor.commit();
        if (outcome) {
            if (Debug.isLog())
                Log.i(logTag, "data is saved");

        } else {
            if (Debug.isLog())
                Log.e(logTag, "data is not saved!");
        }
        return outcome;
    }

    // Name and avatar require an email to be set first; otherwise this throws before anything
    // changes.
    private void checkEmail() {
        if (email == null)
            throw new NullPointerException("Email is null. " +
                    "Please provide email first.");
    }

    /**
     * @return User's id or {@code null} if it was not provided yet.
     */
    public final String getId() {
        return id;
    }

    /**
     * Provides an id of this user and saves it.
     *
     * @param value Id to set.
     */
    public final void provideId(final String value) {
        id = value;
        // The return value is ignored, so a failed commit leaves the value only in memory.
        save();
    }

    /**
     * @return User's name or {@code null} if it was not provided yet.
     */
    public final String getName() {
        return name;
    }

    /**
     * Provides the name of the user. The email must be provided first.
     *
     * @param value Name to be provided.
     */
    public final void provideName(final String value) {
        // Runs before the assignment, so a missing email leaves the name unchanged.
        checkEmail();
        name = value;
        save();
    }

    /**
     * @return Email of the user, or {@code null} if it was not provided yet.
     */
    public final String getEmail() {
        return email;
    }

    /**
     * Provides an email of the user and saves it.
     *
     * @param value Email to be set.
     */
    public final void provideEmail(final String value) {
        // Passing null is accepted, and later name or avatar calls will then throw.
        email = value;
        save();
    }

    /**
     * @return Path to the user's avatar or {@code null} if it was not
     * provided yet.
     */
    public final String getAvatar() {
        return avatar;
    }

    /**
     * Provides an URL with the user's avatar. The email must be provided first.
     *
     * @param value URL where avatar is located.
     */
    public final void provideAvatar(final String value) {
        // Same precondition as the name: fails before any state changes.
        checkEmail();
        avatar = value;
        save();
    }

    /**
     * Keys to access values in shared preferences.
     */
    @SuppressWarnings({"ConstantConditions", "FieldCanBeLocal"})
    static class PrefsKey {
        private PrefsKey() { }

        // Keys in "brirera_user_public_preferences"; renaming one orphans the stored value.
        static String idKey = "user_id";
        static String nameKey = "user_name";
        static String emailKey = "user_email";
        static String avatarKey = "user_avatar";
    }
}
