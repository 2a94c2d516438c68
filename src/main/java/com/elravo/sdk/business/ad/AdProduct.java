/*
 * Holds one ad's fields as entries in an AdDataStore, keyed by the int constants below, which fall
 * into ranges: 100s for text and metadata, 200 to 400s for logo, images and orientation, 500s for
 * creative and app details, and 1000s for runtime flags. put writes any value under a key, and
 * each getter reads one key with a fixed default. A missing field therefore yields that default
 * instead of null for most text keys (empty string) and -1 for most numbers. The AdnInfo server
 * config given to the constructor is kept in a final field beside the store.
 */
package com.elravo.sdk.business.ad;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.sdk.business.adn.Adn;
import com.elravo.sdk.constant.AdConstants;
import com.elravo.sdk.util.AdDataStore;
import com.elravo.sdk.util.StringUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 广告产品数据.
 */
public final class AdProduct {

    /**
     * 标题键值.
     */
    public static final int TITLE = 100;

    /**
     * 描述键值.
     */
    public static final int DESCRIPTION = 101;

    /**
     * 按钮标签键值.
     */
    public static final int BUTTON_LABEL = 102;

    /**
     * 分数键值.
     */
    public static final int SCORE = 104;

    /**
     * 折扣键值.
     */
    public static final int DISCOUNT = 105;

    /**
     * 评级键值.
     */
    public static final int RATING = 106;

    /**
     * 行动呼吁键值.
     */
    public static final int CALL_TO_ACTION = 107;

    /**
     * 货币键值.
     */
    public static final int CURRENCY = 108;

    /**
     * 推广信息源键值.
     */
    public static final int SOURCE = 109;

    /**
     * 图标地址键值.
     */
    public static final int ICON_URL = 110;

    /**
     * 推广APP包名键值.
     */
    public static final int PACKAGE_NAME = 111;

    /**
     * 品牌名.
     */
    public static final int BRAND_NAME = 112;

    /**
     * 广告质量对应的等级.
     */
    public static final int AD_LEVEL = 113;

    /**
     * 广告创意的素材类型.
     */
    public static final int MATERIAL_TYPE = 114;

    /**
     * 广告位ID.
     */
    public static final int SLOT_ID = 115;

    /**
     * 对当前此次广告的追踪的唯一标识.
     */
    public static final int TRACK_ID = 116;

    /**
     * 创意ID键值.
     */
    public static final int CREATIVE_ID = 117;

    /**
     * 类型键值.
     */
    public static final int UNIT_TYPE = 118;

    /**
     * 广告请求时间戳.
     */
    public static final int REQUEST_TIME = 119;

    /**
     * Key for an SdkAssets.Image; getLogoImage returns null when it is absent.
     */
    public static final int LOGO_IMAGE = 201;
    /**
     * Key for a List of SdkAssets.Image shared by getImages, getFirstImage and getImageUrlsText.
     */
    public static final int IMAGES = 301;
    /**
     * Key read by isLandscape (value 1) and isPortrait (value 2); the -1 default and any other
     * value make both false.
     */
    public static final int ORIENTATION = 401;

    /**
     * 封面图片键值.
     */
    public static final int COVER_IMAGE = 501;
    public static final int VIDEO_URL = 502;
    public static final int CLICK_URL = 503;

    /**
     * Js Tag.
     */
    public static final int JS_TAG = 504;

    /**
     * deeplink地址.
     */
    public static final int DEEP_LINK = 505;

    /**
     * deeplink的scheme.
     */
    public static final int DEEP_LINK_SCHEME = 506;

    /**
     * 评分条数.
     */
    public static final int RATING_COUNT = 508;

    /**
     * 落地页类型.
     */
    public static final int LANDING_PAGE_TYPE = 509;

    /**
     * 该广告的竞价类型.
     */
    public static final int BID_TYPE = 510;

    /**
     * 模板 ID.
     */
    public static final int TEMPLATE_ID = 511;

    /**
     * 广告宣传语键值.
     */
    public static final int TAGLINE = 512;

    /**
     * 广告副标题键值.
     */
    public static final int SUBTITLE = 513;

    /**
     * 视频时长键值.
     */
    public static final int VIDEO_DURATION = 516;
    /**
     * Key for a Boolean read by isDownloadable, which is false when nothing is stored.
     */
    public static final int DOWNLOADABLE = 517;

    /**
     * 音量是否开启键值.
     */
    public static final int MUTED = 518;

    /**
     * 开发者键值.
     */
    public static final int DEVELOPER_NAME = 519;

    /**
     * 包大小键值.
     */
    public static final int APP_SIZE = 520;

    /**
     * 下载量键值.
     */
    public static final int DOWNLOAD_COUNT = 521;

    /**
     * 隐私协议键值.
     */
    public static final int PRIVACY_URL = 522;

    /**
     * 图片地址列表键值.
     */
    public static final int IMAGE_URLS = 523;

    /**
     * 权限信息键值.
     */
    public static final int PERMISSION_URL = 524;

    /**
     * 详细权限信息键值.
     */
    public static final int APP_PERMISSIONS = 525;

    public static final int TYPE_BANNER = 1;
    /**
     * Same number that isPortrait compares with the ORIENTATION entry.
     */
    public static final int ORIENTATION_PORTRAIT = 2;
    public static final int INTERACTIVE = 526;
    public static final int SUMMARY = 527;
    public static final int VERSION = 528;
    /**
     * 广告样式类型
     */
    public static final int STYLE_TYPE = 529;

    /**
     * The only Boolean key whose getter, isEnabled, defaults to true, so an ad counts as enabled
     * unless false is stored.
     */
    public static final int ENABLED = 1002;

    /**
     * getFloorPrice reads this with -1 as the default and unboxes it with intValue().
     */
    public static final int FLOOR_PRICE = 1003;
    public static final int CACHE_TYPE = 1004;

    /**
     * 广告的过期时间，若没有则为 -1.
     */
    public static final int EXPIRE_TIME = 1005;
    /**
     * Boolean read by isCached, false until something stores true.
     */
    public static final int CACHED = 1006;
    public static final int DISPLAY_TYPE = 1007;
    public static final int CLICKABLE = 1008;
    /**
     * Holds the network's Adn object returned by getPlatformAd; null when absent.
     */
    public static final int PLATFORM_AD = 1009;

    /**
     * 广告所属的网络平台类型.
     */
    public static final int PLATFORM_TYPE = 1010;

    /**
     * 一些 Adn 源特有的业务信息.
     */
    public static final int EXTRA_JSON = 1011;

    /**
     * Logo Bitmap.
     */
    public static final int LOGO_BITMAP = 1012;

    /**
     * Integer flag: isClosable is true only for 1, so 0, -1 (absent) or any other number mean not
     * closable.
     */
    public static final int CLOSABLE = 1013;
    public static final int VIDEO = 1014;

    /**
     * 创意类型.
     */
    public static final int CREATIVE_TYPE = 1015;

    /**
     * 图片宽度.
     */
    public static final int IMAGE_WIDTH = 1016;

    /**
     * 图片高度.
     */
    public static final int IMAGE_HEIGHT = 1017;

    /**
     * 可跳过.
     */
    public static final int SKIPPABLE = 1018;

    /**
     * 落地页地址.
     */
    public static final int LANDING_URL = 1019;

    /**
     * Unlike the keys above, these TYPE_ values are never passed to the store in this class.
     */
    public static final int TYPE_UNKNOWN = 0;

    /**
     * 图文广告.
     */
    public static final int TYPE_NATIVE = 1;

    /**
     * 插屏广告.
     */
    public static final int TYPE_INTERSTITIAL = 2;

    /**
     * 激励视频.
     */
    public static final int TYPE_REWARD = 3;

    /**
     * 开屏广告.
     */
    public static final int TYPE_SPLASH = 8;

    /**
     * 信息流视频.
     */
    public static final int TYPE_FEED = 9;

    /**
     * 使用默认值读取数据.
     *
     * @param key          字段键值
     * @param defaultValue 默认缺省值
     * @param <T>          泛型
     * @return 字段值
     */
    private <T> T get(int key, T defaultValue) {
        // T is inferred from the default and the call site, so callers get a typed value without
        // casting.
        return store.get(key, defaultValue);
    }

    private com.elravo.sdk.business.config.server.AdnInfo getServerConfig() {
        return serverConfig;
    }

    /**
     * 写入值.
     *
     * @param key field 的 key
     * @param value field 的值
     */
    public final void put(int key, Object value) {
        // No type check happens here; the matching getter decides what type the value is read back
        // as.
        store.put(key, value);
    }

    /**
     * 是否 Js Tag 广告.
     *
     * @return "1" 代表是 Js Tag 广告
     */
    private String getIsJsTagValue() {
        return store.get(JS_TAG, "");
    }

    private boolean isJsTag() {
        // Only the exact string "1" counts; an absent key gives "" and so false.
        return "1".equals(getIsJsTagValue());
    }

    /**
     * 获取Ad的点击后落地页地址.
     *
     * @return 落地页地址
     */
    private String getClickUrl() {
        return store.get(CLICK_URL, "");
    }

    /**
     * 获取 deeplink 地址.
     *
     * @return deeplink 地址
     */
    private String getDeepLink() {
        return store.get(DEEP_LINK, "");
    }

    //判断deeplink是否有效
    private boolean isDeepLinkValid() {
        // Valid means a non-empty DEEP_LINK_SCHEME; the DEEP_LINK address itself is not checked.
        return StringUtil.isNotEmpty(store.get(DEEP_LINK_SCHEME, ""));
    }

    //获取落地页类型
    private int getLandingPageType() {
        // The page type is stored as a String and parsed: absent gives "0" and so 0, while a
        // non-numeric string makes Integer.valueOf throw NumberFormatException.
        Integer pageType = Integer.valueOf(store.get(LANDING_PAGE_TYPE, "0"));
        return pageType;
    }

    //获取deeplink的scheme
    private String getDeepLinkScheme() {
        return store.get(DEEP_LINK_SCHEME, "");
    }

    /**
     * 获取 Ad 广告的标题.
     *
     * @return String
     */
    public final String getTitle() {
        return store.get(TITLE, "");
    }

    /**
     * 获取 Ad 行动呼吁文案.
     *
     * @return String
     */
    private String getCallToAction() {
        return store.get(CALL_TO_ACTION, "");
    }

    /**
     * 获取 Ad 广告的图标图片的 URL.
     *
     * @return String
     */
    public final String getIconUrl() {
        return store.get(ICON_URL, "");
    }

    /**
     * 品牌名称.
     *
     * @return String
     */
    public final String getBrandName() {
        return store.get(BRAND_NAME, "");
    }

    /**
     * 获取 Ad 广告的认证信息来源字符串.
     *
     * @return String
     */
    public final String getSource() {
        return store.get(SOURCE, "");
    }

    //获取包名
    private String getPackageName() {
        return store.get(PACKAGE_NAME, "");
    }

    /**
     * 获取 Ad 广告的评论分数.
     *
     * @return int
     */
    public final int getRating() {
        return store.get(RATING, 0);
    }

    @Deprecated
    private String getRatingText() {
        // Text form of getRating; for example, a stored 4 gives "4", and an absent rating gives
        // "0".
        return String.valueOf(getRating());
    }

    //评分条数
    private int getRatingCount() {
        // Defaults to 4, not 0, when no count is stored.
        return store.get(RATING_COUNT, 4);
    }

    /**
     * 获取 Ad 广告的版本.
     *
     * @return String
     */
    public final String getVersion() {
        return store.get(VERSION, "");
    }

    /**
     * 获取 Ad 广告的描述文案.
     *
     * @return String
     */
    public final String getDescription() {
        return store.get(DESCRIPTION, "");
    }

    /**
     * 获取 Ad 广告的按钮文案.
     *
     * @return String
     */
    public final String getButtonLabel() {
        return store.get(BUTTON_LABEL, "");
    }

    //获取 Ad 广告的评论分数.
    private Double getScore() {
        return store.get(SCORE, 0.0);
    }

    /**
     * 获取 Ad 广告的折扣.
     *
     * @return double
     */
    public final double getDiscount() {
        return store.get(DISCOUNT, -1.0);
    }

    /**
     * 获取 Ad 广告的 logo 的图片.
     *
     * @return Image
     */
    @Nullable
    public final SdkAssets.Image getLogoImage() {
        return store.get(LOGO_IMAGE, null);
    }

    /**
     * 获取 Ad 广告的封面图片.
     *
     * @return Image
     */
    private SdkAssets.Image getCoverImage() {
        return store.get(COVER_IMAGE, null);
    }

    /**
     * 获取 Ad 广告的视频 URL.
     *
     * @return String
     */
    private String getVideoUrl() {
        return store.get(VIDEO_URL, "");
    }

    //音量是否开启
    private boolean isMuted() {
        return store.get(MUTED, Boolean.FALSE);
    }

    /**
     * 获取 Ad 广告的视频时长.
     *
     * @return long
     */
    private long getVideoDuration() {
        return store.get(VIDEO_DURATION, -1L);
    }

    /**
     * 获取广告的过期时间，若没有则为 -1.
     *
     * @return long
     */
    public final long getExpireTime() {
        // -1 stands for no expiry stored; other values are returned exactly as stored.
        return store.get(EXPIRE_TIME, -1L);
    }

    /**
     *  是否已缓存.
     */
    public final boolean isCached() {
        return store.get(CACHED, Boolean.FALSE);
    }

    //应用大小
    private String getAppSize() {
        return store.get(APP_SIZE, "");
    }

    //是否是应用下载
    private boolean isDownloadable() {
        return store.get(DOWNLOADABLE, Boolean.FALSE);
    }

    /**
     * 是否是互动广告
     */
    public final boolean isInteractive() {
        return store.get(INTERACTIVE, Boolean.FALSE);
    }

    //广告是否可用
    private boolean isEnabled() {
        return store.get(ENABLED, Boolean.TRUE);
    }

    //下载量
    private int getDownloadCount() {
        return store.get(DOWNLOAD_COUNT, 0);
    }

    //隐私协议地址
    private String getPrivacyUrl() {
        return store.get(PRIVACY_URL, "");
    }

    private List<String> getImageUrls() {
        return store.get(IMAGE_URLS, null);
    }

    //权限信息
    private String getPermissionUrl() {
        return store.get(PERMISSION_URL, "");
    }

    //获取 Ad 广告的详细权限信息
    private List<String> getAppPermissions() {
        return store.get(APP_PERMISSIONS, null);
    }

    //开发者,获取 Ad 广告的开发者信息
    private String getDeveloperName() {
        return store.get(DEVELOPER_NAME, "");
    }

    //副标题
    private String getSubtitle() {
        return store.get(SUBTITLE, "");
    }

    //标语
    private String getTagline() {
        return store.get(TAGLINE, "");
    }

    //描述
    public final String getSummary() {
        return store.get(SUMMARY, "");
    }

    /**
     * 是否是视频广告.
     *
     * @return 是否是视频广告
     */
    public final boolean isVideo() {
        // 无值时默认值为 -1，值为 1 时表示是
        return store.get(VIDEO, -1) == 1;
    }

    // 广告创意类型
    public final int getCreativeType() {
        return store.get(CREATIVE_TYPE, -1);
    }

    //是否是横版广告
    private boolean isLandscape() {
        return store.get(ORIENTATION, -1) == 1;
    }

    //是否是竖版广告
    private boolean isPortrait() {
        return store.get(ORIENTATION, -1) == 2;
    }

    private boolean isClickable() {
        return store.get(CLICKABLE, Boolean.FALSE);
    }

    public final Adn getPlatformAd() {
        return store.get(PLATFORM_AD, null);
    }

    public final int getPlatformType() {
        return store.get(PLATFORM_TYPE, -1);
    }

    @Nullable
    private JSONObject getExtraJson() {
        return store.get(EXTRA_JSON, null);
    }

    //Logo 的 Bitmap
    @Nullable
    public final Bitmap getLogoBitmap() {
        return store.get(LOGO_BITMAP, null);
    }

    //样式类型
    public final int getStyleType() {
        // Defaults to 2 when unset, which BaseBannerAd turns into a bottom-right ad-choice icon.
        return store.get(STYLE_TYPE, 2);
    }

    /**
     * 关闭按钮是否可用：-1无值，1开.
     *
     * @return 是否可用
     */
    public final boolean isClosable() {
        return store.get(CLOSABLE, -1) == 1;
    }

    //获取第一张图片
    @Nullable
    private SdkAssets.Image getFirstImage() {
        // Returns null for both a missing list and an empty one, so callers need only one null
        // check.
        List<SdkAssets.Image> galleryImages = getImages();
        if (galleryImages == null || galleryImages.isEmpty()) {
            return null;
        }
        return galleryImages.get(0);
    }

    //广告位的底价
    private int getFloorPrice() {
        return store.get(FLOOR_PRICE, -1).intValue();
    }

    //缓存类型
    private int getCacheType() {
        return store.get(CACHE_TYPE, -1);
    }

    //获取 Ad 广告的图片列表（为图集）.
    public final List<SdkAssets.Image> getImages() {
        return store.get(IMAGES, null);
    }

    //获取image的urls，多个url之间用;分割
    private String getImageUrlsText() {
        // Appends each image's string form followed by ";", so two images A and B give "A;B;", and
        // no list gives "".
        StringBuilder sb = new StringBuilder();
        List<SdkAssets.Image> galleryImages = store.get(IMAGES, null);
        if (galleryImages != null) {
            for (int i = 0; i < galleryImages.size(); i++) {
                sb.append(galleryImages.get(i) + ";");
            }
        }
        return sb.toString();
    }

    //广告质量对应的等级
    public final int getAdLevel() {
        // Checks the type instead of relying on a default, so a stored value of another type, or
        // none, gives -1.
        Object level = store.get(AD_LEVEL, null);
        if (level instanceof Integer) {
            return (Integer) level;
        }
        return -1;
    }

    //展示类型
    @AdConstants.ErrorCode
    public final int getDisplayType() {
        // Same rule as getAdLevel: only an Integer is returned, and anything else gives -1.
        Object o = store.get(DISPLAY_TYPE, null);
        if (o instanceof Integer) {
            return (Integer) o;
        }
        return -1;
    }

    //广告创意的素材类型
    public final int getMaterialType() {
        return store.get(MATERIAL_TYPE, -1);
    }

    //广告位 id
    public final String getSlotId() {
        return store.get(SLOT_ID, "");
    }

    //对当前此次广告的追踪的唯一标识
    public final String getTrackId() {
        return store.get(TRACK_ID, "");
    }

    //获取货币类型
    public final String getCurrency() {
        // Falls back to "RMB" when no currency is stored.
        return store.get(CURRENCY, "RMB");
    }

    //创意ID
    public final int getCreativeId() {
        return store.get(CREATIVE_ID, -1);
    }

    //类型键值
    public final int getUnitType() {
        return store.get(UNIT_TYPE, -1);
    }

    //广告落地页地址
    public final String getLandingUrl() {
        return store.get(LANDING_URL, "");
    }

    //广告请求的时间
    public final long getRequestTime() {
        return store.get(REQUEST_TIME, -1L);
    }

    //可跳过
    private boolean isSkippable() {
        return store.get(SKIPPABLE, -1) == 1;
    }

    private int getImageWidth() {
        return store.get(IMAGE_WIDTH, -1);
    }

    private int getImageHeight() {
        return store.get(IMAGE_HEIGHT, -1);
    }

    /**
     * Public so other classes can read keys directly, as BaseBannerAd does for IMAGE_WIDTH and
     * IMAGE_HEIGHT; each product gets its own store in the constructor.
     */
    public final AdDataStore store;

    /**
     * Server config passed at construction, final, and reachable both here and through
     * getServerConfig.
     */
    public final com.elravo.sdk.business.config.server.AdnInfo serverConfig;

    public AdProduct(@NonNull com.elravo.sdk.business.config.server.AdnInfo serverConfig) {
        store = new AdDataStore();
        this.serverConfig = serverConfig;
    }

    @Override
    public final String toString() {
        // Debug text whose label reads AdnProduct; only the JS tag flag, deep link, title and
        // description are included.
        return "AdnProduct:" + "getIsJsTagValue:" + getIsJsTagValue() + " getDeepLink:" + store.get(DEEP_LINK, "") + " getTitle:" + getTitle() + " getDescription:" + getDescription();
    }
}
