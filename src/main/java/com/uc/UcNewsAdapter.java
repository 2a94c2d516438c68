/*
 * Binds a list of NewsItem into a RecyclerView, where category 0 rows hold a native ad loaded
 * through AdMore, category 1 rows are plain news opening WebViewActivity, and category 8 rows are
 * sponsored items with impression and click reporting. getItemViewType returns the position
 * itself, so onCreateViewHolder reads that item's category and style to choose a layout, and each
 * holder is marked non-recyclable. mCacheMap keeps per-position ad state so an already requested
 * ad container is re-attached instead of reloaded. visiblePostion is filled and emptied by
 * attach/detach listeners on category 8 rows and read by reportImpress, which reports each
 * attached row once it is more than half on screen; pause resets those flags so resume can report
 * again.
 */
package com.uc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.da.WebViewActivity;
import com.oz.ad.AdConfigManager;
import com.oz.news.R;
import com.oz.sdk.SdkCore;
import com.oz.sdk.download.DownloadLauncher;
import com.oz.sdk.image.ImageLoader;
import com.oz.sdk.settings.AppSettings;
import com.platform.ta.api.AdInfo;
import com.platform.ta.api.AdMore;
import com.platform.ta.api.NativeAdRender;
import com.platform.ta.api.event.AdError;
import com.platform.ta.api.event.OnAdLoadListener;
import com.platform.ta.api.event.OnAdShowListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UcNewsAdapter extends RecyclerView.Adapter<UcNewsAdapter.ViewHolder> {
    /**
     * Attached category 8 row views keyed by adapter position; an entry exists only between attach
     * and detach, and its isReported flag stops a second report while attached.
     */
    private Map<Integer, ViewState> visiblePostion = new HashMap<>();
    /**
     * Must be non-null once the adapter is in use, since getItemCount, clear and both bind paths
     * call it directly; indices are taken to match adapter positions.
     */
    public ArrayList<NewsItem> datas = null;
    /**
     * Per-position ad state: holds the holder's container with cached=true as soon as a load
     * starts there, or null with cached=false after a load fails, so the next bind of that
     * position requests again.
     */
    private Map<Integer, AdItem> mCacheMap = new HashMap<>();
    private Activity mContext;

    public UcNewsAdapter(Activity context, ArrayList<NewsItem> data) {
        mContext = context;
        datas = data;
    }

    private ItemClickCallBack clickCallBack;
    public void setClickCallBack(ItemClickCallBack ec){
        clickCallBack = ec;
    }
    public interface ItemClickCallBack{
        void onItemClick(int p);
    }

    /**
     * 清除缓存，清除列表数据
     */
    public void clear() {
        // Cached ad states go with the items, so new data at the same positions never re-attaches
        // old ad views.
        mCacheMap.clear();
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * Only rows currently attached are checked, and only category 8 ones count; runs on every
     * attach and from resume.
     */
    public void reportImpress() {
        if (datas == null) {
            return;
        }
        Set<Integer> set = visiblePostion.keySet();
        Iterator<Integer> iterator = set.iterator();
        while (iterator.hasNext()){
            int p = iterator.next();
            // Takes the position as a direct index into datas, so each tracked position must still
            // be inside the list.
            NewsItem newsItem = datas.get(p);
            if (newsItem.getCategory() == 8) {
                ViewState v = visiblePostion.get(p);
                if (!v.isReported && isShowMoreThanHalf(v.view)) {
                    // 上报
                    UcNewsManager.reportImpress(newsItem.getImpressReportUrl(),newsItem.getImpressReportArray());
                    v.isReported = true;
                }
            }
        }
    }
    public void resume() {
        // After pause cleared every flag, this reports again each tracked row that is more than
        // half visible.
        this.reportImpress();
    }
    public void pause() {
        // Clears the reported flag on every tracked row so the next reportImpress counts them as
        // new impressions.
        Set<Integer> set = visiblePostion.keySet();
        Iterator<Integer> iterator = set.iterator();
        while (iterator.hasNext()){
            int p = iterator.next();
            ViewState v = visiblePostion.get(p);
            v.isReported = false;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType here is an adapter position (see getItemViewType), e.g. viewType 5 means the
        // layout is picked from datas.get(5)'s category and style.
        View view = NewsItemFactory.getNewsItem(parent,(int)( datas.get(viewType).getCategory() ),(int)( datas.get(viewType).getStyleType() ));
        if (view == null){
            return null;
        }
        ViewHolder mViewHolder = new ViewHolder(view);
        // A non-recyclable holder keeps the listeners and ad views added during binding from being
        // carried over to another item.
        mViewHolder.setIsRecyclable(false);
        //返回holder
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final NewsItem item = datas.get(position);
        // Final copy of the position for the click, attach and ad-load listeners below.
        final int p = position;
        if(item.getCategory() == 0) {
            // cached=true means an ad was already requested for this position, so its stored
            // container is reused rather than loading again.
            if (mCacheMap.containsKey(position) && mCacheMap.get(position).cached) {
                if (mCacheMap.containsKey(position)) {
                    AdItem adCache = mCacheMap.get(position);
                    // A different holder may now show this position; the stored container is first
                    // removed from its old parent, because a View can have only one parent, then
                    // added here.
                    if (holder.mAdView != adCache.ItemView) {
                        holder.mAdView.removeAllViews();
                        if (adCache.ItemView.getParent() instanceof ViewGroup) {
                            ((ViewGroup) adCache.ItemView.getParent()).removeView(adCache.ItemView);
                        }
                        holder.mAdView.addView(adCache.ItemView);
                    }
                }
            } else {
                holder.mAdView.setVisibility(View.VISIBLE);
                // Marked cached before the load finishes, so a rebind during loading re-attaches
                // this container instead of sending a second request.
                mCacheMap.put(position, new AdItem(holder.mAdView, true));
                final AdMore adMore = new AdMore.Builder()
                        .unitId(AdConfigManager.getInstance().getValue("ad_p_news"))   // 广告位ID
                        .adScene("ad_p_news")   // 广告位ID
                        .supportAdType(16, 8)          // 指定当前支持的广告类型
                        .adWidth(AppSettings.getInstance().getScreenWidthDp() -10)                          // 期望的广告宽度
                        .adHeight(300)                         // 期望的广告高度
                        .build();
                adMore.setLoadListener(new OnAdLoadListener(){
                    @Override
                    public void onAdLoadSuccess(AdInfo adInfo) {
                        super.onAdLoadSuccess(adInfo);

                        // On success the native layout's view ids are mapped, the clickable ids
                        // are registered, and the ad is shown into the holder's ad_container.
                        NativeAdRender nativeRender = new NativeAdRender();
                        nativeRender.setLayoutId(R.layout.ad_gdt_beauty_item);

                        nativeRender.setDescriptionTextId(R.id.ad_subtitle);
                        nativeRender.setCallToActionId(R.id.ad_button);

                        nativeRender.setIconImageId(R.id.ad_icon);
                        nativeRender.setMainImageId(R.id.ad_image);
                        nativeRender.setMediaViewId(R.id.ad_video_wrapper);
                        nativeRender.setLogoLayoutId(R.id.logo_layout);

                        nativeRender.addClickViewId(
                                R.id.ad_subtitle,
                                R.id.ad_button,
                                R.id.ad_icon,
                                R.id.ad_image,
                                R.id.ad_video_wrapper,
                                R.id.logo_layout);
                        com.platform.ta.api.AdRender adRender = new com.platform.ta.api.AdRender();
                        // ad_container lies inside mAdView, the very container stored in
                        // mCacheMap, so a later re-attach carries the rendered ad with it.
                        adRender.setAdContainer((FrameLayout)holder.mAdView.findViewById(R.id.ad_container));
                        adRender.setNativeAdRender(nativeRender);

                        adMore.showAd(mContext,adRender);
                    }
                    @Override
                    public void onAdLoadFail(AdError adError) {
                        super.onAdLoadFail(adError);
                        // Replacing the entry with cached=false makes the next bind of position p
                        // start a fresh request.
                        mCacheMap.put(p, new AdItem(null, false));
                    }
                });
                adMore.setShowListener(new OnAdShowListener() {
                    @Override
                    public void onAdShowSucceed(AdInfo adInfo) {
                        super.onAdShowSucceed(adInfo);
                        // The divider is shown only after an ad actually displays; layouts without
                        // it give null.
                        if (holder.mLineBottomView != null) {
                            holder.mLineBottomView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAdShowFail(AdInfo adInfo, AdError adError) {
                        super.onAdShowFail(adInfo, adError);
                    }

                    @Override
                    public void onAdClick(AdInfo adInfo) {
                        super.onAdClick(adInfo);
                    }

                    @Override
                    public void onAdSkip(AdInfo adInfo) {
                        super.onAdSkip(adInfo);
                    }

                    @Override
                    public void onAdDismiss(AdInfo adInfo) {
                        super.onAdDismiss(adInfo);
                    }
                });
                adMore.loadAd(mContext);
            }
        } else if(item.getCategory() == 1) {
            // Plain news row: an ad container, if the layout has one, is hidden.
            if (holder.mAdView != null) {
                holder.mAdView.setVisibility( View.GONE );
            }

            holder.mTitleView.setText(item.getTitle());
            holder.mAuthorView.setText(item.getAuthor());
            holder.mTimeView.setText(item.getTime());
            // Each image view is optional per layout; when its URL is null the view is hidden
            // rather than left empty.
            if (holder.mImageView != null) {
                if (item.getImageUrl() != null) {
                    ImageLoader.loadUrlImage( mContext , holder.mImageView , item.getImageUrl());
                } else {
                    holder.mImageView.setVisibility( View.GONE );
                }
            }

            if (holder.mImage2View != null) {
                if (item.getImageUrl2() != null) {
                    ImageLoader.loadUrlImage( mContext , holder.mImage2View , item.getImageUrl2());
                } else {
                    holder.mImage2View.setVisibility( View.GONE );
                }
            }

            if (holder.mImage3View != null) {
                if (item.getImageUrl3() != null) {
                    ImageLoader.loadUrlImage( mContext ,  holder.mImage3View , item.getImageUrl3());
                } else {
                    holder.mImage3View.setVisibility( View.GONE );
                }
            }

            holder.mNewsView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is read by index at click time, so it reflects whatever datas holds
                    // at p then.
                    NewsItem item = datas.get(  p );
                    gotoDetail( mContext , item.getDetailUrl()  );
                }
            });

        } else if(item.getCategory() == 8) {
            // Sponsored row; from here on, views are set only where both the data and the layout
            // view exist, otherwise the layout default stays.
            if (holder.mAdView != null) {
                holder.mAdView.setVisibility( View.GONE );
            }

            if ( !TextUtils.isEmpty( item.getSubTitle() ) && holder.mSubTitle != null ){
                holder.mSubTitle.setVisibility( View.VISIBLE);
                holder.mSubTitle.setText( item.getSubTitle() );
            }
            if ( !TextUtils.isEmpty( item.getDownloadUrl()) && holder.mAdButton != null){
                holder.mAdButton.setVisibility( View.VISIBLE);
                holder.mAdButton.setText( item.getDownloadText() );
            }

            if (holder.mAdText != null ){
                // The color goes through getHexString and back through Color.parseColor, which
                // makes a zero alpha byte opaque.
                String c = getHexString( item.getAdColor() );
                holder.mAdText.setTextColor(Color.parseColor( c));
            }
            holder.mTitleView.setText(item.getTitle());

            if (holder.mImageView != null) {
                if (item.getImageUrl() != null) {
                    ImageLoader.loadUrlImage( mContext , holder.mImageView , item.getImageUrl());
                } else {
                    holder.mImageView.setVisibility( View.GONE );
                }
            }

            if (holder.mImage2View != null) {
                if (item.getImageUrl2() != null) {
                    ImageLoader.loadUrlImage( mContext , holder.mImage2View , item.getImageUrl2());
                } else {
                    holder.mImage2View.setVisibility( View.GONE );
                }
            }

            if (holder.mImage3View != null) {
                if (item.getImageUrl3() != null) {
                    ImageLoader.loadUrlImage( mContext ,  holder.mImage3View , item.getImageUrl3());
                } else {
                    holder.mImage3View.setVisibility( View.GONE );
                }
            }

            // The row registers itself in visiblePostion on attach (keeping any existing entry)
            // and checks impressions at once; detach removes the entry, so a later re-attach
            // starts unreported.
            holder.mNewsView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!visiblePostion.containsKey(p)) {
                        visiblePostion.put(p, new ViewState(v, false));
                    }
                    reportImpress();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (visiblePostion.containsKey(p) ) {
                        visiblePostion.remove(  (Integer) p );
                    }
                }
            });

            holder.mNewsView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsItem item = datas.get(  p );
                    // The category is read again at click time; category 8 items also fire the
                    // "uc_ad_c" event before the click report.
                    if (item.getCategory() == 8) {
                        SdkCore.getReporter().reportEvent( mContext , "uc_ad_c");
                    }
                    UcNewsManager.reportClick(item.getClickReportArray());
                    // Any non-null download URL starts a download; otherwise the detail page
                    // opens.
                    if ( item.getDownloadUrl() != null ){
                        DownloadLauncher.startDownload( mContext , item.getDownloadUrl() , item.getTitle() );
                    } else {
                        gotoDetail( mContext , item.getDetailUrl()  );
                    }
                }
            });

        }

    }

    private boolean isShowMoreThanHalf(View view) {
        // True only when the view is visible and shown, has a visible rect on screen, its top has
        // not moved above its parent by more than half its height, and its top is not below screen
        // height minus half height minus status bar.
        if (view != null && view.getVisibility() == View.VISIBLE && view.isShown()){
            Rect rect2 = new Rect();
            //获取在整个屏幕内的绘制坐标以及偏移量(滑动ScrollView，ListView等的时候，这个偏移量比较有用)
            if (view.getGlobalVisibleRect(rect2)) {
                int y = view.getTop(); //视图基于父视图的左上角,距离顶部的距离
                int halfHeight = view.getHeight() / 2; //计算得到视图高度的一半
                int screenHeight = AppSettings.getInstance().getScreenHeight(); //获取屏幕高度
                int statusBarHeight = getStatusBarHeight( view.getContext());
                // Example with height 200 (half 100), screen 1920, status bar 60: top -150 gives
                // false here; top -50 passes, and then top 1700 is true while top 1800 exceeds
                // 1760 and is false.
                if (y < 0 && Math.abs(y) > halfHeight) {
                    return false;
                }
                return !(y > (screenHeight - halfHeight - statusBarHeight));
            }
            return false;
        }
        return false;
    }

    public int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's "status_bar_height" dimension by name; when it is absent the id
        // is 0 and the result stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private String getHexString(int color) {
        //解析数字顺便实现透明度
        int a = 255 & color;  // blue
        int b = (0xff0000 & color) ;
        int c = (0xff00 & color)  ;
        int d = (0xff000000 & color)  ;
        int e = a | b | c | d ;
        // Six hex digits when alpha is zero, else eight: 0x00FF8800 becomes "#ff8800" (parsed as
        // opaque) and 0x80FF8800 becomes "#80ff8800".
        return "#" + String.format(d == 0 ? "%06x" : "%08x", e);
    }

    private void gotoDetail(Context context, String url) {
        // Same launch as in NewsActivity: the URL goes in "web_view_url", in a new task, to
        // WebViewActivity.
        Intent intent = new Intent();
        intent.putExtra("web_view_url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, WebViewActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // Payloads are ignored; super falls back to the full two-argument bind.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, which is what lets onCreateViewHolder treat viewType as an
        // index into datas.
        return position;
    }

    /**
     * Each field is looked up by id and is null when the chosen layout lacks that view; the bind
     * code uses mNewsView and mTitleView without checks in categories 1 and 8, and mAdView in
     * category 0.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mNewsView;
        public TextView mTitleView;
        public TextView mAuthorView;
        public ImageView mImageView;
        public ImageView mImage2View;
        public ImageView mImage3View;
        public TextView mTimeView;

        public TextView mSubTitle;
        public TextView mAdButton;
        public TextView mAdText;
        private FrameLayout mAdView;
        public ImageView mLineBottomView;

        public ViewHolder(View itemView) {
            super(itemView);

            mNewsView = (RelativeLayout) itemView.findViewById(R.id.news_view);
            mTitleView = (TextView) itemView.findViewById(R.id.title_tv);
            mAuthorView = (TextView) itemView.findViewById(R.id.author_tv);
            mImageView = (ImageView) itemView.findViewById(R.id.image_iv);
            mImage2View = (ImageView) itemView.findViewById(R.id.image_iv_two);
            mImage3View = (ImageView) itemView.findViewById(R.id.image_iv_three);
            mTimeView = (TextView) itemView.findViewById(R.id.time_tv);

            mAdView = (FrameLayout) itemView.findViewById(R.id.big_layout_gdt);
            mAdButton = (TextView) itemView.findViewById(R.id.download_button);
            mAdText = (TextView) itemView.findViewById(R.id.ad_tv);
            mSubTitle = (TextView) itemView.findViewById(R.id.sub_title_tv);
            mLineBottomView = (ImageView) itemView.findViewById(R.id.ad_button_line);
        }
    }

    /**
     * Ad state for one position: the container that holds the shown ad, and whether a load has
     * been started there.
     */
    private class AdItem{
        private FrameLayout ItemView;
        private boolean cached;

        AdItem(FrameLayout view, boolean c){
            ItemView = view;
            cached = c;
        }
    }

    /**
     * A tracked category 8 row view and whether its impression has been reported since it was
     * attached or since the last pause.
     */
    private class ViewState{
        private View view;
        private boolean isReported;

        public ViewState(View view, boolean isReaded){
            this.view = view;
            this.isReported = isReaded;
        }
    }

}
