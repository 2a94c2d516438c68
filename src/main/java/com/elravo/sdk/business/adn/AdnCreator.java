/*
 * Builds the ad-network object for one configured entry. createAdn picks a per-network helper by
 * the entry's numeric network id. The helper maps the entry's adType to a fully qualified class
 * name, and createAdnInstance loads and constructs that class by reflection. Null can come back at
 * either step: when the id or adType has no mapping, or when the class is missing or cannot be
 * built. Callers must handle null. Because classes are named only as strings, this code has no
 * compile-time reference to any network module.
 */
package com.elravo.sdk.business.adn;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.util.Logger2;
import com.elravo.sdk.util.StringUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

// 广告类型 adType：1 原生，2/3/4 横幅，5 插屏，6 激励视频，7 开屏，100 多广告。
public final class AdnCreator {

  /**
   * Log tag shared by every debug and error message in this class.
   */
  private static final String TAG = "ADNCreator";

  /**
   * Returns the network object for entry, or null. Example: id 2 with adType 7 goes to
   * createPangolinAdn and yields PangolinSplashAdn. Id 2 with adType 5 yields null. The same entry
   * and adTask are passed on unchanged to the helper and then to the constructor.
   */
  @Nullable
  public static BaseAdn createAdn(@NonNull AdnInfo entry, @NonNull AdTask adTask) {
    BaseAdn adn = null;
    int id = entry.getAdnId();
    Logger2.debug(TAG, "getAdnId = " + id);

    switch (id) {
      case 1:
        adn = createHuichuanAdn(entry, adTask);
        break;
      case 2:
        adn = createPangolinAdn(entry, adTask);
        break;
      case 4:
        adn = createHongshunAdn(entry, adTask);
        break;
      case 3:
        adn = createTencentAdn(entry, adTask);
        break;
      // Both ids share one helper, so for a given adType they produce the same Uc class.
      case 10008:
      case 10009:
        adn = createUcAdn(entry, adTask);
        break;
      case 10007:
        adn = createFacebookAdn(entry, adTask);
        break;
      case 10010:
        adn = createUnityAdn(entry, adTask);
        break;
      case 10001:
        adn = createStartAppAdn(entry, adTask);
        break;
      case 10000:
        adn = createVungleAdn(entry, adTask);
        break;
      case 5:
        adn = createPxAdn(entry, adTask);
        break;
      case 10004:
        adn = createApplovinAdn(entry, adTask);
        break;
      case 10003:
        adn = createAdcolonyAdn(entry, adTask);
        break;
      case 10002:
        adn = createIronSourceAdn(entry, adTask);
        break;
      case 10005:
        adn = createTapjoyAdn(entry, adTask);
        break;
      case 10006:
        adn = createAdmobAdn(entry, adTask);
        break;
      // Unknown ids, such as 0 or 6, leave adn null and log nothing beyond the debug line above.
      default:
        break;
    }

    return adn;
  }

  /**
   * Resolves className, finds a public constructor whose parameter types match classArray exactly,
   * and invokes it with objectArray. Both arrays must line up in order and length. Only the listed
   * exceptions and NoClassDefFoundError are caught; any other throwable propagates to the caller.
   */
  @Nullable
  private static BaseAdn createAdnInstance(@NonNull String className, @NonNull Class[] classArray, @NonNull Object[] objectArray) {
    try {
      Class<?> clazz = Class.forName(className);
      // getConstructor sees public constructors only, so a class with a non-public (AdnInfo,
      // AdTask) constructor fails here with NoSuchMethodException.
      Constructor constructor = clazz.getConstructor(classArray);
      Object instance = constructor.newInstance(objectArray);
      // An object of an unrelated type is discarded, and the method falls through to the failure
      // log and returns null.
      if (instance instanceof BaseAdn) {
        Logger2.debug(TAG, "createAdnInstance success, className = " + instance.getClass().getSimpleName());

        return (BaseAdn) instance;
      }
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    } catch (NoClassDefFoundError e) {
      e.printStackTrace();
    }
    // Reached after any caught failure, or when the instance is not a BaseAdn.
    Logger2.error(TAG, "createAdnInstance failed, className = " + className);
    return null;
  }

  /**
   * Supports adType 1, banners 2 to 4, and 100. It is the only helper that handles the multi-ad
   * type; adTypes 5, 6 and 7 give null.
   */
  @Nullable
  private static BaseAdn createUcAdn(@NonNull AdnInfo entry, @NonNull AdTask adTask) {
    String className = null;

    // A switch with no default leaves className null for any adType not listed.
    switch (entry.adType) {
      case 2:
      case 3:
      case 4:
        className = "com.elravo.adn.ucads.UcBannerAdn";
        break;
      case 1:
        className = "com.elravo.adn.ucads.UcNativeAdn";
        break;
      case 100:
        className = "com.elravo.adn.ucads.UcMultiAdn";
        break;
    }

    // className is null here only when no case matched, since every assigned literal is non-empty.
    if (StringUtil.isEmpty(className)) {
      return null;
    }

    return createAdnInstance(className, new Class[]{AdnInfo.class, AdTask.class}, new Object[]{entry, adTask});
  }

  /**
   * Covers native, banner, interstitial and rewarded video. Splash (7) and multi (100) yield null.
   */
  @Nullable
  private static BaseAdn createFacebookAdn(@NonNull AdnInfo entry, @NonNull AdTask adTask) {
    String className = null;

    switch (entry.adType) {
      case 2:
      case 3:
      case 4:
        className = "com.elravo.adn.facebook.FacebookBannerAdn";
        break;
      case 1:
        className = "com.elravo.adn.facebook.FacebookNativeAdn";
        break;
      case 5:
        className = "com.elravo.adn.facebook.FacebookInterstitialAdn";
        break;
      case 6:
        className = "com.elravo.adn.facebook.FacebookRewardedVideoAdn";
        break;
    }
    if (StringUtil.isEmpty(className)) {
      return null;
    }

    return createAdnInstance(className, new Class[]{AdnInfo.class, AdTask.class}, new Object[]{entry, adTask});
  }

  /**
   * Same adType coverage as the Facebook helper: 1 to 6, with no splash or multi.
   */
  @Nullable
  private static BaseAdn createAdmobAdn(@NonNull AdnInfo entry, @NonNull AdTask adTask) {
    String className = null;

    switch (entry.adType) {
      case 2:
      case 3:
      case 4:
        className = "com.elravo.adn.admob.AdmobBannerAdn";
        break;
      case 1:
        className = "com.elravo.adn.admob.AdmobNativeAdn";
        break;
      case 5:
        className = "com.elravo.adn.admob.AdmobInterstitialAdn";
        break;
      case 6:
        className = "com.elravo.adn.admob.AdmobRewardedVideoAdn";
        break;
    }
    if (StringUtil.isEmpty(className)) {
      return null;
    }

    return createAdnInstance(className, new Class[]{AdnInfo.class, AdTask.class}, new Object[]{entry, adTask});
  }

  /**
   * Only interstitial (5) and rewarded video (6) produce a class. The explicit banner and native
   * cases simply leave className null.
   */
  @Nullable
  private static BaseAdn createTapjoyAdn(@NonNull AdnInfo entry, @NonNull AdTask adTask) {
    String className = null;

    switch (entry.adType) {
      case 2:
      case 3:
      case 4:
        // Tapjoy 不支持 Banner。
        break;
      case 1:
        // Tapjoy 不支持 Native。
        break;
      case 5:
        className = "com.elravo.adn.tapjoy.TapjoyInterstitialAdn";
        break;
      case 6:
        className = "com.elravo.adn.tapjoy.TapjoyRewardedVideoAdn";
        break;
    }
    if (StringUtil.isEmpty(className)) {
      return null;
    }

    return createAdnInstance(className, new Class[]{AdnInfo.class, AdTask.class}, new Object[]{entry, adTask});
  }

  /**
   * Same coverage as Tapjoy, only 5 and 6. Unlike the other helpers, it logs an error when the
   * adType is unmapped.
   */
  @Nullable
  private static BaseAdn createIronSourceAdn(@NonNull AdnInfo entry, @NonNull AdTask adTask) {
    String className = null;

    switch (entry.adType) {
      case 2:
      case 3:
      case 4:
        // ironSource 暂不支持 Banner。
        break;
      case 1:
        // ironSource 暂不支持 Native。
        break;
      case 5:
        className = "com.elravo.adn.ironsource.IronSourceInterstitialAdn";
        break;
      case 6:
        className = "com.elravo.adn.ironsource.IronSourceRewardedVideoAdn";
        break;
    }
    if (StringUtil.isEmpty(className)) {
      Logger2.error(TAG, "unsupported getAdnName id, create adn failed");
      return null;
    }

    return createAdnInstance(className, new Class[]{AdnInfo.class, AdTask.class}, new Object[]{entry, adTask});
  }

  /**
   * Banner, interstitial and rewarded video are mapped. Native (1) and splash (7) return null.
   */
  @Nullable
  private static BaseAdn createAdcolonyAdn(@NonNull AdnInfo entry, @NonNull AdTask adTask) {
    String className = null;

    switch (entry.adType) {
      case 2:
      case 3:
      case 4:
        className = "com.elravo.adn.adcolony.AdcolonyBannerAdn";
        break;
      case 1:
        // Adcolony 暂不支持 Native。
        break;
      case 5:
        className = "com.elravo.adn.adcolony.AdcolonyInterstitialAdn";
        break;
      case 6:
        className = "com.elravo.adn.adcolony.AdcolonyRewardedVideoAdn";
        break;
    }
    if (StringUtil.isEmpty(className)) {
      return null;
    }

    return createAdnInstance(className, new Class[]{AdnInfo.class, AdTask.class}, new Object[]{entry, adTask});
  }

  /**
   * Same mapping shape as Adcolony: banners 2 to 4, 5 and 6. Native and splash return null.
   */
  @Nullable
  private static BaseAdn createApplovinAdn(@NonNull AdnInfo entry, @NonNull AdTask adTask) {
    String className = null;

    switch (entry.adType) {
      case 2:
      case 3:
      case 4:
        className = "com.elravo.adn.applovin.ApplovinBannerAdn";
        break;
      case 1:
        // Applovin 暂不支持 Native。
        break;
      case 5:
        className = "com.elravo.adn.applovin.ApplovinInterstitialAdn";
        break;
      case 6:
        className = "com.elravo.adn.applovin.ApplovinRewardedVideoAdn";
        break;
    }
    if (StringUtil.isEmpty(className)) {
      return null;
    }

    return createAdnInstance(className, new Class[]{AdnInfo.class, AdTask.class}, new Object[]{entry, adTask});
  }

  /**
   * Only 5 and 6 are mapped. The rewarded class name here has no "Video" in it, unlike most other
   * networks, so both names must match their modules exactly.
   */
  @Nullable
  private static BaseAdn createVungleAdn(@NonNull AdnInfo entry, @NonNull AdTask adTask) {
    String className = null;

    switch (entry.adType) {
      case 2:
      case 3:
      case 4:
        // Vungle 暂不支持 Banner。
        break;
      case 1:
        // Vungle 暂不支持 Native。
        break;
      case 5:
        className = "com.elravo.adn.vungle.VungleInterstitialAdn";
        break;
      case 6:
        className = "com.elravo.adn.vungle.VungleRewardedAdn";
        break;
    }
    if (StringUtil.isEmpty(className)) {
      return null;
    }

    return createAdnInstance(className, new Class[]{AdnInfo.class, AdTask.class}, new Object[]{entry, adTask});
  }

  /**
   * Banners 2 to 4, interstitial and rewarded video are mapped. Case 1 explicitly maps to nothing.
   */
  @Nullable
  private static BaseAdn createStartAppAdn(@NonNull AdnInfo entry, @NonNull AdTask adTask) {
    String className = null;
    switch (entry.adType) {
      case 2:
      case 3:
      case 4:
        className = "com.elravo.adn.startapp.StartAppBannerAdn";
        break;
      case 1:
        break;
      case 5:
        className = "com.elravo.adn.startapp.StartAppInterstitialAdn";
        break;
      case 6:
        className = "com.elravo.adn.startapp.StartAppRewardedVideoAdn";
        break;
    }

    // Logged before the null check, so an unmapped adType shows up here with className null.
    Logger2.debug(TAG, "entry.getAdType() = " + entry.adType + ", createStartApp = " + className);

    if (StringUtil.isEmpty(className)) {
      return null;
    }

    return createAdnInstance(className, new Class[]{AdnInfo.class, AdTask.class}, new Object[]{entry, adTask});
  }

  /**
   * Only adType 3 maps to the banner class. For example, adType 2 or 4 falls through every case
   * and returns null, unlike networks that group 2 to 4 together.
   */
  @Nullable
  private static BaseAdn createUnityAdn(@NonNull AdnInfo entry, @NonNull AdTask adTask) {
    String className = null;

    switch (entry.adType) {
      case 3:
        className = "com.elravo.adn.unity.UnityBannerAdn";
        break;
      case 1:
        // Unity 暂不支持 Native。
        break;
      case 5:
        className = "com.elravo.adn.unity.UnityInterstitialAdn";
        break;
      case 6:
        className = "com.elravo.adn.unity.UnityRewardedVideoAdn";
        break;
    }
    if (StringUtil.isEmpty(className)) {
      return null;
    }

    return createAdnInstance(className, new Class[]{AdnInfo.class, AdTask.class}, new Object[]{entry, adTask});
  }

  /**
   * Native, banners, rewarded video and splash are mapped. Interstitial (5) and multi (100) return
   * null.
   */
  @Nullable
  private static BaseAdn createPangolinAdn(@NonNull AdnInfo entry, @NonNull AdTask adTask) {
    String className = null;

    switch (entry.adType) {
      case 2:
      case 3:
      case 4:
        className = "com.elravo.adn.pangolin.PangolinBannerAdn";
        break;
      case 1:
        className = "com.elravo.adn.pangolin.PangolinNativeAdn";
        break;
      case 6:
        className = "com.elravo.adn.pangolin.PangolinRewardVideoAdn";
        break;
      case 7:
        className = "com.elravo.adn.pangolin.PangolinSplashAdn";
        break;
      case 5:
        // Pangolin 暂不支持 Interstitial。
        break;
    }
    if (StringUtil.isEmpty(className)) {
      return null;
    }

    return createAdnInstance(className, new Class[]{AdnInfo.class, AdTask.class}, new Object[]{entry, adTask});
  }

  /**
   * Mirrors the Pangolin mapping: 1, 2 to 4, 6 and 7 are mapped, and 5 returns null.
   */
  @Nullable
  private static BaseAdn createTencentAdn(@NonNull AdnInfo entry, @NonNull AdTask adTask) {
    String className = null;

    switch (entry.adType) {
      case 2:
      case 3:
      case 4:
        className = "com.elravo.adn.tencent.TencentBannerAdn";
        break;
      case 1:
        className = "com.elravo.adn.tencent.TencentNativeAdn";
        break;
      case 6:
        className = "com.elravo.adn.tencent.TencentRewardedVideoAdn";
        break;
      case 7:
        className = "com.elravo.adn.tencent.TencentSplashAdn";
        break;
      case 5:
        // Tencent 暂不支持 Interstitial。
        break;
    }
    if (StringUtil.isEmpty(className)) {
      return null;
    }

    return createAdnInstance(className, new Class[]{AdnInfo.class, AdTask.class}, new Object[]{entry, adTask});
  }

  /**
   * Only native (1), rewarded (6) and splash (7) are mapped. Banner types 2 to 4 are listed but
   * leave className null.
   */
  @Nullable
  private static BaseAdn createHuichuanAdn(@NonNull AdnInfo entry, @NonNull AdTask adTask) {
    String className = null;

    switch (entry.adType) {
      case 2:
      case 3:
      case 4:
        break;
      case 1:
        className = "com.elravo.adn.huichuan.HcNativeAdn";
        break;
      case 6:
        className = "com.elravo.adn.huichuan.HcRewardedAdn";
        break;
      case 7:
        className = "com.elravo.adn.huichuan.HcSplashAdn";
        break;
    }
    if (StringUtil.isEmpty(className)) {
      return null;
    }

    return createAdnInstance(className, new Class[]{AdnInfo.class, AdTask.class}, new Object[]{entry, adTask});
  }

  /**
   * Maps 1, 2 to 4, 6 and 7. Interstitial (5) has no case, so it returns null like any other
   * unlisted value.
   */
  @Nullable
  private static BaseAdn createHongshunAdn(@NonNull AdnInfo entry, @NonNull AdTask adTask) {
    String className = null;
    switch (entry.adType) {
      case 2:
      case 3:
      case 4:
        className = "com.elravo.adn.hongshun.HSBannerAdn";
        break;
      case 1:
        className = "com.elravo.adn.hongshun.HSNativeAdn";
        break;
      case 6:
        className = "com.elravo.adn.hongshun.HSRewardedVideoAdn";
        break;
      case 7:
        className = "com.elravo.adn.hongshun.HSSplashAdn";
        break;
    }
    if (StringUtil.isEmpty(className)) {
      return null;
    }

    return createAdnInstance(className, new Class[]{AdnInfo.class, AdTask.class}, new Object[]{entry, adTask});
  }

  /**
   * Same coverage as Hongshun: native, banners, rewarded video and splash. Interstitial and multi
   * return null.
   */
  @Nullable
  private static BaseAdn createPxAdn(@NonNull AdnInfo entry, @NonNull AdTask adTask) {
    String className = null;
    switch (entry.adType) {
      case 2:
      case 3:
      case 4:
        className = "com.elravo.adn.px.PxBannerAdn";
        break;
      case 1:
        className = "com.elravo.adn.px.PxNativeAdn";
        break;
      case 6:
        className = "com.elravo.adn.px.PxRewardedVideoAdn";
        break;
      case 7:
        className = "com.elravo.adn.px.PxSplashAdn";
        break;
    }
    if (StringUtil.isEmpty(className)) {
      return null;
    }

    return createAdnInstance(className, new Class[]{AdnInfo.class, AdTask.class}, new Object[]{entry, adTask});
  }
}
