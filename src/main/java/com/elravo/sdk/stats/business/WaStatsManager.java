/*
 * Filters, buffers and saves stats events before upload. enqueueEvent checks each event's ev_ct
 * and ev_ac values against sampling rules parsed from extraParam, then appends accepted events to
 * pendingEvents and calls scheduleSave. collectData turns common params and pending events into
 * one text block, saves it, clears the buffer on success and schedules an upload through the
 * WaStatsUploader from createConfig.
 */
package com.elravo.sdk.stats.business;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.sdk.business.engine.AdEngineBase;
import com.elravo.sdk.common.model.EventModel;
import com.elravo.sdk.common.model.StatsEvent;
import com.elravo.sdk.stats.common.StatsConfig;
import com.elravo.sdk.stats.common.StatsManager;
import com.elravo.sdk.stats.common.StatsUploader;
import com.elravo.sdk.util.Logger2;
import com.elravo.sdk.util.StringUtil;
import com.elravo.sdk.util.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaStatsManager extends StatsManager {
    /**
     * Filled by tasks posted from enqueueEvent and cleared by collectData only after a successful
     * save, so after a failed save the events stay here for the next attempt.
     */
    private List<EventModel> pendingEvents = new ArrayList<>();
    /**
     * Null when extraParam is empty; isAllowed then lets every event through.
     */
    @Nullable
    private ArrayList<UploadRule> rules;

    public WaStatsManager(@NonNull AdEngineBase context, @NonNull StatsConfig statsContext) {
        super(context, statsContext);
        parseRules(statsContext.extraParam);
    }

    @Override
    public void onStart() {

    }

    public final void addEvent(@NonNull String category, @NonNull String action, @NonNull Map<String, String> ops) {
        StatsEvent event = new StatsEvent(category, action);
        event.putAll(ops);
        enqueueEvent(event);
    }

    public final void enqueueEvent(@NonNull final StatsEvent event) {
        String category = event.getValue("ev_ct");
        String action = event.getValue("ev_ac");

        if (StringUtil.isEmpty(category) || StringUtil.isEmpty(action) || !isAllowed(category, action)) {
            Logger2.d(TAG, "stats ev info cancel, data is invalidate or upload switch is close, category = " + category + ", adAction = " + action);
            return;
        }

        // The append and the save request run on TaskExecutor queue 4 rather than on the caller's
        // thread; the event is final so that task can capture it.
        TaskExecutor.post(4, new Runnable() {
            @Override
            public void run() {
                pendingEvents.add(event);
                scheduleSave();
            }
        });
    }

    @Override
    public StatsUploader createConfig() {
        // Created once and cached in the inherited config field, so repeated calls return the same
        // uploader.
        if (config == null) {
            config = new WaStatsUploader(context, statsContext);
        }
        return config;
    }

    @Override
    public final void collectData() {
        // Payload is the common params as `key=value pairs, where an empty value leaves just
        // `key=, followed by one line per event; e.g. params {a=1, b=""} and one event give
        // "`a=1`b=", a newline and the event's toString.
        StringBuilder sdata = new StringBuilder();
        Map<String,String> params = context.getCommonParamsModel().getAllParams();
        sdata.append("");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sdata.append('`').append(entry.getKey()).append('=');
            String value = entry.getValue();
            if (!StringUtil.isEmpty(value)) {
                sdata.append(value);
            }
        }
        for (EventModel event : pendingEvents) {
            String value = event.toString();

            sdata.append("\n").append(value);
        }

        if (saveData(sdata.toString())) {
            Logger2.v(TAG, "save data success");
            pendingEvents.clear();
            // isAutoFlush returns true here, so each successful save is followed by scheduleUpload
            // unless a subclass overrides it.
            if (isAutoFlush()) {
                scheduleUpload();
            }
        } else {
            Logger2.d(TAG, "save data failed");
        }
    }

    @Override
    public void uploadData() {
        super.uploadData();
    }

    @Override
    public final boolean needFlush() {
        // Strictly greater: with batchSize 20, the 21st pending event is the first that makes this
        // true.
        if (pendingEvents.size() > statsContext.batchSize) {
            return true;
        }
        return false;
    }

    protected boolean isAutoFlush() {
        return true;
    }

    private String getHandler() {
        StringBuilder sdata = new StringBuilder();
        Map<String,String> params = context.getCommonParamsModel().getAllParams();
        sdata.append("");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sdata.append('`').append(entry.getKey()).append('=');
            String value = entry.getValue();
            if (!StringUtil.isEmpty(value)) {
                sdata.append(value);
            }
        }
        for (EventModel event : pendingEvents) {
            String value = event.toString();

            sdata.append("\n").append(value);
        }
        return sdata.toString();
    }

    protected final void parseRules(@Nullable String config) {
        if (StringUtil.isEmpty(config)) {
            return;
        }
        // Built aside, then swapped in: onStart runs while other threads check events.
        ArrayList<UploadRule> rules = new ArrayList<>();

        try {
            // Expects a JSON array of objects; entries that are not objects are skipped, and a
            // missing rate defaults to 100.
            JSONArray rulesArray = new JSONArray(config);

            for (int i = 0; i < rulesArray.length(); i++) {
                JSONObject e = rulesArray.optJSONObject(i);

                if (e != null) {
                    String category = e.optString("category");
                    String action = e.optString("action");
                    int rate = e.optInt("rate", 100);
                    // Only rates 1 to 100 are kept, so a rule with rate 0 or 150 is dropped rather
                    // than clamped.
                    if (rate > 100 || rate <= 0) {
                        continue;
                    }
                    UploadRule rule = new UploadRule(category, action, rate);
                    rules.add(rule);
                }
            }
        } catch (JSONException e) {
            // On malformed JSON the rules parsed before the error are still installed below.
            e.printStackTrace();
        }
        this.rules = rules;
    }

    /**
     * After the global wildcard check, the first rule whose category matches decides if its action
     * is * (block) or equal to the event's action (sample); a category match with another action
     * moves on to later rules, and no match allows the event.
     */
    private boolean isAllowed(@NonNull String category, @NonNull String action) {
        if (rules == null || rules.isEmpty()) {
            return true;
        }

        // a wildcard category blocks every event
        String ALL = "*";
        for (UploadRule rule : rules) {
            if (ALL.equals(rule.category)) {
                return false;
            }
        }

        for (UploadRule rule : rules) {
            if (category.equals(rule.category)) {
                if (ALL.equals(rule.action)) {
                    return false;
                }

                if (action.equals(rule.action)) {
                    Random random = new Random();
                    // nextInt(101) draws 0 to 100 inclusive, so rate 30 passes on draws 0 to 30,
                    // 31 of 101 cases, and rate 100 always passes.
                    int rate = random.nextInt(101);

                    return rule.rate >= rate;
                }
            }
        }
        return true;
    }

    @Override
    public String getModuleName() {
        return "WaStatsManager";
    }

    static final class UploadRule {
        String category;
        String action;
        int rate;

        public UploadRule(String category, String action, int rate) {
            this.category = category;
            this.action = action;
            this.rate = rate;
        }
    }
}
