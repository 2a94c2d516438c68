/*
 * Keeps health check records and junk app entries in a SQLite database named "secure", at schema
 * version 5, through one SecureDatabase created by getInstance. Data methods are synchronized on
 * that instance and open the database via SecureOpenHelper, which defines the health, junk_app and
 * backup_app tables. Health rows are keyed by type: saveHealthRecords inserts them,
 * saveHealthRecord updates an existing row, and loadHealthRecords reads them all. loadJunkApps
 * selects junk_app rows by package name.
 */
package com.oz.secure.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.oz.android.pm.AppInfo;
import com.oz.secure.health.HealthManager;
import com.oz.secure.junk.JunkAppInfo;

import java.util.ArrayList;
import java.util.List;

public class SecureDatabase {

    private static SecureDatabase instance;
    private SecureOpenHelper dbHelper;

    private SecureDatabase(Context context) {
        dbHelper = new SecureOpenHelper(context, "secure", 5);
    }

    /**
     * Runs the create statements on an opened database, and because each uses "if not exists",
     * existing tables and rows stay as they are.
     */
    public void createTables() {
        dbHelper.onCreate(dbHelper.getReadableDatabase());
    }

    /**
     * Only the first caller's Context reaches the helper, and later Context arguments are ignored.
     */
    public static synchronized SecureDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new SecureDatabase(context);
        }
        return instance;
    }


    public synchronized List<HealthManager.HealthRecord> loadHealthRecords() {
        Cursor c = dbHelper.getReadableDatabase().query("health", null, null, null, null, null, null);
        // Returns a list, possibly empty, whenever the query yields a cursor, and null only when
        // it does not.
        if (c != null) {
            try {
                List<HealthManager.HealthRecord> list = new ArrayList<>();
                while (c.moveToNext()) {
                    list.add(new HealthManager.HealthRecord(c.getInt(c.getColumnIndex("type")), c.getInt(c.getColumnIndex("score")), c.getInt(c.getColumnIndex("bestScore")), c.getLong(c.getColumnIndex("checkTime")), c.getLong(c.getColumnIndex("optimizeTime"))));
                }
                return list;
            } finally {
                c.close();
            }
        }
        return null;
    }

    public synchronized void saveHealthRecord(HealthManager.HealthRecord record) {
        ContentValues values = toContentValues(record);
        // Only the row with a matching type changes, and with no such row nothing is written, so
        // records must first be inserted by saveHealthRecords.
        dbHelper.getWritableDatabase().update("health", values, "type=" + record.getType(), null);
    }

    public synchronized void saveHealthRecords(List<HealthManager.HealthRecord> items) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            for (HealthManager.HealthRecord item : items) {
                // A type already stored breaks the primary key, so insert returns -1 for that row
                // while the loop and transaction continue.
                db.insert("health", null, toContentValues(item));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Column names differ from the getters: score takes getState, bestScore takes getMaxScore, and
     * the two time columns take the JSON text of getUpdateTime and getLastCheckTime, which
     * loadHealthRecords reads back with getLong.
     */
    private ContentValues toContentValues(HealthManager.HealthRecord record) {
        ContentValues values = new ContentValues();
        values.put("type", record.getType());
        values.put("score", record.getState());
        values.put("bestScore", record.getMaxScore());
        values.put("checkTime", JSON.toJSONString(record.getUpdateTime()));
        values.put("optimizeTime", JSON.toJSONString(record.getLastCheckTime()));
        return values;
    }


    public synchronized List<JunkAppInfo> loadJunkApps(List<AppInfo> apps) {
        // Null or empty input returns null before any query, which also keeps whereClause non-null
        // below.
        if (apps == null || apps.isEmpty()) return null;
        StringBuilder whereClause = null;
        String pkgNamePrefix = "packageName='";
        // Each package adds one equality term joined by "or", so packages a.b and c.d give
        // packageName='a.b' or packageName='c.d'.
        for (AppInfo appInfo : apps) {
            if (whereClause == null) {
                whereClause = new StringBuilder(pkgNamePrefix + appInfo.getPackageInfo().packageName + "'");
            } else whereClause.append(" or " + pkgNamePrefix + appInfo.getPackageInfo().packageName + "'");
        }
        Cursor c = dbHelper.getReadableDatabase().query("junk_app", null, whereClause.toString(), null, null, null, null);
        if (c != null) {
            try {
                List<JunkAppInfo> list = new ArrayList<>();
                while (c.moveToNext()) {
                    list.add(new JunkAppInfo(c.getString(c.getColumnIndex("type")), c.getString(c.getColumnIndex("packageName")), c.getString(c.getColumnIndex("signature")), c.getString(c.getColumnIndex("feature"))));
                }
                return list;
            } finally {
                c.close();
            }
        }
        return null;
    }


    private class SecureOpenHelper extends SQLiteOpenHelper {

        public SecureOpenHelper(Context context, String name, int version) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table if not exists health(type integer primary key, score integer, bestScore integer, checkTime integer, optimizeTime integer )");
            db.execSQL("create table if not exists junk_app(id integer primary key autoincrement, type text, packageName text, signature text, feature text )");
            db.execSQL("create table if not exists backup_app(packageName text primary key, name text, path text, length integer, versionCode integer, versionName text, md5 text, sig text, icon blob )");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrading to version 5 adds only backup_app and expects health and junk_app to exist
            // already; any other target version runs nothing.
            if (newVersion == 5) db.execSQL("create table if not exists backup_app(packageName text primary key, name text, path text, length integer, versionCode integer, versionName text, md5 text, sig text, icon blob )");
        }
    }
}
