/*
 * Holds total and available memory figures, filled in by MemoryMonitor through package-private
 * fields; only availMem has a getter.
 */
package com.oz.basefunction.monitor;

public class MemoryInfo {
    long totalMem;
    long availMem;

    MemoryInfo() {
    }

    public long getAvailMem() {
        return availMem;
    }

    @Override
    public String toString() {
        return "MemoryInfo{" +
                "availMem=" + availMem +
                ", totalMem=" + totalMem +
                '}';
    }
}
