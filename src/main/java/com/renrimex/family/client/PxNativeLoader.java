/*
 * Loads native feed ads through a ChainLoader of type "2" and hands them to a PxLoadListener as a
 * list of PxNativeInfo, or hands over a LoadErrorInfo on failure. The constructor builds the
 * loader and its callback. Later calls to load, the status setters and onDestroy all act on that
 * loader. The callback reads mListener only when results arrive, so results go to whichever
 * listener the latest load call set.
 */
package com.renrimex.family.client;

import android.content.Context;

import com.renrimex.family.ad.AdError2;
import com.renrimex.family.ad.AdLoader;
import com.renrimex.family.ad.AdResult;
import com.renrimex.family.ad.ChainLoader;
import com.renrimex.family.ad.LoadErrorInfo;
import com.renrimex.family.ad.NativeInfoImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息流广告加载器
 */
public class PxNativeLoader {

    AdLoader mTask;
    PxLoadListener mListener;

    Context mContext;

    public PxNativeLoader(Context context) {
        // With a null context no loader is built, and every later method returns without doing
        // anything.
        if (context == null) {
            return;
        }
        mContext = context;
        mTask = new ChainLoader(mContext, "2", new ChainLoader.LoadListener() {

            @Override
            public void loaded(List<AdResult> loadedAds) {
                List<PxNativeInfo> list = new ArrayList<>();
                for (AdResult info : loadedAds) {
                    // Each AdResult is wrapped in order, so the list has the same size and order
                    // as loadedAds.
                    list.add(new NativeInfoImpl(info));
                }
                if (mListener != null) {
                    mListener.adLoaded(list);
                }
            }

            @Override
            public void loadFail() {
                if (mListener != null) {
                    // When the loader has recorded no error, an empty AdError2 is wrapped instead,
                    // so the listener never receives a null error.
                    mListener.loadFailed(new LoadErrorInfo(mTask.getError() == null ? new AdError2() : mTask.getError()));
                }
            }
        });
    }

    public void load(String placeId, int count, PxLoadListener listener) {
        if (mTask == null) {
            return;
        }
        // The listener is replaced before loading starts. A second call therefore redirects the
        // results of a pending earlier request to the new listener.
        mListener = listener;
        mTask.setAdCount(count);
        mTask.loadAd(placeId);
    }

    public void load(String placeId, PxLoadListener listener) {
        load(placeId, 1, listener);
    }

    public void setDownloadConfirmStatus(int status) {
        if (mTask == null) {
            return;
        }
        mTask.setDownloadConfirmStatus(status);
    }

    public void setVideoPlayStatus(int status) {
        if (mTask == null) {
            return;
        }
        mTask.setVideoPlayStatus(status);
    }

    public void onDestroy() {
        if (mTask != null) {
            mTask.destroy();
        }
    }
}
