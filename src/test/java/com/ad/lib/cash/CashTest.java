package com.ad.lib.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.ad.lib.AdStarter;
import com.ad.lib.R;
import com.ad.lib.cash.c.CashManager;
import com.da.CashActivity;
import com.da.GetMoneyActivity;
import com.umeng.analytics.MobclickAgent;
import com.workflow.WorkflowManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CashTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void myPageShowsTheIdAndTheBalance() {
        // The balance is kept in thousandths of a yuan. For example, 1234 is shown as "1.234" and
        // 5000 as 5元.
        CashManager.setTmoney(app, 1234);
        // This is set before the activity is built so that the My tab reads this ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        Activity cash = Robolectric.buildActivity(CashActivity.class).setup().get();
        cash.findViewById(R.id.cash_tab_my).performClick();
        // Runs the tab switch that the click posts to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        TextView id = cash.findViewById(R.id.tv_my_id);
        assertEquals("ID:a1b2c3", id.getText().toString());

        id.getRootView().findViewById(R.id.my_cash_layout).performClick();
        Intent next = shadowOf(cash).getNextStartedActivity();
        // The click may start other activities first, and they are skipped. If none is
        // GetMoneyActivity, next turns null and the test fails on it.
        while (!GetMoneyActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(cash).getNextStartedActivity();
        }
        // Built from the captured intent so that it gets whatever extras the click put on it.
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
        // Without an account the balance stays as it was.
        assertEquals(5000, CashManager.getTmoney(app));

        dialog.alipayAccount.setText("user@example.com");
        dialog.findViewById(R.id.btn_save_pop).performClick();
        assertEquals(0, CashManager.getTmoney(app));
        // The event carries the amount in yuan, with the account after "---".
        assertTrue(MobclickAgent.getEvents().contains("cash_zfb:5---user@example.com"));
        // The balance label is refreshed by a posted task.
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
        // The trigger is recorded before the activity is started.
        assertTrue(WorkflowManager.getInstance().triggered.contains("tt_show"));
        assertEquals(GetMoneyActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }
}
