package com.android.rainpain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ad.lib.cash.CashTest;
import com.platform.library.http.BaseHttpRequest;
import com.platform.ta.api.SdKConfig;
import com.platform.ta.api.TASdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import stub.server.StubServer;
import stub.server.TaAdServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = CashTest.App.class)
public class RainTest {
    private TaAdServer taServer;

    @Before
    public void servers() throws Exception {
        StubServer.start();
        taServer = TaAdServer.start();
        System.setProperty(BaseHttpRequest.BASE_URL_PROPERTY, taServer.url());
        final AtomicBoolean inited = new AtomicBoolean();
        TASdk.init(RuntimeEnvironment.getApplication(), new SdKConfig.Builder().appId("ta_test").channel("official").build(),
                new TASdk.InitCallback() {
                    @Override
                    public void onInit(String verify) {
                        inited.set(true);
                    }

                    @Override
                    public void onFail(int code, String message) {
                    }
                });
        CashTest.waitFor(inited::get);
    }

    @After
    public void stop() {
        taServer.stop();
    }

    static TextureView findTexture(View view) {
        if (view instanceof TextureView) {
            return (TextureView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextureView found = findTexture(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void countdownRainThenARewardVideoGivesTheResult() throws Exception {
        final RainRedPack rain = Robolectric.buildActivity(RainRedPack.class).setup().get();
        TextView count = rain.findViewById(R.id.count_num);
        assertEquals("3", count.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2", count.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, count.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // the packets fall on the overlay until none is left on screen
        TextureView overlay = findTexture(rain.getWindow().getDecorView());
        overlay.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 400, 300);
        CashTest.waitFor(() -> findTexture(rain.getWindow().getDecorView()) == null);

        // nothing grabbed: a reward video, and its reward is the result
        CashTest.waitFor(() -> CashTest.findText(rain.getWindow().getDecorView(), "跳过") != null);
        CashTest.findText(rain.getWindow().getDecorView(), "跳过").performClick();
        assertTrue(rain.isFinishing());
        assertEquals(1, shadowOf(rain).getResultCode());
    }
}
