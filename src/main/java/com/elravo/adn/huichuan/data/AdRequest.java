/*
 * Models an outgoing ad request as a tree of public fields, each tagged with the JSON key it maps
 * to through @JsonField. The top-level AdRequest holds one object per section plus a list of
 * AdPosInfo slots, and list fields also name their entry class in elementType. Every leaf value is
 * a String or a list, numeric ones included, so callers format numbers before assigning them.
 * ExtInfo key/value pairs serve both as request-wide extensions and as per-slot extensions.
 */
package com.elravo.adn.huichuan.data;

import com.elravo.adn.huichuan.utils.JsonField;

import java.util.ArrayList;
import java.util.List;

public final class AdRequest {

    @JsonField(name = "ad_app_info")
    public AppInfo appInfo;

    @JsonField(name = "ad_device_info")
    public DeviceInfo deviceInfo;

    /**
     * One entry per requested slot; elementType tells the JSON layer to treat each entry as an
     * AdPosInfo.
     */
    @JsonField(name = "ad_pos_info", elementType = AdPosInfo.class)
    public List<AdPosInfo> posInfos;

    @JsonField(name = "ad_gps_info")
    public GpsInfo gpsInfo;

    @JsonField(name = "page_info")
    public PageInfo pageInfo;

    @JsonField(name = "res_info")
    public ResInfo resInfo;

    /**
     * Uses the same ExtInfo key/value class as AdPosInfo.adPosExtInfos, but here it is a single
     * object rather than a list.
     */
    @JsonField(name = "ext_info")
    public ExtInfo extInfo;

    @JsonField(name = "open_screen_request")
    public OpenScreenRequest openScreenRequest;

    /**
     * Block sent under open_screen_request; localAdKeys is one String, not a list.
     */
    public static final class OpenScreenRequest {

        @JsonField(name = "type")
        public String type;

        @JsonField(name = "local_ad_keys")
        public String localAdKeys;
    }

    /**
     * Device identifiers plus hardware and network details; screen width, height and the is_jb
     * flag are Strings like everything else here.
     */
    public static final class DeviceInfo {

        @JsonField(name = "devid")
        public String devId;

        @JsonField(name = "imei")
        public String imei;

        @JsonField(name = "udid")
        public String udid;

        @JsonField(name = "open_udid")
        public String openUdid;

        @JsonField(name = "idfa")
        public String idfa;

        @JsonField(name = "device")
        public String deviceModel;

        @JsonField(name = "os")
        public String osName;

        @JsonField(name = "osv")
        public String osVersion;

        @JsonField(name = "cpu")
        public String cpuInfo;

        @JsonField(name = "mac")
        public String macAddress;

        @JsonField(name = "sw")
        public String screenWidth;

        @JsonField(name = "sh")
        public String screenHeight;

        @JsonField(name = "is_jb")
        public String isJailbroken;

        @JsonField(name = "access")
        public String networkAccess;

        @JsonField(name = "carrier")
        public String carrier;

        @JsonField(name = "cp")
        public String clientPlatform;

        @JsonField(name = "aid")
        public String advertisingId;

        @JsonField(name = "oaid")
        public String oaId;

        @JsonField(name = "client_ip")
        public String clientIp;

        @JsonField(name = "android_id")
        public String androidId;
    }

    /**
     * Describes the host app and its locale; every field is a String, including is_ssl.
     */
    public static final class AppInfo {

        @JsonField(name = "pkg_name")
        public String packageName;

        @JsonField(name = "app_name")
        public String appName;

        @JsonField(name = "pkg_ver")
        public String packageVersion;

        @JsonField(name = "fr")
        public String frameworkVersion;

        @JsonField(name = "sn")
        public String serialNumber;

        @JsonField(name = "dn")
        public String deviceName;

        @JsonField(name = "utdid")
        public String utdId;

        @JsonField(name = "is_ssl")
        public String isSsl;

        @JsonField(name = "ua")
        public String userAgent;

        @JsonField(name = "app_country")
        public String appCountry;

        @JsonField(name = "timezone")
        public String timezone;

        @JsonField(name = "lang")
        public String language;
    }

    /**
     * Describes one requested slot; the private constructors take ints and store their decimal
     * text, e.g. slotType 3 becomes "3".
     */
    public static final class AdPosInfo {

        @JsonField(name = "slot_id")
        public String slotId;

        @JsonField(name = "slot_type")
        public String slotType;

        /**
         * Stays null unless a constructor receives a non-empty style array.
         */
        @JsonField(elementType = String.class, name = "ad_style")
        public List<String> adStyles;

        /**
         * No constructor sets this field; only setWidth or direct assignment fills it.
         */
        @JsonField(name = "wid")
        public String width;

        @JsonField(name = "req_cnt")
        public String reqCnt;

        @JsonField(name = "query")
        public String query;

        @JsonField(name = "aw")
        public String adWidth;

        @JsonField(name = "ah")
        public String adHeight;

        @JsonField(name = "support_curl")
        public String supportCurl;

        @JsonField(name = "support_furl")
        public String supportFurl;

        @JsonField(name = "support_vurl")
        public String supportVurl;

        @JsonField(name = "ad_pos_ext_info", elementType = ExtInfo.class)
        public List<ExtInfo> adPosExtInfos;

        /**
         * Leaves every field null, for callers that fill the public fields one by one.
         */
        public AdPosInfo() {
        }

        /**
         * Full form: converts slot, request count and ad size to strings and passes them to
         * assign.
         */
        private AdPosInfo(int slotType, int slotId, int[] adStyles, int reqCnt, int adWidth,
                          int adHeight, String query, List<ExtInfo> adPosExtInfos) {
            assign(Integer.toString(slotType), Integer.toString(slotId), adStyles, Integer.toString(reqCnt),
                    Integer.toString(adWidth), Integer.toString(adHeight), query, adPosExtInfos);
        }

        /**
         * Size-less form: passes null for adWidth and adHeight, so those keys stay unset.
         */
        private AdPosInfo(int slotType, int slotId, int[] adStyles, int reqCnt, String query, List<ExtInfo> adPosExtInfos) {
            assign(Integer.toString(slotType), Integer.toString(slotId), adStyles, Integer.toString(reqCnt), null,
                    null, query, adPosExtInfos);
        }

        /**
         * Shared by both private constructors so the conversion rules live in one place; the query
         * and extension list are stored as given, without copying.
         */
        private void assign(String slotType, String slotId, int[] adStyles, String reqCnt, String adWidth,
                            String adHeight, String query, List<ExtInfo> adPosExtInfos) {
            this.slotId = slotId;
            this.slotType = slotType;
            // A null or empty array leaves adStyles null rather than an empty list; {1, 5} becomes
            // ["1", "5"].
            if (adStyles != null && adStyles.length > 0) {
                this.adStyles = new ArrayList<>();
                for (int i = 0; i < adStyles.length; ++i) {
                    this.adStyles.add(Integer.toString(adStyles[i]));
                }
            }
            this.reqCnt = reqCnt;
            this.adWidth = adWidth;
            this.adHeight = adHeight;
            this.query = query;
            this.adPosExtInfos = adPosExtInfos;
        }

        /**
         * Private, so only code inside AdRequest can call it.
         */
        private void setWidth(String width) {
            this.width = width;
        }
    }

    /**
     * Location fields kept as Strings, so the caller chooses the number format for lng and lat.
     */
    public static final class GpsInfo {

        @JsonField(name = "gps_time")
        public String gpsTime;

        @JsonField(name = "lng")
        public String lng;

        @JsonField(name = "lat")
        public String lat;

        @JsonField(name = "amap_code")
        public String amapCode;
    }

    public static final class PageInfo {

        @JsonField(name = "page_title")
        public String pageTitle;

        @JsonField(name = "page_url")
        public String pageUrl;

        @JsonField(name = "page_refer")
        public String pageRefer;

        @JsonField(name = "meta_kw")
        public String metaKeywords;
    }

    public static final class ResInfo {

        @JsonField(name = "res_title")
        public String resTitle;

        @JsonField(name = "res_url")
        public String resUrl;

        @JsonField(name = "src_url")
        public String srcUrl;
    }

    /**
     * Generic key/value pair, reused for the request-wide ext_info and for each slot's
     * ad_pos_ext_info list.
     */
    public static final class ExtInfo {

        @JsonField(name = "key")
        public String key;

        @JsonField(name = "value")
        public String value;
    }
}
