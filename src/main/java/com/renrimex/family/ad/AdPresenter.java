/*
 * Drives one native rewarded ad from request to teardown through a single shared instance. setup
 * stores the context and request, loadAd starts an ApiLoader and registers with AdRegistry, and
 * onLoadResult keeps the first returned ad. onActivityStarted later builds a NativeWidget over the
 * started activity's window. The widget's report calls go to the ad's config reporting and emit
 * numbered AdEvents to the action listener. destroy clears the context, ad and request, after
 * which click and exposure reports return early. Because the instance is shared, each setup
 * replaces the previous context and request.
 */
package com.renrimex.family.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renrimex.family.clear.PxVeriticalRewardActivity;

import java.util.List;

import org.json.JSONObject;

/**
 * 广告渲染类 view -> widget
 */
public class AdPresenter implements LoaderListener, AdWidgetListener, AdView {

    /**
     * Receives every AdEvent this presenter emits; AdRequestController sets itself here before
     * calling loadAd.
     */
    private AdListener actionListener;
    private AdWidget adView;
    private AdRequest task;
    private NativeAd adData;
    private Context context;
    /**
     * Written into each click report; loadAd resets it to 0, and reportResume sets it to 1 while
     * no click has been reported.
     */
    private int clickCount = 0;
    /**
     * Set by reportClick; once true, reportResume no longer resumes the widget. loadAd clears it.
     */
    private boolean exposed = false;
    /**
     * Guards openRewardPage so the reward activity launches at most once per loadAd.
     */
    private boolean rewardLaunched = false;

    private AdPresenter() {
    }

    /**
     * INSTANCE is built when Holder is first initialized, which happens on the first getInstance
     * call.
     */
    private static class Holder {
        private static final AdPresenter INSTANCE = new AdPresenter();
    }

    public static AdPresenter getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 渲染
     *
     * @param activity 上下文对象，必须为activity
     * @param options  自定义渲染配置
     */
    private void bindView(Activity activity, AdConfig options) {
        // Nothing can be rendered before onLoadResult has stored an ad. Any previous widget is
        // destroyed first, so only one overlay is attached. The new one is built from the stored
        // context and the ad's own config, then attached to the activity's decor view.
        if (adData == null) {
            return;
        }
        if (adView != null) {
            adView.destroy();
        }
        adView = new NativeWidget(context, 2, adData.config);
        if (adView != null) {
            adView.attachTo((ViewGroup) activity.getWindow().getDecorView());
        }
        if (adView != null) {
            adView.bindActivity(activity);
        }
    }


    private void reportLoaded() {
        AdLog.log("");
        // Type 40 is the success event AdRequestController waits for; it ends that controller's
        // timeout and candidate queue.
        if (actionListener != null) {
            actionListener.onEvent(new AdEvent().setType(40).setTask(task));
        }
    }

    /**
     * Must run before loadAd, which returns early without a request. Returns this instance as the
     * AdView the controller drives.
     */
    public AdView setup(Context context, AdRequest adTask) {
        this.context = context;
        this.task = adTask;
        return this;
    }

    @Override
    public void openRewardPage() {
        // Needs a loaded ad and a live context; the flag turns repeat calls into no-ops until the
        // next loadAd.
        if (context != null && !rewardLaunched && adData != null) {
            rewardLaunched = true;
            PxVeriticalRewardActivity.launch(context);
        }
    }

    public void reportError(int error) {
        AdLog.log("" + error);
        // Forwarded only while an ad is held; after destroy the error is only logged.
        if (adData != null) {
            adData.config.reportError(context, error);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity.getClass().getName().contains("")) {
            destroy();
        }
    }

    @Override
    public void onLoadResult(AdLoader loader) {
        if (loader == null) {
            return;
        }
        // The loader is stopped before its results are read. Only the first request is kept and it
        // is cast to NativeAd, so the loader must return NativeAd instances. With no results the
        // listener gets type 41 carrying the loader's error, or a default AdError2 when there is
        // none.
        loader.stop();
        List<AdRequest> tasks = loader.getAds();
        if (tasks != null && !tasks.isEmpty()) {
            adData = (NativeAd) tasks.get(0);
            reportLoaded();
        } else {
            AdLog.log("");
            if (actionListener != null) {
                actionListener.onEvent(
                        new AdEvent()
                                .setType(41)
                                .setError(loader.getError() == null ? new AdError2() : loader.getError()));
            }
        }
    }

    @Override
    public void notifyError() {
        if (adView != null) {
            adView.sendEvent(1002, "");
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Binding happens on an activity start after the ad has arrived. The registration made in
        // loadAd is then removed.
        if (adData != null && activity.getClass().getName().contains("")) {
            bindView(activity, adData.config);
            AdRegistry.getInstance().unregister(this);
        }
    }

    /**
     * Playback progress of the rewarded video, kept by the renderer for its reports.
     */
    public void updateProgress(int percent) {
        if (adView != null) {
            adView.setProgress(percent);
        }
    }

    public NativeAd getAdData() {
        return adData;
    }

    /**
     * 自渲染广告控件手动销毁
     */
    @Override
    public void destroy() {
        // The widget is destroyed but its reference and the listener stay. Clearing context makes
        // reportClick and reportExposure return early, and clearing adData stops config reporting.
        if (adView != null) {
            adView.destroy();
        }
        context = null;
        adData = null;
        task = null;
    }

    public void close() {
        AdLog.log("");
        // Type 47 goes out before destroy, while task still holds the request.
        if (actionListener != null) {
            actionListener.onEvent((new AdEvent()).setType(47).setTask(task));
        }
        destroy();
    }

    public void reportExposure() {
        if (adView == null || context == null) {
            return;
        }
        AdLog.log("");
        // The widget returns its exposure payload as a string, and recordExposure tells whether it
        // was already recorded. If the payload parses as JSON, the ad's fields are added to it;
        // otherwise the raw string is passed on. If a put fails, the fields added so far are kept
        // and sent.
        String pos = adView.onExposed();
        boolean exists = adView.recordExposure(pos);

        JSONObject object = null;
        try {
            object = new JSONObject(pos);
        } catch (Exception err) {

        }
        try {
            if (object != null) {

                if (adData != null) {
                    object.put("", adData.getInteractionType() == 1 ? 1 : 0);
                }

                if (adData != null) {
                    object.put("", adData.getTitle());
                }

                if (adData != null) {
                    object.put("", adData.getDescription());
                }

                if (adData != null) {
                    object.put("", adData.getIconUrl());
                }

                if (adData != null) {
                    object.put("", adData.getRating());
                }

                if (adData != null && adData.data != null) {
                    object.put("", adData.data.appName == null ? "" : adData.data.appName);
                }

                if (adData != null) {
                    object.put("", adData.getExtra());
                }
            }
        } catch (Exception err) {
        }
        if (adData != null) {
            adData.recordExposure(new View(context), object != null ? object.toString() : pos);
        }

        // Type 49 is emitted only the first time this exposure is recorded. Repeats reach the ad
        // but not the listener.
        if (actionListener != null && !exists) {
            actionListener.onEvent(new AdEvent().setType(49).setTask(task));
        }
    }

    public void reportReady() {
        AdLog.log("");

        // Notifies the widget, reports both ready and impression to the ad config, then emits type
        // 44.
        if (adView != null) {
            adView.reportReady();
        }
        if (adData != null) {
            adData.config.reportReady(context);
            adData.config.reportImpression(context);
        }
        if (actionListener != null) {
            actionListener.onEvent(new AdEvent().setType(44).setTask(task));
        }
    }

    @Override
    public int getType() {
        return 1;
    }

    public void reportClick() {
        if (adView == null || context == null) {
            return;
        }

        AdLog.log("");

        // Same payload flow as reportExposure, plus the click count. Marking exposed stops later
        // resumes from restarting the widget.
        exposed = true;

        String dc = adView.onClicked();
        boolean existence = adView.recordClick(dc);

        JSONObject object = null;
        try {
            object = new JSONObject(dc);
        } catch (Exception ex) {

        }

        try {
            if (object != null) {

                object.put("", clickCount);

                if (adData != null) {
                    object.put("", adData.getInteractionType() == 1 ? 1 : 0);
                }

                if (adData != null) {
                    object.put("", adData.getTitle());
                }

                if (adData != null) {
                    object.put("", adData.getDescription());
                }

                if (adData != null) {
                    object.put("", adData.getIconUrl());
                }

                if (adData != null) {
                    object.put("", adData.getRating());
                }

                if (adData != null && adData.data != null) {
                    object.put("", adData.data.appName == null ? "" : adData.data.appName);
                }

                if (adData != null) {
                    object.put("", adData.getExtra());
                }
            }
        } catch (Exception ex) {
        }

        if (adData != null && context != null) {
            // handleClick receives the enriched JSON when parsing succeeded, otherwise the
            // widget's raw string.
            adData.handleClick(new View(context), object == null ? dc : object.toString());
        }

        if (adData != null) {
            adData.config.reportClick(context);
        }

        // Type 45 is emitted only for a click the widget had not already recorded.
        if (actionListener != null && !existence) {
            actionListener.onEvent(new AdEvent().setType(45).setTask(task));
        }
    }

    public void reportFailure() {
        AdLog.log("");
        if (actionListener != null) {
            // Sent as a type 41 with AdError2 code 1003; the controller handles it like any other
            // type 41 event.
            actionListener.onEvent(new AdEvent()
                    .setType(41)
                    .setTask(task)
                    .setError(new AdError2(1003, "")));
        }
    }

    public void onDownloadFinish() {
        AdLog.log("");
        if (adData != null) {
            adData.config.reportDownloadFinish(context);
        }
        if (actionListener != null) {
            actionListener.onEvent(new AdEvent().setType(48).setTask(task));
        }
    }

    public void reportShow() {
        AdLog.log("");
        if (adData != null) {
            adData.config.reportShow(context);
        }
        if (actionListener != null) {
            actionListener.onEvent(new AdEvent().setType(42).setTask(task));
        }
    }

    public void reportResume() {
        AdLog.log("");

        // Once a click has been reported, resuming is skipped. Otherwise the widget resumes and
        // the next click report carries a count of 1.
        if (adView != null && !exposed) {
            adView.resume();
            clickCount = 1;
        }

        if (this.adData != null) {
            adData.config.reportResume(this.context);
        }

        if (this.actionListener != null) {
            this.actionListener.onEvent(new AdEvent().setType(43).setTask(this.task));
        }
    }

    @Override
    public void loadAd() {
        // Without a request there is nothing to load. The per-load flags are reset before the
        // request goes out, so the shared instance starts clean. The ApiLoader reports back to
        // onLoadResult, and the AdRegistry registration is removed in onActivityStarted.
        if (task == null) {
            return;
        }
        exposed = false;
        rewardLaunched = false;
        clickCount = 0;

        AdLog.debug("" + task.config.appId + "" + task.config.slotId);
        ApiLoader loader = new ApiLoader(context, "", this);
        loader.loadAd(task);
        AdRegistry.getInstance().register(context, this);
    }

    @Override
    public void setActionListener(AdListener listener) {
        this.actionListener = listener;
    }

    @Override
    public void setSubActionListener(AdListener listener) {
        // Hands the listener on to the current action listener instead of storing it; does nothing
        // if no action listener is set.
        if (actionListener != null) {
            actionListener.setActionListener(listener);
        }
    }
}
