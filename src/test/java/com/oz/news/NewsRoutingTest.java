package com.oz.news;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.pm.ShortcutManager;

import com.notification.NewsSplash;
import com.oz.sdk.shortcut.ShortcutHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class NewsRoutingTest {

    /**
     * With no config (its server is not started) the news type is unknown: the launcher and the
     * news shortcut both route to the UC news screen, the one that exists.
     */
    @Test
    public void unknownNewsTypeRoutesLauncherAndShortcutToUcNews() {
        assertEquals(0, ContentTypeResolver.getNewsType());
        NewsSplash splash = Robolectric.buildActivity(NewsSplash.class).setup().get();
        assertEquals("com.uc.NewsActivity",
                Shadows.shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        ShortcutHelper.getInstance().addNewsShortcut2();
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.uc.NewsActivity", context.getSystemService(ShortcutManager.class)
                .getPinnedShortcuts().get(0).getIntent().getStringExtra("extra_dest_activity"));
    }
}
