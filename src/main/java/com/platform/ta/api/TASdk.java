/*
 * Process-wide SDK entry point. init runs only while an AtomicBoolean flag is unset: it copies the
 * config into ConfigManager and static holders, sets the log level, initialises context, device
 * and cache helpers, creates report and log tables on a background thread, then either sends a
 * one-time activation request or, if already activated, returns the stored verify value to the
 * callback. A failed activation clears the flag so init can run again, and updatePrivacyConfig
 * pushes a new privacy config after start-up.
 */
package com.platform.ta.api;

import android.content.Context;

import androidx.annotation.Keep;

import com.platform.core.configure.ConfigManager;
import com.platform.core.log.Logger;
import com.platform.core.service.AdPlatformSdk;
import com.platform.core.service.AdService;
import com.platform.library.LibraryConfig;
import com.platform.library.context.ContextHolder;
import com.platform.library.loader.UserActiveLoader;
import com.platform.library.loader.response.UserActiveResponse;
import com.platform.library.log.db.LogManager;
import com.platform.library.http.ErrorInfo;
import com.platform.library.http.ResponseCallback;
import com.platform.library.report.ReporterManager;
import com.platform.library.utils.CacheUtils;
import com.platform.library.utils.CommonDeviceUtil;
import com.platform.library.utils.PrefUtils;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public class TASdk {
    private static final String TAG = "TASdk";
    private final AtomicBoolean inited = new AtomicBoolean(false);
    private static final TASdk instance = new TASdk();

    public static void init(final Context context, SdKConfig config) {
        init(context, config, null);
    }


    /**
     * sdk初始化方法
     *
     * @param context  context
     * @param sdkConfig sdk配置
     * @param initCallback sdk初始化回调
     */
    public static void init(final Context context, final SdKConfig sdkConfig, final InitCallback initCallback) {
        // Any later call returns at once and does not invoke initCallback.
        if (instance.inited.get()) {
            return;
        }
        instance.inited.set(true);

        ConfigManager.getInstance().setAppKey(sdkConfig.getAppId());
        ConfigManager.getInstance().setAppName(sdkConfig.getAppName());
        ConfigManager.getInstance().setChannel(sdkConfig.getChannel());
        ConfigManager.getInstance().setPrivacyConfig(sdkConfig.getPrivacyConfig());
        ConfigManager.getInstance().setEnabled(sdkConfig.isDebug());
        // Debug mode also turns on ConfigManager's enabled flag and picks log level 3 over 6.
        Logger.setLevel(sdkConfig.isDebug() ? 3 : 6);
        ContextHolder.init(context);
        LibraryConfig.appId = sdkConfig.getAppId();
        CommonDeviceUtil.init(context, sdkConfig.getChannel());
        CacheUtils.init(context);

        // Runs on a new thread that init does not wait for, so the tables may not exist yet when
        // init returns.
        new Thread() {
            @Override
            public void run() {
                ReporterManager.getInstance(context).createTable();
                LogManager.getInstance(context).ensureTable();
            }
        }.start();

        // A missing "active" value reads as 0, so activation is requested until a success has
        // stored 1.
        if (PrefUtils.getInt(context, "spu", "active", 0) == 0) {
            new UserActiveLoader(context, sdkConfig.getAppId()).load(1000, new ResponseCallback<UserActiveResponse>() {
                @Override
                public void onStart(int code) {
                }


                @Override
                public void onSuccess(int code, UserActiveResponse response) {
                    // The activation and its verify value are stored whether or not a callback
                    // was given, so later inits report the verify value.
                    PrefUtils.putLong(context, "spu", "a_t_k", System.currentTimeMillis());
                    PrefUtils.putInt(context, "spu", "active", 1);
                    // These stay empty when the response or any level beneath it is null.
                    String verify = "";
                    String ab_model_id = "";
                    String ab_model_info = "";

                    if (response != null && response.getData() != null && response.getData().getList() != null) {
                        verify = response.getData().getList().getVerify();
                        ab_model_id = response.getData().getList().getAb_model_id();
                        ab_model_info = response.getData().getList().getAb_model_info();
                    }
                    PrefUtils.putString(ContextHolder.getAppContext(), "spu", "a_verify", verify);
                    // The model info is stored under a key named by the model id itself.
                    PrefUtils.putString(ContextHolder.getAppContext(), "spu", ab_model_id, ab_model_info);
                    if (initCallback != null) {
                        initCallback.onInit(verify);
                    }
                }


                @Override
                public void onFailure(int code, String message, ErrorInfo info) {
                    // Clearing the flag and leaving "active" unset lets the next init redo the
                    // whole setup and activation.
                    instance.inited.set(false);
                    if (initCallback != null) {
                        initCallback.onFail(code, message);
                    }
                }


                @Override
                public void onFinish(int code) {
                }
            });
        } else {
            if (initCallback != null) {
                // Already activated: the verify value saved by an earlier success is reported
                // without a new activation request.
                initCallback.onInit(PrefUtils.getString(ContextHolder.getAppContext(), "spu", "a_verify", ""));
            }
        }

    }

    /**
     * 设置隐私属性改变
     *
     * @param context 上下文
     * @param config  隐私属性
     */
    public static void updatePrivacyConfig(Context context, PrivacyConfig config) {
        // Pushes the new config to every registered ad SDK and keeps it for SDKs initialised later.
        ConfigManager.getInstance().setPrivacyConfig(config);
        Collection<AdPlatformSdk> sdkList = AdService.getAllSdk(context);
        if (!sdkList.isEmpty()) {
            for (AdPlatformSdk sdk : sdkList) {
                sdk.setPrivacyConfig(config);
            }
        }
    }

    public static String getSdkVersion() {
        return "1.0.0.4";
    }


    @Keep
    public interface InitCallback {
        /**
         * Receives the verify value, from a fresh activation or from storage.
         */
        void onInit(String verify);

        /**
         * Called only when the activation request fails.
         */
        void onFail(int code, String message);
    }

}
