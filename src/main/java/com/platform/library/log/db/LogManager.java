/*
 * Buffers key/value log records in a local SQLite table and uploads them in batches. log inserts
 * each record on a background thread, and each row id divisible by 20 triggers flush, which sends
 * all rows as a JSON array through KvLogLoader and deletes them once the upload succeeds. Flushes
 * are throttled to one per two seconds, and the upload takes its context from ContextHolder.
 */
package com.platform.library.log.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.platform.library.http.ErrorInfo;
import com.platform.library.http.ResponseCallback;
import com.platform.library.context.ContextHolder;
import com.platform.library.loader.KvLogLoader;
import com.platform.library.loader.response.HomeResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogManager {
    private Executor executor = Executors.newSingleThreadExecutor();
    private LogDbHelper dbHelper;

    /**
     * Built by the first getInstance call using that call's context; contexts passed later are
     * ignored.
     */
    private static LogManager instance;

    /**
     * Epoch milliseconds of the last flush attempt; starting at 0 lets the first flush pass the
     * throttle.
     */
    long lastFlushTime = 0;

    private LogManager(Context context) {
      dbHelper = new LogDbHelper(context, "tdlog", null, 1);
    }

    public void ensureTable() {
        // Runs the create statement directly so the table is made even when the database file
        // already exists; any error is ignored.
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            dbHelper.onCreate(db);
        } catch (Exception exception) {
        }
    }

    public synchronized static LogManager getInstance(Context context) {
        if (instance == null) {
            instance = new LogManager(context);
        }

        return instance;
    }

    public synchronized void log(String k, Object v, Object... objects) {
        // Example: log("k", 5, "a", "b") stores v "5" and c "a#b"; with no extras c is never set
        // and stays NULL.
        final ContentValues values = new ContentValues();
        values.put("k", k);
        values.put("v", String.valueOf(v));

        if (objects != null && objects.length > 0) {
            StringBuilder contentBuilder = new StringBuilder();
            // Counts the separators still owed, so '#' goes between items but not after the last.
            int len = objects.length - 1;
            for (Object obj : objects) {
                contentBuilder.append(obj);
                if (len > 0) {
                    contentBuilder.append("#");
                }
                len--;
            }

            String content = contentBuilder.toString();
            values.put("c", content);
        }

        try {
            // Only building the values is under the lock; the insert itself runs later on the
            // single executor thread, in submission order.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        long id = db.insert("tdlog", null, values);

                        // insert returns -1 on failure, and -1 % 20 is -1, so a failed insert
                        // never triggers a flush.
                        if (id % 20 == 0) {
                            flush();
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });

        } catch (Exception exception) {
        }
    }

    public synchronized int deleteByIds(List<Integer> ids) {
        // an empty where clause would delete every row
        if (ids.isEmpty()) {
            return 0;
        }
        StringBuilder sqlBuilder = new StringBuilder();
        // For ids [3, 7] this builds "id=3 or id=7"; integers need no quoting.
        for (int i = 0;i < ids.size();i++) {
            if (i != 0) {
                sqlBuilder.append(" or ");
            }
            sqlBuilder.append("id");
            sqlBuilder.append("=");
            sqlBuilder.append(ids.get(i));
        }

        String sqlWhere = sqlBuilder.toString();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int affectLine = db.delete("tdlog", sqlWhere, null);
        return affectLine;
    }

    public synchronized void flush() {
        // 判断上一次刷新距离现在是否小于两秒
        if (System.currentTimeMillis() - lastFlushTime < 2 * 1000) {
            return;
        }

        // Stamped before the query, so even a failed flush blocks another for two seconds.
        lastFlushTime = System.currentTimeMillis();

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // No limit or order: every stored row goes into a single upload.
            Cursor cursor = db.query("tdlog", null, null, null, null, null, null);
            if (cursor != null) {
                try {
                    JSONArray infoArray = new JSONArray();
                    // Only ids read here are deleted, so rows inserted while the upload runs wait
                    // for the next flush; an empty table gives an empty list, which deleteByIds
                    // skips.
                    final List<Integer> ids = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(cursor.getColumnIndex("id"));
                        ids.add(id);
                        String k = cursor.getString(cursor.getColumnIndex("k"));
                        String v = cursor.getString(cursor.getColumnIndex("v"));
                        String c = cursor.getString(cursor.getColumnIndex("c"));

                        JSONObject info = new JSONObject();
                        info.put("k", k);
                        info.put("v", v);
                        info.put("c", c);
                        infoArray.put(info);
                    }

                    KvLogLoader loader = new KvLogLoader(ContextHolder.getAppContext(), infoArray);
                    loader.load(1000, new ResponseCallback<HomeResponse>() {
                        @Override
                        public void onStart(int requestId) {

                        }

                        @Override
                        public void onSuccess(int requestId, HomeResponse response) {
                            deleteByIds(ids);
                        }

                        @Override
                        public void onFailure(int requestId, String error, ErrorInfo errorInfo) {

                        }

                        @Override
                        public void onFinish(int requestId) {

                        }
                    });

                } finally {
                    cursor.close();
                }
            }

        } catch (Exception exception) {
            Log.v("LogManager", "数据库异常");
        }
    }

}
