/*
 * Builds the cleaning home screen: a CardRecycleView list whose cards arrive in two delayed
 * batches, with ad cards placed among the feature cards, plus a floating native ad that blinks
 * over the root view. bindView sets up the list and schedules the first load after 2.5 s.
 * loadCards adds the first batch and, 7 s later, loadMoreCards adds the rest. Each batch ends with
 * a message to uiHandler that redraws the list and hides the loading view. Ad cards are tracked in
 * adPositions so scrolling, resume and stop can pass visibility, resume and pause to each
 * AdManager. A separate idle timer starts on the first visible resume, is cancelled by the first
 * scroll or by stop, and starts the auto optimize service if it fires.
 */
package com.orange.fm.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.ui.PageFragment;
import com.da.CashActivity;
import com.orange.fm.R;
import com.orange.fm.UserActivity;
import com.oz.ad.AdConfigManager;
import com.oz.ad.AdPositionIds;
import com.oz.andromeda.item.CardItem;
import com.oz.andromeda.item.manager.AdManager;
import com.oz.andromeda.item.manager.ApkManager;
import com.oz.andromeda.item.manager.AudioManager2;
import com.oz.andromeda.item.manager.BigFileManager;
import com.oz.andromeda.item.manager.CleanManager;
import com.oz.andromeda.item.manager.CleanManager2;
import com.oz.andromeda.item.manager.DocumentManager;
import com.oz.andromeda.item.manager.MemoryManager;
import com.oz.andromeda.item.manager.PhotoManager;
import com.oz.andromeda.item.manager.ScreenshotManager;
import com.oz.andromeda.item.manager.StorageInfoManager;
import com.oz.andromeda.item.manager.VideoManager;
import com.oz.andromeda.item.manager.VirusManager2;
import com.oz.andromeda.item.manager.WeixinManager;
import com.oz.andromeda.item.manager.ZipManager;
import com.oz.andromeda.ui.CardRecycleView;
import com.oz.andromeda.ui.SelectionItem;
import com.oz.auto.AutoOptimizeService;
import com.oz.sdk.AppPrefs;
import com.oz.sdk.SdkCore;
import com.oz.sdk.f.DensityUtil;
import com.oz.sdk.settings.AppSettings;
import com.oz.view.AppBarView;
import com.oz.view.SpaceItemDecoration;
import com.ad.lib.nativead.NativeAdHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 清理主页
 */
public class RecycleHomeFragment extends PageFragment {

    /**
     * Assigned inside the HomeViews constructor, so HomeViews must be built before bindView reads
     * it for the reward check.
     */
    private AppBarView appBar;

    private StorageInfoManager storageInfoManager;
    /**
     * Holds the storage header and the card list; building it also sets up the app bar and its
     * click handlers.
     */
    private HomeViews views;
    private CardRecycleView.CardAdapter adapter;
    private ViewGroup rootView;
    private View adView;
    /**
     * Visible until the first uiHandler refresh hides it.
     */
    private RelativeLayout loadingView;

    private boolean resumed = false;
    /**
     * Copied from the Wi-Fi channel check in loadCards and chooses which first batch is added.
     */
    private boolean showExtraCards = false;
    /**
     * Set at the start of loadCards, so the delayed first-load task does nothing if loadCards
     * already ran.
     */
    private boolean firstLoadDone = false;
    /**
     * Makes the idle timer start only on the first visible resume, and lets onStop cancel it only
     * after that.
     */
    private boolean visibleOnce = false;

    /**
     * Message 1 is the batch-done signal: it redraws every card at once and hides the loading
     * view; other codes are ignored. Using the main looper keeps these view calls on the UI
     * thread.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message message) {
            if (message.what == 1) {
                adapter.notifyDataSetChanged();
                loadingView.setVisibility(View.GONE);
            }
        }
    };
    private boolean pendingFlag = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recycle_home;
    }

    @Override
    protected void bindView(View view) {
        loadingView = view.findViewById(R.id.loading);
        views = new HomeViews(view);
        // When rewards are off in the ad config, the right app bar icon, which opens the cash
        // screen, is disabled.
        if(!AdConfigManager.getInstance().isShowReward()){
            appBar.setRightIconEnable(false);
        }
        storageInfoManager = new StorageInfoManager(getActivity());
        storageInfoManager.onViewClicked(views.storageInfo);
        adapter = views.recyclerView.newAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        views.recyclerView.setLayoutManager(layoutManager);
        views.recyclerView.setHasFixedSize(true);
        views.recyclerView.setAdapter(adapter);
        views.recyclerView.addItemDecoration(
                new SpaceItemDecoration(0, 0, getResources().getDimensionPixelOffset(R.dimen.home_card_divider_height), 0));
        // One-shot listener: on the first scroll state change it removes itself, stops the idle
        // timer for good and logs the scroll event once.
        views.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                views.recyclerView.removeOnScrollListener(this);
                cancelIdleTimeout();
                postLog("home_c_scroll_c");
            }
        });
        // On every scroll state change, each tracked ad card is told whether its stored index
        // falls in the first-to-last visible range; with items 2 to 5 visible, an ad at index 4 is
        // marked visible and one at 8 hidden.
        views.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                for (Pair<Integer, AdManager> pair : adPositions) {
                    if (pair.first >= firstVisibleItem && pair.first <= lastVisibleItem) {
                        pair.second.onVisibilityChanged(true);
                    } else {
                        pair.second.onVisibilityChanged(false);
                    }
                }
            }
        });
        // The delayed first load reads rootView for the floating ad, so it is set here, before
        // loadFirstAsync schedules that task.
        rootView = view.findViewById(R.id.root_view);
        loadFirstAsync(2500);
    }

    /**
     * Posts the first load on the main looper after delay ms. The task does nothing if loadCards
     * already ran, and only logs when the fragment has no context. Non-premium users also get the
     * floating ad.
     */
    private void loadFirstAsync(long delay) {
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (firstLoadDone) {
                    return;
                }
                // 被回收/解绑后不应再添加卡片和广告
                if (getContext() == null) {
                    Log.e("RecycleHomeFragment", "loadFirstAsync: 已经无效");
                } else {
                    loadCards();
                    if (!SdkCore.isPremium()) {
                        showAdView(rootView);
                    }
                }
            }
        };
        handler.postDelayed(task, delay);
    }

    /**
     * 加载首次添加的卡片
     */
    public void loadCards() {
        // Set first so a still-pending loadFirstAsync task becomes a no-op.
        firstLoadDone = true;
        showExtraCards = SdkCore.isWifiChannel();
        // Wi-Fi channel builds get the Wi-Fi card, a premium-flagged ad, the clean, Weixin, second
        // ad, memory and virus cards; other builds get only virus, then memory.
        if (showExtraCards) {
            adapter.insertItem(new SelectionItem(24, R.layout.list_item_wifi, new CleanManager2(getActivity())), false);
            addAd(2, "ad_p_home", true);
            adapter.insertItem(new SelectionItem(13, R.layout.list_item_clean, new CleanManager(getActivity())), false);
            adapter.insertItem(new SelectionItem(9, R.layout.list_item_weixin, new WeixinManager(getActivity())), false);
            addAd(2, "ad_p_home1");
            adapter.insertItem(new SelectionItem(3, R.layout.list_item_memory, new MemoryManager(getActivity())), false);
            adapter.insertItem(new SelectionItem(12, R.layout.list_item_virus, new VirusManager2(getActivity())), false);
        } else {
            adapter.insertItem(new SelectionItem(12, R.layout.list_item_virus, new VirusManager2(getActivity())), false);
            adapter.insertItem(new SelectionItem(3, R.layout.list_item_memory, new MemoryManager(getActivity())), false);
        }
        // Both branches end with this same ad card.
        addAd(2, "ad_p_home2");
        // The list and the loading view change only when uiHandler handles this one message for
        // the whole batch.
        Message msg = Message.obtain();
        msg.what = 1;
        uiHandler.sendMessage(msg);

        // The second batch runs 7 s later on the calling thread's looper; the context check keeps
        // a detached fragment from adding cards.
        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // 被回收/解绑后不应再添加卡片
                if (getContext() == null) {
                    Log.e("RecycleHomeFragment", "loadMoreCards: 已经无效");
                    return;
                }
                loadMoreCards();
            }
        }, 7000);
    }

    /**
     * 延迟加载的卡片
     */
    public void loadMoreCards() {
        // Both branches add the same cards in the same order (photos, screenshots, video, audio,
        // documents, APK, zip, big files) and differ only in where the four ads fall. The audio
        // card uses addItem rather than insertItem.
        if(SdkCore.isOppoChannel()){
            adapter.insertItem(new SelectionItem(7, R.layout.list_item_image_three, new PhotoManager(getActivity())), false);
            adapter.insertItem(new SelectionItem(18, R.layout.list_item_image_three, new ScreenshotManager(getActivity())), false);
            addAd(2, "ad_p_home3");
            adapter.insertItem(new SelectionItem(8, R.layout.list_item_video, new VideoManager(getActivity())), false);
            adapter.addItem(new SelectionItem(20, R.layout.list_item_file_list, new AudioManager2(getActivity())));
            addAd(2, "ad_p_home4");
            adapter.insertItem(new SelectionItem(17, R.layout.list_item_file_list, new DocumentManager(getActivity())), false);
            adapter.insertItem(new SelectionItem(16, R.layout.list_item_file_list, new ApkManager(getActivity())), false);
            addAd(2, "ad_p_home5");
            adapter.insertItem(new SelectionItem(19, R.layout.list_item_file_list, new ZipManager(getActivity())), false);
            adapter.insertItem(new SelectionItem(11, R.layout.list_item_file_list, new BigFileManager(getActivity())), false);
            addAd(2, "ad_p_home6");

        }else{
            adapter.insertItem(new SelectionItem(7, R.layout.list_item_image_three, new PhotoManager(getActivity())), false);
            addAd(2, "ad_p_home3");
            adapter.insertItem(new SelectionItem(18, R.layout.list_item_image_three, new ScreenshotManager(getActivity())), false);
            adapter.insertItem(new SelectionItem(8, R.layout.list_item_video, new VideoManager(getActivity())), false);
            addAd(2, "ad_p_home4");
            adapter.addItem(new SelectionItem(20, R.layout.list_item_file_list, new AudioManager2(getActivity())));
            adapter.insertItem(new SelectionItem(17, R.layout.list_item_file_list, new DocumentManager(getActivity())), false);
            addAd(2, "ad_p_home5");
            adapter.insertItem(new SelectionItem(16, R.layout.list_item_file_list, new ApkManager(getActivity())), false);
            adapter.insertItem(new SelectionItem(19, R.layout.list_item_file_list, new ZipManager(getActivity())), false);
            addAd(2, "ad_p_home6");
            adapter.insertItem(new SelectionItem(11, R.layout.list_item_file_list, new BigFileManager(getActivity())), false);
        }
        // One refresh for the whole second batch.
        Message msg = Message.obtain();
        msg.what = 1;
        uiHandler.sendMessage(msg);
    }

    /**
     * 显示广告
     */
    private void showAdView(final ViewGroup rootView) {
        //广告显示位置，0右， 1左
        final int pos = AdConfigManager.getInstance().getNs1Width();
        //广告显示距top位置百分比
        final int top = AdConfigManager.getInstance().getNs1Height();
        AppPrefs.setNs1Count(getContext(),top);

        final CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Values other than 0 or 1 leave the gravity unset.
        switch (pos) {
            case 0:
                params.gravity = Gravity.RIGHT;
                break;
            case 1:
                params.gravity = Gravity.LEFT;
                break;
        }

        //默认距顶部30%高度
        if (top > 0) {
            // With a screen height of 2000 px and top 25, the margin is 500 px; top 0 or below
            // falls back to 30%, which is 600 px.
            params.topMargin = DensityUtil.getScreenHeight(getContext()) * top/ 100;
        }else{
            params.topMargin = DensityUtil.getScreenHeight(getContext()) * 30 / 100;
        }
        // These params make a 65 dp square with a 20 dp right margin, the same 65 by 65 size that
        // is requested from NativeAdHelper.
        params.width = DensityUtil.dp2px(getActivity(), 65);
        params.height = DensityUtil.dp2px(getActivity(), 65);
        params.rightMargin = DensityUtil.dp2px(getActivity(), 20);

        // The view is added to rootView only when onAdReady fires. A click reloads the ad and
        // swallows any exception; close removes it.
        adView = NativeAdHelper.inflateDynamicAd(getActivity(), "ad_p_n_s_1", 65, 65, new NativeAdHelper.AdDialogCallback() {
            @Override
            public void onAdClick2() {
                try {
                    reloadAd();
                } catch (Exception e) {
                }
            }

            @Override
            public void onCloseClick() {
                removeAd();
            }

            @Override
            public void onAdReady() {
                // Each ready callback adds the view and starts the blink loop 1.5 s later.
                rootView.addView(adView, params);
                scheduleAdBlink(1500);
            }
        });
    }

    /**
     * Replaces the floating ad: the old view is detached and showAdView builds a new one, which
     * appears only when it reports ready.
     */
    public void reloadAd() {
        rootView.removeView(adView);
        showAdView(rootView);
    }

    public void removeAd() {
        rootView.removeView(adView);
    }

    /**
     * Blink loop: each cycle fades adView out over 500 ms while a fade-in starts at 300 ms and
     * lasts 500 ms, so a cycle ends at 800 ms. When it ends, the next cycle is scheduled 1.5 s
     * later. A delay of 0 or less runs at once, and nothing is scheduled while adView is null.
     */
    private void scheduleAdBlink(long delay) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Animation disappearAnimation = new AlphaAnimation(1, 0);
                disappearAnimation.setDuration(500);
                Animation appearAnimation = new AlphaAnimation(0, 1);
                appearAnimation.setDuration(500);
                appearAnimation.setStartOffset(300);
                // false lets each alpha animation keep its own interpolator instead of sharing the
                // set's.
                AnimationSet animationSet = new AnimationSet(false);
                animationSet.addAnimation(disappearAnimation);
                animationSet.addAnimation(appearAnimation);
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        scheduleAdBlink(1500);
                    }
                });
                adView.startAnimation(animationSet);
            }
        };
        if (adView != null) {
            if (delay <= 0) {
                task.run();
            } else {
                new Handler(Looper.myLooper()).postDelayed(task, delay);
            }
        }
    }


    /**
     * Pairs each ad card's adapter index at insert time with its AdManager; the scroll listener,
     * onVisibleResume and onStop all iterate it.
     */
    private List<Pair<Integer, AdManager>> adPositions = new ArrayList<>();

    /**
     * Shorthand for a non-premium ad card.
     */
    private void addAd(int style, String position) {
        addAd(style, position, false);
    }

    private void addAd(int style, final String position, boolean premium) {
        // Returns without adding a card when no id is set for the ad_p_home key, whatever position
        // was passed.
        if (TextUtils.isEmpty(AdPositionIds.getAdId("ad_p_home"))) {
            return;
        }
        AdManager adManager = new AdManager(getActivity(), position, style, premium, -1, -1, true, R.layout.ad_gdt_beauty_item);
        // A click removes the item at the index held in the clicked view's tag, which must be an
        // Integer for the cast.
        adManager.setListener(new CardItem.ClickListener() {
            @Override
            public void onItemClick(View view) {
                int position = (int) view.getTag();
                adapter.removeItem(position);
            }
        });
        // Ad cards use view type 2 and the list_item_ad layout.
        adapter.insertItem(new SelectionItem(2, R.layout.list_item_ad, adManager), false);
        // The stored index is the item count minus one after the insert, so the third item gets 2.
        adPositions.add(new Pair<>(adapter.getItemCount() - 1, adManager));
    }

    /**
     * On the first visible resume the idle timer starts. With feature 1024 on and the timer not
     * yet stopped, notifyIdle(false) is called. Every tracked ad manager is then resumed.
     */
    @Override
    protected void onVisibleResume() {
        super.onVisibleResume();
        if (!visibleOnce) {
            visibleOnce = true;
            scheduleIdleTimeout();
        }
        if (AppSettings.getInstance().hasFeature(1024)) {
            if (!idleStopped) {
                notifyIdle(false);
            }
        }
        if (!resumed) {
            resumed = true;
        }
        for (Pair<Integer, AdManager> pair : adPositions) {
            pair.second.resume();
        }
    }


    @Override
    protected void onInvisiblePause() {
        super.onInvisiblePause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // After the first visible resume, stopping cancels the idle timer; it never starts again,
        // since scheduleIdleTimeout runs only on that first resume.
        if (visibleOnce) {
            cancelIdleTimeout();
        }
        // Pauses every tracked ad manager.
        for (Pair<Integer, AdManager> pair : adPositions) {
            pair.second.pause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Taking the adapter away lets each card let go of its events with the screen.
        views.recyclerView.setAdapter(null);
    }

    /**
     * Public way to stop the idle timer; like the first scroll, it sets idleStopped for good.
     */
    public void pauseIdle() {
        cancelIdleTimeout();
    }

    /**
     * Idle ads are allowed when feature 1024 is off, or once the idle timer has been stopped.
     */
    @Override
    public boolean enableIdleAd() {
        return !AppSettings.getInstance().hasFeature(1024) || idleStopped;
    }

    /**
     * Turns true on any cancel and is never reset to false.
     */
    private boolean idleStopped = false;
    /**
     * Receives only message 100 from scheduleIdleTimeout; it logs the timeout and starts the auto
     * optimize service with argument 1.
     */
    private Handler idleHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            postLog("f_a_o_t_timeout");
            AutoOptimizeService.getInstance().start(1);
            return true;
        }
    });

    /**
     * Skipped for premium users or when a timeout is already pending. Installs older than 2
     * minutes wait 20 s, and newer ones wait 60 s; an install 90 s old gets a 60 s wait.
     */
    private void scheduleIdleTimeout() {
        if (SdkCore.isPremium()) {
            return;
        }
        if (idleHandler.hasMessages(100)) {
            return;
        }
        Message message = idleHandler.obtainMessage(100);
        if (System.currentTimeMillis() - AppPrefs.getInstallTime(SdkCore.getAppContext()) > 2 * 60 * 1000) {
            idleHandler.sendMessageDelayed(message, 20 * 1000);
        } else {
            idleHandler.sendMessageDelayed(message, 60 * 1000);
        }
    }

    /**
     * idleStopped is set before the message is removed, so enableIdleAd turns true even when
     * nothing was pending.
     */
    private void cancelIdleTimeout() {
        idleStopped = true;
        idleHandler.removeMessages(100);
    }


    /**
     * Looks up the storage header and card list, and fills the outer appBar field as a side
     * effect.
     */
    private class HomeViews {
        View storageInfo;
        CardRecycleView recyclerView;

        HomeViews(View view) {
            this.storageInfo = view.findViewById(R.id.storage_info);
            this.recyclerView = (CardRecycleView) view.findViewById(R.id.recyclerView);
            appBar = view.findViewById(R.id.app_bar_view);
            // The navigation icon opens the user screen; the right icon opens the cash screen.
            appBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), UserActivity.class);
                    getActivity().startActivity(intent);
                }
            });

            appBar.setRightIconOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CashActivity.class);
                    getActivity().startActivity(intent);
                }
            });
        }
    }


    @Override
    protected String getLogTag() {
        return "RecycleHomeFragment";
    }
}
