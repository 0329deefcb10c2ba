/*
 * Locates the offlineDB file in the app's database directory and runs raw read-only SQL on it.
 * Check isDBExist first, since read-only mode cannot create a missing file.
 */
package in.bsnl.portal.abhi;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Read access to the offline hotspot database ("offlineDB", written by LocalDatabaseHandler).
 */
public class DatabaseOps {

    private static final String DATABASE_NAME = "offlineDB";
    private final File path;

    private DatabaseOps(Context context) {
        path = context.getDatabasePath(DATABASE_NAME);
    }

    public static DatabaseOps defaultDatabase(Context context) {
        return new DatabaseOps(context);
    }

    public boolean isDBExist() {
        return path.exists();
    }

    /**
     * Each call opens its own read-only connection; selectionArgs bind, in order, to the query's ?
     * placeholders.
     */
    public Cursor executeQuery(String query, String[] selectionArgs) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        return db.rawQuery(query, selectionArgs);
    }
}
