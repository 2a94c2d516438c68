/*
 * Holds the settings of one stats channel: its directory under the app files dir, upload and retry
 * intervals, file size, age and count limits, batch size and upload session expiry. The
 * constructor is private, so instances come from StatsConfigBuilder, whose setters write into the
 * object it holds. copyFrom overwrites every field of an existing config with another's values.
 */
package com.elravo.sdk.stats.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class StatsConfig {

    @NonNull
    String dirName = "";
    /**
     * Seconds; getUploadIntervalMs multiplies by 1000, so the default 60 gives 60000 ms.
     * retryIntervalSec is converted the same way.
     */
    int uploadIntervalSec = 60;
    int retryIntervalSec = 60;
    /**
     * Kilobytes; the default 2 * 1024 = 2048 KB becomes 2048 * 1024 = 2097152 bytes in
     * getMaxFileSizeBytes.
     */
    public int maxFileSizeKb = 2 * 1024;
    int keepDays = 7;
    /**
     * Once a day directory holds at least this many data files, cleanExceedFiles trims it to the
     * keepFileCount newest. With the defaults 250 and 50, a directory of 250 files loses its 200
     * oldest.
     */
    int maxFileCount = 250;
    int keepFileCount = 50;
    @NonNull
    public String reportUrl = "http://stats.example/collect";

    public int batchSize = 50;
    @Nullable
    public String extraParam = "";
    /**
     * Minutes an upload session may run. startUpload ends the session once more than expireMinutes
     * * 60 * 1000 ms (600000 for 10) have passed since setPendingFiles.
     */
    int expireMinutes = 10;

    private StatsConfig() {
    }

    @NonNull
    private String getDirName() {
        return dirName;
    }

    public final long getUploadIntervalMs() {
        return uploadIntervalSec * 1000;
    }

    public final long getRetryIntervalMs() {
        return retryIntervalSec * 1000;
    }

    private long getMaxFileSizeBytes() {
        return maxFileSizeKb * 1024;
    }

    private int getKeepDays() {
        return keepDays;
    }

    private int getMaxFileCount() {
        return maxFileCount;
    }

    private int getKeepFileCount() {
        return keepFileCount;
    }

    @NonNull
    private String getReportUrl() {
        return reportUrl;
    }

    private int getBatchSize() {
        return batchSize;
    }

    @Nullable
    private String getExtraParam() {
        return extraParam;
    }

    private long getExpireMillis() {
        return expireMinutes * 60 * 1000;
    }

    /**
     * Copies all eleven fields one by one, including extraParam, which may be null. The source
     * config is only read.
     */
    public final void copyFrom(@NonNull StatsConfig config) {
        dirName = config.dirName;
        reportUrl = config.reportUrl;
        keepFileCount = config.keepFileCount;
        maxFileSizeKb = config.maxFileSizeKb;
        maxFileCount = config.maxFileCount;
        uploadIntervalSec = config.uploadIntervalSec;
        batchSize = config.batchSize;
        keepDays = config.keepDays;
        expireMinutes = config.expireMinutes;
        extraParam = config.extraParam;
        retryIntervalSec = config.retryIntervalSec;
    }

    public static final class StatsConfigBuilder {
        /**
         * The builder hands out this very object rather than a copy. It is a public field and each
         * setter writes into it, so setter calls made after it is handed out change a config
         * already in use.
         */
        @NonNull
        public StatsConfig config;

        public StatsConfigBuilder() {
            this.config = new StatsConfig();
        }

        public final StatsConfigBuilder setDirName(@NonNull String dirName) {
            config.dirName = dirName;
            return this;
        }

        public final StatsConfigBuilder setUploadIntervalSec(int uploadIntervalSec) {
            config.uploadIntervalSec = uploadIntervalSec;
            return this;
        }

        public final StatsConfigBuilder setReportUrl(@NonNull String reportUrl) {
            config.reportUrl = reportUrl;
            return this;
        }

        public final StatsConfigBuilder setRetryIntervalSec(int retryIntervalSec) {
            config.retryIntervalSec = retryIntervalSec;
            return this;
        }

        public final StatsConfigBuilder setExtraParam(@Nullable String extraParam) {
            config.extraParam = extraParam;
            return this;
        }

        public final StatsConfigBuilder setMaxFileSizeKb(int maxFileSizeKb) {
            config.maxFileSizeKb = maxFileSizeKb;
            return this;
        }

        public final StatsConfigBuilder setKeepDays(int keepDays) {
            config.keepDays = keepDays;
            return this;
        }

        public final StatsConfigBuilder setMaxFileCount(int maxFileCount) {
            config.maxFileCount = maxFileCount;
            return this;
        }

        public final StatsConfigBuilder setKeepFileCount(int keepFileCount) {
            config.keepFileCount = keepFileCount;
            return this;
        }

        public final StatsConfigBuilder setBatchSize(int batchSize) {
            config.batchSize = batchSize;
            return this;
        }

        public final StatsConfigBuilder setExpireMinutes(int expireMinutes) {
            config.expireMinutes = expireMinutes;
            return this;
        }

        private StatsConfig build() {
            return config;
        }
    }
}
