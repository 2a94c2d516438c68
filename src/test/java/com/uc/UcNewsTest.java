package com.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ad.lib.cash.CashRewardTest;
import com.da.TTInterstitialActivity;
import com.da.WebViewActivity;
import com.google.android.material.tabs.TabLayout;
import com.oz.news.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.Callable;

import stub.server.NewsServer;
import stub.server.TaAdServer;

@RunWith(RobolectricTestRunner.class)
public class UcNewsTest {

    private static TaAdServer taServer;

    @BeforeClass
    public static void server() throws Exception {
        NewsServer.start();
        taServer = TaAdServer.start();
    }

    @AfterClass
    public static void stop() {
        taServer.stop();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(condition.call());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int reports(String event) {
        int count = 0;
        synchronized (NewsServer.reports) {
            for (Map<String, String> report : NewsServer.reports) {
                if (event.equals(report.get("ev"))) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * The news screen gets a token, then the channels as tabs; the first channel lists the server's
     * first page (its ad banner first); scrolling to the end appends the next page; an article
     * opens in the web view; the ad's impression and click reports reach the server; a channel whose
     * first page could not be fetched asks again when its tab is shown again; back opens the
     * exit interstitial, which shows the served exit ad until it is closed. An ad mark colour
     * without alpha still binds.
     */
    @Test
    public void newsScreenShowsChannelsNewsLoadsMoreOpensArticlesAndReportsAds() throws Exception {
        final Activity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        final UcNewsTabView tabView = activity.findViewById(R.id.news_tab_view);
        final TabLayout tabs = find(tabView, TabLayout.class);
        await(() -> tabs.getTabCount() == 2);
        assertEquals("推荐", tabs.getTabAt(0).getText().toString());
        assertEquals("科技", tabs.getTabAt(1).getText().toString());

        final RecyclerView list = find(tabView, RecyclerView.class);
        final UcNewsAdapter adapter = (UcNewsAdapter) list.getAdapter();
        await(() -> adapter.getItemCount() == 5);
        // the banner ad, an ad slot after it, then the page's three articles
        assertEquals(8, adapter.datas.get(0).getCategory());
        assertEquals(0, adapter.datas.get(1).getCategory());
        assertEquals("城市绿道全线贯通", adapter.datas.get(2).getTitle());
        assertEquals("晨报", adapter.datas.get(2).getAuthor());

        await(() -> reports("impress") == 1 && reports("show") == 1);

        list.smoothScrollToPosition(adapter.getItemCount() - 1);
        await(() -> adapter.getItemCount() == 9);
        assertEquals("社区图书馆延长开放时间", adapter.datas.get(5).getTitle());

        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.news_view).performClick();
        await(() -> reports("click") == 1);
        Shadows.shadowOf(activity).getNextStartedActivity();

        View article = list.getLayoutManager().findViewByPosition(2);
        assertEquals("城市绿道全线贯通", ((TextView) article.findViewById(R.id.title_tv)).getText().toString());
        article.findViewById(R.id.news_view).performClick();
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://api.example/news/page/100-0", opened.getStringExtra("web_view_url"));

        // a channel whose first page could not be fetched asks again when its tab is shown again
        final String server = System.getProperty("oz.server");
        System.setProperty("oz.server", "http://127.0.0.1:1");
        tabs.getTabAt(1).select();
        final RecyclerView second = (RecyclerView) find(tabView, ViewPager.class).getChildAt(1);
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        System.setProperty("oz.server", server);
        assertEquals(0, second.getAdapter().getItemCount());
        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        await(() -> second.getAdapter().getItemCount() > 0);

        activity.onBackPressed();
        Intent exit = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(TTInterstitialActivity.class.getName(), exit.getComponent().getClassName());
        CashRewardTest.awaitTaSdk();
        final Activity interstitial = Robolectric.buildActivity(TTInterstitialActivity.class, exit).setup().get();
        CashRewardTest.waitFor(() -> CashRewardTest.findText(interstitial.getWindow().getDecorView(), "关闭") != null);
        CashRewardTest.findText(interstitial.getWindow().getDecorView(), "关闭").performClick();
        assertTrue(interstitial.isFinishing());

        // a UC ad whose mark colour has no alpha byte and a small value binds in that colour
        adapter.datas.get(0).setAdColor(0x0000ff);
        UcNewsAdapter.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(0xff0000ff, holder.mAdText.getCurrentTextColor());
    }
}
