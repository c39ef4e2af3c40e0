/*
 * Stores, updates, removes and reads ad analytics events in the ad_event_analytics table through
 * GameServiceDatabaseHelper. Every public method is synchronized on the instance, gets the
 * database from the helper, runs one statement or query, and closes the database before it
 * returns, so no connection is held between calls. Read rows become AdEventAnalyticsModel objects
 * through the cursor mapper, and writes take their columns from the model's toContentValues. The
 * time-window queries compute their cutoff at call time as the current clock minus the given span.
 */
package com.zeus.gamecenter.analytics.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zeus.gamecenter.analytics.AdEventAnalyticsModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GameServiceDatabaseImpl {
    public static final String TAG = GameServiceDatabaseImpl.class.getSimpleName();

    private Context mContext;

    private GameServiceDatabaseHelper mDatabaseOpenHelper;

    /**
     * The helper creates the table under this same name, so both classes depend on this constant.
     */
    public static final String AD_ANALYTICS_TABLE_NAME = "ad_event_analytics";
    
    public GameServiceDatabaseImpl(Context ctx) {
        this.mContext = ctx;
        // Built once per instance; each method asks it for the database again because the previous
        // call closed it.
        mDatabaseOpenHelper = new GameServiceDatabaseHelper(mContext);
    }

    // ------------------------------ 辅助方法 begin
    // --------------------------------

    private static AdEventAnalyticsModel createAdEventAnalyticsModelFromCursor(Cursor cursor) {
        // Columns are looked up by name, so the result does not depend on the column order of
        // SELECT *. install and upload read as true only when stored as 1, and any other value
        // reads as false.
        AdEventAnalyticsModel model = new AdEventAnalyticsModel();
        model.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        model.setAppKey(cursor.getString(cursor.getColumnIndex("recommend_appkey")));
        model.setPackageName(cursor.getString(cursor.getColumnIndex("packageName")));
        model.setAdType(cursor.getString(cursor.getColumnIndex("adType")));
        model.setRecommendType(cursor.getString(cursor.getColumnIndex("recommendType")));
        model.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
        model.setInstall(cursor.getInt(cursor.getColumnIndex("install")) == 1);
        model.setUpload(cursor.getInt(cursor.getColumnIndex("upload")) == 1);
        return model;
    }

    // ------------------------------ 辅助方法 end ----------------------------------

    /**
     * 插入一个广告分析记录
     */
    public synchronized boolean insertAdEvent(AdEventAnalyticsModel model) {
        boolean result = false;
        if (model != null) {
            SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
            long row = db.insert(AD_ANALYTICS_TABLE_NAME, null, model.toContentValues());
            // SQLiteDatabase.insert returns -1 on failure, so true means a row was written; a null
            // model returns false without opening the database.
            result = row != -1;
            db.close();
        }
        return result;
    }

    /**
     * 更新一个广告分析记录
     */
    public synchronized void updateAdEvent(AdEventAnalyticsModel model) {
        if (model != null) {
            SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
            // Matches on the model's id alone; if no row has that id, nothing changes and no error
            // is reported.
            db.update(AD_ANALYTICS_TABLE_NAME, model.toContentValues(), "_id = ? ", new String[]{String.valueOf(model.getId())});
            db.close();
        }
    }

    /**
     * 删除一个广告事件数据
     */
    public synchronized void deleteAdEvent(AdEventAnalyticsModel model) {
        if (model != null) {
            SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
            db.delete(AD_ANALYTICS_TABLE_NAME, "_id = ? ", new String[]{String.valueOf(model.getId())});
            db.close();
        }
    }

    /**
     * Issues one delete per id on a single open database. A null or empty list returns without
     * opening the database, and a null element throws NullPointerException at getId.
     */
    public synchronized void deleteAdEvent(List<AdEventAnalyticsModel> models) {
        if (models != null && models.size() > 0) {
            SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
            for (AdEventAnalyticsModel model : models) {
                db.delete(AD_ANALYTICS_TABLE_NAME, "_id = ? ", new String[]{String.valueOf(model.getId())});
            }
            db.close();
        }
    }

    /**
     * 通过ID查询广告事件。
     */
    public synchronized AdEventAnalyticsModel queryAdEvent(int id) {
        Cursor cursor = null;
        SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
        try {
            String sql = String.format(Locale.ENGLISH,
                    "SELECT * FROM %s WHERE %s = ?", AD_ANALYTICS_TABLE_NAME,
                    "_id");
            
            cursor = db.rawQuery(sql, new String[] { Integer.toString(id) });
            // _id is the primary key, so at most one row matches, and no match returns null. The
            // finally block closes the cursor and the database on both paths.
            if (cursor.moveToNext()) {
                return createAdEventAnalyticsModelFromCursor(cursor);
            } else {
                return null;
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
            db.close();
        }
    }

    /**
     * 清除所有的广告事件
     */
    public synchronized void clearAdEventModel() {
        SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
        // A null where clause removes every row in the table.
        db.delete(AD_ANALYTICS_TABLE_NAME, null, null);
        db.close();
    }

    /**
     * 查询全部的广告事件。
     */
    public synchronized List<AdEventAnalyticsModel> queryAllAdEvent() {
        Cursor cursor = null;
        SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
        try {
            String sql = String.format(Locale.ENGLISH, "SELECT * FROM %s", AD_ANALYTICS_TABLE_NAME);
            
            cursor = db.rawQuery(sql, null);
            List<AdEventAnalyticsModel> result = new ArrayList<AdEventAnalyticsModel>();
            // An empty table gives an empty list, not null.
            while (cursor.moveToNext()) {
                result.add(createAdEventAnalyticsModelFromCursor(cursor));
            }
            
            return result;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
    }

    /**
     * 查询所有没有上传的广告data，limit 不大于 0 时返回 null
     */
    public synchronized List<AdEventAnalyticsModel> queryAllNotUpload(int limit) {
        // A limit of zero or below returns null rather than an empty list, and the database is
        // never opened.
        if (limit > 0) {
            Cursor cursor = null;
            SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
            try {
                // The int limit is written into the SQL text, while the upload flag is bound
                // separately as "0".
                String sql = String.format(Locale.ENGLISH, "SELECT * FROM %s WHERE %s = ? LIMIT %s",
                        AD_ANALYTICS_TABLE_NAME, "upload", limit);
                        
                cursor = db.rawQuery(sql, new String[] { "0" });
                List<AdEventAnalyticsModel> result = new ArrayList<AdEventAnalyticsModel>();
                while (cursor.moveToNext()) {
                    result.add(createAdEventAnalyticsModelFromCursor(cursor));
                }
                return result;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
        }
        return null;
    }
    
    /**
     * 查询在指定时间范围内且未安装的广告事件
     */
    public synchronized List<AdEventAnalyticsModel> queryAllAvailableClick(long limitTimeInMillis) {
        Cursor cursor = null;
        SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
        try {
            String sql = String.format(Locale.ENGLISH, "SELECT * FROM %s WHERE %s = ? AND %s >= ?",
                    AD_ANALYTICS_TABLE_NAME, "install", "timestamp");
                    
            // Example: with now = 10,000,000 and limitTimeInMillis = 3,600,000, the cutoff is
            // 6,400,000. Rows with install 0 and a timestamp of 6,400,000 or later are returned,
            // so a row stamped exactly at the cutoff is included.
            cursor = db.rawQuery(sql, new String[] {
                    "0", String.valueOf(System.currentTimeMillis() - limitTimeInMillis)
            });
            List<AdEventAnalyticsModel> result = new ArrayList<AdEventAnalyticsModel>();
            while (cursor.moveToNext()) {
                result.add(createAdEventAnalyticsModelFromCursor(cursor));
            }
            return result;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
    }
    
    /**
     * 查询已上传、且已超出时间范围或已安装的广告事件
     */
    public synchronized List<AdEventAnalyticsModel> queryAllUploadExceptAvailableClick(long limitTimeInMillis) {
        Cursor cursor = null;
        SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
        try {
            // For install values 0 and 1, this selects uploaded rows outside the
            // queryAllAvailableClick set, meaning those older than the cutoff or already
            // installed. With a cutoff of 6,400,000, an uploaded row stamped 6,399,999 matches,
            // while one stamped 6,400,000 matches only if install is 1.
            String sql = String.format(Locale.ENGLISH,
                    "SELECT * FROM %s WHERE %s = ? AND (%s < ? OR %s = ?)",
                    AD_ANALYTICS_TABLE_NAME, "upload", "timestamp", "install");
            String time = String.valueOf(System.currentTimeMillis() - limitTimeInMillis);
            cursor = db.rawQuery(sql, new String[] { "1", time, "1" });
            List<AdEventAnalyticsModel> result = new ArrayList<AdEventAnalyticsModel>();
            while (cursor.moveToNext()) {
                result.add(createAdEventAnalyticsModelFromCursor(cursor));
            }
            return result;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
    }
    
    /**
     * Same filter as the one-argument overload, capped at limit rows; a limit of zero or below
     * returns null without opening the database.
     */
    public synchronized List<AdEventAnalyticsModel> queryAllUploadExceptAvailableClick(long limitTimeInMillis, int limit) {
        if (limit > 0) {
            Cursor cursor = null;
            SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
            try {
                String sql = String.format(Locale.ENGLISH,
                        "SELECT * FROM %s WHERE %s = ? AND (%s < ? OR %s = ?) LIMIT %s",
                        AD_ANALYTICS_TABLE_NAME, "upload", "timestamp", "install", limit);
                        
                // The cutoff is taken from the clock when the call runs, so two calls with the
                // same span can select different rows.
                String time = String.valueOf(System.currentTimeMillis() - limitTimeInMillis);
                cursor = db.rawQuery(sql, new String[] { "1", time, "1" });
                List<AdEventAnalyticsModel> result = new ArrayList<AdEventAnalyticsModel>();
                while (cursor.moveToNext()) {
                    result.add(createAdEventAnalyticsModelFromCursor(cursor));
                }
                return result;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            } 
        }
        return null;
    }
}
