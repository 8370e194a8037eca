package unnamed;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

/**
 * Logs the rows of a cursor.
 */
public final class CursorLogger {
    private CursorLogger() {
    }

    /**
     * Logs all rows of the cursor under the tag; the cursor's position is kept.
     */
    public static void log(final Cursor cursor, final String tag) {
        // Every row goes into a single Log.d call, so a large cursor yields one long entry.
        Log.d(tag, DatabaseUtils.dumpCursorToString(cursor));
    }
}
