/*
 * Fetches a list of ads for a position. loadAd picks the position (the string key if one is set,
 * else posId) and queries the server's /px/list with the count and the package name on a NETWORK
 * thread. Up to count ads, or an error, are then delivered under this load's number.
 */
package com.renrimex.family.ad;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.renrimex.family.core.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 从广告服务拉取广告位的广告列表 (/px/list)
 */
public class CacheLoader extends AdLoader {

    public static final String LOADER_NAME = "mxad";

    public CacheLoader(Context context, String posId, LoaderListener listener) {
        super(context, listener);
        this.posId = posId;
    }

    @Override
    public String getLoaderName() {
        return LOADER_NAME;
    }

    @Override
    public void loadAd(Object o) {
        super.loadAd(o);
        // key survives from earlier loads when the argument is not a string, so a key set once
        // keeps overriding posId.
        final String pos = TextUtils.isEmpty(key) ? posId : key;
        final String server = AppConfig.getServer();
        // Captured now, so a setAdCount made after loadAd does not change this request.
        final int count = adCount;
        final int load = loadCount;
        NETWORK.execute(new Runnable() {
            @Override
            public void run() {
                List<AdRequest> result = new ArrayList<>();
                AdError2 err = null;
                try {
                    String url = Uri.parse(server + "/px/list").buildUpon()
                            .appendQueryParameter("pos", pos)
                            .appendQueryParameter("count", String.valueOf(count))
                            .appendQueryParameter("pkg", context.getPackageName())
                            .build().toString();
                    JSONObject reply = requestJson(url);
                    if (reply.optInt("ec") != 0) {
                        err = new AdError2(reply.optInt("ec"), reply.optString("msg"));
                    } else {
                        JSONArray list = reply.optJSONArray("ads");
                        // The list is capped at count, with at least one ad taken. Count 0 or a
                        // negative count still takes one ad, and count 3 with 5 ads returned keeps
                        // the first 3. A missing ads array yields no ads, which deliver turns into
                        // error 1005.
                        for (int i = 0; list != null && i < list.length() && i < Math.max(count, 1); i++) {
                            result.add(new AdDataImpl(list.getJSONObject(i)));
                        }
                    }
                } catch (Exception e) {
                    // Network, HTTP status and JSON failures all become code 1005 with the
                    // exception message. Ads parsed before the failure are still passed on, and
                    // because the list is then not empty, deliver reports them with no error.
                    err = new AdError2(1005, "加载错误: " + e.getMessage());
                }
                deliver(load, result, err);
            }
        });
    }
}
