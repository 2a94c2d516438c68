/*
 * Creates the one SQLite table that caches ad events per request. Its schema makes requestId
 * unique with REPLACE on conflict, so a second row for the same requestId deletes the first.
 * onUpgrade leaves the existing table as it is when the version number rises.
 */
package com.platform.library.report;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 上报事件表 reporter 的数据库帮助类
 */
public class ReporterDbHelper extends SQLiteOpenHelper {

    private Context context;

    public ReporterDbHelper(Context context, String name,
                            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;

    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Time columns are text holding epoch milliseconds, and each event flag is an integer that
        // is set to 1 once that stage is reached.
        String sql = "create table if not exists reporter(id integer primary key autoincrement, token text, requestId text UNIQUE ON CONFLICT REPLACE, placeId text, unitRId text, unitId text, placementid text, solt_id text, adType text, adFrom text, networkType text, appVersion text, preEcpm text, request integer, fill integer, show integer, valid integer, click integer, finish integer, request_time text, fill_time text, impress_time text, click_time text, fail_time text, error_code integer, update_time_long text)";
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion,
                          int newVersion) {
    }
}
