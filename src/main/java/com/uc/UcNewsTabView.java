/*
 * Shows a tab strip over a ViewPager, with one NewsPage per channel. Each page owns a
 * RecyclerView, its item list and its adapter. initTabList builds the pages and the pager adapter
 * once, on the main thread, and shows the first page. Selecting a tab, or scrolling a list to its
 * end, calls NewsPage.load, which fetches through UcNewsManager and appends the results on the
 * main thread. onResume and onPause are forwarded only to the current page's adapter.
 */
package com.uc;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.uc.model.ChannelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab per channel over a pager of news lists. A channel's list loads its first page when the
 * tab is first shown, and the next page when it is scrolled to its end.
 */
public class UcNewsTabView extends LinearLayout {
    private final TabLayout tabLayout;
    private final ViewPager viewPager;
    private final List<NewsPage> pages = new ArrayList<>();
    /**
     * Handler on the main looper, used to move calls from other threads onto the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UcNewsTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabLayout = new TabLayout(context);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        viewPager = new ViewPager(context);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 lets the pager take all the space left below the tab strip.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * Builds the tabs once; later calls (each resume passes the list again) keep them. The channel
     * list may arrive on a network thread: the work is then done on the main thread.
     */
    public void initTabList(final List<ChannelInfo> channels) {
        // Views may only be touched on the main thread, so a call from any other thread re-enters
        // through the handler.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initTabList(channels);
                }
            });
            return;
        }
        // A non-empty pages list means the tabs already exist. A later call never rebuilds them or
        // changes the channels, and a null or empty list is ignored.
        if (channels == null || channels.isEmpty() || !pages.isEmpty()) {
            return;
        }
        for (ChannelInfo channel : channels) {
            pages.add(new NewsPage(channel));
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each page's RecyclerView is created once and reused: instantiateItem adds it and
                // destroyItem removes it, so it is never in two containers at once.
                container.addView(pages.get(position).list);
                return pages.get(position).list;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pages.get(position).channel.getName();
            }
        });
        // The tabs are built from getPageTitle, so this call has to follow setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pages.get(position).show();
            }
        });
        // The pager starts on position 0 without calling onPageSelected, so the first page is
        // shown here directly.
        pages.get(0).show();
    }

    public void onResume() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onResume();
                }
            });
            return;
        }
        if (!pages.isEmpty()) {
            // Pager positions index pages directly, because the adapter serves pages in list
            // order.
            pages.get(viewPager.getCurrentItem()).adapter.resume();
        }
    }

    public void onPause() {
        if (!pages.isEmpty()) {
            pages.get(viewPager.getCurrentItem()).adapter.pause();
        }
    }

    private static Activity activityOf(Context context) {
        // Unwraps ContextWrapper layers until an Activity is found. The cast throws
        // ClassCastException if the chain ends in a context that is not an Activity, such as the
        // application.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    private class NewsPage {
        private final ChannelInfo channel;
        private final RecyclerView list;
        private final ArrayList<NewsItem> items = new ArrayList<>();
        private final UcNewsAdapter adapter;
        /**
         * loading keeps requests from overlapping. loaded records that a first page arrived, so
         * show fetches only until one load succeeds.
         */
        private boolean loading;
        private boolean loaded;

        NewsPage(ChannelInfo channel) {
            this.channel = channel;
            list = new RecyclerView(getContext());
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            list.setLayoutManager(layoutManager);
            adapter = new UcNewsAdapter(activityOf(getContext()), items);
            list.setAdapter(adapter);
            list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // Fires when scrolling stops with the last item visible. With no items, size -
                    // 1 is -1, which equals the NO_POSITION that an empty list reports, so the
                    // test still passes.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                            && layoutManager.findLastVisibleItemPosition() >= items.size() - 1) {
                        load(false);
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // Asks the adapter for an impression report on every scroll callback.
                    adapter.reportImpress();
                }
            });
        }

        void show() {
            // Showing an already loaded tab again fetches nothing. A failed or empty first load
            // leaves loaded false, so the next show retries.
            if (!loaded) {
                load(true);
            }
        }

        /**
         * One request at a time; the answer arrives on a pool thread and is appended on the main
         * thread, with an ad slot after the first news of each page.
         */
        void load(boolean refresh) {
            if (loading) {
                return;
            }
            loading = true;
            // refresh is true for a first page requested by show and false for a next page
            // requested by scrolling.
            UcNewsManager.getNews(refresh, channel.getId(), new UcNewsManager.Callback() {
                @Override
                public void callback(final boolean isSuccess, final List<NewsItem> itms) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared on failure too, so a later scroll or show can retry.
                            loading = false;
                            // The list is read only when isSuccess is true, thanks to the
                            // short-circuit.
                            if (isSuccess && !itms.isEmpty()) {
                                loaded = true;
                                int start = items.size();
                                items.addAll(itms);
                                // Puts the ad placeholder after the first news of this batch. With
                                // 10 items and 5 new ones, the batch sits at 10..14, the empty
                                // NewsItem goes to 11 and the rest shift to 12..15, and the
                                // notified range 10..15 covers all six. With a single new item the
                                // placeholder is simply appended.
                                items.add(start + 1, new NewsItem());
                                adapter.notifyItemRangeInserted(start, items.size() - start);
                            }
                        }
                    });
                }
            });
        }
    }
}
