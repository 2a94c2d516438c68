// Stand-in for the Baidu content SDK (com.baidu.mobads.sdk.api, no registry serves it): loads one
// page of a content channel and hands it to the listener on the main thread. The items are built
// from the request (channel, page, page size); every fifth one is an ad, as the real feed mixes them.
// A click opens the SDK's landing page (AppActivity).
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeCPUManager {

    public interface CPUAdListener {
        void onAdLoaded(List<IBasicCPUData> list);

        void onAdError(String message, int code);

        void onDisLikeAdClick(int position, String reason);

        void onExitLp();

        void onLpCustomEventCallBack(HashMap<String, Object> data);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }

    private final Context context;
    private final String appId;
    private final CPUAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int pageSize = 10;

    public NativeCPUManager(Context context, String appId, CPUAdListener listener) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.listener = listener;
    }

    public void setRequestParameter(CPUAdRequest request) {
    }

    public void setRequestTimeoutMillis(int millis) {
    }

    public void setPageSize(int size) {
        pageSize = size;
    }

    public void loadAd(final int page, final int channelId, boolean showAd) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    listener.onAdError("appsid is empty", 1001);
                    return;
                }
                List<IBasicCPUData> items = new ArrayList<>();
                for (int i = 1; i <= pageSize; i++) {
                    items.add(item(channelId, page, i, i % 5 == 0 ? "ad" : "news"));
                }
                listener.onAdLoaded(items);
            }
        });
    }

    private IBasicCPUData item(int channelId, int page, int index, String type) {
        final Map<String, Object> values = new HashMap<>();
        values.put("getType", type);
        values.put("getChannelId", String.valueOf(channelId));
        values.put("getTitle", "频道" + channelId + " 第" + page + "页 第" + index + "条");
        values.put("getDesc", "ad".equals(type) ? "推广" : "资讯");
        values.put("getAuthor", "来源" + channelId);
        values.put("getUpdateTime", String.valueOf(System.currentTimeMillis()));
        return (IBasicCPUData) Proxy.newProxyInstance(IBasicCPUData.class.getClassLoader(),
                new Class<?>[]{IBasicCPUData.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        String name = method.getName();
                        if (name.equals("handleClick") || name.equals("clickHotItem")) {
                            Intent intent = new Intent(context, AppActivity.class);
                            intent.putExtra("title", (String) values.get("getTitle"));
                            intent.putExtra("content", (String) values.get("getDesc"));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            return null;
                        }
                        if (name.equals("toString")) {
                            return String.valueOf(values.get("getTitle"));
                        }
                        if (name.equals("hashCode")) {
                            return System.identityHashCode(proxy);
                        }
                        if (name.equals("equals")) {
                            return proxy == args[0];
                        }
                        Object value = values.get(name);
                        Class<?> type = method.getReturnType();
                        if (value != null || !type.isPrimitive() || type == void.class) {
                            return value;
                        }
                        return type == boolean.class ? (Object) false
                                : type == double.class ? (Object) 0d
                                : type == long.class ? (Object) 0L : (Object) 0;
                    }
                });
    }
}
