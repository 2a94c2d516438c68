/*
 * Builds the session statistics upload. It picks stored files up to a size budget, merges the JSON
 * array strings it is given into one array under all_data, encodes the result and wraps it in a
 * POST request to the configured report URL. handleResponse then decides which server codes count
 * as handled.
 */
package com.elravo.sdk.stats.session;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.sdk.business.engine.AdEngineBase;
import com.elravo.sdk.common.net.request.NetResponse;
import com.elravo.sdk.common.net.request.NetResult;
import com.elravo.sdk.stats.common.StatsConfig;
import com.elravo.sdk.stats.common.StatsUploader;
import com.elravo.sdk.util.ByteUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告会话统计的上报辅助类。
 *
 * <p>定义广告会话统计的上报细节：
 * <ul>
 *   <li>{@link #selectFiles(List)} 按大小上限选取非空文件</li>
 *   <li>{@link #buildRequest(List)} 将各条记录中的 JSON 数组合并为一个大 JSON 数组（key={@code "all_data"}），编码后构造 POST 请求</li>
 *   <li>{@link #handleResponse(NetResult)} 响应码 200 或 400 时返回 {@code true}</li>
 * </ul>
 */
public final class SessionStatsDataUploader extends StatsUploader {


    SessionStatsDataUploader(@NonNull AdEngineBase context, @NonNull StatsConfig stagContext) {
        super(context, stagContext);
    }

    @Nullable
    @Override
    public final NetResponse buildRequest(@NonNull List<String> datas) {
        // Each string must parse as a JSON array. A string that fails to parse is skipped, as is
        // any element that is not an object, so one bad record does not drop the rest. The order
        // of strings and of elements is kept.
        JSONObject root = new JSONObject();
        JSONArray result = new JSONArray();
        for (String item : datas) {
            JSONArray array = null;
            try {
                array = new JSONArray(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = null;
                    try {
                        obj = array.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (obj != null) {
                        result.put(obj);
                    }
                }
            }
        }
        try {
            root.put(SessionStatsRecord.ParamKey.ALL_DATA, result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdEngineBase engine = this.engine;
        String url = config.reportUrl;
        // The JSON text is turned into bytes and encoded with the engine. If encoding returns
        // null, the method returns null instead of sending an unencoded body.
        byte[] body = ByteUtils.encode(ByteUtils.toBytes(root.toString()), engine);
        if (body == null) {
            return null;
        }
        NetResponse.Builder builder = NetResponse.newBuilder();
        builder.method("POST", RequestBody.create(MediaType.parse("application/json"), body, 0, body.length)).url(url);
        return builder.build();
    }

    @Override
    public final List<File> selectFiles(@NonNull List<File> files) {
        // The budget is in bytes: maxFileSizeKb 10 gives 10240. The check runs before each file,
        // so the last file taken can overshoot. For sizes 6000, 0, 5000 and 3000, the loop takes
        // 6000, skips the empty file, takes 5000 (total 11000) and stops before 3000.
        final long total = config.maxFileSizeKb * 1024;
        List<File> newFiles = new ArrayList<>();
        long temp = 0;
        for (File file : files) {
            if (temp >= total) {
                break;
            }
            long size = file.length();
            // 跳过长度小于1的空文件
            if (size > 0) {
                newFiles.add(file);
                temp += size;
            }
        }
        return newFiles;
    }

    @Override
    public final boolean handleResponse(@NonNull NetResult netResult) {
        // Codes 200 and 400 both return true. Every other code, including any other 2xx, returns
        // false.
        return netResult.code == HttpURLConnection.HTTP_OK || netResult.code == HttpURLConnection.HTTP_BAD_REQUEST;
    }

    @Override
    public final String getLogTag() {
        return "SessionStatsDataUploader";
    }
}
