/*
 * Native ad wrapper that binds app-supplied views to a NativeAdapter and records an impression
 * when the bound container becomes visible. Both register methods first drop any earlier binding.
 * They then pass the container and clickable views to the adapter and start a
 * ViewVisibilityWatcher, whose callback calls the adapter's onShow the first time it sees the
 * container. mBindView and mImpressHandler hold the current binding, and unregister and destroy
 * clear them.
 */
package com.elravo.sdk.business.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.delegate.IVideoLifeCallback;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.adn.adapter.NativeAdapter;

import java.util.List;

public class BaseNativeAd extends BaseAd {

    private static final String TAG = "BaseNativeAd";

    public static final int AD_CALL_TO_ACTION_VIEW = 0;
    public static final int AD_ICON_VIEW = 1;
    public static final int AD_HEADLINE_VIEW = 2;
    public static final int AD_BODY_VIEW = 3;
    public static final int AD_IMAGE_VIEW = 4;
    public static final int AD_PRICE_VIEW = 5;
    public static final int AD_START_RATING_VIEW = 6;
    public static final int AD_STORE_VIEW = 7;
    public static final int AD_ADVERTISER_VIEW = 8;


    protected Context mContext;
    @Nullable
    private ViewVisibilityWatcher mImpressHandler;
    @Nullable
    private View mBindView;

    /**
     * Not reset by unregister, so registering the same ad again never reports a second impression.
     */
    private boolean mShownLogged;

    public BaseNativeAd(Context context, @NonNull AdnAdapter adapter) {
        super(adapter);
        mContext = context;
    }

    @Nullable
    public SdkAssets getAdAssets() {
        return mSdkAssets;
    }

    public void setVideoLifeCallBack(IVideoLifeCallback videoLifeCallback) {
        // Requires the adapter to be a NativeAdapter, as the register methods also do; any other
        // type throws ClassCastException.
        NativeAdapter nativeAdapter = (NativeAdapter) mAdapter;
        nativeAdapter.setVideoCallback(videoLifeCallback);
    }

    /**
     * 将 Native 广告对象的关键要素 View与广告渲染容器view绑定.
     *
     * @param container                 广告容器
     * @param mainClickableViews        主点击View
     */
    public void registerViewForInteraction(NativeContainer container, View... mainClickableViews) {
        // unregister runs before the checks, so a null container or a null main view leaves the ad
        // with no binding at all, not the previous one.
        unregister();
        if (container == null) {
            return;
        }
        // An empty varargs array passes this check and is forwarded unchanged.
        for (View view : mainClickableViews) {
            if (view == null) {
                return;
            }
        }

        NativeAdapter nativeAdapter = (NativeAdapter) mAdapter;
        nativeAdapter.registerViews(container.getRegisterContainer(nativeAdapter.getAdContainer()), mainClickableViews);
        bindImpressHandler(container);
    }

    /**
     * 将 Native 广告对象的关键要素 View与广告渲染容器view绑定
     *
     * @param container                 广告容器
     * @param mainClickableViews        主点击View
     * @param otherClickableViews       从点击View
     */
    public void registerViewForInteraction(NativeContainer container, @NonNull List<View> mainClickableViews, @Nullable List<View> otherClickableViews) {
        unregister();
        if (container == null) {
            return;
        }
        // Only the main list is checked for nulls; the other list, which may itself be null, goes
        // to the adapter unchecked.
        for (View view : mainClickableViews) {
            if (view == null) {
                return;
            }
        }
        NativeAdapter nativeAdapter = (NativeAdapter) mAdapter;
        nativeAdapter.registerViewList(container.getRegisterContainer(nativeAdapter.getAdContainer()), mainClickableViews, otherClickableViews);
        bindImpressHandler(container);
    }

    private void bindImpressHandler(ViewGroup container) {
        // Set before the watcher is built, so unregister can tell that a binding exists.
        mBindView = container;
        mImpressHandler = new ViewVisibilityWatcher(mContext, container, new ViewVisibilityWatcher.ViewVisibleCallback() {
            @Override
            public void onVisible() {
                if (!mShownLogged) {
                    mAdapter.onShow();
                    mShownLogged = true;
                }
            }
        });
        ViewVisibilityWatcher impressHandler = mImpressHandler;
        // The pending check is cancelled before a new one is posted, so one VisibilityChecker is queued at
        // a time.
        impressHandler.cancelCheck();
        impressHandler.checkTask = impressHandler.new VisibilityChecker();
        impressHandler.handler.post(impressHandler.checkTask);
    }

    protected void unregister() {
        // Acts only while a binding exists, so calling it twice, or before any register, does
        // nothing and skips unregisterViews.
        if (mBindView != null) {
            mBindView = null;
            if (mImpressHandler != null) {
                mImpressHandler.cancelCheck();
            }
            mImpressHandler = null;
            NativeAdapter nativeAdapter = (NativeAdapter) mAdapter;
            nativeAdapter.unregisterViews();
        }
    }

    @Override
    public void destroy() {
        // super destroys the adapter first; the view binding and any pending visibility check are
        // cleared afterwards.
        super.destroy();
        unregister();
    }

}
