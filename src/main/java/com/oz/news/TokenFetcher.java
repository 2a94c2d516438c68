package com.oz.news;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.oz.sdk.SdkCore;
import com.oz.sdk.http.HttpRequest;
import com.oz.sdk.http.HttpResponse;
import com.oz.sdk.http.ResponseCallback;

/**
 * Fetches the access token of the news server and keeps the last one it got.
 */
public class TokenFetcher {

    public interface TokenCallback {
        void onSuccess();

        void onFail();
    }

    /**
     * Volatile so a token written in the response callback is seen by readers on other threads;
     * null until the first success.
     */
    private static volatile String token;

    public static String getToken() {
        return token;
    }

    /**
     * onSuccess once a token is held, onFail when the server gives none or cannot be reached.
     */
    public static void fetchToken(final TokenCallback callback) {
        SdkCore.getHttpClient().get2(new TokenRequest(), new ResponseCallback<TokenResponse>() {
            @Override
            protected TokenResponse parse(String jsonString) {
                try {
                    // An unparseable body gives null, which onSuccess then treats as a failure.
                    return JSON.parseObject(jsonString, getType());
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onSuccess(HttpResponse response) {
                // A nonzero status or an empty token leaves the previous token in place and
                // reports failure.
                if (response instanceof TokenResponse && ((TokenResponse) response).getStatus() == 0
                        && !TextUtils.isEmpty(((TokenResponse) response).getAccess_token())) {
                    // Stored before onSuccess so the callback can already read it through
                    // getToken().
                    token = ((TokenResponse) response).getAccess_token();
                    callback.onSuccess();
                } else {
                    callback.onFail();
                }
            }

            @Override
            protected void onError(Throwable throwable) {
                callback.onFail();
            }
        });
    }

    public static class TokenRequest extends HttpRequest {
        @Override
        public String getPath() {
            return "/news/token";
        }
    }

    public static class TokenResponse extends HttpResponse {
        private int status;
        private String access_token;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }
    }
}
