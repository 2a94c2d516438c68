package com.renrimex.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.elravo.adn.AdnTestSupport;
import com.renrimex.family.sd.ps.img.BitmapCache;
import com.renrimex.family.sd.ps.img.CompactImageView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pxserver.PxAdServer;

@RunWith(RobolectricTestRunner.class)
public class PxImageTest {

    static PxAdServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        AdnTestSupport.servers();
        server = PxAdServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    CompactImageView show(Activity activity, FrameLayout root, String url) throws Exception {
        CompactImageView view = new CompactImageView(activity);
        // 40 x 20 matches the w and h asked for in the URL.
        root.addView(view, new FrameLayout.LayoutParams(40, 20));
        view.setImageUrl(url);
        // Returns on success or failure. Callers assert which one happened.
        PxTestSupport.await(() -> view.getIsLoad() || view.getIsLoadFail());
        return view;
    }

    @Test
    public void imageLoadsOnceThenComesFromMemoryAndDisk() throws Exception {
        Activity activity = PxTestSupport.activity();
        FrameLayout root = PxTestSupport.container(activity);
        // The same full URL is used for every show below, so each lookup targets the same cache
        // entry.
        String url = server.url() + "/img/cache.png?c=ff0000&w=40&h=20";

        CompactImageView first = show(activity, root, url);
        assertTrue(first.getIsLoad());
        assertEquals(40, first.getSourceWidth());
        // One server fetch for the first load.
        assertEquals(1, server.hits("/img/cache.png"));

        assertTrue(show(activity, root, url).getIsLoad());
        // With memory cleared, the third show must come from disk. The hit count stays at 1.
        BitmapCache.getInstance().clearMemCache();
        assertTrue(show(activity, root, url).getIsLoad());
        assertEquals(1, server.hits("/img/cache.png"));
    }
}
