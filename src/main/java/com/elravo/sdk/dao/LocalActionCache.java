/*
 * Keeps an in-memory queue of ad action records mirrored in the SQLite table "ad_local_ac", capped
 * at 200 entries, and counts recent actions over time windows. ensureTableReady loads the table
 * into the queue once, the first time it is called; inserts and counts call it first. Before each
 * insert, trimOldestRecord removes the queue head and its row when the cap is reached, so the
 * queue works FIFO with the oldest record at the head. The queue, lock and writeDb are
 * package-visible and are used the same way by LocalActionRecorder; every access to the queue's
 * contents goes under lock.
 */
package com.elravo.sdk.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.sdk.business.engine.AdEngineBase;
import com.elravo.sdk.db.AdDbHelper;
import com.elravo.sdk.db.AdEventRecord;
import com.elravo.sdk.util.Logger2;
import com.elravo.sdk.util.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @description: 本地埋点的写入查询模块
 */
public final class LocalActionCache {

    private static final String LOG_TAG = "LocalCacheManager";
    public static final int RESULT_SUCCESS = 0;

    /**
     * The cap applies both to the rows loaded at start-up and to the trimming check before each
     * insert.
     */
    private static final int MAX_RECORD_COUNT = 200;
    /**
     * Flipped once by ensureTableReady; it stays true even if the load fails, so the load is never
     * retried.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    final Queue<AdEventRecord> records = new ConcurrentLinkedQueue<>();
    final Object lock = new Object();
    private SQLiteDatabase readDb;
    SQLiteDatabase writeDb;

    public LocalActionCache() {
        // Opens both database handles at construction, which needs AdEngineBase's application
        // context to be available.
        AdDbHelper dbH = new AdDbHelper(AdEngineBase.getApplicationContext());
        readDb = dbH.getReadableDatabase();
        writeDb = dbH.getWritableDatabase();
    }

    private void insertRecord(@NonNull AdEventRecord record) {
        ensureTableReady();
        // Trimming runs first, so a full queue of 200 drops its oldest entry and is back at 200
        // after this insert.
        trimOldestRecord();
        ContentValues values = new ContentValues();
        values.put("id", record.id);
        values.put("slotId", record.slotId);

        values.put("time", record.time);
        values.put("action_type", record.actionType);
        values.put("action_hash", record.actionHash);

        try {
            writeDb.beginTransaction();
            // replace overwrites any row with the same id. The queue append below runs only if
            // replace did not throw, so the queue follows the table write.
            writeDb.replace("ad_local_ac", null, values);
            writeDb.setTransactionSuccessful();
            synchronized (lock) {
                Log.i(LOG_TAG, "add record, type = " + record.actionType + ", time = " + record.time);
                records.add(new AdEventRecord(record.id, record.slotId, record.actionType, record.time, record.actionHash));
                Logger2.debug(LOG_TAG, "save user info success, ad_time = " + values.get("time") + ", total count = " + records.size());
            }

        } catch (Exception e) {
            Logger2.error(LOG_TAG, e.getMessage());
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached; otherwise the
            // row change is rolled back.
            writeDb.endTransaction();
        }
    }

    @Nullable
    public final int[] countActions(int actionHash, @NonNull String actionType, @NonNull int[] windows) {
        ensureTableReady();
        int windowMax = maxOf(windows);

        // A null result means windows was empty or all of its values are negative.
        if (windowMax < 0) {
            return null;
        }

        int[] result = new int[windows.length];
        long currentTime = System.currentTimeMillis();
        synchronized (lock) {
            // -1 is the "any hash" sentinel, so a real hash of -1 cannot be filtered on alone.
            if (actionHash == -1) {
                for (int winIndex = 0; winIndex < windows.length; winIndex++) {
                    for (AdEventRecord record : records) {
                        if (actionType.equals(record.actionType) && currentTime - record.time <= windows[winIndex]) {
                            result[winIndex] += 1;
                        }
                    }
                }
            } else {
                for (int winIndex = 0; winIndex < windows.length; winIndex++) {
                    for (AdEventRecord record : records) {
                        if (actionType.equals(record.actionType) && actionHash == record.actionHash && currentTime - record.time <= windows[winIndex]) {
                            result[winIndex] += 1;
                        }
                    }
                }
            }
        }
        return result;
    }

    final void ensureTableReady() {
        // getAndSet lets only the first caller start the load; later callers return at once, even
        // while the load is still running.
        if (initialized.getAndSet(true)) {
            return;
        }
        Logger2.verbose(LOG_TAG, "init ac table first");
        // On the main thread the database read is handed to TaskExecutor, so a count made right
        // afterwards may see an empty or partial queue.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            TaskExecutor.execute(0, new Runnable() {
                @Override
                public void run() {
                    loadRecordsFromDb();
                }
            });
        } else {
            loadRecordsFromDb();
        }
    }

    final void loadRecordsFromDb() {
        Cursor cursor = null;
        try {
            List<AdEventRecord> resultRecords = new ArrayList<>();
            cursor = readDb.query(false, "ad_local_ac",
                    null, null, null,
                    null, null,
                    "time ASC",
                    String.valueOf(MAX_RECORD_COUNT));
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    String slotId = cursor.getString(cursor.getColumnIndex("slotId"));
                    String type = cursor.getString(cursor.getColumnIndex("action_type"));
                    long time = cursor.getLong(cursor.getColumnIndex("time"));
                    int hash = cursor.getInt(cursor.getColumnIndex("action_hash"));
                    resultRecords.add(new AdEventRecord(id, slotId, type, time, hash));
                }
            }
            // The queue's contents are replaced in one locked step; if the query fails, the queue
            // is left as it was and the error is only logged.
            synchronized (lock) {
                records.clear();
                records.addAll(resultRecords);
                Logger2.debug(LOG_TAG, "init user action table success, count = " + records.size());
            }
        } catch (Throwable e) {
            Logger2.warn(LOG_TAG, e.getMessage());
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    private void trimOldestRecord() {
        AdEventRecord record;
        synchronized (lock) {
            // Below 200 nothing is removed; at 200 or more, exactly one record goes per call.
            if (records.size() < MAX_RECORD_COUNT) {
                return;
            }

            record = records.poll();
            if (null == record) {
                return;
            }
            Logger2.debug(LOG_TAG, "check and delete user action, poll one.  current count = " + records.size());
        }

        // The delete runs outside the lock, so the queue and the table are briefly out of step.
        try {
            writeDb.beginTransaction();
            int rowAffect = writeDb.delete("ad_local_ac", "id=?", new String[]{String.valueOf(record.id)});
            Logger2.debug(LOG_TAG, "check and delete user action, delete count = " + rowAffect + ", current count = " + records.size());
            writeDb.setTransactionSuccessful();
        } catch (Exception e) {
            Logger2.warn(LOG_TAG, "check and delete user action exception, message = " + e.getMessage());
        } finally {
            writeDb.endTransaction();
        }
    }

    /**
     * Returns -1 for an empty array, which countActions turns into null; otherwise the largest
     * value, e.g. {5000, -1, 60000} gives 60000.
     */
    private static int maxOf(@NonNull int[] array) {
        if (array.length == 0) {
            Logger2.warn(LOG_TAG, "select action info failed, invalidate input params");
            return -1;
        } else {
            int maxNum = array[0];
            for (int item : array) {
                if (maxNum < item) {
                    maxNum = item;
                }
            }
            return maxNum;
        }
    }
}
