package com.oz.sdk.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.oz.ad.AdConfigManager;
import com.oz.notify.TransferActivity;
import com.uc.NewsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShortcutTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * The start hands ShortcutHelper its context; leaving the news screen asks the launcher once to
     * pin "头条新闻", which opens TransferActivity and from there the news screen the config names.
     */
    @Test
    public void newsShortcutIsPinnedOnceAndOpensTheNews() throws Exception {
        // Waits up to 100 × 50 ms = 5 s for the config's news type, which names the shortcut's
        // destination.
        for (int i = 0; i < 100 && AdConfigManager.getInstance().getNewsType() == null; i++) {
            Thread.sleep(50);
        }
        Context context = RuntimeEnvironment.getApplication();
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);

        // The screen is opened and left twice. The count below shows that the second leave pins
        // nothing more.
        Robolectric.buildActivity(NewsActivity.class).setup().pause().stop();
        Robolectric.buildActivity(NewsActivity.class).setup().pause().stop();

        List<ShortcutInfo> pinned = manager.getPinnedShortcuts();
        // Exactly one shortcut: pinning happens once, not once per leave.
        assertEquals(1, pinned.size());
        ShortcutInfo shortcut = pinned.get(0);
        assertEquals("entry-news", shortcut.getId());
        assertEquals("头条新闻", shortcut.getShortLabel());
        // The shortcut belongs to NewsSplash, but its intent goes to TransferActivity. The real
        // destination rides in extra_dest_activity.
        assertEquals("com.notification.NewsSplash", shortcut.getActivity().getClassName());
        Intent intent = shortcut.getIntent();
        assertEquals(TransferActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("com.uc.NewsActivity", intent.getStringExtra("extra_dest_activity"));

        Activity transfer = Robolectric.buildActivity(TransferActivity.class, intent).setup().get();
        assertEquals("com.uc.NewsActivity",
                Shadows.shadowOf(transfer).getNextStartedActivity().getComponent().getClassName());
        // TransferActivity only forwards and then finishes.
        assertTrue(transfer.isFinishing());
    }
}
