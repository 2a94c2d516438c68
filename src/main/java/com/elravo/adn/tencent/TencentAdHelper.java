/*
 * Bridges the GDT ad SDK with the app's ad card format. initGdtSdk starts the SDK once and tracks
 * progress in an atomic state that waitForInit reads, while both use a shared lock so waiters can
 * block until success or a timeout. The pattern and picture size of a NativeUnifiedADData are
 * mapped to style codes and aspect ratios. Reflection follows fixed chains of private field names
 * to pull JSON out of SDK objects. buildAdJson then picks an app or feed layout and flattens that
 * JSON into the keys the card expects.
 */
package com.elravo.adn.tencent;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.sdk.business.ad.SdkAssets;
import com.elravo.sdk.business.monitor.AdnInitMonitor;
import com.elravo.sdk.util.ResourceUtil;
import com.elravo.sdk.util.StringUtil;
import com.elravo.sdk.util.LogUtil;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.managers.GDTADManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广点通辅助类，通过反射读取GDT结构方便调用。
 */
public final class TencentAdHelper {

    private static final String TAG = "TencentHelper";

    /**
     * 初始化完成的通知锁，waitForInit 在此等待 initGdtSdk 完成
     */
    private static final Object LOCK = new Object();
    /**
     * 1，尚未开始 2，初始化中 -1 失败  3,成功
     */
    private static volatile AtomicInteger initState = new AtomicInteger(1);


    /**
     * 初始化Manager
     */
    public static void initGdtSdk(Context context, String appId) {
        //如果没有appid，直接设置失败
        if (StringUtil.isEmpty(appId)) {
            // With no app id the state moves to -1 only from 1; a state of 2, 3 or -1 is left as
            // it is. No notifyAll is sent on this path, so a thread already inside waitForInit
            // waits out its timeout.
            initState.compareAndSet(1, -1);
            return;
        }
        if (initState.get() == 3) {
            return;
        }
        // Only the caller that swaps 1 or -1 for 2 goes on to initialise. Callers that find 2
        // return, and the state is left as it was.
        if (!initState.compareAndSet(1, 2) && !initState.compareAndSet(-1, 2)) {
            return;
        }
        AdnInitMonitor monitorHelper = AdnInitMonitor.Holder.INSTANCE;
        AdnInitMonitor.onAdnInit("gdt");
        GDTADManager.getInstance().initWith(context, appId);
        //标记成功
        initState.set(3);
        // notifyAll runs under LOCK after the state is set to 3. waitForInit checks the state
        // under the same lock before it waits, so a waiter cannot miss the wakeup between its
        // check and its wait.
        synchronized (LOCK) {
            LOCK.notifyAll();
        }
    }

    /**
     * Returns true only when the state is 3. The check and the wait both happen under LOCK, and it
     * waits at most once, for up to 10000 ms. Only the success path notifies, so a state of 1 or 2
     * that never reaches 3 costs up to the full 10 s before false is returned. An interrupt is
     * logged and the current state is returned.
     */
    public static boolean waitForInit() {
        try {
            synchronized (LOCK) {
                if (initState.get() == 3 || initState.get() == -1) {
                    return initState.get() == 3;
                }
                LOCK.wait(10000);
            }
        } catch (InterruptedException e) {
            LogUtil.log("Noah-Core", TAG, new String[]{e.getLocalizedMessage()});
        }
        return initState.get() == 3;
    }

    /**
     * 获取广告样式
     * 根据广告类型和图片宽高计算，未知类型返回-1
     */
    public static int getAdPatternCode(@NonNull NativeUnifiedADData nativeUnifiedADData) {
        int adPatternCode = nativeUnifiedADData.getAdPatternType();
        int pictureWidth = nativeUnifiedADData.getPictureWidth();
        int pictureHeight = nativeUnifiedADData.getPictureHeight();
        // Keep 9 as fallback when the asset ratio is unusual.
        int adStyle = 9;
        // Worked values: pattern 2 with 1280x720 gives 4 and with 720x1280 gives 5. Pattern 1 or 4
        // with a portrait picture gives 9, and pattern 3 gives 3 whatever the size. A square
        // picture counts as landscape because the test is >=.
        switch (adPatternCode) {
            case 1:
                adStyle = pictureWidth >= pictureHeight ? 2 : 9;
                break;
            case 2:
                adStyle = pictureWidth >= pictureHeight ? 4 : 5;
                break;
            case 3:
                adStyle = 3;
                break;
            case 4:
                adStyle = pictureWidth >= pictureHeight ? 1 : 9;
                break;
            default:
                adStyle = -1;
                break;
        }
        return adStyle;
    }

    /**
     * action button 文案，视频为播放，否则为查看详情
     */
    public static String getActionText(Context context, boolean isVideo) {
        // The string id is looked up by resource name through ResourceUtil rather than through a
        // compiled R id.
        return context.getResources().getString(ResourceUtil.getStringId(context, isVideo ? "tt_play" : "tt_detail"));
    }

    /**
     * Returns width over height of the card image. Pattern 1 gives 1.5 for landscape and 0.5625
     * for portrait, patterns 2 and 4 give about 1.78 or 0.5625, and pattern 3 always gives 1.5.
     * Any other pattern keeps the 16:9 default.
     */
    public static double getAspectRatio(@NonNull NativeUnifiedADData item) {
        double ratio = 16.0 / 9.0;
        int adPatternCode = item.getAdPatternType();
        int pictureWidth = item.getPictureWidth();
        int pictureHeight = item.getPictureHeight();
        switch (adPatternCode) {
            case 1:
                ratio = pictureWidth >= pictureHeight ? 3.0 / 2.0 : 9.0 / 16.0;
                break;
            case 2:
            case 4:
                ratio = pictureWidth >= pictureHeight ? 16.0 / 9.0 : 9.0 / 16.0;
                break;
            case 3:
                ratio = 3.0 / 2.0;
                break;
            default:
                break;
        }
        return ratio;
    }

    /**
     * Maps pattern 2 to 4 and every other pattern to 2.
     */
    private static int getPatternSizeCode(int adPatternCode) {
        int adStyle = 2;
        switch(adPatternCode) {
            case 2:
                adStyle = 4;
                break;
            default:
                break;
        }
        return adStyle;
    }

    /**
     * 计算createType：类型2在种子流中为4、否则为3，其余类型在种子流中为2、否则为1
     */
    public static int getCreateTypeCode(int adPatternCode, boolean isSeed) {
        int createType = isSeed ? 2 : 1;
        switch (adPatternCode) {
            case 2:
                createType = isSeed ? 4 : 3;
                break;
            default:
                break;
        }
        return createType;
    }


    /**
     * Follows varNames one declared field at a time from target, replacing target with each
     * field's value. If the last value is a JSONObject, it returns that object's cl entry when the
     * path is CL_PATH and its aid entry otherwise. A missing field or denied access yields an
     * empty string.
     */
    @NonNull
    private static String readStringField(@NonNull Object target, final String... varNames) {
        String clickTag = "";
        try {
            for (String var : varNames) {
                Field field;
                // The == compares array identity, so the superclass lookup for f applies only when
                // the caller passes the SUPER_F_PATH constant itself, not an equal copy.
                if (SUPER_F_PATH == varNames && "f".equals(var)) {
                    field = target.getClass().getSuperclass().getDeclaredField(var);
                } else {
                    field = target.getClass().getDeclaredField(var);
                }
                field.setAccessible(true);
                target = field.get(target);
            }
            if (target instanceof JSONObject) {
                clickTag =  CL_PATH == varNames ? ((JSONObject) target).optString("cl") : ((JSONObject) target).optString("aid");
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return clickTag;
    }

    /**
     * Returns whatever the monitor's cache holds for the name and never loads anything.
     */
    private static JSONObject loadCachedJson(@NonNull String name) {
        return AdnInitMonitor.Holder.INSTANCE.getCachedJson(name);
    }

    /**
     * Gives the same result as getCreateTypeCode with isSeed false: 3 for pattern 2 and 1
     * otherwise.
     */
    private static int getCreateTypeCodeAlt(int adPatternCode) {
      return adPatternCode == 2 ? 3 : 1;
    }

    /**
     * cl字段
     */
    public static final String[] CL_PATH = new String[]{"a", "V", "a"};
    /**
     * adid字段
     */
    public static final String[] AID_PATH = new String[]{"c", "a", "y", "a"};
    /**
     * Field names are read in order from the outer object inward; reflectJsonObject and
     * readStringField take these arrays as varNames.
     */
    public static final String[] PACKAGE_PATH = new String[]{"a", "a", "e", "a"};
    /**
     * 其中的f字段从父类读取
     */
    public static final String[] SUPER_F_PATH = new String[]{"a", "a", "f", "a"};

    /**
     * On this path the H step is read from the superclass of the object reached so far;
     * reflectJsonObject keys this on array identity.
     */
    public static final String[] H_PATH = new String[]{"a", "r", "H"};
    /**
     * No step of this path is read from a superclass.
     */
    public static final String[] SUPER_PATH = new String[]{"c", "a", "h"};
    /**
     * As with H_PATH, the H step on this path comes from the superclass.
     */
    public static final String[] H_SUPER_PATH = new String[]{"a", "a", "g", "H"};
    /**
     * The third name, at index 2, is looked up on the superclass of the object reached after two
     * steps.
     */
    public static final String[] DEEP_SUPER_PATH = new String[]{"a", "a", "d", "d", "a", "c"};

    // 读取cl字段，可能为空
    public static String getClickTag(JSONObject jo) {
        return jo.optString("cl");
    }

    /**
     * 反射拿json
     *
     * @param varNames 多级
     * @return JSONObject reflect data
     */
    public static JSONObject reflectJsonObject(Object target, final String... varNames) {
        // The result is never null. An empty path, a null target, a missing field, a null link or
        // a final value that is neither String[] nor JSONObject all give an empty JSONObject,
        // because Throwable is caught below.
        JSONObject result = new JSONObject();
        if (varNames.length <= 0 || target == null) {
            return result;
        }
        Object tag = target;
        try {
            for (int i = 0; i < varNames.length; i++) {
                String var = varNames[i];
                Field field;
                // These identity comparisons decide which steps are read from the superclass, so
                // only the H_PATH, H_SUPER_PATH and DEEP_SUPER_PATH constants themselves get that
                // treatment.
                if (H_PATH == varNames && var.equals("H")) {
                    field = tag.getClass().getSuperclass().getDeclaredField(var);
                } else if (H_SUPER_PATH == varNames && var.equals("H")) {
                    field = tag.getClass().getSuperclass().getDeclaredField(var);
                } else if (DEEP_SUPER_PATH == varNames && i == 2) {
                    field = tag.getClass().getSuperclass().getDeclaredField(var);
                } else {
                    field = tag.getClass().getDeclaredField(var);
                }
                field.setAccessible(true);
                tag = field.get(tag);
            }
            // A String[] at the end of the path holds raw JSON text. Only element 0 is parsed, and
            // text that is not valid JSON leaves the empty result.
            if (tag instanceof String[]) {
                String[] adList = (String[]) tag;
                if (adList.length > 0) {
                    try {
                        result = new JSONObject(adList[0]);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (tag instanceof JSONObject) {
                // The JSONObject found is returned as the same object, so changes to it reach the
                // SDK object that holds it.
                result = (JSONObject) tag;
            }
        } catch (Throwable e) {
            LogUtil.log(TAG, e.getLocalizedMessage(), new String[0]);
        }
        return result;
    }

    @Nullable
    private static JSONObject loadJsonWithFallback(@NonNull String name, @NonNull String text) {
        // The cache is tried first; loadJson with the given text runs only when the cache returns
        // null.
        JSONObject json = AdnInitMonitor.Holder.INSTANCE.getCachedJson(name);
        return json != null ? json : AdnInitMonitor.Holder.INSTANCE.loadJson(name, text);
    }

    /**
     * 按广告内容构建卡片json，ext中有包名时按应用类广告处理
     */
    @Nullable
    public static JSONObject buildAdJson(int createType, @Nullable JSONObject jo) {
        // An ad counts as an app ad only when ext.packagename is a non-empty string; a null jo or
        // a missing ext gives the feed layout.
        boolean isApp = false;
        if (jo != null) {
            JSONObject ext = jo.optJSONObject("ext");
            if (ext != null) {
                String packageName = ext.optString("packagename");
                isApp = StringUtil.isNotEmpty(packageName);
            }
        }
        // adID and imgs are null here, so the title comes from txt and the only picture comes from
        // img.
        return buildAdJsonByMode(createType, isApp, null, null, jo);
    }

    @Nullable
    public static JSONObject buildAdJsonByMode(int createType, boolean isApp, String adID, List<SdkAssets.Image> imgs, @Nullable JSONObject jo) {
        return isApp ? buildAppAdJson(createType, adID, imgs, jo) : buildFeedAdJson(createType, adID, imgs, jo);
    }

    /**
     * The app layout adds the ext fields as app_name, androiddownload_url and package_name, and
     * the video and link as 1_video and android_target_url. Title, source, create_type and
     * pictures follow the same rules as the feed layout. A JSONException is logged and gives null.
     */
    @Nullable
    private static JSONObject buildAppAdJson(int createType, String adID, List<SdkAssets.Image> imgs, @Nullable JSONObject jo) {
        try {
            JSONObject data = new JSONObject();
            if (jo != null) {
                JSONObject ext = jo.optJSONObject("ext");
                if (ext != null) {
                    data.put("app_name", ext.optString("appname"));
                    data.put("androiddownload_url", ext.optString("pkgurl"));
                    data.put("package_name", ext.optString("packagename"));
                }
                data.put("1_video", jo.optString("video"));
                data.put("android_target_url", jo.optString("rl"));
            }
            // A non-empty adID overrides txt as the title; with no jo and no adID the title is
            // empty.
            String title = StringUtil.isNotEmpty(adID) ? adID : (jo != null ? jo.optString("txt") : "");
            data.put("title", title);
            String source = jo != null ? jo.optString("corporation_name") : "";
            data.put("source", source);
            data.put("create_type", createType);
            // Listed images become numbered keys starting at 1, so three images give pic1_img,
            // pic2_img and pic3_img. An empty list writes no picture keys and also skips the img
            // fallback, which applies only when imgs is null.
            if (imgs != null) {
                for (int i = 0; i < imgs.size(); i++) {
                    SdkAssets.Image image = imgs.get(i);
                    data.put("pic" + (i + 1) + "_img", image.getUrl());
                }
            } else if (jo != null) {
                data.put("pic1_img", jo.optString("img"));
            }
            return data;
        } catch (JSONException e) {
            LogUtil.log(TAG, e.toString(), new String[0]);
            return null;
        }
    }

    /**
     * The feed layout writes the link and video as target_url and video and leaves out the app
     * fields.
     */
    @Nullable
    private static JSONObject buildFeedAdJson(int createType, String adID, List<SdkAssets.Image> imgs, @Nullable JSONObject jo) {
        try {
            JSONObject data = new JSONObject();
            String title = StringUtil.isNotEmpty(adID) ? adID : (jo != null ? jo.optString("txt") : "");
            data.put("title", title);
            String source = jo != null ? jo.optString("corporation_name") : "";
            data.put("source", source);
            data.put("create_type", createType);
            if (jo != null) {
                data.put("target_url", jo.optString("rl"));
                data.put("video", jo.optString("video"));
            }
            if (imgs != null) {
                for (int i = 0; i < imgs.size(); i++) {
                    SdkAssets.Image image = imgs.get(i);
                    data.put("pic" + (i + 1) + "_img", image.getUrl());
                }
            } else if (jo != null) {
                data.put("pic1_img", jo.optString("img"));
            }
            return data;
        } catch (JSONException e) {
            LogUtil.log(TAG, e.toString(), new String[0]);
            return null;
        }
    }

}
