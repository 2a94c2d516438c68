/*
 * Variant of WaBusinessStatsManager that stores events in its own directory, reads its settings
 * from "hc_bus_*" global config keys and uploads through HcStatsDataUploader instead of the
 * inherited uploader. onStart builds a StatsConfig from those keys, copies it into the shared
 * statsContext and parses the rules string. createConfig hands that same statsContext to the
 * uploader it builds lazily.
 */
package com.elravo.sdk.stats.business;

import androidx.annotation.NonNull;

import com.elravo.sdk.business.engine.AdEngineBase;
import com.elravo.sdk.stats.common.StatsConfig;
import com.elravo.sdk.stats.common.StatsUploader;

public final class HcBusStatsManager extends WaBusinessStatsManager {
    /**
     * Used as the directory in onStart and also returned by doSave, so the two stay in step.
     */
    private static final String HC_BUS_DATA_DIR = "noah_ads/hc_bus_data";


    public HcBusStatsManager(@NonNull AdEngineBase context, @NonNull StatsConfig statsConfig) {
        super(context, statsConfig);
    }

    @Override
    public final void onStart() {
        final StatsConfig.StatsConfigBuilder builder = new StatsConfig.StatsConfigBuilder();
        // Each missing key falls back to the default shown, so with no "hc_bus_save_count" the
        // batch size is 50. Upload interval is read from "hc_bus_save_interval" and retry interval
        // from "hc_bus_upload_interval"; keep that pairing when adding keys.
        builder.setDirName(HC_BUS_DATA_DIR)
                .setReportUrl(context.getConfig().getGlobalString("hc_bus_upload_url", "https://ads-feedback.example/redirect/sdk"))
                .setKeepFileCount(context.getConfig().getGlobalInt("hc_bus_del_file_count", 20))
                .setMaxFileSizeKb(context.getConfig().getGlobalInt("hc_bus_upload_max_length", 2048))
                .setMaxFileCount(context.getConfig().getGlobalInt("hc_bus_file_count", 100))
                .setUploadIntervalSec(context.getConfig().getGlobalInt("hc_bus_save_interval", 60))
                .setKeepDays(context.getConfig().getGlobalInt("hc_bus_days", 7))
                .setRetryIntervalSec(context.getConfig().getGlobalInt("hc_bus_upload_interval", 60))
                .setBatchSize(context.getConfig().getGlobalInt("hc_bus_save_count", 50))
                .setExtraParam(context.getConfig().getGlobalString("hc_log_upload_switch", ""))
                .setExpireMinutes(context.getConfig().getGlobalInt("hc_bus_task_time", 10));


        statsContext.copyFrom(builder.config);
        // The rules string comes from "hc_log_upload_switch" and is empty when that key is
        // missing.
        parseRules(statsContext.extraParam);
    }

    @Override
    protected final String doSave() {
        return HC_BUS_DATA_DIR;
    }

    @Override
    public final StatsUploader createConfig() {
        // The uploader is created on the first call and cached in config, so later calls return
        // the same instance.
        if (config == null) {
            config = new HcStatsDataUploader(context, statsContext);
        }
        return config;
    }



}
