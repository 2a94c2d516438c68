/*
 * Maps a string ad-position key to an ad unit ID read from the SdkCore singleton, and records
 * which positions share a grouped key. getAdId is a single switch: each recognised key calls one
 * SdkCore getter at call time, and the result is logged and returned, with null for any key that
 * has no case. The positionGroups map sends four position keys to two group keys. Both group
 * values are also cases in getAdId, so a group value can be passed back in to get that group's ID.
 */
package com.oz.ad;

import android.util.Log;

import com.oz.sdk.SdkCore;

import java.util.HashMap;

public final class AdPositionIds {
    /**
     * Entries are added once, by the static initializer when the class is first loaded. The
     * reference is final, but the HashMap itself stays modifiable by any code that can see it.
     */
    public static final HashMap<String, String> positionGroups = new HashMap<>();
    static {
        // Three positions share "c_h_relate". For example, positionGroups.get("ad_p_news") returns
        // "c_h_relate", and getAdId("c_h_relate") then resolves through getRelateAdId rather than
        // the getNewsAdId that "ad_p_news" itself uses.
        positionGroups.put("ad_p_news", "c_h_relate");
        positionGroups.put("ad_p_dialog", "c_h_relate");
        positionGroups.put("ad_p_s_m", "c_h_relate");
        // The lock position is the only member of the "c_l_similar" group, whose value resolves
        // through getLSimilarAdId, while getAdId("ad_p_lock") itself uses getLockAdId.
        positionGroups.put("ad_p_lock", "c_l_similar");
    }
    /**
     * The lookup is exact and case-sensitive because a String switch compares with equals. A null
     * adPosition throws NullPointerException at the switch before anything is logged.
     */
    public static String getAdId(String adPosition) {
        // Left null when no case matches, so an unknown key returns null instead of throwing.
        String adId = null;
        // Every case calls SdkCore.getInstance() anew, so the ID reflects the singleton's state at
        // call time and nothing is cached here. Each new label must be a distinct constant, or the
        // switch will not compile.
        switch (adPosition) {
            case "ad_p_s_m":
                adId = SdkCore.getInstance().getSmAdId();
                break;
            case "ad_p_home":
                adId = SdkCore.getInstance().getHomeAdId();
                break;
            // Uses the home getter, so "ad_p_security_check" and "ad_p_home" always return the
            // same ID.
            case "ad_p_security_check":
                adId = SdkCore.getInstance().getHomeAdId();
                break;
            case "ad_p_auto_work":
                adId = SdkCore.getInstance().getAutoWorkAdId();
                break;
            case "ad_p_auto_result":
                adId = SdkCore.getInstance().getAutoResultAdId();
                break;
            case "ad_p_auto_insert":
                adId = SdkCore.getInstance().getAutoInsertAdId();
                break;
            case "ad_p_lock":
                adId = SdkCore.getInstance().getLockAdId();
                break;
            case "ad_p_news":
                adId = SdkCore.getInstance().getNewsAdId();
                break;
            case "ad_p_result":
                adId = SdkCore.getInstance().getResultAdId();
                break;
            case "ad_p_dialog":
                adId = SdkCore.getInstance().getDialogAdId();
                break;
            case "ad_p_splash_insert":
                adId = SdkCore.getInstance().getSplashInsertAdId();
                break;
            case "ad_p_home1":
                adId = SdkCore.getInstance().getHome1AdId();
                break;
            case "ad_p_home2":
                adId = SdkCore.getInstance().getHome2AdId();
                break;
            case "ad_p_home3":
                adId = SdkCore.getInstance().getHome3AdId();
                break;
            case "ad_p_home4":
                adId = SdkCore.getInstance().getHome4AdId();
                break;
            case "ad_p_home5":
                adId = SdkCore.getInstance().getHome5AdId();
                break;
            case "ad_p_home6":
                adId = SdkCore.getInstance().getHome6AdId();
                break;
            case "ad_p_feed_insert":
                adId = SdkCore.getInstance().getFeedInsertAdId();
                break;
            case "ad_p_news_insert":
                adId = SdkCore.getInstance().getNewsInsertAdId();
                break;
            case "ad_p_result_insert":
                adId = SdkCore.getInstance().getResultInsertAdId();
                break;
            // The first label has no break and falls through to the second, so both draw-dialog
            // keys resolve to the same ID.
            case "ad_draw_dialog":
            case "ad_draw_dialog_suggest":
                adId = SdkCore.getInstance().getDrawDialogAdId();
                break;
            case "ad_p_ev":
                adId = SdkCore.getInstance().getEvAdId();
                break;
            case "ad_p_ev_gdt":
                adId = SdkCore.getInstance().getEvGdtAdId();
                break;
            case "ad_p_ev_ks":
                adId = SdkCore.getInstance().getEvKsAdId();
                break;
            case "ad_p_bu":
                adId = SdkCore.getInstance().getBuAdId();
                break;
            case "ad_p_splash":
                adId = SdkCore.getInstance().getSplashAdId();
                break;
            case "ad_p_splash_normal":
                adId = SdkCore.getInstance().getSplashNormalAdId();
                break;
            case "ad_p_splash2":
                adId = SdkCore.getInstance().getSplash2AdId();
                break;
            case "ad_p_power_notify":
                adId = SdkCore.getInstance().getPowerNotifyAdId();
                break;
            case "ad_p_i_u":
                adId = SdkCore.getInstance().getIuAdId();
                break;
            case "ad_p_unlock":
                adId = SdkCore.getInstance().getUnlockAdId();
                break;
            case "ad_p_lock_ad":
                adId = SdkCore.getInstance().getLockAdAdId();
                break;
            case "ad_p_notify_insert":
                adId = SdkCore.getInstance().getNotifyInsertAdId();
                break;
            case "ad_p_done_ad":
                adId = SdkCore.getInstance().getDoneAdId();
                break;
            case "ad_p_idle":
                adId = SdkCore.getInstance().getIdleAdId();
                break;
            case "ad_p_exit":
                adId = SdkCore.getInstance().getExitAdId();
                break;
            case "ad_p_outer_insert":
                adId = SdkCore.getInstance().getOuterInsertAdId();
                break;
            case "ad_p_outer_insert_k":
                adId = SdkCore.getInstance().getOuterInsertKAdId();
                break;
            case "ad_p_outer_insert_g":
                adId = SdkCore.getInstance().getOuterInsertGAdId();
                break;
            case "ad_p_n_s_1":
                adId = SdkCore.getInstance().getNs1AdId();
                break;
            case "ad_p_n_s_2":
                adId = SdkCore.getInstance().getNs2AdId();
                break;
            case "ad_n_s_b":
                adId = SdkCore.getInstance().getNsBAdId();
                break;
            case "ad_p_n_s_3":
                adId = SdkCore.getInstance().getNs3AdId();
                break;
            case "ad_p_n_s_4":
                adId = SdkCore.getInstance().getNs4AdId();
                break;
            case "ad_p_phone_over":
                adId = SdkCore.getInstance().getPhoneOverAdId();
                break;
            case "ad_p_wifi_connect":
                adId = SdkCore.getInstance().getWifiConnectAdId();
                break;
            case "ad_p_wifi_accelerate":
                adId = SdkCore.getInstance().getWifiAccelerateAdId();
                break;
            case "ad_p_disk_cleaner":
                adId = SdkCore.getInstance().getDiskCleanerAdId();
                break;
            case "ad_p_anti_virus":
                adId = SdkCore.getInstance().getAntiVirusAdId();
                break;
            case "ad_p_memory_booster":
                adId = SdkCore.getInstance().getMemoryBoosterAdId();
                break;
            case "ad_p_splash_inner":
                adId = SdkCore.getInstance().getSplashInnerAdId();
                break;
            case "ad_p_auto_booster":
                adId = SdkCore.getInstance().getAutoBoosterAdId();
                break;
            // Group keys from positionGroups are handled here like any other position, which lets
            // a value taken from that map resolve to an ID.
            case "c_h_relate":
                adId = SdkCore.getInstance().getRelateAdId();
                break;
            case "c_l_similar":
                adId = SdkCore.getInstance().getLSimilarAdId();
                break;
            case "c_f_video":
                adId = SdkCore.getInstance().getFVideoAdId();
                break;
            case "ad_r_video":
                adId = SdkCore.getInstance().getRVideoAdId();
                break;
            case "ad_full_video":
                adId = SdkCore.getInstance().getFullVideoAdId();
                break;
            case "ad_p_app_out":
                adId = SdkCore.getInstance().getAppOutAdId();
                break;
        }
        // Runs for every call that gets past the switch, including unknown keys, where the message
        // shows adId as "null".
        Log.d("AdPosition", "getAdId: adPosition: " + adPosition + ", adId: " + adId);
        // Callers must handle null, both for unrecognised keys and for any case whose SdkCore
        // getter returns null.
        return adId;
    }
}
