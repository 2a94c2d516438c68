/*
 * Loads one interstitial ad for a position id through a ChainLoader and relays that ad's events to
 * up to three listeners. load() starts the chain; loaded() builds an AdView for each result
 * through a factory class found by reflection and starts it, and the view's events come back into
 * onEvent. The constructor's listener (callback) gets the load-failure event and is later handed
 * to the view as its sub-action listener when the view reports 8950. The listener from setListener
 * gets the view's other events, and the one from setSecondListener gets only 8952 with its data.
 * show() and getPrice() do nothing useful until loaded() has run.
 */
package com.renrimex.family.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renrimex.family.clear.view.InterstitialDialog;
import com.renrimex.family.core.AppConfig;

import java.util.List;

public class AdRequestManager implements ChainLoader.LoadListener, AdListener {

    Context context;
    /**
     * Receives the type-52 event from loadFail, and is passed to view2 as its sub-action listener
     * when 8950 arrives.
     */
    AdListener callback;
    AdListener listener;
    InterstitialDialog view;
    BaseAdData data;
    AdLoader loader;
    String posId = "";
    AdView view2;
    AdListener secondListener;
    boolean loaded = false;
    boolean ready = false;

    /**
     * A null context returns before any field is set, so a later load() sees a null context and
     * does nothing.
     */
    public AdRequestManager(Context ctx, String posId, AdListener listener) {
        if (null == ctx) return;
        this.context = ctx;
        this.posId = posId;
        this.callback = listener;
    }

    /**
     * Returns 0 until loaded() has stored data; each call also clears the loaded flag.
     */
    public int getPrice() {
        if (data == null) {
            AdLog.log("onADReceive()之后才能调用");
            return 0;
        }
        loaded = false;
        return data.getPrice();
    }

    @Override
    public void onEvent(AdEvent event) {
        Log.e("DEMO_SDK", "a:---> " + event.type);
        if (null == event) {
            return;
        }
        // Each handled type is re-sent as a fresh AdEvent carrying only the type, plus the error
        // for 52 and the data for 8952. A missing target listener drops the event, and unlisted
        // types such as 53 are ignored.
        switch (event.type) {
            case 50: {
                if (null == listener) {
                    return;
                }
                listener.onEvent(new AdEvent().setType(event.type));
                return;
            }
            case 51: {
                if (null == listener) {
                    return;
                }
                listener.onEvent(new AdEvent().setType(event.type));
                return;
            }
            case 52: {
                if (null == listener) {
                    return;
                }
                listener.onEvent(new AdEvent().setType(event.type).setError(event.error));
                return;
            }
            case 54: {
                if (null == listener) {
                    return;
                }
                listener.onEvent(new AdEvent().setType(event.type));
                return;
            }
            case 55: {
                if (null == listener) {
                    return;
                }
                listener.onEvent(new AdEvent().setType(event.type));
                return;
            }
            case 56: {
                if (null == listener) {
                    return;
                }
                listener.onEvent(new AdEvent().setType(event.type));
                return;
            }
            case 57: {
                if (null == listener) {
                    return;
                }
                listener.onEvent(new AdEvent().setType(event.type));
                return;
            }
            case 8950: {
                // Unlike the other cases, the view still gets callback as its sub-action listener
                // even when listener is null.
                if (null != view2) {
                    view2.setSubActionListener(callback);
                }
                if (listener != null) {
                    listener.onEvent(new AdEvent().setType(event.type));
                }
                return;
            }
            case 8951: {
                if (null == listener) {
                    return;
                }
                listener.onEvent(new AdEvent().setType(event.type));
                return;
            }
            case 8952: {
                if (secondListener != null) {
                    secondListener.onEvent(new AdEvent().setType(event.type).setData(event.data));
                }
                return;
            }
            default:
                return;
        }
    }

    @Override
    public void setListener(AdListener l) {
        this.listener = l;
    }

    public void load() {
        // A fresh ChainLoader is made on every call, so stopLoad() can only cancel the most recent
        // one.
        if (context == null || TextUtils.isEmpty(posId)) return;
        loaded = false;
        ready = false;
        loader = new ChainLoader(context, "2", this);
        loader.setMode(1);
        loader.loadAd(posId);
    }

    public void setSecondListener(AdListener listener) {
        this.secondListener = listener;
    }

    public void stopLoad() {
        if (null != loader) {
            loader.cancel();
        }
    }

    public void show() {
        if (null == view2) {
            return;
        }
        view2.show();
    }

    @Override
    public void loadFail() {
        // Falls back to a plain AdError2 when the loader recorded none, so callback always
        // receives a non-null error.
        if (callback != null) {
            callback.onEvent(new AdEvent().setType(52).setError(loader.getError() == null ? new AdError2() : loader.getError()));
        }
    }

    @Override
    public void loaded(List<AdResult> list) {
        // Each result overwrites data and view2, so with several results the last one is what
        // show() and getPrice() use, although loadAd() is called on every view built here.
        for (AdResult request : list) {
            data = request.getData();
            // 通过反射创建广告视图
            view2 = (AdView) Reflect.invoke(AppConfig.PKG + ".ad.factory.AdViewFactory", null, "createInterstitialView", new Class[]{Activity.class, AdRequest.class}, new Object[]{context, (AdRequest) request.getData()});
            // Registering this as the action listener routes the view's events into onEvent above.
            view2.setActionListener(this);
            view2.loadAd();
        }
        // Both flags are set after the loop, even when the list is empty.
        loaded = true;
        ready = true;
    }
}
