package com.oz.news;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;

import com.baidu.BaiduNewsActivity;
import com.notification.NewsSplash;
import com.oz.notify.TransferActivity;
import com.oz.sdk.shortcut.ShortcutHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewsRoutingTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
        // Set before any test runs, so the config served from the start carries news_type 2.
        StubServer.configChanges.put("news_type", "2");
    }

    /**
     * With the served news type 2 the launcher and the news shortcut both open the Baidu news
     * screen, which then shows.
     */
    @Test
    public void newsType2RoutesLauncherAndShortcutToBaiduNews() throws Exception {
        // Waits up to 100 × 50 ms = 5 s for the served type to take effect. Past that, the routing
        // assertion fails.
        for (int i = 0; i < 100 && ContentTypeResolver.getNewsType() != 2; i++) {
            Thread.sleep(50);
        }
        NewsSplash splash = Robolectric.buildActivity(NewsSplash.class).setup().get();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(BaiduNewsActivity.class.getName(), next.getComponent().getClassName());
        // Building the Baidu screen from the forwarded intent shows that it starts with exactly
        // that intent.
        Robolectric.buildActivity(BaiduNewsActivity.class, next).setup();

        ShortcutHelper.getInstance().addNewsShortcut2();
        Context context = RuntimeEnvironment.getApplication();
        // Takes the first pinned shortcut. With none pinned, get(0) throws
        // IndexOutOfBoundsException.
        Intent shortcut = context.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getIntent();
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, shortcut).setup().get();
        assertEquals(BaiduNewsActivity.class.getName(),
                Shadows.shadowOf(transfer).getNextStartedActivity().getComponent().getClassName());
    }
}
