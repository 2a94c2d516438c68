/*
 * Scroll callback for an H5WebPage's web view that keeps its owning page and ignores scroll
 * changes.
 */
package com.renrimex.family.ad;

import com.renrimex.family.clear.view.PxWebView;

class WebScrollAdapter implements PxWebView.ScrollCallback {
    final H5WebPage owner;

    WebScrollAdapter(H5WebPage owner) {
        this.owner = owner;
    }

    @Override
    public void onScrolled(int i, int i2) {

    }
}
