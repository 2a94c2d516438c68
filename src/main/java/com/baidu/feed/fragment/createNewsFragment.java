/*
 * Shows one news channel as a pull-to-refresh RecyclerView filled page by page from
 * NativeCPUManager, with FeedAdapter drawing the rows. The first page is requested only after the
 * view exists and the fragment is visible, and later pages when a scroll stops near the end. Each
 * result page drops items of type "ad" and inserts PlaceholderAdData slots at a fixed spacing,
 * then posts a message to a main-looper handler that notifies the adapter. The canRefresh and
 * canLoadMore flags hold back new swipe and scroll requests until a result arrives, and failed
 * requests retry the same page up to five times.
 */
package com.baidu.feed.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baidu.feed.adapter.FeedAdapter;
import com.baidu.feed.data.PlaceholderAdData;
import com.baidu.mobads.sdk.api.CPUAdRequest;
import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.baidu.mobads.sdk.api.NativeCPUManager;
import com.baidu.util.BaiduLinearLayoutManager;
import com.oz.news.R;
import com.oz.sdk.AppPrefs;
import com.oz.sdk.SdkCore;
import com.oz.sdk.f.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class createNewsFragment extends Fragment implements NativeCPUManager.CPUAdListener {
    private NativeCPUManager cpuManager;
    private SwipeRefreshLayout refreshLayout;
    private BaiduLinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private FeedAdapter feedAdapter;
    private String slotId = null;
    private int channel = 0;
    private int fromSource = 0;
    private ArrayList<IBasicCPUData> items;
    /**
     * firstNewIndex and newItemCount describe the range the last page appended, used for the
     * insert notification.
     */
    private int firstNewIndex;
    private int newItemCount;
    /**
     * List size when a refresh started, used to report the old rows as removed.
     */
    private int oldItemCount;
    /**
     * Next page number to request; loadNextPage advances it after each request.
     */
    private int page;
    private LinearLayout loadingView;

    public createNewsFragment() {
        items = new ArrayList<>();
        page = 1;
    }

    /**
     * Defaults the source to 1, which the adapter treats as the news feed rather than the lock
     * screen.
     */
    public static final createNewsFragment newInstance(String accId, int channel) {
        return newInstance(accId,channel,1);
    }

    public static final createNewsFragment newInstance(String accId, int channel, int fromSource){
        createNewsFragment createNewsFragment = new createNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id",accId);
        bundle.putInt("channel",channel);
        bundle.putInt("from", fromSource);
        createNewsFragment.setArguments(bundle);
        return createNewsFragment;
    }


    /**
     * Runs on the main looper, so adapter notifications happen on the UI thread whichever thread
     * the load callback used. Message 1 follows a full reload: it re-enables refresh and tells the
     * adapter the old rows are gone and the data changed. Message 2 reports the rows appended by a
     * next page.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    refreshLayout.setEnabled(true);
                    canRefresh = true;
                    feedAdapter.notifyItemRangeRemoved(0, oldItemCount);
                    feedAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    feedAdapter.notifyItemRangeInserted(firstNewIndex,newItemCount);
                    break;
            }
        }
    };




    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slotId = getArguments().getString("id");
        channel = getArguments().getInt("channel");
        fromSource = getArguments().getInt("from");
        // This fragment is the listener, so results arrive in onAdLoaded and failures in
        // onAdError.
        cpuManager = new NativeCPUManager(getContext(), slotId, this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View res = inflater.inflate(R.layout.fragment_baidu_new_part, container, false);
        initViews(res);
        return res;
    }

    /**
     * All three must hold before the first page loads; see loadIfVisible.
     */
    boolean viewCreated = false;
    boolean visibleToUser = false;
    boolean needsLoad = true;
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        loadIfVisible();
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            visibleToUser = true;
            loadIfVisible();
        }else{
            visibleToUser = false;
        }
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset so that a recreated view loads again when it is next visible; items and page are
        // kept.
        needsLoad = true;
        viewCreated = false;
        visibleToUser = false;
    }

    private void initViews(View res) {
        loadingView = res.findViewById(R.id.baidu_loading);
        refreshLayout = res.findViewById(R.id.news_fresh_layout);
        layoutManager = new BaiduLinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        recyclerView = res.findViewById(R.id.news_container_layout);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets this fragment's items list, so the rows change when onAdLoaded edits it
        // and the handler then notifies the adapter.
        feedAdapter = new FeedAdapter(getActivity(),items, fromSource);
        recyclerView.setAdapter(feedAdapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While a refresh is pending, a swipe does nothing; otherwise the spinner is
                // hidden at once and the swipe stays disabled until handler message 1.
                if (canRefresh){
                    canRefresh = false;
                    reportEvent("locker_display_baidu_refresh");
                    refresh();
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(false);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Adapter count less the trailing loading row. Example: 20 news rows plus the
                // loading row give 20, so a stop with position 17 or later visible requests the
                // next page.
                int itemCount = layoutManager.getItemCount() - 1;
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (itemCount - 4 < lastVisibleItemPosition) {
                            // canLoadMore goes false here and back to true in onAdLoaded or when
                            // retries run out, so scrolling starts no second request before then.
                            if (canLoadMore){
                                canLoadMore = false;
                                loadNextPage();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                View view = layoutManager.findViewByPosition(firstVisibleItemPosition);
                if (view != null) {
                    int height = view.getHeight();
                    int newHeight = view.getTop();

                }
            }
        });
    }

    /**
     * 加载广告数据
     */
    private void loadIfVisible() {
        // Loads once per created view: needsLoad turns false after the request and true again only
        // in onDestroyView.
        if (viewCreated && visibleToUser && needsLoad) {
            loadNextPage();
            needsLoad = false;
        }
    }

    /**
     * Starts again from page 1 and keeps the current size so message 1 can report the old rows
     * removed; the list itself is cleared in onAdLoaded, since both callers set canRefresh false
     * first.
     */
    public void refresh() {
        page = 1;
        firstNewIndex = 0;
        newItemCount = 0;
        oldItemCount = items.size();
        loadNextPage();
    }



    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the first-news preference is set and no refresh is pending, the preference is
        // cleared and a refresh runs just as a swipe would.
        if (AppPrefs.isNewsFirst(getContext()) && canRefresh) {
            AppPrefs.setNewsFirst(getContext(), false);
            canRefresh = false;
            reportEvent("locker_display_baidu_refresh");
            refresh();
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(false);
        }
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

    /**
     * Uses the Android id as the custom user id, or a fixed string when it is empty.
     */
    public void requestAd(int tempPage) {
        String androidId = DeviceInfo.getAndroidId(getContext());
        CPUAdRequest.Builder builder = new CPUAdRequest.Builder();
        builder.setDownloadAppConfirmPolicy(1);
        if (!TextUtils.isEmpty(androidId)) {
            builder.setCustomUserId(androidId);
        } else {
            builder.setCustomUserId("123456789abcdefg");
        }
        cpuManager.setRequestParameter(builder.build());
        // 设置请求超时时间
        cpuManager.setRequestTimeoutMillis(10000);
        // 设置信息流每页加载条数
        cpuManager.setPageSize(20);
        cpuManager.loadAd(tempPage, channel, true);
    }
    protected void reportEvent(String eventName) {
        SdkCore.getReporter().reportEvent(getContext(), eventName);
    }
    /**
     * Requests the page, then advances it, so page names the next page to ask for; retryLoad steps
     * it back after a failure.
     */
    public void loadNextPage(){
        requestAd(page);
        page ++;
    }



    boolean canLoadMore = true;
    boolean canRefresh = true;
    /**
     * When a refresh is pending (canRefresh false), the old rows are cleared first. Non-ad items
     * from the page are appended, and after each one a placeholder follows if the size is 1 or
     * leaves remainder 1 when divided by 3. Example from an empty list: A, placeholder, B, C,
     * placeholder, D, E, placeholder, so ad slots sit at indices 1, 4 and 7.
     */
    @Override
    public void onAdLoaded(List<IBasicCPUData> list) {
        retryCount = 0;
        canLoadMore = true;
        if (!canRefresh){
            items.clear();
            if (list == null || list.isEmpty()){
                handler.sendEmptyMessage(1);
            }
        }
        // A null or empty page adds nothing (after a refresh the list stays cleared), but
        // canLoadMore is already true again, so scrolling can request once more.
        if (list != null && list.size() > 0){
            loadingView.setVisibility(View.GONE);
            // With more than one row the page is an append, announced as an inserted range;
            // otherwise the list held at most one row, and message 1 redraws everything and
            // re-enables refresh.
            if (items.size() > 1){
                firstNewIndex = items.size();
                for (IBasicCPUData item:list){
                    if ("ad".equalsIgnoreCase(item.getType())){
                        continue;
                    }
                    items.add(item);
                    if (items.size() == 1 || items.size() % 3 == 1){
                        PlaceholderAdData adData = new PlaceholderAdData();
                        items.add(adData);
                    }
                }
                // Rows this page added, placeholders included.
                newItemCount = items.size() - firstNewIndex;
                Message message = Message.obtain();
                message.what = 2;
                handler.sendMessage(message);
            }else{
                for (IBasicCPUData item:list){
                    if ("ad".equalsIgnoreCase(item.getType())){
                        continue;
                    }
                    items.add(item);
                    if (items.size() == 1 || items.size() % 3 == 1){
                        PlaceholderAdData adData = new PlaceholderAdData();
                        items.add(adData);
                    }
                }
                Message message = Message.obtain();
                message.what = 1;
                handler.sendMessage(message);
            }
        }
    }
    @Override
    public void onExitLp() {

    }

    @Override
    public void onVideoDownloadSuccess() {

    }

    @Override
    public void onVideoDownloadFailed() {

    }

    @Override
    public void onDisLikeAdClick(int i, String s) {

    }

    @Override
    public void onLpCustomEventCallBack(HashMap<String, Object> hashMap) {

    }

    @Override
    public void onAdError(String s, int i) {
        // Every error, whatever its message or code, schedules a retry.
        retryLoad();
    }
    private int retryCount = 0;
    /**
     * After 1.5 s each attempt raises retryCount; the sixth failure since the last success gives
     * up and re-enables loading and refreshing. Otherwise the page is moved back by one and
     * requested again. Example: page 2 fails while page is 3, so the retry sets page to 2,
     * requests it, and page ends at 3 again.
     */
    private void retryLoad() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                retryCount++;
                if (retryCount > 5){
                    Log.d("BaiduFactoryFragment","retry: 到达最大请求次数");
                    canLoadMore = true;
                    canRefresh = true;
                    refreshLayout.setEnabled(true);
                    return;
                }
                page --;//回退到请求失败的页码
                if (page <= 0){
                    page = 1;
                }
                loadNextPage();
            }
        },1500);
    }

}
