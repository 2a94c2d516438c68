package com.oz.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void engineDrawsAFrameWhenVisible() {
        wpservice service = Robolectric.setupService(wpservice.class);
        final Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        final List<Object> posted = new ArrayList<>();
        // The proxy answers only lockCanvas, with the 10×10 canvas, and records each posted
        // canvas. Every other call returns null, so a method with a primitive return type would
        // throw NullPointerException when unboxing.
        final SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (proxy, method, args) -> {
                    if (method.getName().equals("lockCanvas")) {
                        return canvas;
                    }
                    if (method.getName().equals("unlockCanvasAndPost")) {
                        posted.add(args[0]);
                    }
                    return null;
                });
        // LiveEngine is an inner class, so the subclass needs the service instance. Overriding
        // getSurfaceHolder routes drawing through the proxy.
        wpservice.LiveEngine engine = service.new LiveEngine() {
            @Override
            public SurfaceHolder getSurfaceHolder() {
                return holder;
            }
        };

        // Hidden: nothing may be posted.
        engine.onVisibilityChanged(false);
        assertTrue(posted.isEmpty());
        engine.onVisibilityChanged(true);
        assertEquals(1, posted.size());
        assertSame(canvas, posted.get(0));
    }

    @Test
    public void guideAsksTheSystemToSetTheWallpaper() {
        WallPaperGuide guide = Robolectric.buildActivity(WallPaperGuide.class).setup().get();
        guide.findViewById(R.id.click_to_set).performClick();

        // The guide starts the request for a result, so it is found among started-for-result
        // intents, not plain starts.
        Intent asked = shadowOf(guide).getNextStartedActivityForResult().intent;
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, asked.getAction());
        ComponentName component = asked.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(wpservice.class.getName(), component.getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void checkerTellsWhetherTheWallpaperIsSet() throws Exception {
        assertFalse(WallpaperChecker.isLiveWallpaperActive());
        // setWallpaperComponent needs this permission, so it is granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(RuntimeEnvironment.getApplication())
                .setWallpaperComponent(new ComponentName(RuntimeEnvironment.getApplication(), wpservice.class));
        assertTrue(WallpaperChecker.isLiveWallpaperActive());
    }
}
