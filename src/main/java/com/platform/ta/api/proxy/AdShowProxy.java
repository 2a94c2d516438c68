package com.platform.ta.api.proxy;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 展示代理：一个全屏容器，广告在其中展示，release后关闭。
 */
public class AdShowProxy extends Activity {
    private FrameLayout adContainer;
    private int reqId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adContainer = new FrameLayout(this);
        setContentView(adContainer);
        reqId = getIntent().getIntExtra(ProxyManager.EXTRA_REQ_ID, 0);
        // With no waiting callback, nothing will ever use or release this screen, so it closes
        // immediately.
        if (!ProxyManager.getInstance().onProxyCreated(reqId, this)) {
            finish();
        }
    }

    public ViewGroup getAdContainer() {
        return adContainer;
    }

    public void release(int reqId) {
        // A release for another request is ignored, so a late call cannot close a newer show.
        if (this.reqId == reqId) {
            finish();
        }
    }
}
