package com.oz.ad.cloud;

import android.content.Context;

import com.oz.sdk.SdkCore;
import com.oz.sdk.http.HttpRequest;
import com.oz.sdk.http.HttpResponse;
import com.oz.sdk.http.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the app's config JSON from its server (GET /config with the package, channel and
 * version) once per process, and hands the body to its listeners. A listener added after the
 * answer gets it at once.
 */
public class CloudConfig {

    public interface ConfigListener {
        void onConfigLoaded(String response);

        void onConfigUnavailable();
    }

    private static final CloudConfig instance = new CloudConfig();

    public static CloudConfig getInstance() {
        return instance;
    }

    private final List<ConfigListener> listeners = new ArrayList<>();
    /**
     * started stops a second request. answered and response are read under the lock by
     * addListener.
     */
    private boolean started;
    private boolean answered;
    private String response;

    static class ConfigRequest extends HttpRequest {
        String pkg;
        String channel;
        String ver;

        @Override
        public String getPath() {
            return "/config";
        }
    }

    public synchronized void start(Context context) {
        if (started) {
            return;
        }
        // Set before the request is sent, so a failed fetch is not retried in this process.
        started = true;
        ConfigRequest request = new ConfigRequest();
        request.pkg = context.getPackageName();
        request.channel = SdkCore.getChannel();
        // Without a version name, ver stays null and the request still goes out.
        try {
            request.ver = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignore) {
        }
        SdkCore.getHttpClient().get2(request, new ResponseCallback<HttpResponse>() {
            private String body;

            @Override
            protected String decodeResponse(String responseString) {
                // Keeps the raw body because parse returns null, so onSuccess receives no object.
                body = responseString;
                return responseString;
            }

            @Override
            protected HttpResponse parse(String jsonString) {
                return null;
            }

            @Override
            protected void onSuccess(HttpResponse ignore) {
                answer(body);
            }

            @Override
            protected void onError(Throwable throwable) {
                answer(null);
            }
        });
    }

    /**
     * A null body means the server could not be reached.
     */
    private void answer(String body) {
        List<ConfigListener> clients;
        // Listeners are copied under the lock and called outside it, so a listener may call
        // addListener without deadlock. A listener added after the copy sees answered and is
        // notified once by addListener instead.
        synchronized (this) {
            answered = true;
            response = body;
            clients = new ArrayList<>(listeners);
        }
        for (ConfigListener listener : clients) {
            notify(listener, body);
        }
    }

    private static void notify(ConfigListener listener, String body) {
        // Null means the fetch failed.
        if (body == null) {
            listener.onConfigUnavailable();
        } else {
            listener.onConfigLoaded(body);
        }
    }

    /**
     * Listeners are never removed. They run on whichever thread calls this method or delivers the
     * HTTP answer.
     */
    public void addListener(ConfigListener listener) {
        boolean ready;
        String body;
        synchronized (this) {
            listeners.add(listener);
            ready = answered;
            body = response;
        }
        if (ready) {
            notify(listener, body);
        }
    }
}
