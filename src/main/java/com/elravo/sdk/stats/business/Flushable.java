package com.elravo.sdk.stats.business;

/** A stats manager whose data another manager's upload writes out first. */
public interface Flushable {
    void flush();
}
