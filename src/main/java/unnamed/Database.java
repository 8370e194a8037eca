package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import brirera.ibeacon.sdk.BrireraApplication;

/**
 * Singleton database of the app that holds the analytics table of beacon sightings.
 */
public final class Database extends SQLiteOpenHelper {
    private static final String tableName = "beacon_sightings";

    private static Database instance;

    private Database() {
        // Raising the version makes the helper call onUpgrade, which must then migrate the table.
        super(BrireraApplication.getInstance(), "brirera_analytics.db", null, 1);
    }

    /**
     * @return Singleton object of Database.
     */
    public static synchronized Database getInstance() {
        if (instance == null)
            instance = new Database();
        return instance;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // No key and no uniqueness: every sighting is its own row, repeats included.
        db.execSQL("CREATE TABLE " + tableName
                + " (uuid TEXT, major INTEGER, minor INTEGER, time INTEGER)");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Version 1 is the only schema so far.
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * Stores a beacon sighting.
     *
     * @param time Time of the sighting, in milliseconds since the epoch.
     */
    public void insert(final String uuid, final int major, final int minor, final long time) {
        final ContentValues values = new ContentValues();
        values.put("uuid", uuid);
        values.put("major", major);
        values.put("minor", minor);
        values.put("time", time);
        getWritableDatabase().insert(tableName, null, values);
    }

    /**
     * @return Cursor over the rows of the query.
     */
    public static Cursor query(final String sql) {
        // The caller owns the returned cursor and must close it.
        return getInstance().getReadableDatabase().rawQuery(sql, null);
    }

    /**
     * Empties the analytics table.
     */
    public static void clearData() {
        // Deletes every row; the table and its schema stay.
        getInstance().getWritableDatabase().delete(tableName, null, null);
    }
}
