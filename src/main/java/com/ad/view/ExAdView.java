/*
 * A RelativeLayout that requests a native ad for the position set in its XML attributes, renders
 * it into an inner container and keeps it refreshing. Loading starts the first time layout, scroll
 * or draw callbacks find the view on screen, or at once in manual mode. loadAd then either makes a
 * fresh AdMore request or, once three ads have loaded, rotates through the cached ones. Load and
 * show callbacks update the shared loaders list, failCount, loading and lastLoadTime. Runnables
 * posted on the view drive delayed refreshes and reloads, and attach and detach reset the cache
 * and the failure count.
 */
package com.ad.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ad.lib.R;
import com.oz.ad.AdConfigManager;
import com.oz.sdk.SdkCore;
import com.oz.sdk.settings.AppSettings;
import com.oz.util.DisplayUtil;
import com.platform.ta.api.AdInfo;
import com.platform.ta.api.AdMore;
import com.platform.ta.api.AdRender;
import com.platform.ta.api.NativeAdRender;
import com.platform.ta.api.event.AdError;
import com.platform.ta.api.event.OnAdLoadListener;
import com.platform.ta.api.event.OnAdShowListener;

import java.util.ArrayList;
import java.util.List;

/**
 * <br> Description: 自动请求广告的控件
 */
public abstract class ExAdView extends RelativeLayout {

    /**
     * Picked by the animType attribute as an index: 0 none, 1 slideVertical, 2 slideHorizontal;
     * animateIn treats both slide values the same.
     */
    private enum AnimType {
        none,
        slideVertical,
        slideHorizontal
    }

    /**
     * Keeps a loaded AdMore so loadAd can show it again when rotating instead of requesting a new
     * ad.
     */
    private class AdLoader{
        AdMore adMore;
    }

    private int adPaddingLeft = 0;
    private int adPaddingRight = 0;
    private int adMarginTop = 0;
    private int adMarginBottom = 0;
    private int adWidth = 0;
    private int adHeight = 0;
    private boolean closable = true;
    private boolean autoRefresh = false;
    /**
     * In milliseconds; it is both the refresh post delay and the base of the freshness check in
     * refreshRunnable.
     */
    private int autoRefreshInterval = 20000;
    private boolean autoDetectViewVisible = true;
    /**
     * Set once the view has been seen on screen, or at once in manual mode; it stops the
     * visibility listeners and lets onAttachedToWindow resume refreshing.
     */
    private boolean shown = false;
    private String adTag;
    private String adPosition;
    private AnimType animType;
    /**
     * True from the start of a fresh request until its load callback; while set, scheduleLoad and
     * scheduleRefresh post nothing.
     */
    private boolean loading = false;
    private Activity activity;
    private boolean marginApplied;
    /**
     * Counts consecutive failed loads; loadAd stops at 3, and a success, attach or detach sets it
     * back to 0.
     */
    private int failCount = 0;
    private long lastLoadTime;
    private AdLoader currentLoader;
    private int visibleMode; // 0 自动 1 监听滚动 3 手动控制

    /**
     * Successfully loaded ads in load order. At three entries loadAd stops requesting and rotates
     * through them, and a click removes the clicked one so a fresh ad can take its place.
     */
    private List<AdLoader> loaders = new ArrayList<>();
    View rootView;
    protected AdRender adRender;
    private FrameLayout adContainer;
    private View closeButton;
    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            loadAd();
        }
    };

    private Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            // Loads only if at least autoRefreshInterval minus 2000 ms has passed since the last
            // fresh request; with 20000 that is 18000 ms, which leaves slack for the post delay.
            // An earlier run does nothing and posts nothing.
            if (System.currentTimeMillis() - lastLoadTime >= autoRefreshInterval - 2000) {
                if (isVisibleOnScreen()) {
                    loadAd();
                } else {
                    // A hidden view is not refreshed; the check is re-posted for another full
                    // interval.
                    scheduleRefresh();
                }
            }
        }
    };

    public ExAdView(Context context) {
        this(context, null);
    }

    public ExAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs, defStyle);
    }

    /**
     * Called from the constructor through init, so an override runs before the subclass's own
     * fields are set and should return a constant.
     */
    protected int getAdLayoutRes() {
        return R.layout.ad_view_ex;
    }

    protected int getLayoutId(){
        return R.layout.native_ad_small;
    }

    protected FrameLayout getAdLayout(){
        if (adContainer == null){
            adContainer =  rootView.findViewById(R.id.ad_container);
        }
        return adContainer;
    }

    /**
     * Built once and cached, so getLayoutId and the view ids are read on the first call only; each
     * loader's showAd reuses this render and container.
     */
    protected AdRender getAdRender(){
        if (adRender == null){
            NativeAdRender render = new NativeAdRender();
            render.setLayoutId(getLayoutId());
            render.setDescriptionTextId(R.id.ad_subtitle);
            render.setCallToActionId(R.id.ad_button);
            render.setIconImageId(R.id.ad_icon);
            render.setMainImageId(R.id.ad_image);
            render.setMediaViewId(R.id.ad_video_wrapper);
            render.setLogoLayoutId(R.id.logo_layout);
            render.addClickViewId(R.id.ad_subtitle, R.id.ad_button, R.id.ad_icon, R.id.ad_image, R.id.ad_video_wrapper, R.id.logo_layout);
            adRender = new AdRender();
            adRender.setAdContainer(getAdLayout());
            adRender.setNativeAdRender(render);
        }
        return adRender;
    }


    private void init(Context context, AttributeSet attrs, int defStyle) {

        // inflate attaches the layout to this view and returns it as the root; rootView must be
        // set before getAdLayout searches it.
        rootView = inflate(context, getAdLayoutRes(), this);
        adContainer = getAdLayout();

        if (attrs != null) {

            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ExAdView);
            // Paddings and ad size go through DisplayUtil.pxToDp for the request, while margins
            // stay in pixels because they go straight into layout params.
            adPaddingLeft = DisplayUtil.pxToDp(context, ta.getDimension(R.styleable.ExAdView_adPaddingLeft, 0));
            adPaddingRight = DisplayUtil.pxToDp(context, ta.getDimension(R.styleable.ExAdView_adPaddingRight, 0));

            adMarginTop = ta.getDimensionPixelSize(R.styleable.ExAdView_adMarginTop, 0);
            adMarginBottom = ta.getDimensionPixelSize(R.styleable.ExAdView_adMarginBottom, 0);

            adWidth = DisplayUtil.pxToDp(context, ta.getDimension(R.styleable.ExAdView_adWidth, 0));
            adHeight = DisplayUtil.pxToDp(context, ta.getDimension(R.styleable.ExAdView_adHeight, 0));
            // Without an adWidth the screen width in dp is used, then both paddings are removed: a
            // width of 360 with paddings 16 and 16 requests 328.
            if (adWidth == 0) {
                adWidth = AppSettings.getInstance().getScreenWidthDp();
            }
            adWidth = adWidth - adPaddingLeft - adPaddingRight;
            closable = ta.getBoolean(R.styleable.ExAdView_closable, true);
            autoDetectViewVisible = ta.getBoolean(R.styleable.ExAdView_autoDetectViewVisible, true);
            autoRefresh = ta.getBoolean(R.styleable.ExAdView_autoRefresh, false);
            autoRefreshInterval = ta.getInteger(R.styleable.ExAdView_autoRefreshInterval, 20000);
            visibleMode = ta.getInteger(R.styleable.ExAdView_visibleMode, 0);
            // The default 0 is resolved here: autoDetectViewVisible picks mode 1, otherwise mode
            // 3. Without attrs this block is skipped, the mode stays 0 and init starts no load.
            if (visibleMode == 0) {
                if (autoDetectViewVisible) {
                    visibleMode = 1;
                } else {
                    visibleMode = 3;
                }
            }
            adTag = ta.getString(R.styleable.ExAdView_adTag);
            adPosition = ta.getString(R.styleable.ExAdView_adPosition);
            // Only 0, 1 and 2 index AnimType.values(); any other value throws.
            animType = AnimType.values()[ta.getInteger(R.styleable.ExAdView_animType, 0)];
            ta.recycle();
        }

        if (closable) {
            closeButton = findViewById(R.id.ad_close);
            if (closeButton != null){
                closeButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing hides the whole view; onDetachedFromWindow makes it visible
                        // again.
                        setVisibility(GONE);
                    }
                });
            }

        }

        // The container stays invisible until animateIn shows it. Without attrs animType is null,
        // which also differs from none.
        if (animType != AnimType.none) {
            adContainer.setVisibility(INVISIBLE);
        }


        // One pixel of height gives the view a non-empty area, so isVisibleOnScreen can report
        // true before an ad fills it.
        setMinimumHeight(1);

        // Three listeners watch for the view first becoming visible. The shared shown flag lets
        // only the first one to see it start loading, and the rest remove themselves on their next
        // callback.
        if (visibleMode == 1) {
            //如果是VISIBILITY的话,需要监听下是否为visible,在visible情况下才展示内容
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (shown) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        return;
                    }
                    shown = isVisibleOnScreen();

                    if (shown) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                        startLoading();
                    }
                }
            });

            getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (shown) {
                        getViewTreeObserver().removeOnScrollChangedListener(this);
                        return;
                    }
                    shown = isVisibleOnScreen();
                    if (shown) {
                        getViewTreeObserver().removeOnScrollChangedListener(this);
                        startLoading();
                    }

                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {

                    boolean drawDone = false;

                    @Override
                    public void onDraw() {
                        if (drawDone) {
                            return;
                        }
                        if (shown) {
                            drawDone = true;
                            final ViewTreeObserver.OnDrawListener drawListener = this;
                            // Removal is posted because a draw listener may not be removed while
                            // draws are being dispatched.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (shown) {
                                        getViewTreeObserver().removeOnDrawListener(drawListener);
                                    }
                                }
                            });
                        } else {
                            shown = isVisibleOnScreen();
                            if (shown) {
                                drawDone = true;
                                final ViewTreeObserver.OnDrawListener drawListener = this;
                                // This path starts the load 500 ms after the first visible draw.
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (shown) {
                                            getViewTreeObserver().removeOnDrawListener(drawListener);
                                            startLoading();
                                        }
                                    }
                                }, 500);

                            }
                        }
                    }
                });
            }

        } else if (visibleMode == 3) {
            // Manual mode counts as shown and loads straight from the constructor.
            shown = true;
            startLoading();
        }
    }

    private void startLoading() {
        loadAd();
    }

    private void animateIn() {
        if (animType == AnimType.none) {
            return;
        }

        // Both animations play together on the whole view for 500 ms; the slide-out is added only
        // when the container is already visible from an earlier ad.
        AnimationSet animationSet = new AnimationSet(false);

        if (adContainer.getVisibility() == VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_left_out);
            animation.setDuration(500);
            animationSet.addAnimation(animation);
        }
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_in);
        animation.setDuration(500);
        animationSet.addAnimation(animation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                adContainer.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                adContainer.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        this.startAnimation(animationSet);
    }

    private void applyMargins() {
        // Applied once. If the layout params are missing or are not MarginLayoutParams, the
        // exception is swallowed, marginApplied stays false and the next successful load tries
        // again.
        if (marginApplied) {
            return;
        }
        try {
            ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
            layoutParams.bottomMargin = adMarginBottom;
            layoutParams.topMargin = adMarginTop;
            marginApplied = true;
        } catch (Exception ignored) {
        }

    }

    private void loadAd() {
        // Three failures in a row stop all loading. Because no refresh is posted from here,
        // refreshing also stops until the view is attached again.
        if (failCount >= 3){
            return;
        }
        // With three cached ads no request is made: the loader after currentLoader is shown into
        // the same container and scheduleRefresh is called.
        if (loaders.size() >= 3){
            if (adContainer == null) {
                return;
            }
            currentLoader = getNextAdLoader();
            currentLoader.adMore.showAd(getActivity(), getAdRender());
            scheduleRefresh();
            return;
        }
        // For a fresh request the start time feeds refreshRunnable's check, and loading holds off
        // other posts until a load callback clears it.
        lastLoadTime = System.currentTimeMillis();

        loading = true;

        currentLoader = new AdLoader();

        AdMore adMore = getAdBuilder().build();
        currentLoader.adMore = adMore;

        adMore.setLoadListener(new OnAdLoadListener() {
            // Scheduling and animation happen on this request's first success only; the ad is
            // still shown on every success.
            boolean loadHandled = false;

            @Override
            public void onAdLoadSuccess(AdInfo info) {
                super.onAdLoadSuccess(info);
                loading = false;
                loaders.add(currentLoader);
                applyMargins();
                failCount = 0;
                adMore.showAd(getActivity(), getAdRender());
                if (!loadHandled) {
                    loadHandled = true;
                    scheduleRefresh();
                    animateIn();
                }
            }

            @Override
            public void onAdLoadFail(AdError error) {
                super.onAdLoadFail(error);
                // loading is cleared first so the scheduleRefresh inside onLoadFailed is not
                // blocked.
                loading = false;
                onLoadFailed();
                failCount++;
            }
        });
        adMore.setShowListener(new OnAdShowListener() {
            boolean succeedReported = false;
            boolean clickReported = false;

            @Override
            public void onAdShowSucceed(AdInfo info) {
                super.onAdShowSucceed(info);
                if (!succeedReported) {
                    if (closeButton != null) {
                        closeButton.setVisibility(VISIBLE);
                    }
                    succeedReported = true;
                    reportShown();
                }
            }

            @Override
            public void onAdClick(AdInfo info) {
                super.onAdClick(info);
                if (!clickReported) {
                    // A clicked ad leaves the rotation, which can drop the count below three, so
                    // the load scheduled 1.5 s later makes a fresh request.
                    loaders.remove(currentLoader);
                    clickReported = true;
                    scheduleLoad();
                    reportClick();
                }
            }
        });
        adMore.loadAd(getActivity());
    }

    /**
     * Returns the loader after currentLoader, wrapping around: with three loaders and
     * currentLoader at index 2, index 3 reaches the size and becomes 0. Returns null when
     * currentLoader is not in the list.
     */
    private AdLoader getNextAdLoader(){
        for (AdLoader loader : loaders){
            if (currentLoader == loader){
                int index = loaders.indexOf(loader) + 1;
                if (index >= loaders.size()){
                    index = 0;
                }
                return loaders.get(index);
            }
        }
        return null;
    }

    private AdMore.Builder getAdBuilder(){
        // The unit id comes from AdConfigManager by adPosition, which also names the scene; width
        // and height are the dp values worked out in init.
        return new AdMore.Builder()
                .unitId(AdConfigManager.getInstance().getValue(adPosition))
                .adScene(adPosition)
                .supportAdType(16, 8)
                .adWidth(adWidth)
                .adHeight(adHeight);
    }

    private void scheduleLoad() {
        if (loading) {
            return;
        }
        postDelayed(loadRunnable, 1500);
    }

    private void scheduleRefresh() {
        if (!autoRefresh) {
            return;
        }
        if (loading) {
            return;
        }
        postDelayed(refreshRunnable, autoRefreshInterval);
    }

    protected void reportShown() {
        // Tags are adTag plus _ad_s for shown, _ad_c for click and _ad_f for failure; a null adTag
        // yields the text null.
        String tag = adTag + "_ad_s";
        SdkCore.getReporter().report(getContext(), tag);
    }

    private void reportClick() {
        String tag = adTag + "_ad_c";
        SdkCore.getReporter().report(getContext(), tag);
    }

    private void onLoadFailed() {
        // A failed load still posts the next refresh, so with autoRefresh on a failing position is
        // tried three times in all before failCount stops it.
        scheduleRefresh();
        String tag = adTag + "_ad_f";
        SdkCore.getReporter().report(getContext(), tag);
    }

    private boolean isVisibleOnScreen() {
        // getGlobalVisibleRect is true when any part of the view is left after clipping by its
        // parents and window.
        return getGlobalVisibleRect(new Rect());
    }

    private String getAdString() {
        return "ExAdView{" +
                "adPaddingLeft=" + adPaddingLeft +
                ", adPaddingRight=" + adPaddingRight +
                ", adWidth=" + adWidth +
                ", adHeight=" + adHeight +
                ", autoRefresh=" + autoRefresh +
                ", autoRefreshInterval=" + autoRefreshInterval +
                ", adTag='" + adTag + '\'' +
                '}';
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Detaching drops the cached ads and the failure streak and undoes a close.
        loaders.clear();
        failCount = 0;
        setVisibility(VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        loaders.clear();
        // Only a view already shown resumes refreshing here; one still waiting relies on its
        // visibility listeners.
        if (shown) {
            scheduleRefresh();
        }
        failCount = 0;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    private Activity getActivity() {
        if (activity == null) {
            activity = findActivity(this);
        }
        return activity;
    }

    private static Activity findActivity(View view) {
        Context context = view.getContext();
        if (context instanceof Activity)
            return (Activity) context;
        if (context instanceof ContextWrapper) {
            // Walks getBaseContext through nested ContextWrappers until an Activity appears;
            // returns null if the chain ends without one.
            while (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
                if (context instanceof Activity)
                    return (Activity) context;
            }
        }
        return null;
    }

    protected int getMaxAdCount(){
        return 3;
    }

}
