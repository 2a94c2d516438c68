package com.oz.news;

/**
 * The news token the requests carry: the one TokenFetcher last got.
 */
public class TokenManager {

    public static String getToken() {
        return TokenFetcher.getToken();
    }

    /**
     * Fetches a new token, for the next requests, after the server refused the old one.
     */
    public static void refreshToken() {
        // Both outcomes are ignored: on failure the old token stays in use.
        TokenFetcher.fetchToken(new TokenFetcher.TokenCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail() {
            }
        });
    }
}
