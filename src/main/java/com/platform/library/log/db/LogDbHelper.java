/*
 * SQLite helper for the local log store, creating the tdlog table of auto-numbered rows with text
 * key, value and content columns.
 */
package com.platform.library.log.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LogDbHelper extends SQLiteOpenHelper{

    private Context context;

    public LogDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The 'if not exists' clause lets LogManager.ensureTable rerun this on an existing
        // database without error.
        String sql = "create table if not exists tdlog(id integer primary key autoincrement, k text, v text, c text )";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
