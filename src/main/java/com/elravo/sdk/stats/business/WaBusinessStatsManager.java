/*
 * Stats manager for business events. onStart reads "wa_bus_*" global config keys into a
 * StatsConfig, copies it into statsContext and parses the rules string. The storage directory
 * comes from doSave, so a subclass can redirect it by overriding that method. uploadData runs the
 * inherited upload and then flushes each registered Flushable, such as a
 * WaPerformanceStatsManager, so other managers can upload in step.
 */
package com.elravo.sdk.stats.business;

import androidx.annotation.NonNull;

import com.elravo.sdk.business.engine.AdEngineBase;
import com.elravo.sdk.stats.common.StatsConfig;

import java.util.ArrayList;
import java.util.List;

public class WaBusinessStatsManager extends WaStatsManager {

    private static final String WA_BUS_DATA_DIR = "noah_ads/wa_bus_data";

    /**
     * Public and mutable. On each upload, entries are flushed in the order they were added, and an
     * entry added twice is flushed twice.
     */
    public List<Flushable> pendingEntries = new ArrayList<Flushable>();

    public WaBusinessStatsManager(@NonNull AdEngineBase context, @NonNull StatsConfig statsConfig) {
        super(context, statsConfig);
    }

    private void addPendingEntry(@NonNull Flushable entry) {
        pendingEntries.add(entry);
    }

    @Override
    public void onStart() {
        final StatsConfig.StatsConfigBuilder builder = new StatsConfig.StatsConfigBuilder();
        // Calling doSave() rather than using the constant lets a subclass change the directory
        // without copying this builder chain. Missing keys use the defaults shown, so without
        // "wa_bus_save_count" the batch size is 50.
        builder.setDirName(doSave())
                .setReportUrl(context.getConfig().getGlobalString("wa_bus_upload_url", "http://app-log.example/collect"))
                .setKeepFileCount(context.getConfig().getGlobalInt("wa_bus_del_file_count", 20))
                .setMaxFileSizeKb(context.getConfig().getGlobalInt("wa_bus_upload_max_length", 2048))
                .setMaxFileCount(context.getConfig().getGlobalInt("wa_bus_file_count", 100))
                .setUploadIntervalSec(context.getConfig().getGlobalInt("wa_bus_save_interval", 60))
                .setKeepDays(context.getConfig().getGlobalInt("wa_bus_days", 7))
                .setRetryIntervalSec(context.getConfig().getGlobalInt("wa_bus_upload_interval", 60))
                .setBatchSize(context.getConfig().getGlobalInt("wa_bus_save_count", 50))
                .setExtraParam(context.getConfig().getGlobalString("log_upload_switch", ""))
                .setExpireMinutes(context.getConfig().getGlobalInt("wa_bus_task_time", 10));

        statsContext.copyFrom(builder.config);
        parseRules(statsContext.extraParam);
    }

    protected String doSave() {
        return WA_BUS_DATA_DIR;
    }

    @Override
    public final void uploadData() {
        super.uploadData();
        for (Flushable entry : pendingEntries) {
            entry.flush();
        }
    }


    @Override
    public final String getModuleName() {
        return "WaBusinessStatsManager";
    }
}
