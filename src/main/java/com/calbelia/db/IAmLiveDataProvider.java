/*
 * Opens the SDK's SQLite database once per process and keeps it, with the contacts URI, in static
 * fields that other SDK code reads. The framework's attachInfo runs onCreate, which sets
 * CACommonService's context, opens the database and starts the service, before contactsUri is
 * assigned. Queries through the provider read the contacts table, and writes are not taken.
 */
package com.calbelia.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.calbelia.services.CACommonService;

/**
 * Opens the SDK's database when the app process starts, sets the SDK's context and starts
 * CACommonService. Other apps see nothing; the SDK itself reads its contacts through contactsUri.
 */
public class IAmLiveDataProvider extends ContentProvider {
    public static SQLiteDatabase database;
    public static Uri contactsUri;

    /**
     * Synchronized and null-checked so concurrent callers share one database; the helper's
     * onCreate runs only when the database file is first created.
     */
    static synchronized void open(Context context) {
        if (database == null) {
            database = new SQLiteOpenHelper(context, "iamlive.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (String[] table : IAmLiveDao.TABLES) {
                        StringBuilder sql = new StringBuilder("CREATE TABLE " + table[0] + " (");
                        // Each TABLES entry is a table name followed by column definitions, joined
                        // with commas: {"t", "a TEXT", "b INTEGER"} gives CREATE TABLE t (a TEXT,
                        // b INTEGER).
                        for (int i = 1; i < table.length; i++) sql.append(i > 1 ? ", " : "").append(table[i]);
                        db.execSQL(sql.append(")").toString());
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            }.getWritableDatabase();
        }
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        contactsUri = Uri.parse("content://" + info.authority + "/contacts");
    }

    @Override
    public boolean onCreate() {
        CACommonService.setContext(getContext());
        // Clearing the field makes open build a fresh helper even if the database was opened
        // earlier in this process.
        database = null;
        open(getContext());
        getContext().startService(new Intent(getContext(), CACommonService.class));
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The URI is not consulted; every query reads the contacts table with the caller's
        // projection, filter and order.
        return database.query(IAmLiveDao.CONTACTS, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
