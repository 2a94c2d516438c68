/*
 * Sends a one-time app-activation report to an ad endpoint from a private background thread,
 * retrying on failure. start creates the singleton and posts the first activate step. Every state
 * change then runs on that thread's handler, so state and failCount are touched only there.
 * doActivate builds a JSON payload holding one encrypted device identifier, signs it and posts it
 * asynchronously; the network callback then posts activated or failed back to the handler. A
 * failure reschedules activation with a growing delay until five failures, and success stops the
 * thread.
 */
package com.drasanor.oppo;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.oz.sdk.SdkCore;
import com.oz.sdk.download.HashUtil;
import com.oz.sdk.f.DeviceInfo;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class OppoLog {

    /**
     * Created on the first start and kept afterwards; it is guarded by the class lock in start.
     */
    private static OppoLog instance;

    private HandlerThread thread;
    private Handler handler;

    /**
     * Counts failed attempts. Retries stop once it reaches 5, so at most five requests are sent.
     */
    private int failCount = 0;

    private enum State {none, activate, activating, activated, failed}

    /**
     * Current step of the activation cycle, read and written only by runnables on the handler
     * thread.
     */
    private State state = State.none;

    /**
     * Makes start idempotent: later calls return at once, even after activation has finished.
     */
    private static boolean started;
    private OkHttpClient client;

    private OppoLog() {

    }

    public static void start() {
        synchronized (OppoLog.class) {
            if (started) {
                return;
            }
            // The flag is set before scheduling, so a second caller blocked on the lock returns
            // without posting another activation.
            started = true;
            if (instance == null) {
                instance = new OppoLog();
            }
            instance.scheduleActivation();
        }
    }

    private void scheduleActivation() {
        startThread();
        handler.post(new Runnable() {
            @Override
            public void run() {
                changeState(State.activate);
            }
        });
    }

    /**
     * Transition function. activate fires only from none or failed, so a duplicate activate while
     * a request is in flight is ignored. failed counts only when a request was in flight, and
     * activated is accepted from any state and tears down the thread.
     */
    private void changeState(State state) {
        switch (state) {
            case activate:
                // If doActivate returns false, the state stays none or failed and nothing is
                // rescheduled.
                if (this.state == State.none || this.state == State.failed) {
                    if (doActivate()) {
                        this.state = State.activating;
                    } else {
                        Log.e("OppoLog", "changeState: doActivate failed");
                    }
                }
                break;
            case failed:
                if (this.state == State.activating) {
                    this.state = State.failed;
                    failCount++;
                    // The delay grows linearly: 10 s after the first failure, 20 s after the
                    // second, up to 40 s after the fourth.
                    if(failCount<5){
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                changeState(State.activate);
                            }
                        }, failCount*10*1000);
                    }
                }
                break;
            case activated:
                this.state = State.activated;
                stopThread();
                break;
        }
    }

    /**
     * Creates the thread and its handler lazily; the handler must exist before scheduleActivation
     * posts to it.
     */
    private void startThread() {
        if (thread == null) {
            thread = new HandlerThread("OppoLog");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    private void stopThread() {
        if (thread == null) {
            return;
        }
        // Pending retries and posts are dropped before the looper quits. On API 18 and newer,
        // quitSafely still lets messages already due run.
        handler.removeCallbacksAndMessages(null);
        if (android.os.Build.VERSION.SDK_INT>=18) {
            thread.quitSafely();
        } else {
            thread.quit();
        }
        thread = null;
    }

    private boolean doActivate() {
        // The client is built once with 10-second connect, read and write timeouts, and is reused
        // on retries.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        long timestamp = System.currentTimeMillis();
        String payload = buildPayload(timestamp);
        // A null payload or signature fails the attempt synchronously, before any request is sent.
        if (TextUtils.isEmpty(payload)) {
            return false;
        }
        // The signature covers payload, timestamp and key joined together, and the header
        // timestamp must be the exact value used here.
        String signature = sign(payload, String.valueOf(timestamp), "YOUR_SIGN_KEY");
        if (TextUtils.isEmpty(signature)) {
            return false;
        }

        Request request = new Request.Builder()
                .url(route("https://api.ads.heytapmobi.com/api/uploadActiveData"))
                .addHeader("signature", signature)
                .addHeader("timestamp", String.valueOf(timestamp))
                .post(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), payload))
                .build();
        // enqueue runs the callback on the HTTP client's own threads. The outcome is therefore
        // handed back to the handler thread through postActivated or postFailed, instead of
        // changing state here.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("OppoLog", "onFailure() called with: call = [" + call + "], e = [" + e + "]");
                postFailed();
                reportResult("oppo_active_ret", "net error");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // ret stays -1 unless a successful response has a JSON body with an integer ret.
                // Only ret 0 counts as activation; any parse error, HTTP error or other ret is
                // treated as a failure.
                int ret = -1;
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        try {
                            String result = body.string();
                            Log.d("OppoLog", "onResponse: result: " + result);
                            JSONObject jsonObject = new JSONObject(result);
                            ret = jsonObject.getInt("ret");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        body.close();
                    }
                } else {
                    response.close();
                }
                Log.e("OppoLog", "onResponse: ret: " + ret);
                if (ret == 0) {
                    postActivated();
                } else {
                    postFailed();
                }
                // The outcome is reported either way: the ret value as text here, or "net error"
                // for a transport failure.
                reportResult("oppo_active_ret", String.valueOf(ret));
            }
        });
        return true;
    }

    /**
     * The setting oz.server (a system property, e.g. http://127.0.0.1:8080), when set, replaces the
     * scheme and host of the url; the path stays.
     */
    private static String route(String url) {
        String server = System.getProperty("oz.server");
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        return server + url.substring(url.indexOf('/', url.indexOf("://") + 3));
    }

    private void postActivated() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                changeState(State.activated);
            }
        });

    }

    private void postFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                changeState(State.failed);
            }
        });
    }

    /**
     * Only one identifier is put in the body, in order of preference: device id, then Android id,
     * then a fixed ou id. Each is AES-encrypted and Base64-encoded. Any exception yields null,
     * which doActivate treats as a failed attempt.
     */
    private String buildPayload(long timestamp) {
        try {
            JSONObject body = new JSONObject();

            String imei = DeviceInfo.getDeviceId(SdkCore.getAppContext());

            if (TextUtils.isEmpty(imei)) {
                String androidId = DeviceInfo.getAndroidId(SdkCore.getAppContext());
                if(TextUtils.isEmpty(androidId)){
                    body.put("ouId", encrypt("YOUR_OU_ID".getBytes(), "YOUR_BASE64_AES_KEY"));
                }else{
                    body.put("androidId", encrypt(androidId.getBytes(), "YOUR_BASE64_AES_KEY"));
                }
            } else {
                body.put("imei", encrypt(imei.getBytes(), "YOUR_BASE64_AES_KEY"));
            }
            body.put("timestamp", timestamp);
            body.put("pkg", SdkCore.getAppContext().getPackageName());
            body.put("dataType", 1);
            body.put("channel", 1);
            return body.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Hashes payload, timestamp and key joined with no separator; any exception gives null.
     */
    private String sign(String message, String timestamp, String key) {
        try {
            String origin = message + timestamp + key;
            return HashUtil.hash(origin);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Encrypts with AES in ECB mode with PKCS5 padding under a Base64-decoded key. The line breaks
     * that Base64.DEFAULT inserts are stripped so the result is a single line. Any of the listed
     * crypto failures returns null.
     */
    private String encrypt(byte[] message, String key) {
        try {
            byte[] decodeKey = Base64.decode(key, Base64.DEFAULT);

            SecretKeySpec keySpec = new SecretKeySpec(decodeKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            return Base64.encodeToString(cipher.doFinal(message), Base64.DEFAULT)
                    .replaceAll("\r", "")
                    .replaceAll("\n", "");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Reports an event of the given type with its result.
    protected void reportResult(String type, String result) {
        SdkCore.getReporter().report(SdkCore.getAppContext(), type, result);
    }


}
