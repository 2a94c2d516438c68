/*
 * Robolectric end-to-end test of the home screen. It starts local servers before the app, writes
 * external files, and registers storage stats. It then runs the splash and follows its second
 * started intent into MainActivity, and binds every card of the home list to read its visible
 * text. From there it checks card types and texts, the storage summary, card clicks, a photo
 * deletion round trip, the ad cards, the floating ad, and EventBus unsubscription on destroy.
 * file, texts/text and idle create files, flatten view text, and advance the main looper while
 * background threads run.
 */
package com.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ad.lib.cash.CashRewardTest;
import com.notification.NewsSplash;
import com.oz.ad.AdConfigManager;
import com.oz.andromeda.R;
import com.oz.andromeda.clean.ui.WechatCleanerActivity;
import com.oz.andromeda.file.service.EventJunkFile;
import com.oz.andromeda.item.event.MemoryAccelerateEvent;
import com.oz.andromeda.ui.CardRecycleView;
import com.oz.andromeda.ui.DiskCleanerActivity;
import com.oz.andromeda.ui.ImagePickActivity;
import com.oz.andromeda.wifi.WifiActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;
import stub.server.TaAdServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Kept so stop() can shut it down once all tests have run; StubServer is not stopped in this
     * class.
     */
    private static TaAdServer taServer;

    /** Before the app is created: its start fetches the config and activates the TA SDK from the stand-ins. */
    @BeforeClass
    public static void servers() throws Exception {
        StubServer.start();
        taServer = TaAdServer.start();
    }

    @AfterClass
    public static void stop() {
        taServer.stop();
    }

    private static void file(String path, int size) throws IOException {
        // Paths are relative to Robolectric's external storage directory, and parent folders are
        // created so nested paths such as DCIM/Camera work.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes zero bytes of the given size, since only the length matters to the size-based
            // cards.
            out.write(new byte[size]);
        }
    }

    private static void texts(View view, List<String> out) {
        // Invisible and gone subtrees are skipped, so hidden texts never join a card's text.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are dropped, so text() joins only real words with single spaces.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String text(View view) {
        List<String> out = new ArrayList<>();
        texts(view, out);
        // A card whose title, size and button views read 照片, 4KB and 清理 comes out as "照片 4KB 清理".
        return String.join(" ", out);
    }

    private static void idle(long millis) throws InterruptedException {
        // Each round sleeps 20 ms of real time for background threads and advances the main looper
        // by 500 ms of clock time. idle(2500), for example, runs 5 rounds: about 100 ms real and
        // 2.5 s of looper time.
        for (long t = 0; t < millis; t += 500) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void launcherReachesTheHomeWithItsCards() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted so the app's file scans can read the files written next.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The sizes keep the card totals distinct. The photo card's 4KB is a.jpg, b.jpg and s.png
        // (1 + 1 + 2 KiB), the screenshot card shows only s.png's 2KB, and deleting a.jpg later
        // leaves 3KB.
        file("DCIM/Camera/a.jpg", 1024);
        file("DCIM/Camera/b.jpg", 1024);
        file("Pictures/Screenshots/s.png", 2048);
        file("Movies/m.mp4", 4096);
        file("Music/song.mp3", 3072);
        file("Documents/report.pdf", 5120);
        file("Download/tool.apk", 6144);
        file("Download/pack.zip", 7168);

        // 24 GiB of 4 KiB blocks, 2 GiB free
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 6291456, 524288, 524288);

        // the served config names the home's ad units
        CashRewardTest.waitFor(() -> AdConfigManager.getInstance().getValue("ad_p_home") != null);
        // setup() runs create through resume. The first activity the splash starts is consumed and
        // ignored, and the second intent is the one that opens the home.
        NewsSplash splash = Robolectric.buildActivity(NewsSplash.class).setup().get();
        shadowOf(splash).getNextStartedActivity();
        Intent main = shadowOf(splash).getNextStartedActivity();
        // visible() attaches the window, so views lay out and clicks and scrolling work.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, main).setup().visible();
        MainActivity home = screen.get();
        // Twenty rounds, 10 s of looper time in all, let the config, the ads and the file scans
        // settle before the list is read.
        idle(2500);
        idle(7500);

        CardRecycleView list = home.findViewById(com.orange.fm.R.id.recyclerView);
        CardRecycleView.CardAdapter adapter = (CardRecycleView.CardAdapter) list.getAdapter();
        List<String> cards = new ArrayList<>();
        List<View> views = new ArrayList<>();
        List<RecyclerView.ViewHolder> holders = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets a fresh holder bound directly, so all 20 cards are read without
            // scrolling; these holders are never attached to the RecyclerView.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(home), adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            // Gives binds that finish asynchronously time to fill in before the text is captured.
            idle(500);
            holders.add(holder);
            views.add(holder.itemView);
            cards.add(text(holder.itemView));
        }
        // the wifi channel's home: Wi-Fi, junk and WeChat first, with the ad cards in their places
        // (each place with a unit served)
        assertEquals(20, cards.size());
        // Ad positions are interleaved with the function cards; the positions not listed here are
        // the cards checked by text below.
        int[] ads = {1, 4, 7, 9, 12, 15, 18};
        for (int i : ads) {
            assertEquals(com.orange.fm.R.layout.list_item_ad, adapter.getItemViewType(i));
        }
        // ad_p_home's card, shown from the start, gets its ad from the TA stand-in
        CashRewardTest.waitFor(() -> text(views.get(1)).matches("详情 n2 #\\d+ 查看"));
        assertTrue(cards.get(0), cards.get(0).startsWith("Wi-Fi "));
        assertTrue(cards.get(2), cards.get(2).startsWith("垃圾清理 "));
        assertTrue(cards.get(3), cards.get(3).startsWith("微信清理 "));
        assertTrue(cards.get(5), cards.get(5).matches("内存 已使用\\d+% 清理"));
        assertEquals("病毒查杀 定期查杀，保护手机安全 清理", cards.get(6));
        assertEquals("照片 4KB 清理", cards.get(8));
        assertEquals("截屏 2KB 清理", cards.get(10));
        // Size-based cards show a size and name from the files written at the start; 4096 bytes,
        // for example, reads as "4KB m.mp4".
        assertTrue(cards.get(11), cards.get(11).contains("4KB m.mp4"));
        assertTrue(cards.get(13), cards.get(13).contains("3KB song.mp3"));
        assertTrue(cards.get(14), cards.get(14).contains("5KB report.pdf"));
        assertTrue(cards.get(17), cards.get(17).contains("7KB pack.zip"));

        List<String> storage = new ArrayList<>();
        texts(home.findViewById(com.orange.fm.R.id.storage_info), storage);
        assertEquals("[已使用 30 GB, 总计 32GB · 内部存储空间]", storage.toString());

        // each card's click opens its screen
        Class<?>[] screens = {WifiActivity.class, DiskCleanerActivity.class, WechatCleanerActivity.class};
        int[] at = {0, 2, 3};
        for (int i = 0; i < screens.length; i++) {
            // at[i] pairs with screens[i], and each click must start exactly that activity next.
            views.get(at[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        views.get(8).performClick();
        Intent photos = shadowOf(home).getNextStartedActivity();
        assertEquals(ImagePickActivity.class.getName(), photos.getComponent().getClassName());

        // a photo deleted there is gone from the home's card once back
        ImagePickActivity picker = Robolectric.buildActivity(ImagePickActivity.class, photos).setup().get();
        ListView rows = picker.findViewById(R.id.screen_list);
        for (int i = 0; i < rows.getCount(); i++) {
            // Only rows whose label starts with a.jpg are checked, and every other row is
            // explicitly unchecked.
            rows.setItemChecked(i, String.valueOf(rows.getItemAtPosition(i)).startsWith("a.jpg"));
        }
        picker.findViewById(R.id.screen_action).performClick();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(picker.getWindowManager())).getViews();
        // The confirm dialog is the newest window added to the picker's window manager.
        windows.get(windows.size() - 1).findViewById(R.id.confirm).performClick();
        // Polls up to 100 rounds of 500 ms looper time until the card shows 3KB, which is 4 KiB
        // minus a.jpg's 1 KiB.
        for (int i = 0; i < 100 && !text(views.get(8)).equals("照片 3KB 清理"); i++) {
            idle(500);
        }
        assertEquals("照片 3KB 清理", text(views.get(8)));

        // ad_p_home6's card, the last, gets its ad once scrolled into view
        list.smoothScrollToPosition(18);
        // Reads the holder attached to the real RecyclerView, not the detached copy collected
        // above for the same position.
        CashRewardTest.waitFor(() -> list.findViewHolderForAdapterPosition(18) != null
                && text(list.findViewHolderForAdapterPosition(18).itemView).matches("详情 hn2 #\\d+ 查看"));

        // the photo card keeps its own title on a view that showed the screenshots
        adapter.onBindViewHolder(holders.get(10), 8);
        // Compared against the full text, so a leftover 截屏 title would fail even though the size
        // matches.
        assertEquals("照片 3KB 清理", text(holders.get(10).itemView));

        // the floating ad (ad_p_n_s_1) shows its image over the home; its close removes it
        ViewGroup root = home.findViewById(com.orange.fm.R.id.root_view);
        // The floating ad is expected to be the last child added to the root view.
        View floating = root.getChildAt(root.getChildCount() - 1);
        assertTrue(((ImageView) floating.findViewById(com.ad.lib.R.id.ad_image)).getDrawable() != null);
        floating.findViewById(com.ad.lib.R.id.ad_close).performClick();
        // A null parent shows the view was removed from the hierarchy, not merely hidden.
        assertNull(floating.getParent());

        // closing the home lets its cards let go of the app-wide events
        screen.pause().stop().destroy();
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(MemoryAccelerateEvent.class));
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(EventJunkFile.class));
    }
}
