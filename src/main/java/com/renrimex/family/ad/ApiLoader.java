/*
 * Loads a single ad for one AdRequest. The request id and the config's slot id go to the server's
 * /px/ad on a NETWORK thread. The reply's ad object, or its ec/msg error, is then handed to
 * deliver under this load's number.
 */
package com.renrimex.family.ad;

import android.content.Context;
import android.net.Uri;

import com.renrimex.family.core.AppConfig;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 按一条接口广告请求 (config.type 1) 向广告服务拉取素材 (/px/ad)
 */
public class ApiLoader extends AdLoader {

    public static final String LOADER_NAME = "apiloader";

    public ApiLoader(Context context, String posId, LoaderListener listener) {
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
        // Any other argument is still reported through deliver, so the listener hears back on the
        // main thread, as it does for a real load.
        if (!(o instanceof AdRequest)) {
            deliver(loadCount, null, new AdError2(1005, "加载错误: 无效请求"));
            return;
        }
        final AdRequest request = (AdRequest) o;
        // The server and the load number are read on the calling thread, so the background task
        // keeps the values of this load even if another load starts.
        final String server = AppConfig.getServer();
        final int load = loadCount;
        NETWORK.execute(new Runnable() {
            @Override
            public void run() {
                List<AdRequest> result = new ArrayList<>();
                AdError2 err = null;
                try {
                    String url = Uri.parse(server + "/px/ad").buildUpon()
                            .appendQueryParameter("id", request.getId())
                            .appendQueryParameter("slot", request.config.slotId)
                            .build().toString();
                    JSONObject reply = requestJson(url);
                    // A non-zero ec becomes the error, carrying the server's message. A missing ec
                    // reads as 0, which counts as success, and a missing ad object then throws
                    // into the catch below.
                    if (reply.optInt("ec") != 0) {
                        err = new AdError2(reply.optInt("ec"), reply.optString("msg"));
                    } else {
                        result.add(new AdDataImpl(reply.getJSONObject("ad")));
                    }
                } catch (Exception e) {
                    err = new AdError2(1005, "加载错误: " + e.getMessage());
                }
                deliver(load, result, err);
            }
        });
    }
}
