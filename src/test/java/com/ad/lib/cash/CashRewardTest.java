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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ad.lib.R;
import com.ad.lib.cash.c.CashManager;
import com.da.CashActivity;
import com.da.CashDialogActivity;
import com.oz.ad.AdConfigManager;
import com.platform.library.utils.PrefUtils;
import com.workflow.WorkflowManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import stub.server.StubServer;
import stub.server.TaAdServer;

@RunWith(RobolectricTestRunner.class)
public class CashRewardTest {

    private static TaAdServer taServer;
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void servers() throws Exception {
        StubServer.start();
        taServer = TaAdServer.start();
    }

    @AfterClass
    public static void stop() {
        taServer.stop();
    }

    /** The app's start activates the TA SDK and fetches the config (the reward video's unit) from the stand-ins. */
    public static void awaitTaSdk() throws Exception {
        // Both the activation flag and the reward video's unit config must be in place before a
        // video can load.
        waitFor(() -> PrefUtils.getInt(RuntimeEnvironment.getApplication(), "spu", "active", 0) == 1
                && AdConfigManager.getInstance().getValue("ad_r_video") != null);
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 30 s of wall clock. Each round idles the looper 10 ms and sleeps 10 ms so background
        // threads can post.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            // Fails the test on timeout instead of looping forever.
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    public static TextView findText(View view, String text) {
        // Depth-first; returns the first TextView whose text equals text exactly, or null if none
        // does.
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
        awaitTaSdk();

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
        // Runs the callbacks posted by the click, so the reward is credited before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        int money = CashManager.getTmoney(app);
        // money is in thousandths: 25 is shown as 0.025.
        assertTrue(money >= 10 && money < 30);
        // Uses Java's double-to-string, so 10 gives "0.01".
        assertEquals(money / 1000.0 + "", ((TextView) cash.findViewById(R.id.tv_result)).getText().toString());
        assertFalse(CashManager.isRed0(app));
        // The task stays disabled once its reward is credited.
        assertFalse(cash.findViewById(R.id.task_0).isEnabled());
        // The first-draw dialog's intent was already taken above, so this is the next start.
        Intent dialog = shadowOf(cash).getNextStartedActivity();
        assertEquals(CashDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals(money, dialog.getIntExtra("money", 0));
        Activity shown = Robolectric.buildActivity(CashDialogActivity.class, dialog).setup().get();
        // The dialog shows the same amount with a plus sign, such as +0.025.
        assertEquals("+" + money / 1000.0, ((TextView) shown.findViewById(R.id.cash_dialog_money)).getText().toString());
    }
}
