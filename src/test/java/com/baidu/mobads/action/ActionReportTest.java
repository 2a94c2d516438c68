package com.baidu.mobads.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import com.baidu.mobads.action.a.a_2;
import com.baidu.mobads.action.a.b;
import com.baidu.mobads.action.a.d;
import com.baidu.mobads.action.a.e;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import stub.server.ReportRoutes;

@RunWith(RobolectricTestRunner.class)
public class ActionReportTest {

    @Before
    public void startServer() throws Exception {
        // The routes are registered anew before each test. Received requests are read back with
        // take, which gives null once its wait runs out.
        ReportRoutes.register();
    }

    @Test
    public void errorReportIsSentSignedWithTheFieldsItBuilds() throws Exception {
        JSONObject info = new JSONObject().put("pkg", "com.oz.secure");
        JSONObject biz = new JSONObject().put("step", "activate");
        // The throwable, info and biz all go into one report.
        com.baidu.mobads.action.c.b.a(new IllegalStateException("boom"), info, biz);

        ReportRoutes.Received got = ReportRoutes.take(5000);
        assertNotNull(got);
        assertEquals("/ocpcapi/app/log", got.path);
        JSONObject request = new JSONObject(got.body);
        assertEquals("1.0", request.getString("v"));
        // The payload is Base64 without line breaks, over UTF-8 JSON.
        JSONObject data = new JSONObject(new String(Base64.decode(request.getString("data"), Base64.NO_WRAP),
                StandardCharsets.UTF_8));
        assertEquals("com.oz.secure", data.getJSONObject("info").getString("pkg"));
        // Error reports carry 1001 as biz_code.
        assertEquals(1001, data.getJSONObject("biz").getInt("biz_code"));
        // "a" holds the stack trace, so it names this test method.
        assertTrue(data.getJSONObject("biz").getString("a").contains("errorReportIsSentSignedWithTheFieldsItBuilds"));
        assertEquals("activate", data.getJSONObject("biz").getJSONObject("b").getString("step"));
        // the server checked the sign and accepted it at the first try
        assertNull(ReportRoutes.take(300));
    }

    @Test
    public void rejectedRequestIsTriedThreeTimesThenFails() throws Exception {
        final ArrayBlockingQueue<Object> result = new ArrayBlockingQueue<>(4);
        // A body that is not JSON makes the server answer 500.
        a_2 params = new a_2.a_3().a("https://ocpc.baidu.com/ocpcapi/app/log").a("not json".getBytes()).a();
        new e(params).a(new d() {
            @Override
            public void a(Throwable e) {
                result.add(e.getMessage());
            }

            @Override
            public void a(b response) {
                result.add(response);
            }
        });

        // The callback gets the status line of the rejected reply as its message.
        assertEquals("Http response: 500, msg: Internal Server Error", result.poll(5, TimeUnit.SECONDS));
        for (int i = 0; i < 3; i++) {
            // Exactly three requests arrive, and no more after them.
            assertEquals("/ocpcapi/app/log", ReportRoutes.take(1000).path);
        }
        assertNull(ReportRoutes.take(300));
    }

    @Test
    public void deviceIdIsTheImeiWhenReadableElseTheOaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        final ArrayBlockingQueue<String> ids = new ArrayBlockingQueue<>(2);
        com.baidu.mobads.action.b.b callback = new com.baidu.mobads.action.b.b() {
            @Override
            public void a(String deviceId) {
                ids.add(deviceId);
            }
        };

        // no READ_PHONE_STATE: the OAID SDK answers later, on its own thread
        com.baidu.mobads.action.b.c.a().a(app, callback);
        // Without the permission, the id is the name-based (MD5, version 3) UUID of the Android
        // ID's UTF-8 bytes. It arrives on another thread, so the poll waits.
        assertEquals(UUID.nameUUIDFromBytes("9774d56d682e549c".getBytes(StandardCharsets.UTF_8)).toString(),
                ids.poll(5, TimeUnit.SECONDS));

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        com.baidu.mobads.action.b.c.a().a(app, callback);
        // With the IMEI readable, the callback runs before the call returns, so no wait is needed.
        assertEquals("860000000000001", ids.poll());
    }

    @Test
    public void shareCodeIsTakenFromTheClipboard() {
        Application app = RuntimeEnvironment.getApplication();
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

        // The code is the text after the marker, up to the next '/'.
        cm.setPrimaryClip(ClipData.newPlainText("l", "打开 https://h/s/QcvMF1_ab12Cd/x 看看"));
        com.baidu.mobads.action.d.a_2.a(app);
        assertEquals("ab12Cd", shareCode(app));

        // When the clip has HTML, the code is read from the HTML text, not the plain text.
        cm.setPrimaryClip(ClipData.newHtmlText("l", "QcvMF1_plain", "<a href=\"QcvMF1_html9\">x</a>"));
        com.baidu.mobads.action.d.a_2.a(app);
        assertEquals("html9", shareCode(app));

        cm.setPrimaryClip(ClipData.newPlainText("l", "no code here"));
        com.baidu.mobads.action.d.a_2.a(app);
        // A clip without the marker stores an empty string, not nothing.
        assertEquals("", shareCode(app));
    }

    private static String shareCode(Context context) {
        // The null default tells a key that was never written apart from an empty code.
        return context.getSharedPreferences("baidu_action", Context.MODE_PRIVATE).getString("share_code", null);
    }
}
