package com.oz.notify.locker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.baidu.FeedItemView;
import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.oz.notify.R;
import com.oz.notify.locker.baidu.BaiduLoadMoreConfig;
import com.oz.sdk.SdkCore;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter with one trailing footer row, so the count is items.size() + 1. It keeps the caller's
 * list reference, so caller changes show after a notify call.
 */
public class BaiduFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private View loadingView;
    private View failedView;
    private View finishView;

    /**
     * Sentinel types near Integer.MAX_VALUE cannot clash with content types, which equal the row
     * position.
     */
    private int loadingViewType = Integer.MAX_VALUE-3;

    int firstAdIndex = 0;
    public ArrayList<IBasicCPUData> items =null;
    private Context context;
    private BaiduLoadMoreConfig viewConfig;

    AQuery query;
    public BaiduFeedAdapter(Context context, ArrayList<IBasicCPUData> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.query = new AQuery(context);
        viewConfig = BaiduLoadMoreConfig.newBuilder()
                .build();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // getItemViewType only ever returns loadingViewType; the finish and failed types are
        // handled here but never produced.
        if(viewType == Integer.MAX_VALUE-2){
            return createFinishHolder();
        } else if(viewType == Integer.MAX_VALUE-3) {
            return createLoadingHolder();
        } else if(viewType == Integer.MAX_VALUE-1) {
            return createFailedHolder();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.baidu_feed_native_item, parent, false);
        return new NativeAdViewHolder(view);
    }

    @Override
    public int getItemViewType(final int position) {
        // Each content row has its own view type, so holders are not reused across positions. With
        // 3 items the types are 0, 1, 2, and MAX_VALUE-3 for the footer at position 3.
        return (position == getItemCount() - 1)?loadingViewType:position;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder,final int position) {

        if(holder.getItemViewType() == loadingViewType){
            // A count of 1 means only the footer exists, so it is hidden while the list is empty.
            if (getItemCount() > 1) {
                holder.itemView.setVisibility(View.VISIBLE);
            } else {
                holder.itemView.setVisibility(View.GONE);
            }
            return;
        }

        final IBasicCPUData item = items.get(position);
        NativeAdViewHolder h = (NativeAdViewHolder) holder;
        // The container is cleared and a fresh FeedItemView is built on every bind, so no views
        // from an earlier item remain.
        h.container.removeAllViews();
        FeedItemView nativeAdView = new FeedItemView(context);
        if(nativeAdView.getParent()!=null){
            ((ViewGroup)nativeAdView.getParent()).removeView(nativeAdView);
        }
        nativeAdView.bind(item, query);
        h.container.addView(nativeAdView);
        h.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.handleClick(v);
            }
        });

        // The display event fires only for "ad" items past the last bound position, and
        // firstAdIndex is then set on every bind. Binding 5 then 6 reports at 6; binding 3
        // afterwards does not.
        if ("ad".equalsIgnoreCase(item.getType()) && (position > firstAdIndex)) {
            SdkCore.getReporter().reportEvent(context, "locker_display_baidu_s");
        }
        setFirstAdIndex(position);
        // Impression is signalled on every bind, rebinds included.
        item.onImpression(h.container);
    }
    public void setFirstAdIndex(int i) {
        this.firstAdIndex = i;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return items.size() + 1;
    }


    private View inflateLayout(@LayoutRes int layout) {
        View view = inflater.inflate(layout, null);
        // Inflating with a null parent drops the root's XML layout params, so width and height are
        // set here.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }
    /**
     * Footer views are inflated once and cached. Each create wraps the same view in a new holder.
     */
    private ExtraViewHolder createLoadingHolder() {
        if (loadingView == null) {
            loadingView = inflateLayout(viewConfig.loadingLayout);

        }
        return new ExtraViewHolder(loadingView);
    }
    private ExtraViewHolder createFailedHolder() {
        if (failedView == null) {
            failedView = inflateLayout(viewConfig.failedLayout);

        }
        return new ExtraViewHolder(failedView);
    }
    private ExtraViewHolder createFinishHolder() {
        if (finishView == null) {
            finishView = inflateLayout(viewConfig.finishLayout);
        }
        return new ExtraViewHolder(finishView);
    }

    class ExtraViewHolder extends RecyclerView.ViewHolder {
        ExtraViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;

        public NativeAdViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.native_outer_view);
        }
    }
}
