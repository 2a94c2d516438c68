/*
 * Turns saved stats files into upload requests and judges the server's reply. selectFiles picks at
 * most one non-empty file, buildRequest posts that file's raw bytes to the URL from buildUrl, and
 * handleResponse accepts only a successful result whose body starts with "retcode=0". buildUrl
 * adds a hashed device id, a millisecond stamp and a checksum over them to each URL.
 */
package com.elravo.sdk.stats.business;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.sdk.business.engine.AdEngineBase;
import com.elravo.sdk.common.net.request.NetResponse;
import com.elravo.sdk.common.net.request.NetResult;
import com.elravo.sdk.stats.common.StatsConfig;
import com.elravo.sdk.stats.common.StatsUploader;
import com.elravo.sdk.util.AppUtil;
import com.elravo.sdk.util.ByteUtils;
import com.elravo.sdk.util.ContextUtils;
import com.elravo.sdk.util.HashUtils;
import com.elravo.sdk.util.Logger2;
import com.elravo.sdk.util.Md5Util;
import com.elravo.sdk.util.MemoryUtil;
import com.elravo.sdk.util.PrefsManager;
import com.elravo.sdk.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class WaStatsUploader extends StatsUploader {
    private static final String uploadUrlFormat = "?zip=gzip&app=%s&uuid=%s&vno=%s&chk=%s";
    private static final String appName = "";
    private static final String extraTag = "";

    public WaStatsUploader(@NonNull AdEngineBase context, @NonNull StatsConfig statsContext) {
        super(context, statsContext);
    }

    @Nullable
    @Override
    public NetResponse buildRequest(@NonNull List<String> files) {
        // Only files.get(0) is sent; an empty list or an unreadable file yields null and no
        // request.
        if (files.isEmpty()) {
            return null;
        }
        String file = files.get(0);
        String url = buildUrl();
        byte[] postData = ByteUtils.readBytes(file);
        if (postData == null) {
            return null;
        }
        NetResponse.HttpRequestBuilder builder = NetResponse.builder();
        builder.method("POST", RequestBody.create(MediaType.parse("application/octet-stream; charset=utf-8"), postData, 0, postData.length));
        builder.url(url);
        return builder.build();
    }

    protected String buildUrl() {
        String url = config.reportUrl;
        // Falls back to a built-in collector address when the config has no reportUrl.
        if (TextUtils.isEmpty(url)) {
            url = "http://stats.example/collect";
        }
        // Id lookup order: common param utdid, then the saved user_id preference, then a freshly
        // derived value.
        String uuid = engine.getCommonParamsModel().getParam("utdid");
        if (StringUtil.isEmpty(uuid)) {
            uuid = PrefsManager.Holder.INSTANCE.preferences.getString("user_id", "");
            if (StringUtil.isEmpty(uuid)) {
                // derive a local id from the install time and device values, then persist it
                PackageInfo info = AppUtil.getPackageInfo(ContextUtils.getPackageName(AdEngineBase.getApplicationContext()),
                        0);
                // Format is hex install time, a dash, then the hex hash of three memory readings;
                // e.g. install time 255 gives an id starting "ff-". When package info is null the
                // current time is used instead.
                uuid = Long.toHexString(info != null ? info.firstInstallTime : System.currentTimeMillis()) + "-"
                        + Long.toHexString(HashUtils.hash(MemoryUtil.getTotalMemory(), MemoryUtil.getAvailableMemory(),
                        MemoryUtil.getMaxMemory()));
                PrefsManager prefsManager = PrefsManager.Holder.INSTANCE;
                if (!StringUtil.isEmpty("user_id") && !StringUtil.isEmpty(uuid)) {
                    // Saving it lets later calls reuse this id from preferences rather than
                    // deriving a new one from different memory readings.
                    SharedPreferences.Editor editor = prefsManager.preferences.edit();
                    editor.putString("user_id", uuid);
                    // apply writes asynchronously; commit, used only on API 9 and below, writes
                    // synchronously.
                    if (Build.VERSION.SDK_INT > 9) {
                        editor.apply();
                    } else {
                        editor.commit();
                    }
                }
            }
        }
        // The URL carries the MD5 of the id, not the raw value.
        uuid = Md5Util.md5(uuid);

        String vNo = String.valueOf(System.currentTimeMillis());
        String params = "";
        // chk keeps the digest from index 24 onward, the last 8 characters of a 32-character hex
        // digest, computed over uuid, the stamp vNo and appName.
        String chk = Md5Util.md5(params + uuid + vNo + appName).substring(24);
        // The query template is appended to the base URL before formatting, filling app, uuid, vno
        // and chk in that order.
        url = String.format(url + uploadUrlFormat, appName, uuid, vNo, chk);
        return url;
    }

    @Override
    public boolean handleResponse(@NonNull NetResult result) {
        boolean ret;
        if (!result.isSuccess()) {
            Logger2.d(getLogTag(), "check response result is not success");
            return false;
        }
        String resultString;
        try {
            resultString = result.body.string();
        } catch (IOException e) {
            Logger2.d(getLogTag(), "check response result io exception, msg = " + e.getMessage());
            return false;
        }
        // A body that is empty or does not start with retcode=0 counts as failure, even when the
        // result itself succeeded.
        ret = !StringUtil.isEmpty(resultString) && resultString.startsWith("retcode=0");

        if (!ret) {
            Logger2.d(getLogTag(), "response code = " + result.code + ", check response failed, msg = " + resultString);
        } else {
            Logger2.i(getLogTag(), "response code = " + result.code + ", check response success, msg = " + resultString);
        }
        return ret;
    }

    /**
     * 文件选择规则：
     * 一次只发一个文件
     */
    @Override
    public final List<File> selectFiles(@NonNull final List<File> fileList) {
        List<File> currentFiles = new ArrayList<>();

        if (fileList.isEmpty()) {
            return currentFiles;
        }

        // Zero-length files are skipped, so a list holding only empty files also returns an empty
        // list.
        for (File f : fileList) {
            if (f.length() > 0) {
                currentFiles.add(f);
                // 一次只发一个文件
                break;
            }
        }
        return currentFiles;
    }

    @Override
    public String getLogTag() {
        return "WaStatsDataUploader";
    }
}
