/*
 * Stores hotspot records offline in one SQLite table, "Hotspots", and converts each row to and
 * from a Hotspot object. SQLiteOpenHelper creates the table on first open and rebuilds it when the
 * version changes. The add, update, read, delete and count methods each get the database from the
 * helper. Every read method fills Hotspot objects by column position, so the order of columns in
 * the table definition, the query projection and the setter calls must stay in step.
 */
package in.bsnl.portal.abhi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class LocalDatabaseHandler extends SQLiteOpenHelper {

    /**
     * Static, so each new handler overwrites it with the databases directory under the package of
     * the context it was given.
     */
    private static String path = "";

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "offlineDB";

    // Hotspots table name
    private static final String TABLE_HOTSPOTS = "Hotspots";

    // Hotspots Table Columns names
    private static final String KEY_SNO = "Sno";
    /**
     * Holds the hotspot's own id, separate from the autoincrement Sno key. Nothing makes it
     * unique, so several rows may share it.
     */
    private static final String KEY_ID = "_id";
    private static final String KEY_SSID = "SSID";
    private static final String KEY_LALITUDE = "Latitude";
    private static final String KEY_LONGITUDE = "Longitude";
    private static final String KEY_REGION = "Region";
    private static final String KEY_COUNTRY = "Country";
    private static final String KEY_COUNTRYCODE = "CountryCode";
    private static final String KEY_STATE = "State";
    private static final String KEY_CITY = "City";
    private static final String KEY_SITEADDRESS = "SiteAddress";
    private static final String KEY_SITENAME = "SiteName";
    private static final String KEY_SITETYPE = "SiteType";
    private static final String KEY_MEDIAACCESSTYPE = "MediaAccessType";
    private static final String KEY_PROVIDERNAME = "ProviderName";
    private static final String KEY_MAPSEARCHNAME = "MapSearchName";


    /**
     * The helper opens or creates the database only on the first getReadableDatabase or
     * getWritableDatabase call, not here.
     */
    public LocalDatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        path = "/data/data/"+context.getPackageName()+"/databases/";
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE(Latitude, Longitude) ON CONFLICT REPLACE rule allows at most one row per
        // coordinate pair. For example, adding a hotspot at 12.9, 77.5 gives Sno 1. Adding a
        // second one at 12.9, 77.5 deletes that row and inserts a new one with Sno 2, so the count
        // stays 1. Because of AUTOINCREMENT, an Sno is never handed out again.
        String CREATE_HOTSPOT_TABLE = "CREATE TABLE " + TABLE_HOTSPOTS + "(" + KEY_SNO + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_ID + " INTEGER ," + KEY_SSID + " TEXT," + KEY_LALITUDE + " REAL," + KEY_LONGITUDE + " REAL," + KEY_REGION + " TEXT," + KEY_COUNTRY + " TEXT," + KEY_COUNTRYCODE + " TEXT," + KEY_STATE + " TEXT," + KEY_CITY + " TEXT," + KEY_SITEADDRESS + " TEXT," + KEY_SITENAME + " TEXT," + KEY_SITETYPE + " TEXT," + KEY_MEDIAACCESSTYPE + " TEXT," + KEY_PROVIDERNAME + " TEXT," + KEY_MAPSEARCHNAME + " TEXT" + " , UNIQUE (" + KEY_LALITUDE + "," + KEY_LONGITUDE + ") ON CONFLICT REPLACE" + ")";
        db.execSQL(CREATE_HOTSPOT_TABLE);
    }

    // Upgrading Tables
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //Drop hotspot table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HOTSPOTS);

        //Create table
        onCreate(db);
    }

    // Adding Hotspot
    void addHotspot(Hotspot hot) {
        // Sno is left unset, so SQLite assigns it. A row whose coordinates match an existing row
        // replaces that row instead of adding one.
        SQLiteDatabase db = this.getWritableDatabase();

        //Create a Map
        ContentValues values = new ContentValues();

        values.put(KEY_ID, hot.getId());
        values.put(KEY_SSID, hot.getSSID());
        values.put(KEY_LALITUDE, hot.getLatitude());
        values.put(KEY_LONGITUDE, hot.getLongitude());
        values.put(KEY_REGION, hot.getRegion());
        values.put(KEY_COUNTRY, hot.getCountry());
        values.put(KEY_COUNTRYCODE, hot.getCountryCode());
        values.put(KEY_STATE, hot.getState());
        values.put(KEY_CITY, hot.getCity());
        values.put(KEY_SITEADDRESS, hot.getSiteAddress());
        values.put(KEY_SITENAME, hot.getSiteName());
        values.put(KEY_SITETYPE, hot.getSiteType());
        values.put(KEY_MEDIAACCESSTYPE, hot.getMediaAccessType());
        values.put(KEY_PROVIDERNAME, hot.getProviderName());
        values.put(KEY_MAPSEARCHNAME, hot.getMapSearchName());

        //Insert Row
        db.insert(TABLE_HOTSPOTS, null, values);
        //2nd argument is String containing nullColumnHack
        db.close(); //Closing database connection
    }

    // Get single Hotspot
    Hotspot getHotspot(int Sno) {
        SQLiteDatabase db = this.getReadableDatabase();

        // The projection lists the columns in table order, so the indices 0 to 15 used below match
        // the CREATE TABLE statement.
        Cursor cursor = db.query(TABLE_HOTSPOTS, new String[]{KEY_SNO, KEY_ID, KEY_SSID, KEY_LALITUDE, KEY_LONGITUDE, KEY_REGION, KEY_COUNTRY,
                        KEY_COUNTRYCODE, KEY_STATE, KEY_CITY, KEY_SITEADDRESS, KEY_SITENAME, KEY_SITETYPE, KEY_MEDIAACCESSTYPE, KEY_PROVIDERNAME, KEY_MAPSEARCHNAME}, KEY_SNO + "=?",
                new String[]{String.valueOf(Sno)}, null, null, null, null);

        // If no row has this Sno, the cursor is closed and null is returned.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        Hotspot hot = new Hotspot();
        // The integer columns are read with getInt and turned into strings, because the Hotspot
        // setters for Sno and id take strings.
        hot.setSno(String.valueOf(cursor.getInt(0)));
        hot.setId(String.valueOf(cursor.getInt(1)));
        hot.setSSID(cursor.getString(2));
        hot.setLatitude(cursor.getDouble(3));
        hot.setLongitude(cursor.getDouble(4));
        hot.setRegion(cursor.getString(5));
        hot.setCountry(cursor.getString(6));
        hot.setCountryCode(cursor.getString(7));
        hot.setState(cursor.getString(8));
        hot.setCity(cursor.getString(9));
        hot.setSiteAddress(cursor.getString(10));
        hot.setSiteName(cursor.getString(11));
        hot.setSiteType(cursor.getString(12));
        hot.setMediaAccessType(cursor.getString(13));
        hot.setProviderName(cursor.getString(14));
        hot.setMapSearchName(cursor.getString(15));
        cursor.close();
        return hot;
    }

    // Getting All Hotspots
    public List<Hotspot> getAllHotspots() {
        List<Hotspot> hotspotList = new ArrayList<Hotspot>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_HOTSPOTS;

        // SELECT * returns columns in table-definition order, and the index-based getters below
        // depend on that order.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // The do-while runs only after moveToFirst has succeeded. An empty table therefore
            // gives an empty list, not null.
            do {
                Hotspot hot = new Hotspot();
                hot.setSno(String.valueOf(cursor.getInt(0)));
                hot.setId(String.valueOf(cursor.getInt(1)));
                hot.setSSID(cursor.getString(2));
                hot.setLatitude(cursor.getDouble(3));
                hot.setLongitude(cursor.getDouble(4));
                hot.setRegion(cursor.getString(5));
                hot.setCountry(cursor.getString(6));
                hot.setCountryCode(cursor.getString(7));
                hot.setState(cursor.getString(8));
                hot.setCity(cursor.getString(9));
                hot.setSiteAddress(cursor.getString(10));
                hot.setSiteName(cursor.getString(11));
                hot.setSiteType(cursor.getString(12));
                hot.setMediaAccessType(cursor.getString(13));
                hot.setProviderName(cursor.getString(14));
                hot.setMapSearchName(cursor.getString(15));
                // Adding hotspot to list
                hotspotList.add(hot);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return hotspot list
        return hotspotList;
    }

    // Updating single Hotspot
    public int updateHotspot(Hotspot hot) {
        // Every column except Sno is overwritten, and the row is matched by Sno. The return value
        // is the number of rows changed, 0 if no row has that Sno. If the new coordinates equal
        // another row's, the REPLACE rule deletes that other row.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, hot.getId());
        values.put(KEY_SSID, hot.getSSID());
        values.put(KEY_LALITUDE, hot.getLatitude());
        values.put(KEY_LONGITUDE, hot.getLongitude());
        values.put(KEY_REGION, hot.getRegion());
        values.put(KEY_COUNTRY, hot.getCountry());
        values.put(KEY_COUNTRYCODE, hot.getCountryCode());
        values.put(KEY_STATE, hot.getState());
        values.put(KEY_CITY, hot.getCity());
        values.put(KEY_SITEADDRESS, hot.getSiteAddress());
        values.put(KEY_SITENAME, hot.getSiteName());
        values.put(KEY_SITETYPE, hot.getSiteType());
        values.put(KEY_MEDIAACCESSTYPE, hot.getMediaAccessType());
        values.put(KEY_PROVIDERNAME, hot.getProviderName());
        values.put(KEY_MAPSEARCHNAME, hot.getMapSearchName());

        // updating row
        return db.update(TABLE_HOTSPOTS, values, KEY_SNO + " = ?",
                new String[]{String.valueOf(hot.getSno())});
    }

    // Deleting single Hotspot
    public void deleteHotspot(Hotspot hot) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Rows are matched on _id, not Sno, so every row sharing this id is removed.
        db.delete(TABLE_HOTSPOTS, KEY_ID + " = ?",
                new String[]{String.valueOf(hot.getId())});
        db.close();
    }


    // Getting Hotspots Count
    public int getHotspotsCount() {
        // The count is taken by loading every row into a cursor and reading its size. No COUNT
        // query is used.
        String countQuery = "SELECT  * FROM " + TABLE_HOTSPOTS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        return count;
    }
}
