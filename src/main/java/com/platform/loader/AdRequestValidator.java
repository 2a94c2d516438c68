/*
 * Pre-load checks for an ad request, each returning an AdError for the first problem found, or
 * null when the request may proceed. findMismatchedPlacement compares every server placement's
 * string type against the local supported-type bit mask. validateRequest checks the context, the
 * renderer and its container, the native renderer's layout and, for some ad types, whether the
 * Activity is still alive. Both methods are static and keep no state.
 */
package com.platform.loader;

import android.app.Activity;
import android.content.Context;

import com.platform.core.base.LocalAdParams;
import com.platform.core.configure.AdLevel;
import com.platform.core.configure.AdPlacement;
import com.platform.loader.f.ActivityUtils;
import com.platform.ta.api.AdInfo;
import com.platform.ta.api.AdRender;
import com.platform.ta.api.event.AdError;

import java.util.List;
import java.util.Locale;

/**
 * 广告加载前置校验工具。
 * <p>职责：
 * <ul>
 *   <li>校验代码位类型与本地不匹配</li>
 *   <li>校验 Context 合法性、渲染器、广告容器、Activity 存活</li>
 * </ul>
 */
public class AdRequestValidator {

    /**
     * 扫描所有代码位，若其 {@code adType} 与本地支持的广告类型不一致，返回错误；均一致返回 null。
     *
     * @param context 上下文
     * @param unitId  广告 Unit ID
     * @param levels  广告层级列表
     * @param params  本地广告类型与广告场景
     * @return 校验错误，无错误返回 null
     */
    public static AdError findMismatchedPlacement(Context context, String unitId,
                                                   List<AdLevel> levels, LocalAdParams params) {
        // A null context fails at once with -11002, before levels or params are read.
        if (context == null) {
            return new AdError(-11002, "Context不能为空");
        }
        // Levels and their placements are scanned in list order, and the first mismatch ends the
        // scan, so only one error is returned even when several placements disagree.
        for (AdLevel adLevel : levels) {
            int localAdType = params.getSupportAdType();
            for (AdPlacement placement : adLevel.getPlacementList()) {
                AdPlacement mismatched = null;
                switch (placement.getAdType()) {
                    case "1":
                        // Type "1" is accepted if either bit 0x10 or bit 8 is set, while every
                        // other listed type needs its own single bit. For example, a mask of 0x12
                        // passes types "1" and "2" but fails type "3", whose bit 0x80 is clear.
                        if ((localAdType & 0x10) == 0
                                && (localAdType & 8) == 0) {
                            mismatched = placement;
                        }
                        break;
                    case "2":
                        if ((localAdType & 2) == 0) {
                            mismatched = placement;
                        }
                        break;
                    case "3":
                        if ((localAdType & 0x80) == 0) {
                            mismatched = placement;
                        }
                        break;
                    case "4":
                        if ((localAdType & 4) == 0) {
                            mismatched = placement;
                        }
                        break;
                    case "5":
                        if ((localAdType & 0x20) == 0) {
                            mismatched = placement;
                        }
                        break;
                    case "6":
                        if ((localAdType & 0x40) == 0) {
                            mismatched = placement;
                        }
                        break;
                    case "7":
                        if ((localAdType & 0x100) == 0) {
                            mismatched = placement;
                        }

                        break;
                    case "10":
                        if ((localAdType & 0x200) == 0) {
                            mismatched = placement;
                        }
                        break;
                    // Placement types not listed in this switch are never flagged as mismatched.
                    default:
                        break;
                }

                if (mismatched != null) {
                    // The message names the ad scene, unit id, placement id and server-side type
                    // of the offending placement.
                    return new AdError(-11011,
                            String.format(Locale.getDefault(),
                                    "服务器代码位类型与本地不匹配, 广告场景: %s, 广告位: %s, 代码位: %s, 代码位类型: %s",
                                    params.getAdScene(), unitId, placement.getPlacementId(), placement.getAdType()));
                }
            }
        }
        return null;
    }

    /**
     * 校验广告请求的合法性（Context、渲染器、广告容器、Activity）。
     *
     * @param context  上下文
     * @param unitId   广告 Unit ID
     * @param placement 代码位
     * @param params   本地广告类型与广告场景
     * @param adInfo   广告信息（用于判断广告类型）
     * @param render   广告渲染器
     * @return 校验错误，无错误返回 null
     */
    public static AdError validateRequest(Context context, String unitId, AdPlacement placement,
                                           LocalAdParams params, AdInfo adInfo, AdRender render) {
        if (context == null) {
            return new AdError(-11002, "Context不能为空");
        }

        params.getSupportAdType();
        int errorCode = -1;
        String errorMsg = null;

        // Ad types 2, 8 and 128 need a renderer with a container, plus an Activity liveness check.
        // These are int types from AdInfo, not the string types used in the placement scan.
        boolean needContainer = adInfo.getAdType() == 2
                || adInfo.getAdType() == 8
                || adInfo.getAdType() == 128;
        boolean checkActivity = needContainer;
        // Type 16 needs the full native chain: a renderer, a container, a native renderer and a
        // positive layout id. They are checked in that order, so the first missing piece decides
        // the error code.
        boolean isSelfRender = adInfo.getAdType() == 16;
        if (isSelfRender) {
            needContainer = true;
            checkActivity = true;
        }
        // 该类型不需要容器，但仍要求 Activity 存活
        if (adInfo.getAdType() == 4) {
            checkActivity = true;
        }
        // 检测 Render
        if (isSelfRender) {
            if (render == null) {
                errorCode = -11001;
                errorMsg = "当前的广告类型，渲染器不能为空";
            } else if (render.getAdContainer() == null) {
                errorCode = -11003;
                errorMsg = "当前的广告类型，广告容器不能为空";
            } else if (render.getNativeAdRender() == null) {
                errorCode = -11005;
                errorMsg = "当前的广告类型，原生广告渲染器不能为空";
            } else if (render.getNativeAdRender().getLayoutId() <= 0) {
                errorCode = -11006;
                errorMsg = "当前的广告类型，原生广告渲染器布局layoutId无效";
            }
        } else if (needContainer) {
            if (render == null) {
                errorCode = -11001;
                errorMsg = "当前的广告类型，渲染器不能为空";
            } else if (render.getAdContainer() == null) {
                errorCode = -11003;
                errorMsg = "当前的广告类型，广告容器不能为空";
            }
        }
        // 检测 Activity 存活
        if (errorMsg == null && checkActivity && context instanceof Activity) {
            if (!ActivityUtils.isActivityAlive((Activity) context)) {
                errorCode = -11008;
                errorMsg = "Activity is destroyed";
            }
        }

        // Any error gets the scene, unit id and placement id appended to its message. errorCode
        // stays -1 only while errorMsg is null, so -1 is never returned.
        if (errorMsg != null) {
            return new AdError(errorCode,
                    errorMsg + String.format(Locale.getDefault(), ", 广告场景: %s, 广告位: %s, 代码位: %s",
                            params.getAdScene(), unitId, placement.getPlacementId()));
        }
        return null;
    }
}
