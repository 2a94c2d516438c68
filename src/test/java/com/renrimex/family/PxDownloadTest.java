package com.renrimex.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.elravo.adn.AdnTestSupport;
import com.renrimex.family.ad.LoadErrorInfo;
import com.renrimex.family.clear.PxActivity;
import com.renrimex.family.client.PxLoadListener;
import com.renrimex.family.client.PxNativeInfo;
import com.renrimex.family.client.PxNativeLoader;
import com.renrimex.family.download.DownloadService;
import com.renrimex.family.sd.dl.domain.DownloadInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import pxserver.PxAdServer;

@RunWith(RobolectricTestRunner.class)
public class PxDownloadTest {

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

    @Test
    public void downloadAdAsksOffWifiThenDownloadsTheApkInRanges() throws Exception {
        Activity activity = PxTestSupport.activity();
        // A one-slot array so the anonymous listener can write to it.
        PxNativeInfo[] loaded = new PxNativeInfo[1];
        new PxNativeLoader(activity).load("app", new PxLoadListener() {
            public void adLoaded(List<PxNativeInfo> list) { loaded[0] = list.get(0); }
            public void loadFailed(LoadErrorInfo error) { }
        });
        PxTestSupport.await(() -> loaded[0] != null);
        FrameLayout root = PxTestSupport.container(activity);
        View button = new View(activity);
        root.addView(button);
        loaded[0].bindAdView(root, Collections.singletonList(button), new FrameLayout.LayoutParams(0, 0));
        button.performClick();

        // The click starts PxActivity with type "dialog" rather than downloading at once.
        Intent prompt = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("dialog", prompt.getStringExtra("type"));
        // Robolectric does not launch started activities itself. Building one from the intent is
        // what shows its dialog.
        Robolectric.buildActivity(PxActivity.class, prompt).setup();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // get() throws if the confirmed click queued no task for this apk.
        DownloadInfo info = DownloadService.getInstance().list().stream()
                .filter(d -> d.getUri().contains("/media/app.apk")).findFirst().get();
        // Also stops on status 6, so a failed download ends the wait early and fails the assertion
        // below.
        PxTestSupport.await(() -> info.getStatus() == 5 || info.getStatus() == 6);
        assertEquals(5, info.getStatus());
        byte[] apk = Files.readAllBytes(new File(info.getFilePath()).toPath());
        assertEquals(300000, apk.length);
        // The test expects byte i to be (i * 31 + 14) cast to byte, where 14 is the path length.
        // For the last byte, 299999 * 31 + 14 = 9299983, whose low byte is 15.
        assertEquals((byte) (299999 * 31 + "/media/app.apk".length()), apk[299999]);
        assertTrue(info.getFilePath().endsWith("app.apk"));
        // The file was fetched as three ranges.
        assertEquals(3, info.getDownloadThreadInfos().size());
    }

    @Test
    public void missingApkFailsWithTheProbeErrorCode() throws Exception {
        DownloadInfo info = new DownloadInfo(server.url() + "/missing.apk", null, "missing");
        DownloadService.download(PxTestSupport.activity(), info);
        DownloadService.resumeAll(PxTestSupport.activity());
        PxTestSupport.await(() -> info.getStatus() == 6);
        // The test expects error code 3 when the file does not exist.
        assertEquals(3, info.getException().getCode());
    }
}
