/*
 * Holds free and total byte counts for external storage and for the volume holding the app's cache
 * directory, filled by StorageMonitor through package-private fields; only the external-storage
 * pair has getters.
 */
package com.oz.basefunction.monitor;

public class StorageInfo {
    long sdcardFree;
    long sdcardTotal;
    long dataFree;
    long dataTotal;

    StorageInfo() {
    }

    public long getSdcardFree() {
        return sdcardFree;
    }

    public long getSdcardTotal() {
        return sdcardTotal;
    }

    @Override
    public String toString() {
        return "StorageInfo{" +
                "sdcardFree=" + sdcardFree +
                ", sdcardTotal=" + sdcardTotal +
                ", dataFree=" + dataFree +
                ", dataTotal=" + dataTotal +
                '}';
    }
}
