package com.elravo.sdk.business.adn;

import android.view.View;

/** A view-based network ad (banner): its views and lifecycle. */
public interface AdnCallback {
    View view();

    View adChoiceView();

    void destroy();

    /**
     * Called when the SDK itself shows the ad.
     */
    void showFromSdk();
}
