/*
 * Builds an ad request from an AdSlot plus device and app details, serialises it to JSON, prefixes
 * a header and optionally encrypts it, then reports the outcome to an AdCallback. requestAd moves
 * the work onto a ThreadUtils task, which maps the slot to a config address, builds the AdRequest
 * and hands it to sendRequest2. sendRequest2 wraps the caller's callback in ResponseCallback, so a
 * successful AdResponse carries the request that produced it, and failures in serialisation or
 * encryption are reported through that same wrapper with a fixed message. A slot with a config
 * address is fetched with a queued GET through NetRequest; any other slot has its encrypted bytes
 * POSTed through HttpClient. All fields are static finals, so calls share no mutable state here.
 */
package com.elravo.adn.huichuan.net;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.elravo.adn.huichuan.api.AdSlot;
import com.elravo.adn.huichuan.api.ApiConfig;
import com.elravo.adn.huichuan.data.AdRequest;
import com.elravo.adn.huichuan.data.AdResponse;
import com.elravo.adn.huichuan.utils.DeviceUtils;
import com.elravo.adn.huichuan.utils.JsonException;
import com.elravo.adn.huichuan.utils.JsonUtils;
import com.elravo.adn.huichuan.utils.NetworkUtils2;
import com.elravo.adn.huichuan.utils.DeviceInfo;
import com.elravo.adn.huichuan.utils.ThreadUtils;
import com.elravo.adn.huichuan.utils.ViewUtils;
import com.elravo.adn.huichuan.utils.http.HttpCallback;
import com.elravo.adn.huichuan.utils.http.HttpClient;
import com.elravo.adn.huichuan.utils.log.HcLog;
import com.elravo.api.IEncryptHelper;
import com.elravo.sdk.business.engine.AdEngineBase;
import com.elravo.sdk.common.net.request.NetRequest;
import com.elravo.sdk.common.net.request.NetResponse;
import com.elravo.sdk.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * AdRequester：构造广告请求，发送到服务端，并处理返回。
 */
public final class AdRequester {

    private static final String tag = "HC.AdRequester";

    /**
     * 正式版请求地址, 此为 HTTPS
     */
    private static final String baseUrl = "https://ads.example/nativead";

    /**
     * 测试版请求地址, 此为 HTTP
     */
    private static final String testBaseUrl = "http://test.ads.example/nativead";

    /**
     * 异步构造广告请求并发送，结果通过 callback 返回。
     */
    public static void requestAd(final AdSlot slot, final AdCallback<AdResponse> callback) {

        // Building the request reads device, network and locale data, so it runs as a ThreadUtils
        // task; the local error callbacks from sendRequest2 therefore fire on that task's thread,
        // not on the caller's.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // slot.slotId must not be null: getSlotUrl switches on it, and a String switch on
                // null throws NullPointerException inside the task.
                String url = getSlotUrl(slot.slotId);
                boolean useCache = slot.useCache;
                // The slot's useCache flag is passed as buildRequest's isOpenScreenRequest, so
                // true makes the position carry screen dimensions and attaches an
                // OpenScreenRequest.
                AdRequest request = buildRequest(slot, useCache);
                // The timeout only reaches HttpClient.post; the GET path below takes no timeout.
                int timeOutMillis = slot.timeout;
                sendRequest2(url, request, timeOutMillis, callback);
            }
        });

    }

    /**
     * These three IDs match the literal case labels in getSlotUrl and getSlotUrlFallback, which
     * repeat the values rather than referencing these constants, so changing one here does not
     * change either mapping.
     */
    private static final String nativeSlotId = "1000315";
    private static final String rewardSlotId = "1000314";
    private static final String splashSlotId = "1000313";

    /**
     * Returned for the three known slots; a non-empty address sends sendRequest2 down the GET
     * branch instead of the POST.
     */
    private static final String nativeConfigUrl = "http://config.example//sdk/10000039-native.txt";
    private static final String rewardConfigUrl = "http://config.example//sdk/10000038-reward.txt";
    private static final String splashConfigUrl = "http://config.example//sdk/10000040-splash.txt";

    // 按广告位 ID 取对应的配置地址，未知广告位返回空串
    private static String getSlotUrl(String slotId) {
        // The String switch compares with equals: "1000314" yields rewardConfigUrl, while an
        // unknown ID such as "42" yields "", which routes the request to the POST branch.
        switch (slotId) {
            case "1000315":
                return nativeConfigUrl;
            case "1000314":
                return rewardConfigUrl;
            case "1000313":
                return splashConfigUrl;
            default:
                return "";
        }
    }

    /**
     * Serialise, then encrypt, then choose transport; each step that fails reports through the
     * ResponseCallback wrapper and returns before any network call.
     */
    private static void sendRequest2(String url, final AdRequest request, final int timeOutMillis, final AdCallback<AdResponse> callback) {
        String str;
        try {
            // A JsonException is printed and leaves str null, so the emptiness check below reports
            // it instead of a crash.
            str = JsonUtils.toJson(request);
        } catch (JsonException e) {
            e.printStackTrace();
            str = null;
        }
        if (HcLog.enabled) {
            HcLog.logDebug(tag, "HCAdRequester, sendRequest(),  request json string: " + str);
        }

        // Created before the checks so both error exits and either transport's callback pass
        // through the same wrapper, which attaches this request to a successful response.
        ResponseCallback innerReceiver = new ResponseCallback(request, callback);

        // TextUtils.isEmpty is true for both null and "", covering a failed or empty
        // serialisation.
        if (TextUtils.isEmpty(str)) {
            innerReceiver.onError(null, "PROTOCOL_ERROR_GONNA_SEND_EMPTY_JSON_STRING");
            return;
        }
        // 加密请求体
        byte[] bytes = AdRequester.encryptBody(str.getBytes());
        // encryptBody returns null when the body ends up empty or any exception is thrown, so this
        // single check covers both.
        if (bytes == null) {
            innerReceiver.onError(null, "PROTOCOL_ERROR_ENCRYPT_TO_SEND_JSON_STRING");
            return;
        }
        // With a config address, a bodyless GET is queued and its result goes through
        // ResponseListener; bytes and timeOutMillis only matter on the POST branch.
        if (StringUtil.isNotEmpty(url)) {
            NetRequest netRequest = new NetRequest();
            netRequest.request = NetResponse.newBuilder().method("GET", null).url(url).build();
            netRequest.enqueue(new ResponseListener(innerReceiver));
        } else {
            // When ApiConfig.isLoggable() is true the HTTPS base address is used, otherwise the
            // HTTP test address.
            HttpClient.post(ApiConfig.isLoggable() ? baseUrl : testBaseUrl, timeOutMillis, bytes, new AdRequestCallback(innerReceiver));
        }
    }

    /**
     * 先写入 sdk 自己定义的报头，然后写入广告请求内容；若存在 {@link IEncryptHelper}，
     * 请求内容先经 {@link IEncryptHelper#encryptByExternalKey(byte[])} 加密。
     *
     * @param plaintext 前序已经处理完成的明文广告请求内容
     * @return 包含 header 报头以及 body 实体内容。如果处理失败的话，返回 null
     */
    @Nullable
    static byte[] encryptBody(byte[] plaintext) {
        // Stays null unless a non-empty body has been written after the header; null is the only
        // failure signal callers get.
        byte[] ciphertext = null;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The header is computed from the original plaintext, before any encryption replaces that
        // array.
        byte[] header = HcPacketCodec.buildHeader(plaintext);
        try {
            os.write(header);
            // The helper is looked up from the global engine config on every call; when it is null
            // the body is written unencrypted.
            IEncryptHelper encryptHelper = AdEngineBase.getGlobalConfig().getHcEncryptHelper();
            if (encryptHelper != null) {
                // With a helper present, a null or zero-length plaintext becomes null, so the
                // check below rejects it and nothing is returned.
                if (plaintext != null && plaintext.length != 0) {
                    plaintext = encryptHelper.encryptByExternalKey(plaintext);
                } else {
                    plaintext = null;
                }
            }
            // The header alone is never returned: without a non-empty body the result stays null.
            // Otherwise a header of h bytes followed by a body of n bytes gives an array of h + n
            // bytes.
            if (plaintext != null && plaintext.length != 0) {
                os.write(plaintext);
                ciphertext = os.toByteArray();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ciphertext;
    }

    /**
     * Adapts an AdCallback to the HttpCallback interface expected by HttpClient, using the same
     * AdRequestCallback as the POST branch.
     */
    private static HttpCallback toHttpCallback(AdCallback<AdResponse> receiver) {
        return new AdRequestCallback(receiver);
    }

    /**
     * 包装广告内容请求结果返回接口 {@link AdCallback}：
     * 成功时先把本次请求挂到返回结果上，再转交给被包装的回调。
     */
    static final class ResponseCallback implements AdCallback<AdResponse> {

        /**
         * May be null; both methods then do nothing, silently dropping the result.
         */
        private final AdCallback<AdResponse> callback;
        private final AdRequest request;

        ResponseCallback(AdRequest request, AdCallback<AdResponse> callback) {
            this.callback = callback;
            this.request = request;
        }

        @Override
        public void onSuccess(AdResponse result) {
            if (callback != null) {
                // A null result is still forwarded to the callback; only a non-null one gets the
                // request attached.
                if (result != null) {
                    // Mutates the response in place, so whoever consumes it can read back the
                    // exact request that was sent.
                    result.request = request;
                }
                callback.onSuccess(result);
            }
        }

        @Override
        public void onError(Throwable error, String message) {
            if (callback != null) {
                // Passed through unchanged; for local failures raised in sendRequest2 the
                // Throwable is null and only the message identifies the cause.
                callback.onError(error, message);
            }
        }
    }

    /**
     * 将返回的 json string 解析为 {@link AdResponse}，解析失败返回 null。
     */
    @Nullable
    static AdResponse parseResponse(String json) {
        // A JsonException is printed and turned into a null return, so callers must null-check the
        // result.
        AdResponse adResponse;
        try {
            adResponse = JsonUtils.fromJson(json, AdResponse.class);
        } catch (JsonException e) {
            e.printStackTrace();
            adResponse = null;
        }
        return adResponse;
    }

    /**
     * Delegates directly to parseResponse with the same null-on-failure rule.
     */
    private static AdResponse parseResponseString(String json) {
        return parseResponse(json);
    }

    /**
     * Every request carries exactly one AdPosInfo; fields such as pageInfo, resInfo and extInfo
     * are attached as freshly constructed objects with nothing assigned here.
     */
    private static AdRequest buildRequest(AdSlot adSlot, boolean isOpenScreenRequest) {
        AdRequest request = new AdRequest();

        AdRequest.DeviceInfo deviceInfo = new AdRequest.DeviceInfo();
        AdRequest.AppInfo appInfo = new AdRequest.AppInfo();
        AdRequest.GpsInfo gpsInfo = new AdRequest.GpsInfo();
        AdRequest.PageInfo pageInfo = new AdRequest.PageInfo();
        AdRequest.ResInfo resInfo = new AdRequest.ResInfo();
        AdRequest.ExtInfo extInfo = new AdRequest.ExtInfo();
        ArrayList<AdRequest.AdPosInfo> adPosInfos = new ArrayList<AdRequest.AdPosInfo>();

        // Location is never sent: all four GPS fields are set to empty strings.
        gpsInfo.gpsTime = "";
        gpsInfo.lng = "";
        gpsInfo.lat = "";
        gpsInfo.amapCode = "";

        Context deviceContext = ApiConfig.getHostContext();
        // androidId and devId are only filled when a host context exists; otherwise they keep
        // whatever AdRequest.DeviceInfo initialises them to.
        if (deviceContext != null) {
            deviceInfo.androidId = DeviceUtils.getAndroidId(deviceContext);
            deviceInfo.devId = DeviceUtils.getDevId(deviceContext);
        }

        deviceInfo.imei = DeviceInfo.getImei();
        deviceInfo.udid = "";
        deviceInfo.openUdid = "";
        deviceInfo.idfa = "";
        deviceInfo.deviceModel = DeviceInfo.getDeviceBrandModel();
        deviceInfo.osName = "android";
        deviceInfo.osVersion = DeviceInfo.getOsVersion();
        deviceInfo.cpuInfo = DeviceInfo.getCpuAbi();
        deviceInfo.macAddress = "";

        // Screen sizes are sent as decimal strings, e.g. a width of 1080 becomes "1080".
        deviceInfo.screenWidth = Integer.toString(ViewUtils.getScreenWidth(ApiConfig.getHostContext()));
        deviceInfo.screenHeight = Integer.toString(ViewUtils.getScreenHeight(ApiConfig.getHostContext()));
        deviceInfo.isJailbroken = "0";

        deviceInfo.networkAccess = NetworkUtils2.getNetworkType();
        deviceInfo.carrier = DeviceInfo.getCarrierName();
        deviceInfo.clientPlatform = "";
        deviceInfo.advertisingId = ApiConfig.getDeviceId();
        deviceInfo.oaId = "";

        // clientIp is only set when ApiConfig.isLoggable() is false; otherwise it keeps its
        // default.
        if (!ApiConfig.isLoggable()) {
            deviceInfo.clientIp = "203.0.113.8";
        }

        // Note the cross mapping: frameworkVersion takes getAppName, appName takes getAppId, and
        // utdId shares getDeviceId with deviceInfo.advertisingId.
        appInfo.frameworkVersion = ApiConfig.getAppName();
        appInfo.deviceName = "";
        appInfo.serialNumber = "";
        appInfo.utdId = ApiConfig.getDeviceId();
        appInfo.packageName = DeviceInfo.getPackageName();
        appInfo.packageVersion = Integer.toString(DeviceInfo.getVersionCode(ApiConfig.getHostContext()));
        appInfo.appName = ApiConfig.getAppId();
        appInfo.userAgent = ApiConfig.getUserAgent();
        appInfo.appCountry = Locale.getDefault().getCountry();
        appInfo.language = Locale.getDefault().getLanguage();
        // TimeZone.getDisplayName() with no arguments renders the long name in the default locale,
        // so the text varies with device language.
        appInfo.timezone = Calendar.getInstance().getTimeZone().getDisplayName();
        appInfo.isSsl = "0";

        AdRequest.AdPosInfo adPosInfo = new AdRequest.AdPosInfo();
        // For an open-screen request the ad size equals the screen size from ViewUtils, e.g. a
        // 1080 by 2340 screen gives adWidth "1080" and adHeight "2340"; otherwise both are "0".
        if (isOpenScreenRequest) {
            adPosInfo.adHeight = String.valueOf(ViewUtils.getScreenHeight(ApiConfig.getHostContext()));
            adPosInfo.adWidth = String.valueOf(ViewUtils.getScreenWidth(ApiConfig.getHostContext()));
        } else {
            adPosInfo.adHeight = "0";
            adPosInfo.adWidth = "0";
        }
        adPosInfo.slotType = "0";
        adPosInfo.slotId = adSlot.slotId;
        adPosInfo.query = "";
        adPosInfo.reqCnt = "1";
        // The width field is filled with the SDK version string, not a dimension.
        adPosInfo.width = ApiConfig.getSdkVersion();
        adPosInfo.supportFurl = "1";
        adPosInfo.supportCurl = "1";
        adPosInfo.supportVurl = "1";
        adPosInfo.adStyles = null;

        adPosInfos.add(adPosInfo);

        request.appInfo = appInfo;
        request.deviceInfo = deviceInfo;
        request.gpsInfo = gpsInfo;
        request.pageInfo = pageInfo;
        request.resInfo = resInfo;
        request.extInfo = extInfo;
        request.posInfos = adPosInfos;

        // openScreenRequest is only attached when the flag is set, and its type is always "0".
        if (isOpenScreenRequest) {
            AdRequest.OpenScreenRequest openScreenRequest = new AdRequest.OpenScreenRequest();
            openScreenRequest.type = "0";
            request.openScreenRequest = openScreenRequest;
        }
        return request;
    }

    /**
     * Applies the same blanking to GpsInfo that buildRequest does inline; keep the two in step if
     * location handling changes.
     */
    private static void clearExtras(AdRequest.GpsInfo gpsInfo) {
        gpsInfo.gpsTime = "";
        gpsInfo.lng = "";
        gpsInfo.lat = "";
        gpsInfo.amapCode = "";
    }

    /**
     * Assigns AppInfo exactly as buildRequest does inline, including the same cross mapping of app
     * name, app ID and device ID.
     */
    private static void fillAppInfo(AdRequest.AppInfo appInfo) {
        appInfo.frameworkVersion = ApiConfig.getAppName();
        appInfo.deviceName = "";
        appInfo.serialNumber = "";
        appInfo.utdId = ApiConfig.getDeviceId();
        appInfo.packageName = DeviceInfo.getPackageName();
        appInfo.packageVersion = Integer.toString(DeviceInfo.getVersionCode(ApiConfig.getHostContext()));
        appInfo.appName = ApiConfig.getAppId();
        appInfo.userAgent = ApiConfig.getUserAgent();
        appInfo.appCountry = Locale.getDefault().getCountry();
        appInfo.language = Locale.getDefault().getLanguage();
        appInfo.timezone = Calendar.getInstance().getTimeZone().getDisplayName();
        appInfo.isSsl = "0";
    }

    /**
     * Fills DeviceInfo with the same values and the same host-context and isLoggable() conditions
     * as buildRequest's device section.
     */
    private static void fillDeviceInfo(AdRequest.DeviceInfo deviceInfo) {
        Context context = ApiConfig.getHostContext();
        if (context != null) {
            deviceInfo.androidId = DeviceUtils.getAndroidId(context);
            deviceInfo.devId = DeviceUtils.getDevId(context);
        }
        deviceInfo.imei = DeviceInfo.getImei();
        deviceInfo.udid = "";
        deviceInfo.openUdid = "";
        deviceInfo.idfa = "";
        deviceInfo.deviceModel = DeviceInfo.getDeviceBrandModel();
        deviceInfo.osName = "android";
        deviceInfo.osVersion = DeviceInfo.getOsVersion();
        deviceInfo.cpuInfo = DeviceInfo.getCpuAbi();
        deviceInfo.macAddress = "";
        deviceInfo.screenWidth = Integer.toString(ViewUtils.getScreenWidth(ApiConfig.getHostContext()));
        deviceInfo.screenHeight = Integer.toString(ViewUtils.getScreenHeight(ApiConfig.getHostContext()));
        deviceInfo.isJailbroken = "0";
        deviceInfo.networkAccess = NetworkUtils2.getNetworkType();
        deviceInfo.carrier = DeviceInfo.getCarrierName();
        deviceInfo.clientPlatform = "";
        deviceInfo.advertisingId = ApiConfig.getDeviceId();
        deviceInfo.oaId = "";
        if (!ApiConfig.isLoggable()) {
            deviceInfo.clientIp = "203.0.113.8";
        }
    }

    /**
     * Same mapping as getSlotUrl, including "" for unknown IDs and a NullPointerException for a
     * null ID.
     */
    private static String getSlotUrlFallback(String slotId) {
        switch (slotId) {
            case "1000315":
                return nativeConfigUrl;
            case "1000314":
                return rewardConfigUrl;
            case "1000313":
                return splashConfigUrl;
            default:
                return "";
        }
    }

    /**
     * Follows the same serialise, encrypt and route steps as sendRequest2, but takes a raw
     * AdCallback, so constructing ResponseCallback from it is an unchecked conversion.
     */
    private static void sendRequestLegacy(String url, final AdRequest request, final int timeOutMillis, final AdCallback callback) {
        String str;
        try {
            str = JsonUtils.toJson(request);
        } catch (JsonException e) {
            e.printStackTrace();
            str = null;
        }
        if (HcLog.enabled) {
            HcLog.logDebug(tag, "HCAdRequester, sendRequest(),  request json string: " + str);
        }

        ResponseCallback innerReceiver = new ResponseCallback(request, callback);

        if (TextUtils.isEmpty(str)) {
            innerReceiver.onError(null, "PROTOCOL_ERROR_GONNA_SEND_EMPTY_JSON_STRING");
            return;
        }
        // 加密请求体
        byte[] bytes = AdRequester.encryptBody(str.getBytes());
        if (bytes == null) {
            innerReceiver.onError(null, "PROTOCOL_ERROR_ENCRYPT_TO_SEND_JSON_STRING");
            return;
        }
        if (StringUtil.isNotEmpty(url)) {
            NetRequest netRequest = new NetRequest();
            netRequest.request = NetResponse.newBuilder().method("GET", null).url(url).build();
            netRequest.enqueue(new ResponseListener(innerReceiver));
        } else {
            HttpClient.post(ApiConfig.isLoggable() ? baseUrl : testBaseUrl, timeOutMillis, bytes, new AdRequestCallback(innerReceiver));
        }
    }

    /**
     * Produces the same request as buildRequest field for field, so a change to the request layout
     * has to be made in both.
     */
    private static AdRequest buildRequestLegacy(AdSlot adSlot, boolean isOpenScreenRequest) {
        // 一、部署请求体
        AdRequest request = new AdRequest();

        AdRequest.DeviceInfo deviceInfo = new AdRequest.DeviceInfo();
        AdRequest.AppInfo appInfo = new AdRequest.AppInfo();
        AdRequest.GpsInfo gpsInfo = new AdRequest.GpsInfo();
        AdRequest.PageInfo pageInfo = new AdRequest.PageInfo();
        AdRequest.ResInfo resInfo = new AdRequest.ResInfo();
        AdRequest.ExtInfo extInfo = new AdRequest.ExtInfo();
        ArrayList<AdRequest.AdPosInfo> adPosInfos = new ArrayList<AdRequest.AdPosInfo>();

        gpsInfo.gpsTime = "";
        gpsInfo.lng = "";
        gpsInfo.lat = "";
        gpsInfo.amapCode = "";

        //手机信息_____________________________________________________________
        Context deviceContext = ApiConfig.getHostContext();
        if (deviceContext != null) {
            deviceInfo.androidId = DeviceUtils.getAndroidId(deviceContext);
            deviceInfo.devId = DeviceUtils.getDevId(deviceContext);
        }

        deviceInfo.imei = DeviceInfo.getImei();
        deviceInfo.udid = "";
        deviceInfo.openUdid = "";
        deviceInfo.idfa = "";
        deviceInfo.deviceModel = DeviceInfo.getDeviceBrandModel();
        deviceInfo.osName = "android";//写死
        deviceInfo.osVersion = DeviceInfo.getOsVersion();
        deviceInfo.cpuInfo = DeviceInfo.getCpuAbi();
        deviceInfo.macAddress = "";

        deviceInfo.screenWidth = Integer.toString(ViewUtils.getScreenWidth(ApiConfig.getHostContext()));
        deviceInfo.screenHeight = Integer.toString(ViewUtils.getScreenHeight(ApiConfig.getHostContext()));
        deviceInfo.isJailbroken = "0";

        deviceInfo.networkAccess = NetworkUtils2.getNetworkType();
        deviceInfo.carrier = DeviceInfo.getCarrierName();
        deviceInfo.clientPlatform = "";
        deviceInfo.advertisingId = ApiConfig.getDeviceId();
        deviceInfo.oaId = "";

        if (!ApiConfig.isLoggable()) {
            deviceInfo.clientIp = "203.0.113.8";
        }

        //app||应用信息_______________________________________________________
        appInfo.frameworkVersion = ApiConfig.getAppName();
        appInfo.deviceName = "";
        appInfo.serialNumber = "";
        appInfo.utdId = ApiConfig.getDeviceId();
        appInfo.packageName = DeviceInfo.getPackageName();
        appInfo.packageVersion = Integer.toString(DeviceInfo.getVersionCode(ApiConfig.getHostContext()));
        appInfo.appName = ApiConfig.getAppId();
        appInfo.userAgent = ApiConfig.getUserAgent();
        appInfo.appCountry = Locale.getDefault().getCountry();
        appInfo.language = Locale.getDefault().getLanguage();
        appInfo.timezone = Calendar.getInstance().getTimeZone().getDisplayName();
        appInfo.isSsl = "0";

        //pos||广告位内容_________________________________________________________
        AdRequest.AdPosInfo adPosInfo = new AdRequest.AdPosInfo();
        if (isOpenScreenRequest) {
            adPosInfo.adHeight = String.valueOf(ViewUtils.getScreenHeight(ApiConfig.getHostContext()));
            adPosInfo.adWidth = String.valueOf(ViewUtils.getScreenWidth(ApiConfig.getHostContext()));
        } else {
            adPosInfo.adHeight = "0";
            adPosInfo.adWidth = "0";
        }
        adPosInfo.slotType = "0";
        //直接取传来的
        adPosInfo.slotId = adSlot.slotId;
        adPosInfo.query = "";
        adPosInfo.reqCnt = "1";
        adPosInfo.width = ApiConfig.getSdkVersion();

        adPosInfo.supportFurl = "1";
        adPosInfo.supportCurl = "1";
        adPosInfo.supportVurl = "1";

        adPosInfo.adStyles = null;

        adPosInfos.add(adPosInfo);

        //把构造好的结构提交到请求里____________________________________
        request.appInfo = appInfo;
        request.deviceInfo = deviceInfo;
        request.gpsInfo = gpsInfo;
        request.pageInfo = pageInfo;
        request.resInfo = resInfo;
        request.extInfo = extInfo;
        request.posInfos = adPosInfos;

        if (isOpenScreenRequest) {
            AdRequest.OpenScreenRequest openScreenRequest = new AdRequest.OpenScreenRequest();
            openScreenRequest.type = "0";
            request.openScreenRequest = openScreenRequest;
        }
        return request;
    }

}
