package com.platform.core.configure;

/**
 * 展示限制与超时策略。展示限制为null或0时不限制，超时单位为毫秒、间隔单位为秒。
 */
public class AdStrategy {
    /**
     * Limits and interval stay null when absent, so check for null before unboxing.
     */
    private Integer showLimitIn1Day;
    private Integer showLimitIn1Hour;
    private Integer showInterval;
    private int loadTimeout;
    private int epcmFirstTimeout;

    public Integer getShowLimitIn1Day() {
        return showLimitIn1Day;
    }

    public void setShowLimitIn1Day(Integer showLimitIn1Day) {
        this.showLimitIn1Day = showLimitIn1Day;
    }

    public Integer getShowLimitIn1Hour() {
        return showLimitIn1Hour;
    }

    public void setShowLimitIn1Hour(Integer showLimitIn1Hour) {
        this.showLimitIn1Hour = showLimitIn1Hour;
    }

    public Integer getShowInterval() {
        return showInterval;
    }

    public void setShowInterval(Integer showInterval) {
        this.showInterval = showInterval;
    }

    public int getLoadTimeout() {
        return loadTimeout;
    }

    /**
     * This takes an Integer and maps null to 0, so the int getter never sees a missing value.
     */
    public void setLoadTimeout(Integer loadTimeout) {
        this.loadTimeout = loadTimeout == null ? 0 : loadTimeout;
    }

    public int getEpcmFirstTimeout() {
        return epcmFirstTimeout;
    }

    public void setEpcmFirstTimeout(int epcmFirstTimeout) {
        this.epcmFirstTimeout = epcmFirstTimeout;
    }
}
