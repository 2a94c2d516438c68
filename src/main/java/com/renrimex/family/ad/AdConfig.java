package com.renrimex.family.ad;

import android.content.Context;
import android.net.Uri;

import com.renrimex.family.core.AppConfig;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 广告位配置: type 1 接口广告, 2 渠道广告 (subType/channel 为渠道), 以及各类上报
 */
public class AdConfig {

    /**
     * A single thread sends reports one at a time, in the order they were made.
     */
    static final ExecutorService REPORTER = Executors.newSingleThreadExecutor();

    public int type;
    public int subType;
    public int channel;
    public String appId;
    public String slotId;
    public String logoUrl;
    public String adId;

    /**
     * A null json gives a config with all defaults.
     */
    static AdConfig fromJson(JSONObject json) {
        AdConfig config = new AdConfig();
        if (json != null) {
            // optInt gives 0 for missing keys, and optString gives "".
            config.type = json.optInt("type");
            config.subType = json.optInt("subType");
            config.channel = json.optInt("channel");
            config.appId = json.optString("appId");
            config.slotId = json.optString("slotId");
            config.logoUrl = json.optString("logoUrl");
            config.adId = json.optString("adId");
        }
        return config;
    }

    public void reportError(Context context, int error) {
        // Sends the code as the v query parameter.
        report("error", String.valueOf(error));
    }

    public void reportReady(Context context) {
        report("ready", null);
    }

    public void reportImpression(Context context) {
        report("impression", null);
    }

    public void reportClick(Context context) {
        report("click", null);
    }

    public void reportShow(Context context) {
        report("show", null);
    }

    public void reportResume(Context context) {
        report("resume", null);
    }

    public void reportDownloadFinish(Context context) {
        report("download", null);
    }

    /**
     * 上报事件到广告服务 /px/report, 失败忽略
     */
    void report(String event, String value) {
        String server = AppConfig.getServer();
        // Reporting is off while no server is configured.
        if (server.isEmpty()) {
            return;
        }
        Uri.Builder b = Uri.parse(server + "/px/report").buildUpon()
                .appendQueryParameter("ev", event)
                .appendQueryParameter("slot", slotId == null ? "" : slotId)
                .appendQueryParameter("ad", adId == null ? "" : adId);
        if (value != null) {
            b.appendQueryParameter("v", value);
        }
        // The URL is built on the caller's thread, so later changes to slotId or adId do not
        // affect it.
        final String url = b.build().toString();
        REPORTER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Each report waits at most 5 s to connect and 5 s to read.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    // Reading the status code makes the request go out; the body is never read.
                    conn.getResponseCode();
                    conn.disconnect();
                } catch (Exception e) {
                    // Failures are only logged and never retried.
                    AdLog.log("report " + e);
                }
            }
        });
    }
}
