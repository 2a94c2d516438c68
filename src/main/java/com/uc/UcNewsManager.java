/*
 * Fetches news channels and article lists from a remote feed through the SDK's HTTP client, turns
 * the JSON replies into NewsItem objects for the UI, and sends ad click and impression tracking
 * requests. Every feed request carries the same device fields: a token, the device id and Android
 * id joined with an underscore as dn, a network code from getNetType, and the app version. Results
 * go back through the Callback and ChannelCallback classes, which callers subclass. A channel
 * reply with status -1 triggers TokenManager.refreshToken but does not call the callback, so the
 * caller gets nothing for that attempt.
 */
package com.uc;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oz.news.TokenFetcher;
import com.oz.news.TokenManager;
import com.oz.sdk.SdkCore;
import com.oz.sdk.f.DeviceInfo;
import com.oz.sdk.http.HttpRequest;
import com.oz.sdk.http.HttpResponse;
import com.oz.sdk.http.ResponseCallback;
import com.oz.util.VersionUtils;
import com.uc.model.Article;
import com.uc.model.ChannelInfo;
import com.uc.model.Image;
import com.uc.model.Thumbnail;
import com.utils.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UcNewsManager {
    private static final String TAG = "UcNewsManager";

    /**
     * Builds a channel request with the token TokenManager currently holds. On status 0 it passes
     * the channel list to the callback with true. Other statuses only log, so the callback is
     * never called with false from here.
     */
    public static final void refreshChannel(final ChannelCallback callback) {
        String oaid = DeviceInfo.getAndroidId(SdkCore.getAppContext());
        String imei = DeviceInfo.getDeviceId(SdkCore.getAppContext());
        ChannelRequest mRequest = new ChannelRequest();
        mRequest.setAccess_token(TokenManager.getToken());
        mRequest.setApp("YOUR_APP_ID");
        // dn joins both ids, e.g. device id "abc" and Android id "def" give "abc_def"; the
        // variable named oaid holds the Android id.
        mRequest.setDn(imei + "_" + oaid);
        mRequest.setFr("android");
        mRequest.setImei(imei);
        mRequest.setNt(getNetType());
        mRequest.setOaid(oaid);
        mRequest.setVe(VersionUtils.getVersionName(SdkCore.getAppContext()));
        SdkCore.getHttpClient().get2(mRequest, new ResponseCallback<ChannelResponse>() {
            @Override
            protected ChannelResponse parse(String jsonResponse) {
                try {
                    // Any parse exception is swallowed and null returned; the instanceof check in
                    // onSuccess then drops the reply without calling the callback.
                    return JSON.parseObject(jsonResponse, getType());
                } catch (Exception e) {
                }
                return null;
            }

            @Override
            protected void onSuccess(HttpResponse response) {
                // instanceof already rejects null, so this branch runs only for a parsed
                // ChannelResponse.
                if (response != null && response instanceof ChannelResponse) {
                    ChannelResponse channelResponse = (ChannelResponse) response;
                    int status = channelResponse.getStatus();
                    if (status == 0) {
                        callback.callback(true, channelResponse.getData().getChannel());
                    } else if (status == -1) {
                        Log.e(TAG, "refreshChannel token invalide");
                        // The callback is not invoked here and nothing in this method retries, so
                        // channels arrive only if the caller requests them again after the
                        // refresh.
                        TokenManager.refreshToken();
                    } else {
                        Log.e(TAG, "refreshChannel error status=" + status + "  message=" + channelResponse.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Follows the same flow as refreshChannel, but first waits for TokenFetcher.fetchToken and
     * takes the token from TokenFetcher rather than TokenManager. If fetching fails, onFail does
     * nothing and the callback is never called.
     */
    public static final void refreshChannelNew(final ChannelCallback callback) {
        TokenFetcher.fetchToken(new TokenFetcher.TokenCallback() {
            @Override
            public void onSuccess() {
                String oaid = DeviceInfo.getAndroidId(SdkCore.getAppContext());
                String imei = DeviceInfo.getDeviceId(SdkCore.getAppContext());
                ChannelRequest mRequest = new ChannelRequest();
                mRequest.setAccess_token(TokenFetcher.getToken());
                mRequest.setApp("YOUR_APP_ID");
                mRequest.setDn(imei + "_" + oaid);
                mRequest.setFr("android");
                mRequest.setImei(imei);
                mRequest.setNt(getNetType());
                mRequest.setOaid(oaid);
                mRequest.setVe(VersionUtils.getVersionName(SdkCore.getAppContext()));
                SdkCore.getHttpClient().get2(mRequest, new ResponseCallback<ChannelResponse>() {
                    @Override
                    protected ChannelResponse parse(String jsonResponse) {
                        try {
                            return JSON.parseObject(jsonResponse, getType());
                        } catch (Exception e) {
                        }
                        return null;
                    }

                    @Override
                    protected void onSuccess(HttpResponse response) {
                        if (response != null && response instanceof ChannelResponse) {
                            ChannelResponse channelResponse = (ChannelResponse) response;
                            int status = channelResponse.getStatus();
                            if (status == 0) {
                                callback.callback(true, channelResponse.getData().getChannel());
                            } else if (status == -1) {
                                Log.e(TAG, "refreshChannel token invalide");
                                // A -1 status still refreshes through TokenManager, not
                                // TokenFetcher, even though the request used TokenFetcher's token.
                                TokenManager.refreshToken();
                            } else {
                                Log.e(TAG, "refreshChannel error status=" + status + "  message=" + channelResponse.getMessage());
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Requests articles for one channel and flattens the reply into NewsItems. The reply data
     * holds a map of full articles keyed by id, plus id lists: banners, which are read only when
     * isRefresh is true and come first, then items. An exception while building one entry drops
     * only that entry. An exception outside the per-entry handling ends parsing, yet success is
     * still reported with whatever was collected.
     */
    public static final void getNews(boolean isRefresh, long channelId, final Callback cb) {
        String oaid = DeviceInfo.getAndroidId(SdkCore.getAppContext());
        String imei = DeviceInfo.getDeviceId(SdkCore.getAppContext());
        // The channel id travels as a string, e.g. 100 becomes "100".
        NewsRequest mRequest = new NewsRequest("" + channelId);
        mRequest.setAccess_token(TokenManager.getToken());
        mRequest.setApp("YOUR_APP_ID");
        mRequest.setDn(imei + "_" + oaid);
        mRequest.setFr("android");
        mRequest.setImei(imei);
        mRequest.setNt(getNetType());
        mRequest.setOaid(oaid);
        mRequest.setVe(VersionUtils.getVersionName(SdkCore.getAppContext()));
        SdkCore.getHttpClient().get2(mRequest, new ResponseCallback<NewsResponse>() {
            @Override
            protected NewsResponse parse(String jsonResponse) {
                return JSON.parseObject(jsonResponse, getType());
            }

            @Override
            protected void onSuccess(HttpResponse response) {
                List<NewsItem> list = new ArrayList<>();
                // A null or non-NewsResponse reply reports failure with an empty list.
                if (response instanceof NewsResponse) {
                    JSONObject articles = null;
                    try {
                        articles = JSON.parseObject(((NewsResponse) response).getData().getArticles());
                        if (isRefresh && ((NewsResponse) response).getData().getBanners() != null) {
                            for (NewsResponse.Banners ban : ((NewsResponse) response).getData().getBanners()) {
                                try {
                                    // Each banner holds only an id; its content is looked up in
                                    // the articles map by that id. A missing id leaves adj null,
                                    // and the resulting exception skips the entry.
                                    JSONObject adj = (JSONObject) (articles.get(ban.getId()));
                                    Article article = JSON.parseObject(adj.toJSONString(), Article.class);
                                    NewsItem item = new NewsItem();
                                    item.setAuthor(article.getSourceName());
                                    // itemType 8 keeps category 8; every other type becomes
                                    // category 1.
                                    if (article.getItemType() == 8) {
                                        item.setCategory(8);
                                    } else {
                                        item.setCategory(1);
                                    }
                                    item.setDetailUrl(article.getUrl());
                                    item.setStyleType(article.getStyleType());
                                    List<Thumbnail> thumbnails = article.getThumbnails();
                                    // Thumbnails fill up to three image slots in order. For
                                    // example, two thumbnails set slots one and two and leave the
                                    // third unset. With no thumbnails, the first entry of images
                                    // is used for the first slot.
                                    if (thumbnails != null && thumbnails.size() > 2) {
                                        item.setImageUrl(thumbnails.get(0).getUrl());
                                        item.setImageUrl2(thumbnails.get(1).getUrl());
                                        item.setImageUrl3(thumbnails.get(2).getUrl());
                                    } else if (thumbnails != null && thumbnails.size() > 1) {
                                        item.setImageUrl(thumbnails.get(0).getUrl());
                                        item.setImageUrl2(thumbnails.get(1).getUrl());
                                    } else if (thumbnails != null && thumbnails.size() > 0) {
                                        item.setImageUrl(thumbnails.get(0).getUrl());
                                    } else {
                                        if (article.getImages() != null && article.getImages().size() != 0) {
                                            item.setImageUrl(((Image) article.getImages().get(0)).getUrl());
                                        }
                                    }
                                    item.setTime(chargeSecondsToNowTime(article.getPublishTime()));
                                    item.setTitle(article.getTitle());
                                    item.setSubTitle(article.getSubhead());
                                    // Here bottomLeftMark and adContent are used without null
                                    // checks, so a banner lacking them throws and the catch below
                                    // drops it before it is added.
                                    item.setAdMark(article.getBottomLeftMark().getMark());
                                    item.setAdColor(article.getBottomLeftMark().getMarkColor());
                                    item.setDownloadUrl(article.getAppDownloadUrl());
                                    item.setDownloadText(article.getAppDownloadDesc());

                                    item.setClickReportArray(article.getAdContent().getClick_ad_url_array());
                                    item.setImpressReportUrl(article.getShowImpressionUrl());
                                    item.setImpressReportArray(article.getAdContent().getShow_ad_url_array());
                                    list.add(item);
                                } catch (Exception e) {
                                }
                            }
                        }
                        if (((NewsResponse) response).getData().getItems() != null) {
                            for (NewsResponse.Items itm : ((NewsResponse) response).getData().getItems()) {
                                // This lookup runs outside the per-item try, so a failure here
                                // goes to the outer catch and ends the loop for all remaining
                                // items instead of skipping one.
                                JSONObject adj = (JSONObject) (articles.get(itm.getId()));
                                try {
                                    Article article = JSON.parseObject(adj.toJSONString(), Article.class);
                                    NewsItem item = new NewsItem();
                                    item.setAuthor(article.getSourceName());
                                    // In the items list, type 8 articles are never added, because
                                    // only the else branch builds and adds an entry; category 8
                                    // therefore appears only through banners.
                                    if (article.getItemType() == 8) {
                                        item.setCategory(8);
                                    } else {
                                        item.setCategory(1);
                                        item.setDetailUrl(article.getUrl());
                                        item.setStyleType(article.getStyleType());
                                        List<Thumbnail> thumbnails = article.getThumbnails();
                                        if (thumbnails != null && thumbnails.size() > 2) {
                                            item.setImageUrl(thumbnails.get(0).getUrl());
                                            item.setImageUrl2(thumbnails.get(1).getUrl());
                                            item.setImageUrl3(thumbnails.get(2).getUrl());
                                        } else if (thumbnails != null && thumbnails.size() > 1) {
                                            item.setImageUrl(thumbnails.get(0).getUrl());
                                            item.setImageUrl2(thumbnails.get(1).getUrl());
                                        } else if (thumbnails != null && thumbnails.size() > 0) {
                                            item.setImageUrl(thumbnails.get(0).getUrl());
                                        } else {
                                            if (article.getImages() != null && article.getImages().size() != 0) {
                                                item.setImageUrl(((Image) article.getImages().get(0)).getUrl());
                                            }
                                        }
                                        item.setTime(chargeSecondsToNowTime(article.getPublishTime()));
                                        item.setTitle(article.getTitle());
                                        item.setSubTitle(article.getSubhead());
                                        // For items, the mark and ad content are optional; when
                                        // absent, the related fields are left unset.
                                        if (article.getBottomLeftMark() != null) {
                                            item.setAdMark(article.getBottomLeftMark().getMark());
                                            item.setAdColor(article.getBottomLeftMark().getMarkColor());
                                        }
                                        item.setDownloadUrl(article.getAppDownloadUrl());
                                        item.setDownloadText(article.getAppDownloadDesc());

                                        item.setImpressReportUrl(article.getShowImpressionUrl());
                                        if (article.getAdContent() != null) {
                                            item.setClickReportArray(article.getAdContent().getClick_ad_url_array());
                                            item.setImpressReportArray(article.getAdContent().getShow_ad_url_array());
                                        }
                                        list.add(item);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                    // Success is reported even if parsing stopped partway, so the list may be
                    // empty or partial.
                    cb.callback(true, list);
                } else {
                    cb.callback(false, list);
                }
            }

            @Override
            protected void onError(Throwable throwable) {
                // Request errors report false with a fresh empty list, so cb is always given a
                // non-null list.
                cb.callback(false, new ArrayList<NewsItem>());
            }
        });
    }

    /**
     * Passes the value unchanged to Date, which reads it as milliseconds since the epoch. It then
     * formats it as month-day hour:minute in the default locale and time zone; for example, 0
     * gives "01-01 00:00" in UTC.
     */
    public static String chargeSecondsToNowTime(long seconds) {
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(seconds));
    }

    /**
     * Fires one GET per URL in the list and returns nothing; a null list does nothing.
     */
    public static void reportClick(List<String> urls) {
        if (urls != null) {
            for (String url : urls) {
                report(url);
            }
        }
    }

    /**
     * The single URL is sent only if it is non-empty. Entries of the list are each sent without
     * that check.
     */
    public static void reportImpress(String url, List<String> urls) {
        if (!TextUtils.isEmpty(url)) {
            report(url);
        }

        if (urls != null) {
            for (String url1 : urls) {
                report(url1);
            }
        }
    }

    /**
     * Sends a GET to the exact given URL. The body is discarded because parse returns null, and on
     * success the SDK reporter records a "uc_ad_s" event for each hit.
     */
    private static void report(String url) {
        HttpRequest mRequest = new HttpRequest() {
            @Override
            public String buildUrl() {
                return url;
            }
        };
        SdkCore.getHttpClient().get2(mRequest, new ResponseCallback<HttpResponse>() {
            @Override
            protected HttpResponse parse(String jsonResponse) {
                return null;
            }

            @Override
            protected void onSuccess(HttpResponse response) {
                SdkCore.getReporter().report(SdkCore.getAppContext(), "uc_ad_s");
            }

        });
    }


    /**
     * Maps connectivity to the nt code: WIFI gives "2", no connection "99", and any other type
     * "1".
     */
    private static String getNetType() {
        NetworkUtils.NetworkType netType = NetworkUtils.getNetworkType(SdkCore.getAppContext());
        if (netType == NetworkUtils.NetworkType.WIFI) {
            return "2";
        }
        if (netType == NetworkUtils.NetworkType.NONE) {
            return "99";
        } else {
            return "1";
        }
    }


    /**
     * Callers subclass and override callback; the default body does nothing.
     */
    public static class Callback {
        public void callback(boolean isSuccess, List<NewsItem> itms) {
        }
    }

    public static class ChannelCallback {
        public void callback(boolean isSuccess, List<ChannelInfo> itms) {
        }
    }

}
