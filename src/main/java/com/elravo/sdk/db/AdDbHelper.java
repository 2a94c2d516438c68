/*
 * SQLite helper for the ad action log. It creates the table from AdLocalTable on first open. On
 * any version change, up or down, it drops and recreates the table, so all stored rows are lost.
 */
package com.elravo.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class AdDbHelper extends SQLiteOpenHelper {
    private final static String TAG = "AdDBHelper";
    private final static String DB_NAME = "";
    private static final int DB_VERSION = 1;

    public AdDbHelper(Context context) {
        // DB_NAME is blank in this copy; without a file name the log is kept in memory.
        super(context, DB_NAME.isEmpty() ? null : DB_NAME, null, DB_VERSION);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL(AdLocalTable.CREATE_TABLE_SQL);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop first: the create statement is 'if not exists' and would otherwise leave the old
        // table and schema in place.
        db.execSQL(AdLocalTable.DROP_TABLE_SQL);
        onCreate(db);
    }

    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, DB_VERSION, DB_VERSION);
    }

}
