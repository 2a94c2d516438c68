/*
 * Gives each SSP implementation shared handling for ad clicks: downloading and installing an app,
 * showing a link in an in-app screen or a web detail page, firing a deep link, and serializing an
 * ad event to JSON. Every launcher adds FLAG_ACTIVITY_NEW_TASK so that it can start from a
 * non-Activity Context.
 */
package com.ad.lib.ua.nativead.platform;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ad.lib.ua.download.DownloadFile;
import com.ad.lib.ua.nativead.search.SearchResultActivity;
import com.ad.lib.ua.utils.ApkUtil;
import com.ad.lib.ua.utils.AppUtil;
import com.da.WebViewActivity;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * SSP 基础类: 下载，浏览器，详情页，跳转 apk 等常用方法
 */

public abstract class SSPPlatform implements SSP {
    private static final String TAG = "SSPPlatform";

    @Override
    public void downloadApp(final Context context, String downUrl, DownloadFile.iDownloadCallback downloadCallback, AppUtil.iInstalledCallback installedCallback) {
        // Download and install are both handed to the DownloadFile singleton, and both callbacks
        // are passed straight through.
        DownloadFile.getInstance(context).downloadWithInstall(downUrl, downloadCallback, installedCallback);
    }

    @Override
    public void openUrlByBrowser(Context context, String url) {
        // The URL is not handed to an external browser; it goes to SearchResultActivity under the
        // extra key url.
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra("url", url);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void gotoDetail(Context context, String url) {
        Intent intent = new Intent();
        // The URL travels under web_view_url, not the url key that openUrlByBrowser uses.
        intent.putExtra("web_view_url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, WebViewActivity.class);
        context.startActivity(intent);
    }

    @Override
    public boolean callDeepLink(Context context, String UrlScheme) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(UrlScheme));
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 判断是否安装应用
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }

    @Override
    public String compareEntitiesToJson(int sspPlatformType, String adId, String adLocationId, int adAction) {
        // HashMap fixes no key order, so output such as {"AdId":"a1","AdAction":2,...} must be
        // parsed by key, not by position.
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("sspPlatformType", sspPlatformType);
        jsonMap.put("AdId", adId);
        jsonMap.put("AdLocationId", adLocationId);
        jsonMap.put("AdAction", adAction);
        return new Gson().toJson(jsonMap);
    }
}
