/*
 * Process-wide recorder that writes ad action records asynchronously and counts them through one
 * shared LocalActionCache. The singleton is held by DbManager and created when DbManager.get()
 * first runs; building it constructs the cache, which opens the database. recordAction follows the
 * same steps as LocalActionCache's insert: ensure the table is loaded, drop the oldest record when
 * 200 are held, then replace the row and append it to the queue. The two count methods differ only
 * in whether they pass -1 as the "any hash" sentinel.
 */
package com.elravo.sdk.dao;

import android.content.ContentValues;
import android.util.Log;

import androidx.annotation.NonNull;

import com.elravo.sdk.db.AdEventRecord;
import com.elravo.sdk.util.Logger2;
import com.elravo.sdk.util.TaskExecutor;

/**
 * @description:本地埋点的写入查询模块
 */
public final class LocalActionRecorder {

    private static final String LOG_TAG = "LocalCacheManager";

    private LocalActionRecorder() {
    }

    private static LocalActionRecorder getInstance() {
        return DbManager.get();
    }

    public static final class DbManager {

        private DbManager() {
        }

        /**
         * The class initializer of this holder class creates the instance once, on first access to
         * DbManager.
         */
        private static final LocalActionRecorder INSTANCE = new LocalActionRecorder();

        public static LocalActionRecorder get() {
            return INSTANCE;
        }
    }

    /**
     * Built with the singleton, so the first DbManager.get() opens the database handles on the
     * calling thread.
     */
    LocalActionCache cache = new LocalActionCache();

    public final void recordAction(@NonNull final AdEventRecord record) {
        // All work runs later on TaskExecutor, so the record is not yet visible to counts when
        // this method returns.
        TaskExecutor.execute(0, new Runnable() {
            @Override
            public void run() {
                LocalActionCache actionCache = cache;
                actionCache.ensureTableReady();
                // drop the oldest record once the cache is full
                AdEventRecord oldest = null;
                synchronized (actionCache.lock) {
                    // 200 matches LocalActionCache's record cap; the check and the poll stay under
                    // one lock so two writers cannot both see a full queue and remove only one
                    // record between them.
                    if (actionCache.records.size() >= 200) {
                        oldest = actionCache.records.poll();
                        if (oldest != null) {
                            Logger2.debug(LOG_TAG,
                                    "check and delete user action, poll one.  current count = " + actionCache.records.size());
                        }
                    }
                }
                if (oldest != null) {
                    try {
                        actionCache.writeDb.beginTransaction();
                        // The delete is performed while the log message is being built, so it runs
                        // even when debug logging produces no output.
                        Logger2.debug(LOG_TAG,
                                "check and delete user action, delete count = "
                                + actionCache.writeDb.delete("ad_local_ac", "id=?", new String[]{String.valueOf(oldest.id)})
                                + ", current count = " + actionCache.records.size());
                        actionCache.writeDb.setTransactionSuccessful();
                    } catch (Exception e) {
                        Logger2.warn(LOG_TAG, "check and delete user action exception, message = " + e.getMessage());
                    } finally {
                        actionCache.writeDb.endTransaction();
                    }
                }
                ContentValues values = new ContentValues();
                values.put("id", record.id);
                values.put("slotId", record.slotId);
                values.put("time", record.time);
                values.put("action_type", record.actionType);
                values.put("action_hash", record.actionHash);
                try {
                    actionCache.writeDb.beginTransaction();
                    // The queue is appended only after replace succeeds; a failed write is logged
                    // and leaves the queue unchanged.
                    actionCache.writeDb.replace("ad_local_ac", null, values);
                    actionCache.writeDb.setTransactionSuccessful();
                    synchronized (actionCache.lock) {
                        Log.i(LOG_TAG, "add record, type = " + record.actionType + ", time = " + record.time);
                        actionCache.records.add(new AdEventRecord(record.id, record.slotId, record.actionType, record.time, record.actionHash));
                        Logger2.debug(LOG_TAG,
                                "save user info success, ad_time = " + values.get("time") + ", total count = "
                                + actionCache.records.size());
                    }
                } catch (Exception e) {
                    Logger2.error(LOG_TAG, e.getMessage());
                } finally {
                    actionCache.writeDb.endTransaction();
                }
            }
        });
    }

    /**
     * Passes -1 so records of this type are counted whatever their hash.
     */
    private int[] countByType(@NonNull String type, @NonNull int[] topMsArray) {
        return cache.countActions(-1, type, topMsArray);
    }

    /**
     * A hash of -1 here behaves exactly like countByType.
     */
    private int[] countByTypeAndHash(int hash, @NonNull String type, @NonNull int[] topMsArray) {
        return cache.countActions(hash, type, topMsArray);
    }

}
