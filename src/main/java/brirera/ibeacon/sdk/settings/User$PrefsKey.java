package brirera.ibeacon.sdk.settings;

/**
 * Keys to access values in shared preferences.
 */
@SuppressWarnings({"ConstantConditions", "FieldCanBeLocal"})
class User$PrefsKey {
    private User$PrefsKey() { }

    // Keys in "brirera_user_public_preferences"; renaming one orphans the stored value.
    static String idKey = "user_id";
    static String nameKey = "user_name";
    static String emailKey = "user_email";
    static String avatarKey = "user_avatar";
}
