package com.renrimex.family.ad;

import android.content.Context;

import com.renrimex.family.core.AppConfig;

import org.json.JSONObject;

/**
 * 组装统计表请求的地址和参数
 */
public class RequestSigner {
    String id;
    String pkg;

    public RequestSigner(String id, String pkg) {
        this.id = id;
        this.pkg = pkg;
    }

    public String buildUrl(Context context) {
        return AppConfig.getServer() + "/px/stats";
    }

    public JSONObject buildParams(Context context) throws Exception {
        JSONObject params = new JSONObject();
        // A null id or pkg leaves its key out, because put with null removes it.
        params.put("id", id);
        params.put("pkg", pkg);
        params.put("app", context.getPackageName());
        return params;
    }
}
