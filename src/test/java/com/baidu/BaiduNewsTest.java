package com.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.baidu.feed.adapter.FeedAdapter;
import com.baidu.mobads.sdk.api.AppActivity;
import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.google.android.material.tabs.TabLayout;
import com.oz.news.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BaiduNewsTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * The Baidu news page shows its channel tabs; the shown channel lists the content items of the
     * first page with ad rows among them (the content service's own ads left out), scrolling to
     * the end appends the second page, and a click opens the item's landing page.
     */
    @Test
    public void feedShowsChannelItemsLoadsMoreAndOpensAnItem() {
        BaiduNewsActivity activity = Robolectric.buildActivity(BaiduNewsActivity.class).setup().get();
        // Runs the posted work that fills the tabs and the first page.
        ShadowLooper.idleMainLooper();

        TabLayout tabs = activity.findViewById(R.id.baidu_tab_layout);
        assertEquals(12, tabs.getTabCount());
        assertEquals("推荐", tabs.getTabAt(0).getText().toString());

        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The pager's first page is the channel being shown.
        RecyclerView list = pager.getChildAt(0).findViewById(R.id.news_container_layout);
        List<IBasicCPUData> items = ((FeedAdapter) list.getAdapter()).items;
        // 20 from the service, 4 of them its own ads: 16 content items, an ad row at 1, 4, 7, ... 22
        assertEquals(16 + 8, items.size());
        assertEquals("频道1022 第1页 第1条", items.get(0).getTitle());
        assertEquals("ad", items.get(1).getType());
        assertEquals("ad", items.get(4).getType());

        list.smoothScrollToPosition(items.size());
        // Allows five seconds for the next page to load, then runs the tasks it posts.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        assertTrue(items.size() > 24);
        // The second page starts right after the 24 rows of the first.
        assertEquals("频道1022 第2页 第1条", items.get(24).getTitle());

        // Scrolls back to the top so that row 0 is laid out. findViewByPosition returns null for a
        // row that is not laid out.
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        View row = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.native_outer_view);
        // The title is the first child of the row's first child.
        assertEquals("频道1022 第1页 第1条", ((TextView) ((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(0)).getText().toString());
        row.performClick();
        // The landing page is started from the application, so it is looked for there and not on
        // the activity.
        assertEquals(AppActivity.class.getName(),
                Shadows.shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
