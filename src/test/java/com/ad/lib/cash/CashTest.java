package com.ad.lib.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ad.lib.AdStarter;
import com.ad.lib.R;
import com.ad.lib.cash.c.CashManager;
import com.da.CashActivity;
import com.da.CashDialogActivity;
import com.da.GetMoneyActivity;
import com.oz.config.AppConfig;
import com.oz.sdk.SdkCore;
import com.oz.secure.OzApplication;
import com.platform.library.http.BaseHttpRequest;
import com.platform.ta.api.SdKConfig;
import com.platform.ta.api.TASdk;
import com.umeng.analytics.MobclickAgent;
import com.workflow.WorkflowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import stub.server.StubServer;
import stub.server.TaAdServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = CashTest.App.class)
public class CashTest {

    /** The app with a startup ad config that names the stand-in TA server's reward video unit. */
    public static class App extends OzApplication {
        @Override
        protected void initExtras() {
            SdkCore.setDeviceListener(new AppConfig() {
                @Override
                public String getAdConfig() {
                    return "{\"ad_r_video\":\"10002\"}";
                }
            });
        }
    }

    private TaAdServer taServer;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void servers() throws Exception {
        StubServer.start();
        taServer = TaAdServer.start();
        System.setProperty(BaseHttpRequest.BASE_URL_PROPERTY, taServer.url());
    }

    @After
    public void stop() {
        taServer.stop();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void cashPageListsTasksAndAWatchedVideoCreditsTheReward() throws Exception {
        final AtomicBoolean inited = new AtomicBoolean();
        TASdk.init(app, new SdKConfig.Builder().appId("ta_test").appName("Back end").channel("official").build(),
                new TASdk.InitCallback() {
                    @Override
                    public void onInit(String verify) {
                        inited.set(true);
                    }

                    @Override
                    public void onFail(int code, String message) {
                    }
                });
        waitFor(inited::get);

        final Activity cash = Robolectric.buildActivity(CashActivity.class).setup().get();
        ListView tasks = cash.findViewById(android.R.id.list);
        assertEquals(3, tasks.getAdapter().getCount());
        assertNotNull(findText(tasks.getAdapter().getView(0, null, tasks), "热点资讯"));
        assertEquals("0.0", ((TextView) cash.findViewById(R.id.tv_result)).getText().toString());
        assertTrue(WorkflowManager.getInstance().triggered.contains("cash_show"));
        // the first visit opens the first-draw dialog
        assertEquals(1, shadowOf(cash).getNextStartedActivity().getIntExtra("type", 0));

        cash.findViewById(R.id.task_0).performClick();
        waitFor(() -> findText(cash.findViewById(R.id.ad_container), "跳过") != null);
        findText(cash.findViewById(R.id.ad_container), "跳过").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        int money = CashManager.getTmoney(app);
        assertTrue(money >= 10 && money < 30);
        assertEquals(money / 1000.0 + "", ((TextView) cash.findViewById(R.id.tv_result)).getText().toString());
        assertFalse(CashManager.isRed0(app));
        assertFalse(cash.findViewById(R.id.task_0).isEnabled());
        Intent dialog = shadowOf(cash).getNextStartedActivity();
        assertEquals(CashDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals(money, dialog.getIntExtra("money", 0));
    }

    @Test
    public void myPageShowsTheIdAndTheBalance() {
        CashManager.setTmoney(app, 1234);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        Activity cash = Robolectric.buildActivity(CashActivity.class).setup().get();
        cash.findViewById(R.id.cash_tab_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView id = cash.findViewById(R.id.tv_my_id);
        assertEquals("ID:a1b2c3", id.getText().toString());

        id.getRootView().findViewById(R.id.my_cash_layout).performClick();
        Intent next = shadowOf(cash).getNextStartedActivity();
        while (!GetMoneyActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(cash).getNextStartedActivity();
        }
        GetMoneyActivity money = Robolectric.buildActivity(GetMoneyActivity.class, next).setup().get();
        assertEquals("1.234", ((TextView) money.findViewById(R.id.get_money_balance)).getText().toString());
    }

    @Test
    public void withdrawSubtractsOncePerDayAndReportsTheAccount() {
        CashManager.setTmoney(app, 5000);
        GetMoneyActivity money = Robolectric.buildActivity(GetMoneyActivity.class).setup().get();
        money.findViewById(R.id.get_money_withdraw).performClick();
        WithdrawDialog dialog = (WithdrawDialog) ShadowDialog.getLatestDialog();
        assertEquals("提现金额：5元", dialog.amountText.getText().toString());

        // no account: nothing happens
        dialog.findViewById(R.id.btn_save_pop).performClick();
        assertEquals(5000, CashManager.getTmoney(app));

        dialog.alipayAccount.setText("user@example.com");
        dialog.findViewById(R.id.btn_save_pop).performClick();
        assertEquals(0, CashManager.getTmoney(app));
        assertTrue(MobclickAgent.getEvents().contains("cash_zfb:5---user@example.com"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0.0", ((TextView) money.findViewById(R.id.get_money_balance)).getText().toString());

        // a second withdrawal is refused
        CashManager.setTmoney(app, 3000);
        money.findViewById(R.id.get_money_withdraw).performClick();
        dialog = (WithdrawDialog) ShadowDialog.getLatestDialog();
        dialog.alipayAccount.setText("user@example.com");
        dialog.findViewById(R.id.btn_save_pop).performClick();
        assertEquals(3000, CashManager.getTmoney(app));
    }

    @Test
    public void trackedStartTriggersTheWorkflowThenStarts() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AdStarter.startActivityTracked(from, new Intent(from, GetMoneyActivity.class));
        assertTrue(WorkflowManager.getInstance().triggered.contains("tt_show"));
        assertEquals(GetMoneyActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }
}
