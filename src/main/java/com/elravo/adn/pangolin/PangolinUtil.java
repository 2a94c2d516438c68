/*
 * Holds static helpers for the Pangolin ad SDK: one-time SDK startup, creative ID lookup, assembly
 * of ad fields into a flat JSON object, and mappings of SDK type codes. initSdk runs the SDK init
 * on a background task and records progress in the shared initState. waitForInit blocks callers on
 * initLock until that task finishes or ten seconds pass. The remaining methods hold no state and
 * can be called in any order.
 */
package com.elravo.adn.pangolin;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.elravo.sdk.business.ad.SdkAssets;
import com.elravo.sdk.business.monitor.AdnInitMonitor;
import com.elravo.sdk.util.LogUtil;
import com.elravo.sdk.util.ResourceUtil;
import com.elravo.sdk.util.StringUtil;
import com.elravo.sdk.util.TaskExecutor;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 穿山甲工具类
 */
public final class PangolinUtil {

    private static final String LOG_TAG = "PangolinInit";

    /**
     * Returns at once and does the work on a task queued through TaskExecutor, so callers learn
     * the outcome through waitForInit. An earlier rejected key (state -1) can still be followed by
     * a successful init, because the task also accepts -1.
     */
    public static void initSdk(final Context context, final String appId, final String appName) {
        // An empty key marks failure only while nothing has started, so it can't undo a finished
        // init.
        if (StringUtil.isEmpty(appId) || StringUtil.isEmpty(appName)) {
            initState.compareAndSet(1, -1);
            return;
        }
        // appId and appName are captured by the task, so several queued calls may carry different
        // keys, and only the first task to win the swap uses its own.
        TaskExecutor.execute(2, new Runnable() {
            @Override
            public void run() {
                // Returning here skips the swap below once init has finished.
                // A repeat call after a finished init does nothing.
                if (initState.get() == 3) {
                    return;
                }
                // The atomic swap lets only the task that finds state 1 or -1 go on, so
                // TTAdSdk.init runs at most once however many calls are queued.
                if (!initState.compareAndSet(1, 2) && !initState.compareAndSet(-1, 2)) {
                    return;
                }
                // Only the task that won the swap reports the start, so the monitor sees one start
                // per init.
                AdnInitMonitor.Holder.INSTANCE.onInitStart("csj");
                TTAdConfig.Builder builder = new TTAdConfig.Builder();
                builder.appId(appId);
                builder.appName(appName);
                builder.debug(false);
                builder.useTextureView(true)                        // 使用TextureView播放视频广告
                        .titleBarTheme(1)                         // 落地页主题
                        .allowShowNotify(true)                    // 是否允许sdk展示通知栏提示
                        .allowShowPageWhenScreenLock(true)        // 是否允许sdk在锁屏页面展示广告
                        .directDownloadNetworkType(4, 5)          // 允许直接下载的网络
                        .supportMultiProcess(false);            // 是否支持多进程
                // Passes the application context rather than the caller's context.
                TTAdSdk.init(context.getApplicationContext(), builder.build());
                // The state is set before taking the lock. A waiter checks the state while holding
                // the lock, and wait releases it atomically, so either it sees 3 and skips waiting
                // or it is already waiting when notifyAll runs. If TTAdSdk.init throws, the state
                // stays 2 and waiters return false after their timeout.
                initState.set(3);
                synchronized (initLock) {
                    initLock.notifyAll();
                }
            }
        });
    }

    /**
     * Used only for wait and notify between the init task and waitForInit.
     */
    private static final Object initLock = new Object();
    /**
     * 1 means not started, -1 means an empty appId or appName was rejected, 2 means the init task
     * is running, and 3 means TTAdSdk.init returned.
     */
    private static volatile AtomicInteger initState = new AtomicInteger(1);

    /**
     * Returns true only in state 3. State -1 returns false without waiting. States 1 and 2 wait at
     * most 10000 ms for the init task's notify before reading the state again.
     */
    public static boolean waitForInit() {
        try {
            synchronized (initLock) {
                if (initState.get() != 3 && initState.get() != -1) {
                    initLock.wait(10000);
                }
            }
        } catch (InterruptedException e) {
            // An interrupt is only logged, and the method falls through to the state check below.
            LogUtil.log("Noah-Core", LOG_TAG, e.getLocalizedMessage());
        }
        return initState.get() == 3;
    }

    /**
     * Picks a button label by resource name. Type 4 gives the "pg_play" string, while 2, 3 and any
     * other value keep the "pg_detail" default.
     */
    public static String getActionText(Context context, int interactionType) {
        String actionText = context.getResources().getString(ResourceUtil.getStringId(context, "pg_detail"));
        switch (interactionType) {
            case 2:
            case 3:
                actionText = context.getResources().getString(ResourceUtil.getStringId(context, "pg_detail"));
                break;
            case 4:
                actionText = context.getResources().getString(ResourceUtil.getStringId(context, "pg_play"));
                break;
            default:
                break;
        }

        return actionText;
    }

    /**
     * 获取创意ID
     * @param ad NativeExpress广告
     */
    public static String getAdId(@NonNull TTNativeExpressAd ad) {
        // All four overloads share extractAdId, since each ad type exposes the same media extra
        // map.
        return extractAdId(ad.getMediaExtraInfo());
    }

    /**
     * 获取创意ID
     * @param ad Feeds广告
     */
    public static String getAdId(@NonNull TTFeedAd ad) {
        return extractAdId(ad.getMediaExtraInfo());
    }

    /**
     * 获取创意ID
     * @param ad Reward广告
     */
    public static String getAdId(@NonNull TTRewardVideoAd ad) {
        return extractAdId(ad.getMediaExtraInfo());
    }

    /**
     * 获取创意ID
     * @param ad Splash广告
     */
    public static String getAdId(@NonNull TTSplashAd ad) {
        return extractAdId(ad.getMediaExtraInfo());
    }

    /**
     * 从Map中获取广告ID
     * @param mediaExtraInfo 穿山甲广告对象返回的 Map 类型数据
     * @return String 类型的广告ID
     */
    private static String extractAdId(@Nullable Map mediaExtraInfo) {
        // Returns "" when the map is null or has no "ad_id" entry. Any other value is turned into
        // text, so a numeric 123 becomes "123".
        if (mediaExtraInfo != null) {
            Object adIdObj = mediaExtraInfo.get("ad_id");
            if (adIdObj != null) {
                return String.valueOf(adIdObj);
            }
        }
        return "";
    }

    @Nullable
    public static JSONObject getMonitorJson(@NonNull String sdkVersion) {
        // Delegates to the init monitor, which may return null.
        return AdnInitMonitor.Holder.INSTANCE.getInitInfo(sdkVersion);
    }

    /**
     *
     * @param nativeCreateType 要拼装的广告样式
     * @param interactionType 广告交互类型
     * @param title 广告标题
     * @param desc 广告来源
     * @param imageList 广告图片列表
     * @param jsonData 穿山甲广告数据
     * @return 返回拼装好的 htmlData
     */
    @Nullable
    public static JSONObject buildAdData(int nativeCreateType, int interactionType, String title, String desc, List<SdkAssets.Image> imageList,
                                         @Nullable JSONObject jsonData) {
        // Only interaction type 4 goes to buildCsjAdData. The two builders share title, source,
        // create_type and picN_img, but differ in the target URL and video keys and in the app
        // fields.
        if (interactionType == 4) {
            return buildCsjAdData(nativeCreateType, title, desc, imageList, jsonData);
        } else {
            return buildNonVideoAdData(nativeCreateType, title, desc, imageList, jsonData);
        }
    }

    /**
     * 穿山甲视频广告数据拼装方法
     *
     * @return Html 拼装结果
     */
    @Nullable
    private static JSONObject buildCsjAdData(int nativeCreateType, String title, String desc, List<SdkAssets.Image> imageList,
                                             @Nullable JSONObject jsonData) {
        // Any JSONException is logged and turns the whole result into null rather than a partial
        // object.
        JSONObject htmlData = null;

        try {
            htmlData = new JSONObject();

            if (jsonData != null) {
                // The app keys are written only when an "app" object exists, and optString fills
                // missing fields with "".
                JSONObject appInfoObject = jsonData.optJSONObject("app");
                if (appInfoObject != null) {
                    htmlData.put("app_name", appInfoObject.optString("app_name"));
                    htmlData.put("androiddownload_url", appInfoObject.optString("download_url"));
                    htmlData.put("package_name", appInfoObject.optString("package_name"));
                }

                JSONObject videoObject = jsonData.optJSONObject("video");
                if (videoObject != null) {
                    htmlData.put("1_video", videoObject.optString("video_url"));
                }

                htmlData.put("android_target_url", jsonData.optString("target_url"));
            }

            // A non-empty parameter wins over jsonData, which wins over "". For example, title ""
            // with jsonData {"title":"A"} gives "A".
            htmlData.put("title", StringUtil.isNotEmpty(title) ? title : jsonData != null ? jsonData.optString("title") : "");
            htmlData.put("source", StringUtil.isNotEmpty(desc) ? desc : jsonData != null ? jsonData.optString("source") : "");
            htmlData.put("create_type", nativeCreateType);

            // A non-null imageList takes precedence even when empty, and an empty list writes no
            // picture keys at all. Keys are 1-based, so index 0 becomes "pic1_img".
            if (imageList != null) {
                for (int i = 0; i < imageList.size(); i++) {
                    SdkAssets.Image image = imageList.get(i);
                    htmlData.put("pic" + (i + 1) + "_img", image.getUrl());
                }
            } else if (jsonData != null) {
                JSONArray imageArray = jsonData.optJSONArray("image");
                if (imageArray != null) {
                    for (int i = 0; i < imageArray.length(); i++) {
                        JSONObject imageObj = imageArray.optJSONObject(i);
                        // Non-object entries are skipped but keep their slot, so an array of
                        // object, number, object yields pic1_img and pic3_img.
                        if (imageObj != null) {
                            htmlData.put("pic" + (i + 1) + "_img", imageObj.optString("url"));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            LogUtil.log(LOG_TAG, e.toString());
            return null;
        }

        return htmlData;
    }

    /**
     * 穿山甲非视频广告数据拼装方法
     *
     * @return Html 拼装结果
     */
    @Nullable
    private static JSONObject buildNonVideoAdData(int nativeCreateType, String title, String desc, List<SdkAssets.Image> imageList,
                                                  @Nullable JSONObject jsonData) {
        JSONObject htmlData = null;
        try {
            htmlData = new JSONObject();
            // Here the URL is written as "target_url" and the video as "video", unlike the
            // "android_target_url" and "1_video" keys of the video builder.
            htmlData.put("title", StringUtil.isNotEmpty(title) ? title : jsonData != null ? jsonData.optString("title") : "");
            htmlData.put("source", StringUtil.isNotEmpty(desc) ? desc : jsonData != null ? jsonData.optString("source") : "");
            htmlData.put("create_type", nativeCreateType);
            if (jsonData != null) {

                htmlData.put("target_url", jsonData.optString("target_url"));
                JSONObject videoObject = jsonData.optJSONObject("video");
                if (videoObject != null) {
                    htmlData.put("video", videoObject.optString("video_url"));
                }
            }
            if (imageList != null) {
                for (int i = 0; i < imageList.size(); i++) {
                    SdkAssets.Image image = imageList.get(i);
                    htmlData.put("pic" + (i + 1) + "_img", image.getUrl());
                }
            } else if (jsonData != null) {
                JSONArray imageArray = jsonData.optJSONArray("image");
                if (imageArray != null) {
                    for (int i = 0; i < imageArray.length(); i++) {
                        JSONObject imageObj = imageArray.optJSONObject(i);
                        if (imageObj != null) {
                            htmlData.put("pic" + (i + 1) + "_img", imageObj.optString("url"));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            LogUtil.log(LOG_TAG, e.toString());
            return null;
        }
        return htmlData;
    }

    /**
     * @param csjType 穿山甲广告类型
     * @return Noah 映射后的广告类型
     */
    public static int toNoahAdType(int csjType) {
        // Maps SDK codes one to one, for example 3 to 1 and 16 to 9. Any code not listed gives -1.
        switch (csjType) {
            case 2:
                return 2;
            case 3:
                return 1;
            case 4:
                return 3;
            case 5:
                return 4;
            case 15:
                return 5;
            case 16:
                return 9;
            default:
                return -1;
        }
    }

    /**
     * 根据交互类型和创意类型映射广告样式
     */
    public static int getAdStyle(int interactionType, int createType) {
        // createType 2 or 3 gives 3 for interaction 2 and 1 otherwise. createType 4 gives 4 or 2
        // the same way. Any other createType gives 1, whatever the interaction.
        switch (createType) {
            case 2:
            case 3:
                if (interactionType == 2) {
                    return 3;
                } else {
                    return 1;
                }
            case 4:
                if (interactionType == 2) {
                    return 4;
                } else {
                    return 2;
                }
            default:
                return 1;
        }
    }

    /**
     * @param adType 穿山甲的 adType
     * @return 广告原始宽高比
     */
    public static double getAspectRatio(int adType) {
        // The default is 16/9, about 1.78. Types 2 and 4 give 1.5, types 15 and 16 give 9/16 =
        // 0.5625, and types 3 and 5 set the same value as the default.
        double aspectRatio = 16d / 9;
        switch (adType) {
            case 2:
            case 4:
                aspectRatio = 1.5d;
                break;
            case 15:
            case 16:
                aspectRatio = 9d / 16;
                break;
            case 3:
            case 5:
                aspectRatio = 16d / 9;
                break;
            default:
        }
        return aspectRatio;
    }

    /**
     * 2 maps to 4, and every other value maps to 2.
     */
    private static int getInteractionType(int noahType) {
        switch (noahType) {
            case 2:
                return 4;
            default:
                return 2;
        }
    }

    /**
     * 2 maps to 3, and every other value maps to 1.
     */
    private static int getOrientationType(int noahType) {
        switch (noahType) {
            case 2:
                return 3;
            default:
                return 1;
        }
    }
}
