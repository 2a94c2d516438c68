package com.baidu.mobads.action.d;

import org.json.JSONObject;

/**
 * JSON 格式化输出
 */
public class h {

    public static String a(String json) {
        try {
            return new JSONObject(json).toString(2);
        } catch (Exception e) {
            // Text that is not a JSON object, null included, comes back unchanged.
            return json;
        }
    }
}
