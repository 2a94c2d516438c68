package com.da.lk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.baidu.feed.adapter.FeedAdapter;
import com.google.android.material.tabs.TabLayout;
import com.oz.ad.AdPositionIds;
import com.oz.notify.R;
import com.oz.notify.locker.adapter.BaiduFeedAdapter;
import com.oz.sdk.SdkCore;
import com.oz.sdk.settings.AppSettings;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import stub.server.StubServer;
import stub.server.TaAdServer;

@RunWith(RobolectricTestRunner.class)
public class LockerTest {

    /** Before the app is created: its start fetches the config and activates the TA SDK from the stand-ins. */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
        TaAdServer.start();
    }

    /**
     * Waits at most 100 × 50 ms = 5 s for the lock ad id to arrive from the cloud config. It never
     * fails on its own, so a missing config shows up in the later assertions instead.
     */
    @Before
    public void cloudConfig() throws InterruptedException {
        // the lock screen ad position comes with the cloud config the stand-in serves
        for (int i = 0; i < 100 && AdPositionIds.getAdId("ad_p_lock") == null; i++) {
            Thread.sleep(50);
        }
    }

    /**
     * Sends the broadcast and idles the main looper so the screen-off receiver runs. Returns the
     * activity it started, or null when it started none; each started intent is returned only
     * once.
     */
    private static Intent screenOff() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Idles the main looper until the weather the stand-in serves for its city is shown. */
    private static void awaitWeather(TextView weather) throws InterruptedException {
        // Polls for up to 400 × 50 ms = 20 s. Each pass idles the main looper so a weather result
        // posted from a background thread gets applied.
        for (int i = 0; i < 400 && !"23°C  多云".contentEquals(weather.getText()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Asserting again after the loop makes a timeout fail with the text that was actually
        // shown.
        assertEquals("23°C  多云", weather.getText().toString());
        assertEquals(View.VISIBLE, weather.getVisibility());
    }

    /** The time and date shown are those of a minute between the locker's build and now. */
    private static void assertTimeAndDate(Activity activity, Date built) {
        String time = ((TextView) activity.findViewById(R.id.time)).getText().toString();
        String date = ((TextView) activity.findViewById(R.id.date)).getText().toString();
        boolean shown = false;
        long now = System.currentTimeMillis();
        // Checks every minute from the build up to now, and the last step is clamped to now. For
        // example, built at 10:00:40 with now at 10:01:05, the minutes checked are 10:00 and
        // 10:01, so either one is accepted.
        for (long t = built.getTime(); t < now + 60000; t += 60000) {
            Date at = new Date(Math.min(t, now));
            // The date is matched with startsWith because the weekday name follows the prefix.
            shown |= new SimpleDateFormat("HH:mm").format(at).equals(time)
                    && date.startsWith(new SimpleDateFormat("M月d日  星期").format(at));
        }
        assertTrue(time + " " + date, shown);
    }

    /**
     * A horizontal drag at y = 10: down at fromX, one move, then up at toX. The events are 50 ms
     * apart, so the gesture has a finite speed.
     */
    private static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    /**
     * With the "locker" switch the stand-in serves, screen-off opens the content locker on a device
     * not known to be safe, and the plain locker on a safe one (no Baidu lock in the config); while
     * that one shows, another screen-off opens none; without the lock feature none opens.
     */
    @Test
    public void screenOffStartsTheLockerTheSettingsAllow() {
        SdkCore.enableLogging = false; // no lock screen is showing
        assertTrue(AppSettings.getInstance().getBoolean("locker"));
        // With the default settings and no safety level stored, screen-off opens the tab locker.
        assertEquals(BaiduTab2LockerActivity.class.getName(), screenOff().getComponent().getClassName());

        // commit() writes synchronously, so the next screen-off already sees level 1 and opens the
        // plain locker.
        RuntimeEnvironment.getApplication().getSharedPreferences("token", Context.MODE_PRIVATE)
                .edit().putInt("level", 1).commit();
        Intent locker = screenOff();
        assertEquals(LockerActivity.class.getName(), locker.getComponent().getClassName());
        // While this locker is set up and showing, another screen-off must start nothing.
        ActivityController<LockerActivity> shown = Robolectric.buildActivity(LockerActivity.class, locker).setup();
        assertNull(screenOff());
        // Once the locker is destroyed, screen-off opens it again.
        shown.pause().stop().destroy();
        assertEquals(LockerActivity.class.getName(), screenOff().getComponent().getClassName());

        // With feature 256 cleared, screen-off starts no locker at all.
        AppSettings.getInstance().clearFeature(256);
        assertNull(screenOff());
    }

    /**
     * The tab locker shows the time, the date, the served weather, the tabs of the content feed and,
     * as the served lock ad allows, the corner ad (ad_p_n_s_2) from the TA stand-in; sliding the unlock
     * bar past half its width finishes it, a shorter slide does not.
     */
    @Test
    public void tab2LockerShowsTimeWeatherAndFeedAndSlidesToUnlock() throws Exception {
        // Taken before the activity is built, so the accepted time window starts before the clock
        // is first set.
        Date built = new Date();
        BaiduTab2LockerActivity activity = Robolectric.buildActivity(BaiduTab2LockerActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTimeAndDate(activity, built);
        awaitWeather(activity.weatherTemperatureView);

        TabLayout tabs = activity.findViewById(R.id.baidu_tab_layout);
        assertEquals(6, tabs.getTabCount());
        assertEquals("推荐", tabs.getTabAt(0).getText().toString());
        ViewPager pager = activity.findViewById(R.id.viewpager);
        RecyclerView list = pager.getChildAt(0).findViewById(R.id.news_container_layout);
        // The first feed tab's list shows item 1 of page 1 of channel 1022.
        assertEquals("频道1022 第1页 第1条", ((FeedAdapter) list.getAdapter()).items.get(0).getTitle());

        // The corner ad is added as a second child of the content frame. Polls up to 20 s until
        // that child's ad container holds a view.
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < 400 && (content.getChildCount() < 2
                || ((ViewGroup) content.getChildAt(1).findViewById(R.id.ad_container)).getChildCount() == 0); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ImageView corner = content.getChildAt(1).findViewById(R.id.ad_image);
        assertTrue(corner.getDrawable() != null);

        // the minute's tick the system sends updates the clock at once
        activity.timeView.setText("");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();
        assertTimeAndDate(activity, built);

        View unlock = activity.findViewById(R.id.tulv_UnlockView);
        // 30% of the bar's width is under half, so the activity must stay. At 80% it finishes.
        drag(unlock, 0, unlock.getWidth() * 0.3f);
        assertFalse(activity.isFinishing());
        drag(unlock, 0, unlock.getWidth() * 0.8f);
        assertTrue(activity.isFinishing());
    }

    /**
     * The single-feed locker lists the first page of its channel with the served weather; a swipe
     * from the left edge finishes it, one from the middle does not.
     */
    @Test
    public void feedLockerShowsTheChannelAndSwipesBack() throws Exception {
        Date built = new Date();
        BaiduLockerActivity activity = Robolectric.buildActivity(BaiduLockerActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTimeAndDate(activity, built);
        awaitWeather(activity.weatherView);

        RecyclerView list = activity.findViewById(R.id.news_container_layout);
        BaiduFeedAdapter adapter = (BaiduFeedAdapter) list.getAdapter();
        assertEquals("频道1022 第1页 第1条", adapter.items.get(0).getTitle());
        assertEquals(View.GONE, activity.findViewById(R.id.baidu_loading).getVisibility());
        // a refresh empties the list and tells the list view so before the reload answers
        int[] changed = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changed[0]++;
            }
        });
        activity.refreshNews();
        // onChanged has already fired exactly once before the looper is idled, so the list is
        // emptied synchronously by refreshNews.
        assertEquals(1, changed[0]);
        // Idling lets the reload answer, which restores the first item.
        ShadowLooper.idleMainLooper();
        assertEquals("频道1022 第1页 第1条", adapter.items.get(0).getTitle());

        View root = activity.getSwipeBackLayout();
        // A drag starting mid-screen must not finish the activity. Only the drag from x = 2, at
        // the left edge, to 60% does.
        drag(root, root.getWidth() / 2f, root.getWidth());
        assertFalse(activity.isFinishing());
        drag(root, 2, root.getWidth() * 0.6f);
        assertTrue(activity.isFinishing());
    }

    /**
     * The swipe-back tab locker shows one content feed per tab, the shown one loaded; scrolling near
     * the end appends the next page.
     */
    @Test
    public void swipeTabLockerShowsItsTabFeeds() throws Exception {
        BaiduTabLockerActivity activity = Robolectric.buildActivity(BaiduTabLockerActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        awaitWeather(activity.temperatureView);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        RecyclerView list = pager.getChildAt(0).findViewById(R.id.news_container_layout);
        BaiduFeedAdapter adapter = (BaiduFeedAdapter) list.getAdapter();
        // One loaded page holds 20 items.
        assertEquals(20, adapter.items.size());
        assertEquals("频道1022 第1页 第1条", adapter.items.get(0).getTitle());
        TextView row = (TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) list.getLayoutManager()
                .findViewByPosition(0).findViewById(R.id.native_outer_view)).getChildAt(0)).getChildAt(0);
        assertEquals("频道1022 第1页 第1条", row.getText().toString());

        // Scrolling to the last item triggers loading of the next page. Idling 5 s lets the smooth
        // scroll and the load run.
        list.smoothScrollToPosition(adapter.getItemCount() - 1);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        // Page 2 is appended after page 1, so index 20 is its first item.
        assertEquals(40, adapter.items.size());
        assertEquals("频道1022 第2页 第1条", adapter.items.get(20).getTitle());
    }
}
