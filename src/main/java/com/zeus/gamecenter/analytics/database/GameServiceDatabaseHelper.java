/*
 * Opens the local SQLite database that holds ad analytics events and defines its only table.
 * onCreate and onUpgrade both run the same CREATE TABLE IF NOT EXISTS for the table named in
 * GameServiceDatabaseImpl. A fresh install and an upgrade to version 2 therefore both end with the
 * table present, and a table that already exists is left unchanged. onOpen turns on write-ahead
 * logging each time the database is opened.
 */
package com.zeus.gamecenter.analytics.database;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.zeus.core.utils.LogUtils;

public class GameServiceDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = GameServiceDatabaseHelper.class.getName();
    private static final String DATABASE_NAME = "gamecenter.db";
    /**
     * Passed to the superclass, so a database file stored at a lower version goes through
     * onUpgrade instead of onCreate.
     */
    private static final int DATABASE_VERSION = 2;

    public GameServiceDatabaseHelper(Context context){
        this(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public GameServiceDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        this(context, name, factory, version, null);
    }

    /**
     * Both shorter constructors chain down to this one, so every instance passes through it and
     * its API 11 requirement.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public GameServiceDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS "
                + GameServiceDatabaseImpl.AD_ANALYTICS_TABLE_NAME
                +" ( _id INTEGER PRIMARY KEY AUTOINCREMENT, recommend_appkey VARCHAR,packageName VARCHAR, adType VARCHAR, recommendType VARCHAR, timestamp INTEGER, install INTEGER, upload INTEGER )";
        db.execSQL(sql);
        LogUtils.d(TAG, "created db table name = " + GameServiceDatabaseImpl.AD_ANALYTICS_TABLE_NAME);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // API 16 and later use the helper-level switch, and API 11 to 15 enable it on the open
        // database; older versions leave the journal mode as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setWriteAheadLoggingEnabled(true);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            db.enableWriteAheadLogging();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only creates the table if it is missing, keeping existing rows and columns, so this
        // column list has to stay in step with onCreate.
        String sql = "CREATE TABLE IF NOT EXISTS "
                + GameServiceDatabaseImpl.AD_ANALYTICS_TABLE_NAME
                + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, " 
                + "recommend_appkey VARCHAR, packageName VARCHAR,"
                + "adType VARCHAR, recommendType VARCHAR, timestamp INTEGER, install INTEGER, upload INTEGER )";
        db.execSQL(sql);
    }
}
