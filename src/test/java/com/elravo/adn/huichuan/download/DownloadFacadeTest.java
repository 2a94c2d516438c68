package com.elravo.adn.huichuan.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elravo.adn.AdnTestSupport;
import com.elravo.adn.huichuan.constant.AppEnv;
import com.elravo.adn.huichuan.utils.DeviceUtils;
import com.oz.secure.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;

import stub.server.StubServer;

/**
 * Downloads an APK the way a Huichuan download ad starts it, from the stand-in server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadFacadeTest {
    @BeforeClass
    public static void servers() throws Exception {
        AdnTestSupport.servers();
    }

    /**
     * 300 KiB filled from Random(7), so the served bytes are the same on every run.
     */
    private final byte[] served = new byte[300 * 1024];
    private String url;
    private Application app;
    private File apk;

    @Before
    public void setUp() throws Exception {
        new Random(7).nextBytes(served);
        // The route is registered before start() returns the server's base URL.
        StubServer.routeBytes("/hc/app.apk", exchange -> served);
        url = StubServer.start() + "/hc/app.apk";
        app = RuntimeEnvironment.getApplication();
        AppEnv.setContext(app);
        // Falls back to the internal cache when there is no external one. The file name is keyed
        // by the hash of the URL.
        File cache = app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir();
        apk = new File(cache, "adqsdk_apks/" + DeviceUtils.hash(url) + ".apk");
    }

    private void assertInstallStarted() {
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.oz.secure.adn.hc.fileProvider", install.getData().getAuthority());
    }

    @Test
    public void downloadsApkNotifiesAndInstallsOnTap() throws Exception {
        DownloadFacade.startDownload(app, url, null);
        // Polls for up to 60 s. Each pass advances the main looper 50 ms.
        long deadline = System.currentTimeMillis() + 60000;
        while (!apk.exists()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(2);
        }

        // The saved APK must match the served bytes exactly.
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("hc_ntf", notification.getChannelId());
        // Inflates the notification's RemoteViews to read the status text it shows.
        TextView status = notification.contentView.apply(app, new FrameLayout(app))
                .findViewById(R.id.download_service_info);
        assertEquals(app.getString(R.string.adn_download_success), status.getText().toString());
        // Finishing the download starts an install through the module's file provider.
        assertInstallStarted();

        // tapping the finished download's notification asks to install it again
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertInstallStarted();
    }
}
