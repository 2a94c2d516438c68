/*
 * Turns a view-based adapter's ad into a banner ready for display. getView wraps the network view
 * in a new BannerContainer, sized from the product's image dimensions, and adds an ad-choice icon
 * at a corner chosen from the style type. The container reports back through onBannerShow once it
 * is visible, and only the first report triggers the adapter's onShow.
 */
package com.elravo.sdk.business.ad;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.sdk.business.adn.adapter.AdViewAdapter;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdEngineBase;
import com.elravo.sdk.util.DisplayUtils;

public class BaseBannerAd extends BaseAd implements BannerContainer.ViewShowListener {

    private static final String TAG = "BaseBannerAd";

    protected boolean mShownLogged;

    public BaseBannerAd(@NonNull AdnAdapter adapter) {
        super(adapter);
    }

    /**
     * 获取展示的实例.
     */
    @Nullable
    public View getView() {
        // The adapter must be an AdViewAdapter; any other type throws ClassCastException here.
        AdViewAdapter adapter = (AdViewAdapter) mAdapter;
        View view = adapter.getView();
        if (view != null) {
            // A View may have only one parent, so it is detached from any earlier container before
            // being re-added; each getView call builds a new container.
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
            BannerContainer container = new BannerContainer(AdEngineBase.getApplicationContext());
            // Width and height come from IMAGE_WIDTH and IMAGE_HEIGHT in dp, converted to px.
            // An absent size (-1, no adSize requested) stays -1, MATCH_PARENT, rather than being
            // scaled as dp, which gave 0 at density 1.
            int width = adapter.getAdProduct().store.get(AdProduct.IMAGE_WIDTH, -1);
            int height = adapter.getAdProduct().store.get(AdProduct.IMAGE_HEIGHT, -1);
            container.addView(view,
                    width < 0 ? width : DisplayUtils.dpToPx(AdEngineBase.getApplicationContext(), width),
                    height < 0 ? height : DisplayUtils.dpToPx(AdEngineBase.getApplicationContext(), height));
            container.setViewShowListener(this);

            // 添加 adChoice 的图标
            int styleType = adapter.getAdProduct().getStyleType();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = getAdChoiceGravity(styleType);
            View adChoiceView = adapter.getAdChoiceView();
            if (adChoiceView != null) {
                container.addView(adChoiceView, params);
            }
            return container;
        } else {
            return null;
        }
    }

    @Override
    public void onBannerShow() {
        // Every container built by getView may report a show, but the flag lets onShow reach the
        // adapter only once per ad.
        if (!mShownLogged) {
            mShownLogged = true;
            mAdapter.onShow();
        }
    }

    @SuppressLint("RtlHardcoded")
    private int getAdChoiceGravity(int styleType) {
        //默认为右上
        switch (styleType) {
            case 0:
                return Gravity.LEFT | Gravity.TOP;
            case 1:
                return Gravity.RIGHT | Gravity.TOP;
            case 2:
                return Gravity.RIGHT | Gravity.BOTTOM;
            case 3:
                return Gravity.LEFT | Gravity.BOTTOM;
        }
        // Styles outside 0 to 3 fall back to top-right; AdProduct's default style 2 lands on
        // bottom-right instead.
        return Gravity.RIGHT | Gravity.TOP;
    }
}
