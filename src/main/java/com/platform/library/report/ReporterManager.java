/*
 * Caches ad lifecycle events for each request in the reporter table and uploads them in batches.
 * Each insert method builds its values on the caller's thread and writes them on a single-thread
 * executor. Because requestId replaces on conflict, each later stage rewrites the whole row with
 * cumulative flags and with times read back from TimestampCache. Show and click writes post an
 * upload two seconds later on the main looper. uploadPending then reads all rows, sends the shown
 * ones as JSON through one of two loaders chosen by a stored day check, and deletes the ids it
 * read when the upload succeeds.
 */
package com.platform.library.report;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.platform.library.cache.ActivationRecord;
import com.platform.library.cache.ClickRecord;
import com.platform.library.cache.EventEndRecord;
import com.platform.library.cache.EventLogRecord;
import com.platform.library.cache.FailRecord;
import com.platform.library.cache.GatedEventRecord;
import com.platform.library.cache.TimestampCache;
import com.platform.library.http.ErrorInfo;
import com.platform.library.http.ResponseCallback;
import com.platform.library.context.ContextHolder;
import com.platform.library.loader.ReportUploaderFallback;
import com.platform.library.loader.WfAllLoader;
import com.platform.library.loader.response.WfResponse;
import com.platform.library.utils.PrefUtils;
import com.oz.sdk.f.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告事件的本地缓存与上报
 */
public class ReporterManager {

    /**
     * Shared instance, built from the first Context passed to getInstance and then kept.
     */
    private static ReporterManager instance = null;

    private ReporterDbHelper dbHelper;

    /**
     * One worker thread, so the insert writes run one at a time in submission order: a fill
     * submitted after its request is written after it.
     */
    private Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Handler on the main looper, so the delayed upload runs uploadPending on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Wall-clock milliseconds of the last upload pass that got past the throttle in uploadPending.
     */
    long lastQueryTime = 0;

    /**
     * True while a delayed upload is posted, so a burst of show and click writes posts only one
     * upload.
     */
    private boolean scheduled = false;

    private ArrayList pending = new ArrayList();

    private ReporterManager(Context context) {
        // The database file and its table are both named reporter, at schema version 1.
        dbHelper = new ReporterDbHelper(context, "reporter", null, 1);
    }

    /**
     * Runs the CREATE TABLE IF NOT EXISTS statement again on the open database. It has no effect
     * while the table exists, and any error is ignored.
     */
    public void createTable() {
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            dbHelper.onCreate(db);
        } catch (Exception e) {

        }
    }

    /**
     * Synchronized on the class, so two threads cannot each build an instance. The context
     * argument is ignored once an instance exists.
     */
    public synchronized static ReporterManager getInstance(Context context) {
        if (instance == null) {
            instance = new ReporterManager(context);
        }
        return instance;
    }

    /**
     * Values are built inside the lock on the caller's thread, and only the write runs on the
     * executor. A rejected submission or a failed write is dropped silently, as in every insert
     * method here.
     */
    public synchronized void insertRequest(EventLogRecord requestInfo) {
        final ContentValues requestValue = buildRequestValues(requestInfo);
        try {
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        SQLiteDatabase database = dbHelper.getWritableDatabase();
                        // A plain insert still replaces an earlier row with the same requestId,
                        // because the column's own conflict clause is REPLACE. requestId is passed
                        // as the null-column hack, which applies only to empty values.
                        database.insert("reporter", "requestId", requestValue);

                    } catch (Exception e) {

                    }

                }
            });
        } catch (Exception e) {

        }
    }

    public synchronized void insertFill(ActivationRecord fillInfo) {

        final ContentValues fillValue = buildFillValues(fillInfo);
        try {
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        SQLiteDatabase database = dbHelper.getWritableDatabase();
                        // REPLACE deletes the existing row for this requestId and inserts a new
                        // one with a new id, so any column missing from fillValue ends up null.
                        // For that reason each builder repeats the flags and times of the earlier
                        // stages.
                        database.insertWithOnConflict("reporter", null, fillValue, SQLiteDatabase.CONFLICT_REPLACE);
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception e) {

        }

    }

    public synchronized void insertFail(FailRecord failInfo) {
        final ContentValues failValue = buildFailValues(failInfo);
        try {
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        SQLiteDatabase database = dbHelper.getWritableDatabase();
                        database.insertWithOnConflict("reporter", null, failValue, SQLiteDatabase.CONFLICT_REPLACE);
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception e) {

        }
    }

    public synchronized void insertValid(GatedEventRecord validInfo) {
        final ContentValues validValue = buildValidValues(validInfo);
        try {
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        SQLiteDatabase database = dbHelper.getWritableDatabase();
                        database.insertWithOnConflict("reporter", null, validValue, SQLiteDatabase.CONFLICT_REPLACE);
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Rebuilds the row for a failed request, with fill derived from whether a fill time was
     * cached. With no cached fill, getSecondTime gives 0, so fill is 0 and fill_time is "0". With
     * a cached fill at 1500, fill is 1 and fill_time is "1500".
     */
    private ContentValues buildFailValues(FailRecord failInfo) {
        long fillTime = TimestampCache.getSecondTime(failInfo.getRequestId());
        ContentValues values = new ContentValues();
        values.put("adFrom", failInfo.getAdFrom());
        values.put("adType", failInfo.getAdType());
        values.put("appVersion", failInfo.getAppVersion());
        values.put("unitRId", failInfo.getUnitRId());
        values.put("networkType", failInfo.getNetworkType());
        values.put("placeId", failInfo.getPlaceId());
        values.put("solt_id", failInfo.getSlotId());
        values.put("unitId", failInfo.getUnitId());
        values.put("placementid", failInfo.getPlacementId());
        values.put("requestId", failInfo.getRequestId());
        values.put("token", failInfo.getToken());
        values.put("request", 1);
        values.put("fill", fillTime == 0 ? 0 : 1);
        values.put("error_code", failInfo.getErrorCode());
        // Longs are stored as decimal text to match the text time columns.
        values.put("request_time", "" + TimestampCache.getFirstTime(failInfo.getRequestId()));
        values.put("fill_time", "" + fillTime);
        values.put("fail_time", "" + System.currentTimeMillis());
        return values;
    }

    /**
     * Fill row: request and fill flags, with request_time read back from TimestampCache and
     * fill_time taken now.
     */
    private ContentValues buildFillValues(ActivationRecord fillInfo) {
        ContentValues values = new ContentValues();
        values.put("adFrom", fillInfo.getAdFrom());
        values.put("adType", fillInfo.getAdType());
        values.put("unitRId", fillInfo.getUnitRId());
        values.put("appVersion", fillInfo.getAppVersion());
        values.put("networkType", fillInfo.getNetworkType());
        values.put("placeId", fillInfo.getPlaceId());
        values.put("unitId", fillInfo.getUnitId());
        values.put("solt_id", fillInfo.getSlotId());
        values.put("placementid", fillInfo.getPlacementId());
        values.put("requestId", fillInfo.getRequestId());
        values.put("token", fillInfo.getToken());
        values.put("request", 1);
        values.put("fill", 1);
        values.put("request_time", "" + TimestampCache.getFirstTime(fillInfo.getRequestId()));
        values.put("fill_time", "" + System.currentTimeMillis());
        return values;
    }

    /**
     * Show row carries every earlier flag and time but no error_code or fail_time, so replacing a
     * row written by insertFail clears those two columns. Only rows with show equal to 1 are put
     * in an upload batch, so show and the later stages are what the uploads carry.
     */
    private ContentValues buildShowValues(EventEndRecord showInfo) {
        ContentValues values = new ContentValues();
        values.put("adFrom", showInfo.getAdFrom());
        values.put("adType", showInfo.getAdType());
        values.put("unitRId", showInfo.getUnitRId());
        values.put("appVersion", showInfo.getAppVersion());
        values.put("networkType", showInfo.getNetworkType());
        values.put("placeId", showInfo.getPlaceId());
        values.put("unitId", showInfo.getUnitId());
        values.put("solt_id", showInfo.getSlotId());
        values.put("placementid", showInfo.getPlacementId());
        values.put("requestId", showInfo.getRequestId());
        values.put("token", showInfo.getToken());
        values.put("preEcpm", showInfo.getPreEcpm());
        values.put("request", 1);
        values.put("fill", 1);
        values.put("show", 1);
        values.put("request_time", "" + TimestampCache.getFirstTime(showInfo.getRequestId()));
        values.put("fill_time", "" + TimestampCache.getSecondTime(showInfo.getRequestId()));
        values.put("impress_time", "" + System.currentTimeMillis());
        return values;
    }

    /**
     * The valid stage records no time of its own. impress_time is copied from the third cached
     * time for this requestId.
     */
    private ContentValues buildValidValues(GatedEventRecord validInfo) {
        ContentValues values = new ContentValues();
        values.put("adFrom", validInfo.getAdFrom());
        values.put("adType", validInfo.getAdType());
        values.put("unitRId", validInfo.getUnitRId());
        values.put("appVersion", validInfo.getAppVersion());
        values.put("networkType", validInfo.getNetworkType());
        values.put("placeId", validInfo.getPlaceId());
        values.put("unitId", validInfo.getUnitId());
        values.put("solt_id", validInfo.getSlotId());
        values.put("placementid", validInfo.getPlacementId());
        values.put("requestId", validInfo.getRequestId());
        values.put("token", validInfo.getToken());
        values.put("preEcpm", validInfo.getPreEcpm());
        values.put("request", 1);
        values.put("fill", 1);
        values.put("show", 1);
        values.put("valid", 1);
        values.put("request_time", "" + TimestampCache.getFirstTime(validInfo.getRequestId()));
        values.put("fill_time", "" + TimestampCache.getSecondTime(validInfo.getRequestId()));
        values.put("impress_time", "" + TimestampCache.getThirdTime(validInfo.getRequestId()));
        return values;
    }

    /**
     * The fullest row: all five flags set, the three cached times copied back, and click_time
     * taken now.
     */
    private ContentValues buildClickValues(ClickRecord clickInfo) {
        ContentValues values = new ContentValues();
        values.put("adFrom", clickInfo.getAdFrom());
        values.put("adType", clickInfo.getAdType());
        values.put("unitRId", clickInfo.getUnitRId());
        values.put("appVersion", clickInfo.getAppVersion());
        values.put("networkType", clickInfo.getNetworkType());
        values.put("solt_id", clickInfo.getSlotId());
        values.put("placeId", clickInfo.getPlaceId());
        values.put("unitId", clickInfo.getUnitId());
        values.put("placementid", clickInfo.getPlacementId());
        values.put("requestId", clickInfo.getRequestId());
        values.put("token", clickInfo.getToken());
        values.put("request", 1);
        values.put("fill", 1);
        values.put("show", 1);
        values.put("valid", 1);
        values.put("click", 1);
        values.put("request_time", "" + TimestampCache.getFirstTime(clickInfo.getRequestId()));
        values.put("fill_time", "" + TimestampCache.getSecondTime(clickInfo.getRequestId()));
        values.put("impress_time", "" + TimestampCache.getThirdTime(clickInfo.getRequestId()));
        values.put("click_time", "" + System.currentTimeMillis());
        values.put("preEcpm", clickInfo.getPreEcpm());
        return values;
    }

    /**
     * Show and click are the only inserts that ask for an upload, and they ask after the write, on
     * the executor thread.
     */
    public synchronized void insertShow(EventEndRecord showInfo) {
        final ContentValues showValue = buildShowValues(showInfo);
        try {
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        SQLiteDatabase database = dbHelper.getWritableDatabase();
                        database.insertWithOnConflict("reporter", null, showValue, SQLiteDatabase.CONFLICT_REPLACE);
                        scheduleUpload();
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception e) {

        }
    }

    public synchronized void insertClick(ClickRecord clickInfo) {
        final ContentValues clickValue = buildClickValues(clickInfo);
        try {
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        SQLiteDatabase database = dbHelper.getWritableDatabase();
                        database.insertWithOnConflict("reporter", null, clickValue, SQLiteDatabase.CONFLICT_REPLACE);
                        // A click within two seconds of a show joins the upload that the show
                        // already posted instead of posting another.
                        scheduleUpload();
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Deletes rows by primary key with one OR chain: ids [3, 7] give "id=3 or id=7". It returns
     * the number of deleted rows. It runs on the calling thread, here the upload callback, and not
     * on the executor.
     */
    public synchronized int deleteByIds(List<Integer> idList) {
        // 空条件会删除整张表，因此没有 id 时不做删除
        if (idList.isEmpty()) {
            return 0;
        }
        StringBuilder whereClauseBuilder = new StringBuilder();
        for (int i = 0; i < idList.size(); i++) {
            if (i != 0) {
                whereClauseBuilder.append(" or ");
            }
            whereClauseBuilder.append("id").append("=").append(idList.get(i));
        }
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        int rows = database.delete("reporter", whereClauseBuilder.toString(), null);
        return rows;
    }

    /**
     * First stage: only the request flag and its time. Later stages take request_time from
     * TimestampCache, not from this row.
     */
    private ContentValues buildRequestValues(EventLogRecord requestInfo) {
        ContentValues values = new ContentValues();
        values.put("adFrom", requestInfo.getAdFrom());
        values.put("adType", requestInfo.getAdType());
        values.put("unitRId", requestInfo.getUnitRId());
        values.put("appVersion", requestInfo.getAppVersion());
        values.put("networkType", requestInfo.getNetworkType());
        values.put("placeId", requestInfo.getPlaceId());
        values.put("unitId", requestInfo.getUnitId());
        values.put("solt_id", requestInfo.getSlotId());
        values.put("placementid", requestInfo.getPlacementId());
        values.put("requestId", requestInfo.getRequestId());
        values.put("token", requestInfo.getToken());
        values.put("request", 1);
        values.put("request_time", "" + System.currentTimeMillis());
        return values;
    }

    /**
     * Runs on the executor thread. It posts one uploadPending call two seconds later and clears
     * the flag when that call runs, so a later show or click can post again.
     */
    private void scheduleUpload() {
        if (scheduled) {
            return;
        }
        scheduled = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scheduled = false;
                uploadPending();
            }
        }, 2000);

    }

    /**
     * Throttled: after a pass at 9000, a call at 10500 returns at once, but a call at 11000 runs.
     * lastQueryTime is set before the query, so a pass that then fails still blocks the next 2000
     * ms.
     */
    public synchronized void uploadPending() {
        if (System.currentTimeMillis() - lastQueryTime < 2000) {
            return;
        }
        lastQueryTime = System.currentTimeMillis();
        try {
            SQLiteDatabase database = this.dbHelper.getReadableDatabase();
            // Reads every row in the table, with no filter, order or limit.
            Cursor cursor = database.query("reporter", null, null, null,
                    null, null, null);
            if (cursor == null) {
                return;
            }
            try {
                JSONArray jsob = new JSONArray();
                // Gets the id of every row read, including rows skipped by the show check below,
                // so a successful upload deletes those rows too.
                final List<Integer> idList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    int idVlue = cursor.getInt(cursor.getColumnIndex("id"));
                    idList.add(idVlue);
                    String adFrom = cursor.getString(cursor.getColumnIndex("adFrom"));
                    String adType = cursor.getString(cursor.getColumnIndex("adType"));
                    String unitRId = cursor.getString(cursor.getColumnIndex("unitRId"));
                    String appVersion = cursor.getString(cursor.getColumnIndex("appVersion"));
                    String networkType = cursor.getString(cursor.getColumnIndex("networkType"));
                    String placeId = cursor.getString(cursor.getColumnIndex("placeId"));
                    String unitId = cursor.getString(cursor.getColumnIndex("unitId"));
                    String placementId = cursor.getString(cursor.getColumnIndex("placementid"));
                    String requestId = cursor.getString(cursor.getColumnIndex("requestId"));
                    String token = cursor.getString(cursor.getColumnIndex("token"));
                    String solt_id = cursor.getString(cursor.getColumnIndex("solt_id"));
                    int requestValue = cursor.getInt(cursor.getColumnIndex("request"));
                    int fillValue = cursor.getInt(cursor.getColumnIndex("fill"));
                    int showValue = cursor.getInt(cursor.getColumnIndex("show"));
                    int validValue = cursor.getInt(cursor.getColumnIndex("valid"));
                    int clickValue = cursor.getInt(cursor.getColumnIndex("click"));
                    String requestTime = cursor.getString(cursor.getColumnIndex("request_time"));
                    String fillTime = cursor.getString(cursor.getColumnIndex("fill_time"));
                    String showTime = cursor.getString(cursor.getColumnIndex("impress_time"));
                    String clickTime = cursor.getString(cursor.getColumnIndex("click_time"));
                    int error = cursor.getInt(cursor.getColumnIndex("error_code"));
                    String preEcpm = cursor.getString(cursor.getColumnIndex("preEcpm"));
                    String failTime = cursor.getString(cursor.getColumnIndex("fail_time"));
                    // isDebugMode returns false, so only rows with show equal to 1 go into the
                    // batch.
                    if (!isDebugMode(ContextHolder.getAppContext()) && showValue != 1) {
                        continue;
                    }
                    // JSON keys mostly match the column names. The exceptions are adfrom,
                    // placementId and the camel-case time keys; showTime comes from impress_time.
                    JSONObject jo = new JSONObject();
                    jo.put("adfrom", adFrom);
                    jo.put("adType", adType);
                    jo.put("appVersion", appVersion);
                    jo.put("networkType", networkType);
                    jo.put("placeId", placeId);
                    jo.put("placementId", placementId);
                    jo.put("unitId", unitId);
                    jo.put("unitRId", unitRId);
                    jo.put("requestId", requestId);
                    jo.put("token", token);
                    jo.put("request", requestValue);
                    jo.put("solt_id", solt_id);
                    jo.put("fill", fillValue);
                    jo.put("show", showValue);
                    jo.put("valid", validValue);
                    jo.put("click", clickValue);
                    jo.put("requestTime", requestTime);
                    jo.put("fillTime", fillTime);
                    jo.put("showTime", showTime);
                    jo.put("clickTime", clickTime);
                    jo.put("failTime", failTime);
                    jo.put("errorCode", error);
                    jo.put("preEcpm", preEcpm);
                    jsob.put(jo);
                }
                // The batch is handed to a loader even when it is empty. isUploadToday picks the
                // loader. With either loader, success deletes the ids read in this pass, and
                // failure leaves the rows for a later pass.
                if (isUploadToday(ContextHolder.getAppContext())) {
                    new WfAllLoader(ContextHolder.getAppContext(), jsob)
                            .load(1000, new ResponseCallback<WfResponse>() {
                                @Override
                                public void onSuccess(int type, WfResponse data) {
                                    // Rows written after the query are not in idList, so this
                                    // delete keeps them.
                                    deleteByIds(idList);

                                }

                                @Override
                                public void onStart(int type) {

                                }

                                @Override
                                public void onFailure(int type, String code, ErrorInfo error) {

                                }

                                @Override
                                public void onFinish(int type) {

                                }
                            });
                } else {
                    new ReportUploaderFallback(ContextHolder.getAppContext(), jsob)
                            .load(1000, new ResponseCallback<WfResponse>() {
                                @Override
                                public void onSuccess(int type, WfResponse data) {
                                    deleteByIds(idList);
                                }

                                @Override
                                public void onStart(int type) {

                                }

                                @Override
                                public void onFailure(int type, String code, ErrorInfo error) {

                                }

                                @Override
                                public void onFinish(int type) {

                                }
                            });
                }
            } finally {
                // Closed once the batch is handed to a loader. The upload itself finishes later,
                // through the callback.
                cursor.close();
            }
        } catch (Exception e) {
            // A query, cursor or JSON error ends the pass here and leaves the rows in the table.
            Log.v("ReporterManager", "数据库异常");
        }
    }

    /**
     * Reads the time stored under a_t_k, with 0 as the default when nothing is stored, and 0
     * counts as today. Any other value is compared with now by calendar day in the device's
     * default time zone.
     */
    private boolean isUploadToday(Context context) {
        long lastTime = PrefUtils.getLong(context, "spu", "a_t_k", 0L);
        if (lastTime == 0L) {
            return true;
        } else {
            return TimeUtils.isSameDay(System.currentTimeMillis(), lastTime, TimeZone.getDefault());
        }
    }

    /**
     * Always returns false, so the show check in uploadPending always applies.
     */
    private boolean isDebugMode(Context context) {
        return false;
    }


}
