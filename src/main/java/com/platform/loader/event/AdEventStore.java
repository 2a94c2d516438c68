/*
 * Records ad events to the log and, optionally, to a SQLite table, and counts stored events by
 * type, unit, placement and time range. One shared instance creates its database helper and logger
 * lazily on first use. The database holds events for one date only. A one-row date table stores
 * that date, and when the string from DateUtil.getDate changes, every event row is deleted before
 * the new date is saved.
 */
package com.platform.loader.event;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.platform.loader.f.DateUtil;

public class AdEventStore {
    private static final AdEventStore instance = new AdEventStore();

    private EventDbHelper dbHelper;
    private AdEventLogger logger;

    public static AdEventStore getInstance() {
        return instance;
    }

    private AdEventStore() {
    }

    public void recordEvent(Context context, AdEvent event, boolean recordToDb) {
        // Only the database write is optional; every event is logged.
        if (recordToDb) {
            getDbHelper(context).insertEvent(event);
        }

        getLogger(context).logEvent(event);
    }

    public int countEvents(Context context, int type, String unitId, String placementId, long beginTime, long endTime) {
        return getDbHelper(context).countEvents(type, unitId, placementId, beginTime, endTime);
    }

    /**
     * Synchronized so that concurrent first calls create only one helper. The helper keeps the
     * application context, and the date check runs once at creation.
     */
    private synchronized EventDbHelper getDbHelper(Context context) {
        if (dbHelper == null) {
            dbHelper = new EventDbHelper(context.getApplicationContext());
            dbHelper.ensureDateRecorded();

        }

        return dbHelper;
    }

    private synchronized AdEventLogger getLogger(Context context) {
        if (logger == null) {
            logger = new AdEventLogger();
        }

        return logger;
    }


    private static class EventDbHelper extends SQLiteOpenHelper {
        /**
         * The date last confirmed against the database; while today's date matches it,
         * ensureDateRecorded skips the query.
         */
        private String lastDate;

        public EventDbHelper(Context context) {
            super(context, "ad_event.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table if not exists event(id integer primary key autoincrement, "
                    + "type integer, unit_id text, level integer, placement_id text, time timestamp, consume integer )");
            db.execSQL("create table if not exists date(date text primary key)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        public void ensureDateRecorded() {
            String date = DateUtil.getDate();
            if (TextUtils.equals(date, lastDate)) {
                return;
            }

            SQLiteDatabase db = getWritableDatabase();
            Cursor cursor = db.query("date", null, null, null, null, null, null);
            if (cursor != null) {
                // An empty table means a fresh database, so the date is inserted and there are no
                // events to clear.
                if (cursor.getCount() == 0) {
                    ContentValues values = new ContentValues();
                    values.put("date", date);
                    db.insert("date", null, values);
                } else {
                    cursor.moveToFirst();
                    String savedDate = cursor.getString(cursor.getColumnIndex("date"));
                    // On a new date, all event rows are deleted before the stored date is updated,
                    // so later counts cover only events inserted after the change.
                    if (!TextUtils.equals(date, savedDate)) {
                        deleteAllEvents();

                        ContentValues values = new ContentValues();
                        values.put("date", date);
                        db.update("date", values, null, null);
                    }
                }

                cursor.close();
            }
            lastDate = date;
        }

        public long insertEvent(AdEvent event) {
            // This check runs before every insert, so the first event on a new date clears the
            // previous date's rows.
            ensureDateRecorded();

            ContentValues values = new ContentValues();
            values.put("type", event.getType());
            values.put("unit_id", event.getUnitId());
            values.put("level", event.getLevel());
            values.put("placement_id", event.getPlacementId());
            // time and consume are written as strings, but the declared column types give them
            // SQLite numeric affinity, so numeric text is stored as numbers and compares
            // numerically in countEvents.
            values.put("time", String.valueOf(event.getTime()));
            values.put("consume", String.valueOf(event.getConsume()));

            SQLiteDatabase db = getWritableDatabase();
            return db.insert("event", null, values);
        }

        public int countEvents(int type, String unitId, String placementId, long beginTime, long endTime) {
            SQLiteDatabase db = getReadableDatabase();

            // 限定类型、广告位id
            String selection = "type=" + type + " and unit_id=?";
            // type and the time bounds are concatenated into the SQL as numbers, while the ids are
            // bound as arguments. String.valueOf turns a null unitId into the text "null", and an
            // empty placementId drops the placement filter.
            String[] selectionArgs;

            // 若有代码位id，限定代码位id
            if (!TextUtils.isEmpty(placementId)) {
                selection = selection + " and placement_id=?";
                selectionArgs = new String[]{String.valueOf(unitId), placementId};
            } else {
                selectionArgs = new String[]{String.valueOf(unitId)};
            }

            // 最后限定时间范围
            selection = selection + " and time>=" + beginTime + " and time< " + endTime;

            // 统计符合要求的个数
            int count = 0;
            // The time range is half-open: an event at beginTime is counted and one at endTime is
            // not. All matching rows are fetched and the count is read from the cursor, so the
            // ordering does not change the result.
            Cursor cursor = db.query("event", null, selection, selectionArgs, null, null, "time asc");
            if (cursor != null) {
                count = cursor.getCount();

                cursor.close();
            }

            return count;
        }

        private int deleteAllEvents() {
            SQLiteDatabase db = getWritableDatabase();
            return db.delete("event", null, null);
        }
    }

}
