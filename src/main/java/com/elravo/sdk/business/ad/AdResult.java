package com.elravo.sdk.business.ad;

import com.elravo.api.AdError;

/** Whether a fetch could start, and why not. */
public class AdResult {
    public boolean success;
    /**
     * Says why, when success is false.
     */
    public AdError adError;
}
