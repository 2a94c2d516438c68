/*
 * Collects per-session action logs keyed by statsId and turns ended sessions into JSON files for
 * upload. startSession, recordAction and endSession each queue a task on TaskExecutor, and the
 * sessions map is changed only inside those tasks and in collectData. A record starts at status 1,
 * gathers action objects, and on end gets the session id put into its public params and its status
 * set to 2. collectData writes every status-2 record as one JSON array and removes those records
 * only after saveData succeeds. reportSession submits all three steps for a session with a single
 * action.
 */
package com.elravo.sdk.stats.session;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.sdk.business.engine.AdEngineBase;
import com.elravo.sdk.stats.common.StatsConfig;
import com.elravo.sdk.stats.common.StatsManager;
import com.elravo.sdk.stats.common.StatsUploader;
import com.elravo.sdk.util.LogUtil;
import com.elravo.sdk.util.StringUtil;
import com.elravo.sdk.util.TaskExecutor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SessionStatsManager extends StatsManager {

    /**
     * Maps statsId to its record. Starting a session again with the same id replaces the record
     * and drops its earlier events.
     */
    @NonNull
    private Map<String, SessionStatsRecord> sessions = new HashMap<String, SessionStatsRecord>();

    public SessionStatsManager(@NonNull AdEngineBase context, @NonNull StatsConfig statsConfig) {
        super(context, statsConfig);
    }

    /**
     * The uploader is created on the first call and then reused.
     */
    @Override
    public final StatsUploader createConfig() {
        if (config == null) {
            config = new SessionStatsDataUploader(context, statsContext);
        }
        return config;
    }

    @Override
    public final void onStart() {
        final StatsConfig.StatsConfigBuilder builder = new StatsConfig.StatsConfigBuilder();
        // Session defaults are tighter than the business managers': a 5-second save interval, a
        // 10-second retry interval and a batch of 10. No rules string is set or parsed here.
        builder.setDirName("noah_ads/session_data")
                .setReportUrl(context.getConfig().getGlobalString("session_upload_url", "http://session-log.example/track/ad_log"))
                .setKeepFileCount(context.getConfig().getGlobalInt("session_del_file_count", 20))
                .setMaxFileSizeKb(context.getConfig().getGlobalInt("session_upload_max_length", 2048))
                .setMaxFileCount(context.getConfig().getGlobalInt("session_file_count", 100))
                .setUploadIntervalSec(context.getConfig().getGlobalInt("session_save_interval", 5))
                .setKeepDays(context.getConfig().getGlobalInt("session_days", 7))
                .setRetryIntervalSec(context.getConfig().getGlobalInt("session_upload_interval", 10))
                .setBatchSize(context.getConfig().getGlobalInt("session_save_count", 10))
                .setExpireMinutes(context.getConfig().getGlobalInt("session_task_time", 10));

        statsContext.copyFrom(builder.config);
    }

    /**
     * The JSON objects are stored by reference, so later changes by the caller show up in the
     * saved record, and endSession writes session_id into this same pubParams object.
     */
    public final void startSession(@NonNull final String statsId, @NonNull final JSONObject commonParams, @NonNull final JSONObject pubParams) {
        TaskExecutor.execute(4, new Runnable() {
            @Override
            public void run() {
                SessionStatsRecord record = new SessionStatsRecord();
                record.status = 1;
                record.commonParams = commonParams;
                record.pubParams = pubParams;

                sessions.put(statsId, record);

            }
        });
    }

    /**
     * An action for an unknown statsId is dropped, whether the session was never started or was
     * already saved and removed. A non-null actionParams object is itself modified, and any caller
     * keys named action_type, timestamp or ms_timestamp are overwritten.
     */
    public final void recordAction(@NonNull final String statsId, @NonNull final String actionType, @Nullable final JSONObject actionParams) {
        TaskExecutor.execute(4, new Runnable() {
            @Override
            public void run() {
                SessionStatsRecord record = sessions.get(statsId);
                if (record == null) {
                    return;
                }
                JSONObject eventParams = actionParams;
                if (eventParams == null) {
                    eventParams = new JSONObject();
                }
                try {
                    eventParams.put("action_type", actionType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This is a separate try block, so the timestamps are still added if putting
                // action_type throws.
                try {
                    // The timestamp is local time with a zone offset, for example "2000-01-01
                    // 12:00:00.000 +0000", and the format object is built on each call.
                    // ms_timestamp holds epoch milliseconds.
                    eventParams.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z", Locale.getDefault()).format(new Date()));
                    eventParams.put("ms_timestamp", System.currentTimeMillis());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                record.events.add(eventParams);

            }
        });
    }

    /**
     * Nothing happens for an unknown statsId. Otherwise the record is marked ended and a save is
     * requested through scheduleSave, and the record stays in the map until collectData writes it.
     */
    public final void endSession(@NonNull final String statsId, @NonNull final String sessionId) {
        TaskExecutor.execute(4, new Runnable() {
            @Override
            public void run() {
                LogUtil.debug("Noah-Perf", "SessionStatsManager", "session end", "statsId:" + statsId, "sessionId:" + sessionId);
                SessionStatsRecord record = sessions.get(statsId);
                if (record == null) {
                    return;
                }

                JSONObject pubParams = record.pubParams;
                // pubParams is null only if startSession was given null, so a fresh object is
                // created to hold session_id.
                if (pubParams == null) {
                    pubParams = new JSONObject();
                }
                try {
                    pubParams.put("session_id", sessionId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                record.pubParams = pubParams;

                record.status = 2;
                scheduleSave();
            }
        });
    }

    /**
     * The three calls only submit tasks, in start, action, end order; this method returns before
     * any of them runs.
     */
    public final void reportSession(@NonNull final String statsId, @NonNull final String sessionId, @NonNull final String actionType, @NonNull final JSONObject commonParams, @NonNull final JSONObject pubParams, @Nullable final JSONObject actionParams) {
        startSession(statsId, commonParams, pubParams);
        recordAction(statsId, actionType, actionParams);
        endSession(statsId, sessionId);
    }

    /**
     * Example: with three records of which two have status 2, the array holds two objects and the
     * record still in progress stays in the map. If saveData fails, the ended records stay in the
     * map and are written again on the next call.
     */
    @Override
    public final void collectData() {
        JSONArray jsonArray = new JSONArray();
        HashSet<String> removeIds = new HashSet<String>();
        for (Map.Entry<String, SessionStatsRecord> entry : sessions.entrySet()) {
            if (entry.getValue().status == 2) {
                jsonArray.put(entry.getValue().toJson());
                removeIds.add(entry.getKey());
            }
        }
        // With no ended sessions, nothing is saved and no upload is scheduled.
        if (removeIds.size() > 0) {
            String data = jsonArray.toString();
            if (StringUtil.isNotEmpty(data) && saveData(data)) {
                for (String key : removeIds) {
                    sessions.remove(key);
                }
                LogUtil.debug("Noah-Perf", TAG, "save session data", "session count:" + removeIds.size());
                scheduleUpload();
            }

        }
    }

    @Override
    public final boolean needFlush() {
        // In-progress records count too. With the default batch size of 10, this turns true once
        // the map holds 11 records.
        return sessions.size() > statsContext.batchSize;
    }

    @Override
    public final String getModuleName() {
        return "SessionStatsManager";
    }
}
