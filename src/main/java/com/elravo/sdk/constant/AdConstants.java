/*
 * Integer and string constants for the ad SDK, grouped into annotation types and nested final
 * classes, plus one private matcher. isTypeMatched relates the finer AdType2 values to the coarser
 * AdType values, and lets AdType.ALL (100) match any known AdType2. The annotation types only hold
 * constants: any field declared in them is implicitly public static final. The nested classes
 * AdSourceIds and AdNetworkNames pair lowercase source identifiers with capitalized display names
 * and numeric source types.
 */
package com.elravo.sdk.constant;

/**
 * @description:Ad全局常量定义
 */
public final class AdConstants {

    public static final int TYPE_1 = 1;
    /**
     * Still usable but marked deprecated, so uses compile with a warning.
     */
    @Deprecated
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int TYPE_8 = 8;
    public static final int TYPE_9 = 9;
    public static final int TYPE_10 = 10;
    public static final int TYPE_11 = 11;
    /**
     * DISABLED/ENABLED use 0 and 1, the same values as ToggleState OFF/ON.
     */
    public static final int DISABLED = 0;
    public static final int ENABLED = 1;

    /**
     * 判断AdType2是否对应给定的AdType, AdType为100时匹配所有已知的AdType2
     */
    private static boolean isTypeMatched(@AdType int adType, @AdType2 int adType2) {
        // Several AdType2 values fold into one AdType: 2, 3 and 4 all match AdType 2. For example,
        // adType2=3 gives true for adType 2 or 100 and false for adType 1.
        switch (adType2) {
            case 1:
                return 1 == adType || 100 == adType;
            case 2:
            case 3:
            case 4:
                return 2 == adType || 100 == adType;
            case 5:
                return 3 == adType || 100 == adType;
            case 6:
                return 4 == adType || 100 == adType;
            case 7:
                return 5 == adType || 100 == adType;
            // AdType2.ALL (100), and any value outside 1–7, lands here and returns false whatever
            // adType is.
            default:
                return false;
        }
    }

    public @interface AdType {
        int TYPE_1 = 1;
        int TYPE_2 = 2;
        int TYPE_3 = 3;
        int TYPE_4 = 4;
        int TYPE_5 = 5;
        /**
         * 100 is the wildcard that isTypeMatched accepts for every known AdType2.
         */
        int ALL = 100;
    }

    public @interface AdType2 {
        int TYPE_1 = 1;
        int TYPE_2 = 2;
        int TYPE_3 = 3;
        int TYPE_4 = 4;
        int TYPE_5 = 5;
        int TYPE_6 = 6;
        int TYPE_7 = 7;
        int ALL = 100;
    }

    public @interface ErrorCode {
        /**
         * -1 lies outside the positive codes 1–4.
         */
        int INVALID = -1;

        int CODE_1 = 1;
        int CODE_2 = 2;
        int CODE_3 = 3;
        int CODE_4 = 4;
    }

    public @interface Priority2 {
        /**
         * The ordering is numeric: HIGH 1 > NORMAL 0 > LOW -1, so comparisons by value rank
         * priority.
         */
        int HIGH = 1;
        int NORMAL = 0;
        int LOW = -1;
    }

    /**
     * 加载状态
     */
    public @interface LoadState {
        /**
         * -1 marks no valid state; STATE_0, declared last below, is 0.
         */
        int INVALID = -1;
        int STATE_1 = 1;
        int STATE_2 = 2;

        int STATE_0 = 0;
    }

    /**
     * 连接类型
     */
    public @interface NetworkType {
        /**
         * -1 lies outside the valid types 1–3.
         */
        int INVALID = -1;
        int TYPE_1 = 1;
        int TYPE_2 = 2;
        int TYPE_3 = 3;
    }

    /**
     * 开关状态
     */
    public @interface ToggleState {
        int OFF = 0;
        int ON = 1;
    }

    /**
     * 广告单元类型
     */
    public @interface SlotType {
        int FULLSCREEN = 1;
        int BANNER = 2;
        int NATIVE = 3;
    }

    public @interface ActionType {
        int LOAD = 1;
        int SHOW = 2;
        int CLOSE = 3;
        int CLICK = 4;
    }

    public @interface ResultCode {
        int CODE_0 = 0;
        int CODE_1 = 1;
        int CODE_2 = 2;
    }

    public static final class TimeConstants {
        /**
         * 24*60*60*1000 = 86,400,000 is computed in int arithmetic and then widened to long; it
         * fits well under Integer.MAX_VALUE (2,147,483,647).
         */
        public static final long DAY_IN_MILLIS = 24 * 60 * 60 * 1000;
    }

    /** Why a cached ad was cleared. */
    public @interface CacheClearReason {
    }

    public @interface LoadTypeTag {
        int TAG_1 = 1;
        int TAG_2 = 2;
        int TAG_3 = 3;
    }

    public @interface EventCode {
        /**
         * Two separate ranges live here: 10000–10010 and 1–5.
         */
        int CODE_10000 = 10000;
        int CODE_10001 = 10001;
        int CODE_10002 = 10002;
        int CODE_10003 = 10003;
        int CODE_10004 = 10004;
        int CODE_10005 = 10005;
        int CODE_10006 = 10006;
        int CODE_10007 = 10007;
        int CODE_10008 = 10008;
        int CODE_10009 = 10009;
        int CODE_10010 = 10010;

        int CODE_1 = 1;
        int CODE_2 = 2;
        int CODE_3 = 3;
        int CODE_4 = 4;
        int CODE_5 = 5;
    }


    // adInfo 广告源标识
    public static final class AdSourceIds {
        /**
         * Lowercase identifiers, kept distinct from the capitalized display names in
         * AdNetworkNames.
         */
        public static final String INTOWOW_ID = "intowow";

        public static final String UNION_ID = "union";

        public static final String FACEBOOK_ID = "facebook";

        public static final String ADMOB_ID = "admob";
        public static final int SOURCE_TYPE_N = 2;
        /**
         * SOURCE_TYPE_E and SOURCE_TYPE_F share the value 1, so a comparison by value cannot tell
         * them apart.
         */
        public static final int SOURCE_TYPE_E = 1;
        public static final int SOURCE_TYPE_F = 1;
        public static final int SOURCE_TYPE_G = 14;
        public static final int SOURCE_TYPE_H = 3;
        public static final int SOURCE_TYPE_I = 203;
        public static final int SOURCE_TYPE_J = 204;
        public static final int SOURCE_TYPE_K = 205;
        public static final int SOURCE_TYPE_L = 5;
        public static final int SOURCE_TYPE_M = 6;
        public static final int SOURCE_TYPE_O = 206;
        public static final int SOURCE_TYPE_P = 207;
        public static final int SOURCE_TYPE_Q = 208;
        public static final int SOURCE_TYPE_R = 8;
        public static final int SOURCE_TYPE_S = 806;
        public static final int SOURCE_TYPE_T = 807;
        public static final int SOURCE_TYPE_U = 808;
        public static final int SOURCE_TYPE_V = 1000;
    }

    // adInfo 广告源名称
    public static final class AdNetworkNames {
        /**
         * Display names only; the lookup identifiers are the lowercase strings in AdSourceIds.
         */
        public static final String INTOWOW_NAME = "Intowow";

        public static final String FACEBOOK_NAME = "Facebook";

        public static final String ADMOB_NAME = "Admob";

        public static final String UCADS_NAME = "UCAds";

        public static final String ADCOLONY_NAME = "Adcolony";

        public static final String APPLOVIN_NAME = "Applovin";

        public static final String TAPJOY_NAME = "Tapjoy";

        public static final String IRONSOURCE_NAME = "IronSource";

        public static final String VUNGLE_NAME = "Vungle";

        public static final String STARAPP_NAME = "Starapp";

        public static final String UNITY_NAME = "Unity";

        public static final String PANGOLIN_NAME = "Pangolin";

        public static final String TENCENT_NAME = "Tencent";

        public static final String HUICHUAN_NAME = "Huichuan";

        public static final String HONGSHUN_NAME = "Hongshun";

        public static final String PX_NAME = "Px";
    }

}
