package com.platform.adapter.base;

import android.content.Context;

import com.platform.core.base.AdCallback;
import com.platform.core.base.CloudAdParams;
import com.platform.core.base.LocalAdParams;
import com.platform.ta.api.AdInfo;
import com.platform.ta.api.AdRender;

import java.util.Map;

/**
 * 广告平台适配器基类。子类需要public的(Context, LocalAdParams, CloudAdParams)构造方法和静态方法
 * getAdPlatformSdkClassName()，并按AdCallback的约定回调加载与展示结果。
 */
public abstract class BaseAdapter {
    protected Context context;
    protected LocalAdParams localAdParams;
    protected CloudAdParams cloudAdParams;
    protected AdCallback adListener;
    protected String reqId;

    public BaseAdapter(Context context, LocalAdParams localAdParams, CloudAdParams cloudAdParams) {
        this.context = context;
        this.localAdParams = localAdParams;
        this.cloudAdParams = cloudAdParams;
    }

    /**
     * reqId and adListener stay null until the caller sets them after construction.
     */
    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public void setAdListener(AdCallback adListener) {
        this.adListener = adListener;
    }

    /**
     * Results go through adListener, so it must be set before loadAd.
     */
    public abstract void loadAd();

    public abstract boolean isValid();

    public abstract void showAd(Context context, AdRender adRender);

    public abstract AdInfo getAdInfo();

    /**
     * 竞价结果通知，code为1时竞价失败，extras含win_ecpm。
     */
    public void setBiddingResult(int code, Map<String, Object> extras) {
    }
}
