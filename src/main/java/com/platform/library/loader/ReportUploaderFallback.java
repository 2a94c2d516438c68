package com.platform.library.loader;

import android.content.Context;

import org.json.JSONArray;

/**
 * 非激活当天的上报，与WfAllLoader同一接口。
 */
public class ReportUploaderFallback extends WfAllLoader {
    /**
     * Only the constructor is declared, so requests behave exactly like WfAllLoader's.
     */
    public ReportUploaderFallback(Context context, JSONArray requestParam) {
        super(context, requestParam);
    }
}
