package com.elravo.sdk.business.ad;

/** What happens to a shown ad. */
public interface AdListener {
    void onAdShown();

    void onAdClicked();

    void onAdClosed();

    /**
     * type tells the event apart; any carries its data.
     */
    void onAdEvent(int type, Object any);
}
