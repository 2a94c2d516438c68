/*
 * Defines the event name strings used by stats reporting as compile-time String constants. javac
 * copies such values into every class that reads them, so a changed value only takes effect in
 * code recompiled against this class. Several values are short forms that differ from their field
 * names, and callers work with the values.
 */
package com.elravo.sdk.stats;

/**
 * 内部数据接口常量类
 */
public final class StatsEventNames {

    public static final String ASSERT = "assert";

    public static final String AD_FULL = "ad_full";
    public static final String AD_ASSERT = "ad_assert";
    public static final String AD_PRELOADED = "ad_preloaded";
    public static final String AD_COST = "ad_cost";


    public static final String REQ = "req";
    public static final String AD_REQUEST = "ad_request";
    /**
     * 'ad_receive' is a prefix of AD_RECEIVE_ITEM's 'ad_receive_item', so a startsWith check on
     * this value also matches that event.
     */
    public static final String AD_RECEIVE = "ad_receive";
    public static final String AD_ERROR = "ad_error";
    public static final String AD_SEND = "ad_send";
    public static final String AD_RECEIVE_ITEM = "ad_receive_item";
    public static final String CHAIN_REQUEST = "chain_request";
    public static final String AD_MEDIA = "ad_media";
    /**
     * Likewise 'ad_loaded' is a prefix of AD_LOADED_FAIL's 'ad_loaded_f'; only an exact equals()
     * separates the two.
     */
    public static final String AD_LOADED = "ad_loaded";
    public static final String AD_LOADED_FAIL = "ad_loaded_f";
    public static final String AD_FAILED = "ad_failed";
    public static final String AD_EXPIRE = "ad_expire";
    public static final String PRELOAD = "preload";
    public static final String CHAIN_ASSET = "chain_asset";
    public static final String SHOW = "show";
    public static final String SDK_INIT = "sdk_init";
    public static final String GET_AD = "get_ad";
    public static final String GET_AD_SYNC = "get_ad_sync";
    public static final String AD_TRIGGER2 = "ad_trigger2";
    public static final String AD_SHOW = "ad_show";
    /**
     * Video events carry short values rather than their field names, split over the prefixes 'va_'
     * and 'vi_'. A search on either prefix alone finds only part of them.
     */
    public static final String VIDEO_SHOW = "va_show";
    public static final String VIDEO_FIRST_FRAME = "va_firfr";
    public static final String CHAIN_OPERA = "chain_opera";
    public static final String CHAIN_USE = "chain_use";
    public static final String CLICK = "click";
    public static final String AD_CHECK = "ad_check";
    public static final String AD_CLOSE = "ad_close";
    public static final String APP_LIST = "applist";

    public static final String IMG_LOAD = "img_load";
    public static final String VIDEO_LOAD = "vi_load";
    /**
     * Spelled out as 'video_remove', so it matches neither short prefix. CACHE_VIDEO and
     * VIDEO_PLAY_RES ('v_p_res') are likewise outside both.
     */
    public static final String VIDEO_REMOVE = "video_remove";
    public static final String CACHE_FAILED = "cache_failed";
    public static final String CACHE_PUT = "cache_put";
    public static final String CACHE_CLEAR = "cache_clear";
    public static final String CACHE_MOVE = "cache_move";
    public static final String VIDEO_DESC = "va_des";
    public static final String VIDEO_COMPLETE = "va_comp";
    public static final String VIDEO_PROGRESS1 = "va_prog1";
    public static final String VIDEO_PROGRESS2 = "va_prog2";
    public static final String VIDEO_LOAD_FAIL = "vi_lo_fail";
    public static final String CACHE_VIDEO = "cache_video";
    public static final String USER_CLICK = "user_click";
    /**
     * 'click_trg' starts with CLICK's 'click', so a prefix test on 'click' catches both.
     * USER_CLICK's 'user_click' does not start with it.
     */
    public static final String CLICK_TRIGGER = "click_trg";
    public static final String AD_BTIO = "ad_btio";


    public static final String GET_CACHE = "get_cache";
    public static final String AD_PLAY_START = "ad_play_start";
    public static final String VIDEO_PLAY_RES = "v_p_res";
    public static final String AD_PERR = "ad_perr";


    public static final String MOAT_TAG = "moat_tag";
    public static final String ACL_GFILE = "aclgfile";

    public static final String FLASH_AD = "flashad";
    public static final String START = "start";

    public static final String REQ_FEEDBACK = "req_feedback";
    public static final String UP_FEEDBACK = "up_feedback";
    /**
     * Same 'img_load' value as IMG_LOAD, and equal compile-time constants are interned to one
     * string. Neither equals() nor == can tell events recorded under the two names apart.
     */
    public static final String IMG_LOAD_ALT = "img_load";

    public static final String AD_REWARD = "ad_reward";

    public static final String EVENT_BLANK_ONE = "";
    public static final String EVENT_BLANK_TWO = "";
    public static final String EVENT_BLANK_THREE = "";
    public static final String EVENT_BLANK_FOUR = "";
    public static final String EVENT_BLANK_FIVE = "";
    public static final String EVENT_BLANK_SIX = "";
    public static final String EVENT_BLANK_SEVEN = "";
    public static final String EVENT_BLANK_EIGHT = "";
    public static final String EVENT_BLANK_NINE = "";
    public static final String EVENT_BLANK_TEN = "";
    public static final String EVENT_BLANK_ELEVEN = "";
    public static final String EVENT_BLANK_TWELVE = "";
    public static final String EVENT_BLANK_THIRTEEN = "";
    public static final String EVENT_BLANK_FOURTEEN = "";
    public static final String EVENT_BLANK_FIFTEEN = "";
    public static final String EVENT_BLANK_SIXTEEN = "";
    public static final String EVENT_BLANK_SEVENTEEN = "";
    public static final String EVENT_BLANK_EIGHTEEN = "";
    public static final String EVENT_BLANK_NINETEEN = "";
    public static final String EVENT_BLANK_TWENTY = "";
    public static final String EVENT_BLANK_TWENTY_ONE = "";
    public static final String EVENT_BLANK_TWENTY_TWO = "";
    public static final String EVENT_BLANK_TWENTY_THREE = "";
    public static final String EVENT_BLANK_TWENTY_FOUR = "";
    public static final String EVENT_BLANK_TWENTY_FIVE = "";
    public static final String EVENT_BLANK_TWENTY_SIX = "";
    public static final String EVENT_BLANK_TWENTY_SEVEN = "";
    public static final String EVENT_BLANK_TWENTY_EIGHT = "";
    public static final String EVENT_BLANK_TWENTY_NINE = "";
    public static final String EVENT_BLANK_THIRTY = "";
    public static final String EVENT_BLANK_THIRTY_ONE = "";
    public static final String EVENT_BLANK_THIRTY_TWO = "";
    public static final String EVENT_BLANK_THIRTY_THREE = "";
    public static final String EVENT_BLANK_THIRTY_FOUR = "";
    public static final String EVENT_BLANK_THIRTY_FIVE = "";
}
