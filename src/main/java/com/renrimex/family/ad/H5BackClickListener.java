package com.renrimex.family.ad;

import android.view.View;

/**
 * 返回按钮: 先后退网页, 不能后退时关闭页面
 */
class H5BackClickListener implements View.OnClickListener {
    final H5WebPage page;

    H5BackClickListener(H5WebPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // Closes the activity only when the page has no history to go back to.
        if (!page.handleBack() && page.activity != null) {
            page.activity.finish();
        }
    }
}
