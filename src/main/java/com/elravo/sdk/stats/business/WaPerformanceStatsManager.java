/*
 * Stats manager for performance events, with its own directory and settings from "wa_perf_*" keys.
 * It returns false from isAutoFlush and starts uploads only when flush is called. Because it
 * implements Flushable, a WaBusinessStatsManager that holds it in its pending list drives its
 * uploads from uploadData.
 */
package com.elravo.sdk.stats.business;

import androidx.annotation.NonNull;

import com.elravo.sdk.business.engine.AdEngineBase;
import com.elravo.sdk.stats.common.StatsConfig;

public final class WaPerformanceStatsManager extends WaStatsManager implements Flushable {

    public WaPerformanceStatsManager(@NonNull AdEngineBase context, @NonNull StatsConfig statsConfig) {
        super(context, statsConfig);
    }

    @Override
    public final void onStart() {
        final StatsConfig.StatsConfigBuilder builder = new StatsConfig.StatsConfigBuilder();
        // Missing keys use the defaults shown, for example a 60-second save interval and a batch
        // of 50. The rules string shares the "log_upload_switch" key with WaBusinessStatsManager,
        // so both parse the same value.
        builder.setDirName("noah_ads/wa_perf_data")
                .setReportUrl(context.getConfig().getGlobalString("wa_perf_upload_url", "http://app-log.example/collect"))
                .setKeepFileCount(context.getConfig().getGlobalInt("wa_perf_del_file_count", 20))
                .setMaxFileSizeKb(context.getConfig().getGlobalInt("wa_perf_upload_max_length", 2048))
                .setMaxFileCount(context.getConfig().getGlobalInt("wa_perf_file_count", 100))
                .setUploadIntervalSec(context.getConfig().getGlobalInt("wa_perf_save_interval", 60))
                .setKeepDays(context.getConfig().getGlobalInt("wa_perf_days", 7))
                .setRetryIntervalSec(context.getConfig().getGlobalInt("wa_perf_upload_interval", 60))
                .setBatchSize(context.getConfig().getGlobalInt("wa_perf_save_count", 50))
                .setExtraParam(context.getConfig().getGlobalString("log_upload_switch", ""))
                .setExpireMinutes(context.getConfig().getGlobalInt("wa_perf_task_time", 10));

        statsContext.copyFrom(builder.config);
        parseRules(statsContext.extraParam);
    }

    @Override
    protected final boolean isAutoFlush() {
        return false;
    }

    @Override
    public final String getModuleName() {
        return "WaPerformanceStatsManager";
    }

    @Override
    public final void flush() {
        scheduleUpload();
    }
}
