package com.platform.ta.api.proxy;

import android.app.Activity;
import android.os.Bundle;

/**
 * 透明的加载代理：把自己交给ProxyManager的回调作为加载广告的Activity，随后关闭。
 */
public class AdLoadProxy extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing request id reads as 0. ProxyManager never hands out 0, so such a launch
        // matches no callback.
        ProxyManager.getInstance().onProxyCreated(getIntent().getIntExtra(ProxyManager.EXTRA_REQ_ID, 0), this);
        // Finishes at once, so the callback receives an Activity that is already closing.
        finish();
    }
}
