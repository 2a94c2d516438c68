package com.renrimex.family.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import org.json.JSONObject;

/**
 * 自渲染广告的渲染器. mode: 0 开屏, 1 信息流/横幅, 2 激励视频
 */
public class NativeWidget extends AdWidget {

    /**
     * mode follows the class note and is sent as "m" in every snapshot.
     */
    Context context;
    int mode;
    AdConfig config;
    ViewGroup container;
    Activity activity;
    boolean exposed;
    boolean clicked;
    boolean shown;
    boolean ready;
    long showTime;
    int progress;

    public NativeWidget(Context context, int mode, AdConfig config) {
        this.context = context;
        this.mode = mode;
        this.config = config;
    }

    @Override
    public void attachTo(ViewGroup parent) {
        this.container = parent;
    }

    @Override
    public void bindActivity(Activity activity) {
        this.activity = activity;
        this.context = activity;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    @Override
    public void sendEvent(int code, String msg) {
        AdLog.log("widget event " + code + " " + msg);
        // Only codes of 1000 and up are reported, and only when a config exists. Smaller codes are
        // just logged.
        if (config != null && code >= 1000) {
            config.reportError(context, code);
        }
    }

    private JSONObject scene() {
        JSONObject json = new JSONObject();
        try {
            json.put("m", mode);
            json.put("t", System.currentTimeMillis());
            json.put("st", showTime);
            json.put("p", progress);
            // Width and height are 0 before a container is set and after destroy.
            json.put("w", container == null ? 0 : container.getWidth());
            json.put("h", container == null ? 0 : container.getHeight());
        } catch (Exception ignore) {
        }
        return json;
    }

    @Override
    public String onExposed() {
        return scene().toString();
    }

    @Override
    public boolean recordExposure(String exposure) {
        // Returns the previous state: false on the first exposure, true after that.
        boolean had = exposed;
        exposed = true;
        return had;
    }

    @Override
    public void markExposed() {
        exposed = true;
    }

    @Override
    public void setProgress(int percent) {
        this.progress = percent;
    }

    @Override
    public boolean isInvalid(String exposure) {
        try {
            // Any string that parses as a JSON object is valid. Null or other text is invalid.
            new JSONObject(exposure);
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    @Override
    public String onClicked() {
        return scene().toString();
    }

    @Override
    public boolean recordClick(String click) {
        // Same rule as recordExposure: false means this is the first click.
        boolean had = clicked;
        clicked = true;
        return had;
    }

    /**
     * 配置中没有深度链接, 总是交由调用方上报点击并打开点击地址
     */
    @Override
    public boolean tryOpen(String click) {
        return false;
    }

    @Override
    public void reportReady() {
        ready = true;
    }

    @Override
    public void resume() {
        // Clearing the flag lets the next click count as a first click again.
        clicked = false;
    }

    @Override
    public void onShow() {
        shown = true;
        showTime = System.currentTimeMillis();
    }

    @Override
    public void onError(int code, String msg) {
        sendEvent(code, msg);
    }

    @Override
    public void destroy() {
        // Drops the view and activity references. Context and config stay.
        container = null;
        activity = null;
    }
}
