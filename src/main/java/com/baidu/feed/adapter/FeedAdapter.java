/*
 * Binds a list of news items to a RecyclerView and adds one trailing row that shows a loading
 * layout while the list has items. Each position gets its own view type, so onCreateViewHolder can
 * look up the item by view type and choose between an ad-container holder and a native news
 * holder. For ad items, the adapter requests a native ad through AdMore and records each
 * position's state in adSlots. A later bind of the same position then reuses a showing ad view
 * instead of loading again. News items get a new FeedItemView on each bind, and their clicks save
 * whether the feed came from the lock screen before the item handles the click.
 */
package com.baidu.feed.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.baidu.FeedItemView;
import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.baidu.util.LoadMoreLayouts;
import com.oz.ad.AdConfigManager;
import com.oz.news.R;
import com.oz.sdk.SdkCore;
import com.oz.sdk.settings.AppSettings;
import com.platform.ta.api.AdInfo;
import com.platform.ta.api.AdMore;
import com.platform.ta.api.AdRender;
import com.platform.ta.api.NativeAdRender;
import com.platform.ta.api.event.AdError;
import com.platform.ta.api.event.OnAdLoadListener;
import com.platform.ta.api.event.OnAdShowListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private Activity activity;
    private View footerView;
    /**
     * View type returned for the trailing row; it equals the value that onCreateViewHolder maps to
     * the header holder, which is built from the loading layout.
     */
    private int loadingViewType = 0x7FFFFFFC;
    private LoadMoreLayouts layoutConfig;
    private View noMoreView;
    private View headerView;
    /**
     * Position of the last bound news item; the display report fires only when a bind goes past
     * it, and only the news branch updates it.
     */
    int lastPosition = 0;
    /**
     * Where the feed is shown: 2 selects the lock-screen ad unit and scene and makes clicks save
     * news_from_lock as true; any other value selects the news ones.
     */
    private int source;

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    /**
     * Keeps the caller's list itself, not a copy, so changes the caller makes to it show up here
     * once the adapter is notified.
     */
    public FeedAdapter(Activity context, ArrayList<IBasicCPUData> initItems, int source) {
        this.activity = context;
        this.items = initItems;
        inflater = LayoutInflater.from(context);
        query = new AQuery(activity);
        layoutConfig = LoadMoreLayouts.builder()
                .build();
        this.source = source;

    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // These three values are the special row types; any other view type is an index into
        // items, because getItemViewType returns the position itself.
        if (viewType == 0x7FFFFFFD){
            return createEmptyHolder();
        }else if (viewType == 0x7FFFFFFC){
            return createHeaderHolder();
        }else if (viewType == 0x7FFFFFFE){
            return createFooterHolder();
        }
        // Example: position 4 holds an item whose type is "ad", so getItemViewType gives 4 and
        // this branch inflates the ad container.
        if (items.get(viewType).getType().equals("ad")){
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_ad_container,
                    parent, false);
           AdViewHolder viewHolder = new AdViewHolder(itemView);
            // 设置临时复用关闭
            viewHolder.setIsRecyclable(false);
            return viewHolder;
        }else{
            View inflate =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.baidu_feed_native_item,
                            parent, false);
            return new NativeViewHolder(inflate);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // The last position is one past the end of items (see getItemCount), so it always gets the
        // loading row type.
        if (position == getItemCount() - 1) {
            return loadingViewType;
        }
        // Returning the position gives each row a unique type, so a holder is only reused for the
        // same position.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The trailing loading row is visible only when items is not empty, that is, when the
        // count is more than the one extra row.
        if (holder.getItemViewType() == 0x7FFFFFFC){
            if (getItemCount() > 1){
                holder.itemView.setVisibility(View.VISIBLE);
            }else{
                holder.itemView.setVisibility(View.GONE);
            }
        }else{
            IBasicCPUData data = items.get(position);
            if (data.getType().equals("ad")) {
                //广告数据
                AdViewHolder adHolder = (AdViewHolder)holder;
                // A slot that is loading or showing keeps its FrameLayout; it is moved into this
                // holder when the holder has a different view, after detaching it from its old
                // parent, since addView throws for a view that already has one.
                if (adSlots.containsKey(position) && adSlots.get(position).showing) {
                    if (adSlots.containsKey(position)) {
                        AdSlot adSlot = adSlots.get(position);
                        if (adHolder.adView != adSlot.view) {
                            adHolder.adContainer.removeAllViews();
                            adHolder.adView = adSlot.view;
                            if (adSlot.view.getParent() instanceof  ViewGroup){
                                ViewGroup parent = (ViewGroup)adSlot.view.getParent();
                                parent.removeView(adSlot.view);
                            }
                            adHolder.adContainer.addView(adSlot.view);
                        }
                    }
                } else {
                    // No slot, or the last attempt failed: inflate a fresh ad layout and start a
                    // new request.
                    adHolder.adContainer.removeAllViews();
                    adHolder.adView = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.ad_baidu_news, adHolder.adContainer, true);
                    adHolder.adLine = (ImageView) adHolder.adView.findViewById(R.id.ad_button_line);
                    //首先将广告位置占领 true 表示本位置正在加载广告
                    adSlots.put(position, new AdSlot(adHolder.adView, true));
                    // Source 2 takes the lock-screen unit id and scene, other sources the news
                    // ones; the width is the screen width in dp less 10, and the height is fixed
                    // at 300.
                    AdMore adMore = new AdMore.Builder().
                            unitId(AdConfigManager.getInstance().getValue(source == 2 ? "ad_p_lock" : "ad_p_news")).
                            adScene(source != 2 ? "ad_p_news" : "ad_p_lock").
                            supportAdType(16, 8).
                            adWidth(AppSettings.getInstance().getScreenWidthDp() - 10).
                            adHeight(300).
                            build();
                    // On success the ad is drawn through NativeAdRender, using the item layout and
                    // its view ids, into the ad_container found inside this holder's ad view.
                    adMore.setLoadListener(new OnAdLoadListener() {
                        @Override
                        public void onAdLoadSuccess(AdInfo adInfo) {
                            super.onAdLoadSuccess(adInfo);
                            NativeAdRender render = new NativeAdRender();
                            render.setLayoutId(R.layout.ad_gdt_beauty_item);
                            render.setDescriptionTextId(R.id.ad_subtitle);
                            render.setCallToActionId(R.id.ad_button);
                            render.setIconImageId(R.id.ad_icon);
                            render.setMainImageId(R.id.ad_image);
                            render.setMediaViewId(R.id.ad_video_wrapper);
                            render.setLogoLayoutId(R.id.logo_layout);
                            // These are the views that take clicks on the rendered ad.
                            render.addClickViewId(R.id.ad_subtitle, R.id.ad_button, R.id.ad_icon, R.id.ad_image, R.id.ad_video_wrapper, R.id.logo_layout);
                            AdRender adRender = new AdRender();
                            adRender.setAdContainer((FrameLayout) adHolder.adView.findViewById(R.id.ad_container));
                            adRender.setNativeAdRender(render);
                            adMore.showAd(activity, adRender);
                        }

                        @Override
                        public void onAdLoadFail(AdError adError) {
                            super.onAdLoadFail(adError);
                            // Replaces the slot with a non-showing one, so the next bind of this
                            // position requests a new ad.
                            adSlots.put(position, new AdSlot(null, false));
                        }
                    });
                    adMore.setShowListener(new OnAdShowListener() {
                        @Override
                        public void onAdShowSucceed(AdInfo adInfo) {
                            super.onAdShowSucceed(adInfo);
                            // The divider line appears only once the ad has actually shown.
                            if (adHolder.adLine != null){
                                adHolder.adLine.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onAdShowFail(AdInfo adInfo, AdError adError) {
                            super.onAdShowFail(adInfo, adError);
                            adSlots.put(position, new AdSlot(null, false));
                        }
                    });
                    adMore.loadAd(activity);
                }
            }else{
                NativeViewHolder cpuHolder = (NativeViewHolder) holder;
                // The container is cleared and a new FeedItemView is built on every bind, so
                // nothing from an earlier item remains.
                cpuHolder.container.removeAllViews();
                FeedItemView feedItemView = new FeedItemView(activity);
                if (null != feedItemView.getParent()) {
                    ((ViewGroup) feedItemView.getParent()).removeView(feedItemView);
                }
                feedItemView.bind(data, query);
                cpuHolder.container.addView(feedItemView);
                // The flag is written before handleClick runs, so it is already saved when the
                // item handles the click.
                cpuHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (source == 2) {
                            AppSettings.getInstance().saveBoolean("news_from_lock", true);
                        } else {
                            AppSettings.getInstance().saveBoolean("news_from_lock", false);
                        }
                        data.handleClick(v);
                    }
                });
                // Reports only when the bind moves past lastPosition, so scrolling back does not
                // count again: binding 5 after 3 reports, but binding 4 next does not.
                if ("ad".equalsIgnoreCase(data.getType()) && position > lastPosition) {
                    SdkCore.getReporter().reportEvent(activity, "locker_display_baidu_s");
                }
                setLastPosition(position);
                // The impression is recorded against the container that holds the item's view.
                data.onImpression(cpuHolder.container);
            }

        }
    }

    /**
     * State of one ad position: the view that holds or will hold the ad, and whether it is loading
     * or showing (true) or has failed (false, with a null view).
     */
    private class AdSlot {
        private boolean showing;
        private FrameLayout view;

        AdSlot(FrameLayout view, boolean showing) {
            this.view = view;
            this.showing = showing;
        }
    }

    /**
     * Keyed by adapter position; entries are never removed here, so after the list changes a
     * position keeps whatever slot it had.
     */
    private Map<Integer, AdSlot> adSlots = new HashMap<>();

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position,
                                 @NonNull List<Object> payloads) {
        // Payloads are ignored; the base call forwards to the two-argument bind.
        super.onBindViewHolder(holder, position, payloads);
    }
    AQuery query;
    public ArrayList<IBasicCPUData> items = null;

    @Override
    public int getItemCount(){
        // One more than items, for the trailing loading row; items must not be null.
        return items.size() + 1;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder{
        HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Inflated without a parent, so no layout params come from one; the width matches the parent
     * and the height wraps the content.
     */
    private View inflateView(@LayoutRes int resId) {
        View view = inflater.inflate(resId, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private HeaderViewHolder createHeaderHolder() {
        // The view is built once and reused; each call wraps that same view in a new holder.
        if (headerView == null) {
            headerView = inflateView(layoutConfig.loadingLayout);
        }

        return new HeaderViewHolder(headerView);
    }

    private HeaderViewHolder createFooterHolder() {
        // Built once from the load-failed layout, in the same way as the header.
        if (footerView == null) {
            footerView = inflateView(layoutConfig.loadFailedLayout);
        }

        return new HeaderViewHolder(footerView);
    }
    private HeaderViewHolder createEmptyHolder() {
        // Built once from the load-finish layout, in the same way as the header.
        if (noMoreView == null) {
            noMoreView = inflateView(layoutConfig.loadFinishLayout);
        }

        return new HeaderViewHolder(noMoreView);
    }

    /**
     * Holder for ad rows: adContainer is the news_ad_container view, and adView is the ad layout
     * placed into it during binding.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {
        public TextView downloadButton;
        public TextView adLabel;
        public ImageView adLine;
        private FrameLayout adView;
        private FrameLayout adContainer;

        public AdViewHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.news_ad_container);
            downloadButton = itemView.findViewById(R.id.download_button);
            adLabel = itemView.findViewById(R.id.ad_tv);
            adLine = itemView.findViewById(R.id.ad_button_line);
        }
    }

    /**
     * Holder for news rows; a FeedItemView is added into container on each bind.
     */
    public static class NativeViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;

        public NativeViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.native_outer_view);
        }
    }
}
