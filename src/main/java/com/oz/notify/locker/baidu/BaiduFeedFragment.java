package com.oz.notify.locker.baidu;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baidu.mobads.sdk.api.CPUAdRequest;
import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.baidu.mobads.sdk.api.NativeCPUManager;
import com.baidu.util.BaiduLinearLayoutManager;
import com.oz.notify.R;
import com.oz.notify.locker.adapter.BaiduFeedAdapter;
import com.oz.sdk.SdkCore;
import com.oz.sdk.f.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A Baidu content feed page. It loads once both the view exists and it is visible, pages through
 * NativeCPUManager, and pull-to-refresh replaces the content.
 */
public class BaiduFeedFragment extends Fragment implements NativeCPUManager.CPUAdListener{

    private LinearLayout loadingView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BaiduLinearLayoutManager layoutManager;
    private BaiduFeedAdapter adapter;
    private NativeCPUManager cpuManager;
    private String channelId = null;
    private int channel = 0;
    private ImageView backToTopButton;
    boolean viewCreated = false;
    boolean visibleToUser = false;
    boolean needsLoad = true;
    private ArrayList<IBasicCPUData> feedItems = new ArrayList<>();
    private int rangeStart = 0;
    private int rangeCount = 0;
    private int removeCount = 0;
    private int pageIndex = 1;

    public BaiduFeedFragment() {
        // Required empty public constructor
    }
    /**
     * Adapter notifications run on the main thread. what=1 rebuilds the whole list (first page or
     * refresh); what=2 marks an appended range.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1:
                    // Pull-to-refresh is allowed again only once refreshed data has arrived.
                    refreshLayout.setEnabled(true);
                    canRefresh = true;
                    adapter.notifyItemRangeRemoved(0, removeCount);
                    adapter.notifyDataSetChanged();

                    break;
                case 2:
                    adapter.notifyItemRangeInserted(rangeStart, rangeCount);
                    break;
            }
        }
    };
    public static final BaiduFeedFragment newInstance(String id, int channel) {

        BaiduFeedFragment fragment = new BaiduFeedFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putInt("channel", channel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present, so create this fragment through newInstance.
        channelId = getArguments().getString("id");
        channel = getArguments().getInt("channel");
        cpuManager = new NativeCPUManager(getContext(), channelId,this);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_baidu, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        loadIfReady();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            visibleToUser = true;
            loadIfReady();
        } else {
            visibleToUser = false;
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next created view loads again. pageIndex and feedItems are kept, so that load
        // continues with the following page.
        needsLoad = true;
        viewCreated = false;
        visibleToUser = false;
    }


    private void initViews(View view) {
        loadingView = view.findViewById(R.id.baidu_loading);
        refreshLayout = view.findViewById(R.id.news_fresh_layout);
        layoutManager = new BaiduLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView = view.findViewById(R.id.news_container_layout);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BaiduFeedAdapter(getContext(), feedItems);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // canRefresh stays false until the what=1 message or a load error. While false, a
                // further swipe does nothing and onAdLoaded clears feedItems.
                if (canRefresh) {
                    canRefresh = false;
                    trackEvent("locker_display_baidu_refresh");
                    BaiduFeedFragment.this.refresh();
                    // The spinner stops at once, and swiping stays disabled until the data
                    // arrives.
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(false);
                }

            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int lastIndex = layoutManager.getItemCount() - 1;
                int midIndex = layoutManager.findLastVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Loads on idle when the last visible position is within 4 of the last index,
                    // footer included. With 20 items plus footer, lastIndex is 20, so it fires
                    // once position 17 or later is visible.
                    if ((lastIndex - 4) < midIndex) {
                        // 接近列表末尾，拉取更多
                        if (canLoadMore) {
                            // Blocks repeat requests; only a load callback sets it back.
                            canLoadMore = false;
                            loadNextPage();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                View firstVisibleItem = layoutManager.findViewByPosition(firstVisiblePosition);
                if (firstVisibleItem != null) {
                    // 计算当前滑动的距离
                    int itemHeight = firstVisibleItem.getHeight();
                    // Assumes every row is as tall as the first visible one. Height 300, position
                    // 2 and top -50 give 650. The result is 0 only at position 0 with top 0.
                    int topScrollPixels = itemHeight * firstVisiblePosition - firstVisibleItem.getTop();
                    if (topScrollPixels == 0) {
                        // 位于顶部时隐藏按钮
                        backToTopButton.setVisibility(View.GONE);
                    } else {
                        // 否则显示按钮
                        backToTopButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Assigned after the scroll listener is added; that listener first runs on a scroll, after
        // initViews returns.
        backToTopButton = view.findViewById(R.id.simple_btn);
        backToTopButton.setVisibility(View.GONE);
        backToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        backToTopButton.setVisibility(View.GONE);
                        recyclerView.scrollToPosition(0);
                    }
                });
            }
        });
    }

    private void loadIfReady() {
        // needsLoad is cleared so the first page is requested once per view.
        if (viewCreated && visibleToUser && needsLoad) {
            loadNextPage();
            needsLoad = false;
        }
    }

    /**
     * Restarts at page 1. removeCount holds the old size for the removal notice; the items
     * themselves are cleared in onAdLoaded because canRefresh is false.
     */
    public void refresh() {
        pageIndex = 1;
        rangeStart = 0;
        rangeCount = 0;
        removeCount = feedItems.size();
        loadNextPage();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onVideoDownloadSuccess() {

    }

    @Override
    public void onVideoDownloadFailed() {

    }

    public void requestAds(int pageIndex) {
        String androidId = DeviceInfo.getAndroidId(getContext());
        CPUAdRequest.Builder builder = new CPUAdRequest.Builder();
        builder.setDownloadAppConfirmPolicy(1);
        if (!TextUtils.isEmpty(androidId)) {
            builder.setCustomUserId(androidId);
        } else {
            builder.setCustomUserId("123456789abcdefg");
        }
        cpuManager.setRequestParameter(builder.build());
        // 单独设置请求超时时间
        cpuManager.setRequestTimeoutMillis(10000);
        // Requests 20 items per page with a 10000 ms timeout.
        cpuManager.setPageSize(20);
        cpuManager.loadAd(pageIndex, this.channel, true);
    }
    protected void trackEvent(String event) {
        SdkCore.getReporter().reportEvent(getContext(), event);
    }

    public void loadNextPage() {
        requestAds(pageIndex);
        // The page advances when requested, not when loaded, so a page whose load fails is not
        // requested again.
        pageIndex++;
    }

    boolean canLoadMore = true;
    boolean canRefresh = true;
    @Override
    public void onAdLoaded(List<IBasicCPUData> feedsCPUInfos) {
        // Set back on every load callback, even an empty one.
        canLoadMore = true;
        if (!canRefresh) {
            feedItems.clear();
        }
        if (feedsCPUInfos != null && feedsCPUInfos.size() > 0) {
            loadingView.setVisibility(View.GONE);
            // More than one existing item means an append with a range update. Otherwise the list
            // is rebuilt. With 20 items and 20 arriving, rangeStart is 20 and rangeCount is 20. A
            // null or empty result sends what=1 only after a refresh.
            if (feedItems.size() > 1) {
                rangeStart = feedItems.size();
                rangeCount = feedsCPUInfos.size();
                feedItems.addAll(feedsCPUInfos);
                Message message = Message.obtain();
                message.what = 2;
                mainHandler.dispatchMessage(message);
            } else {
                feedItems.addAll(feedsCPUInfos);
                Message message = Message.obtain();
                message.what = 1;
                mainHandler.dispatchMessage(message);
            }
        } else if (!canRefresh) {
            Message message = Message.obtain();
            message.what = 1;
            mainHandler.dispatchMessage(message);
        }
    }

    @Override
    public void onAdError(String s, int i) {
        canLoadMore = true;
        canRefresh = true;
        refreshLayout.setEnabled(true);
    }

    @Override
    public void onDisLikeAdClick(int i, String s) {

    }

    @Override
    public void onExitLp() {

    }

    @Override
    public void onLpCustomEventCallBack(HashMap<String, Object> hashMap) {

    }

}
