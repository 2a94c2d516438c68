/*
 * Sends feedback report URLs with an HTTP GET and, on failure, resends the same URL until the
 * handler's retry budget runs out. Background sending goes through FeedbackExecutor, while each
 * retry is issued from inside the HTTP failure callback. The retry count is one AtomicInteger per
 * handler, so every URL sent through the same handler draws on the same budget.
 */
package com.elravo.adn.huichuan.feedback;

import android.text.TextUtils;

import com.elravo.adn.huichuan.api.ApiConfig;
import com.elravo.adn.huichuan.utils.http.HttpClient;
import com.elravo.adn.huichuan.utils.log.HcLog;

import com.elravo.adn.huichuan.utils.http.HttpCallback;
import java.util.concurrent.atomic.AtomicInteger;

// 反馈上报处理器
public final class FeedbackHandler {
    private static final String TAG = "HCFeedBackHandler";
    // 是否写入 log
    static final boolean DEBUG = ApiConfig.testMode;

    // 剩余重试次数
    AtomicInteger retryCount;

    String url;

    public FeedbackHandler(int retryCount, String url) {
        this.retryCount = new AtomicInteger(retryCount);
        this.url = url;
    }


    private void sendStoredUrl() {
        // Copies the field into a local so the queued task sends the URL held at call time, even
        // if the field changes before the task runs.
        final String url = this.url;
        FeedbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                send(url, false);
            }
        });
    }

    private void sendUrlAsync(final String url) {
        FeedbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                send(url, false);
            }
        });
    }

    void send(final String url, final boolean isRetry) {
        if (DEBUG) {
            HcLog.logDebug(TAG, "【HC】【FeedBack】invoke url=".concat(String.valueOf(url)));
            HcLog.logDebug(TAG, "【HC】【FeedBack】invoke isRetry=".concat(String.valueOf(isRetry)));

        }

        // Success only logs. On failure with budget left, it decrements once and calls send again.
        // For example, a budget of 2 gives at most three requests before the final error log.
        final ResultCallback o = new ResultCallback() {
            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess) {
                    // 上报成功
                    if (DEBUG) {
                        HcLog.logDebug(TAG, "【HC】【FeedBack】success url=" + url);
                    }
                } else {
                    // 上报失败，重试开启
                    if (retryCount.get() > 0) {
                        // 调用链路长时 可能导致多线程 ，此时可能会导致重试减一偏差
                        retryCount.decrementAndGet();
                        send(url, true);
                        return;
                    } else {
                        // 重试多次仍然失败
                        if (DEBUG) {
                            HcLog.logError(TAG, "【HC】【FeedBack】retry complete fail url=" + url);
                        }

                    }
                }

            }
        };
        // An empty or null URL sends nothing and the callback never runs, so no retry is spent.
        if (!TextUtils.isEmpty(url)) {
            HttpClient.get(url, new HttpCallback() {
                @Override
                public void onSuccess(byte[] data) {
                    o.onResult(true);
                }

                @Override
                public void onFailure(Throwable throwable, final String s) {
                    o.onResult(false);
                }
            });
        }

    }


}
