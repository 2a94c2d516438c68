package com.orange.fm;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ad.lib.cash.CashRewardTest;
import com.app.ui.MainActivity;
import com.oz.ad.AdConfigManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stub.server.StubServer;
import stub.server.TaAdServer;

@RunWith(RobolectricTestRunner.class)
public class UserPageTest {
    private static TaAdServer taServer;

    /** Before the app is created: its start fetches the config and activates the TA SDK from the stand-ins. */
    @BeforeClass
    public static void servers() throws Exception {
        StubServer.start();
        taServer = TaAdServer.start();
    }

    @AfterClass
    public static void stop() {
        taServer.stop();
    }

    @Test
    public void userPageOpensFromTheHomeWithItsAppBar() throws Exception {
        // Waits until the config the app fetched at start has been applied, before the home is
        // built.
        CashRewardTest.waitFor(() -> AdConfigManager.getInstance().isShowReward());
        // the home's app bar shows its navigation icon, which opens the user page
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View navigation = home.findViewById(R.id.app_bar_view).findViewById(R.id.navi_back);
        assertEquals(View.VISIBLE, navigation.getVisibility());
        navigation.performClick();
        // The click only records the intent. The next screen is then built from that recorded
        // intent.
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), next.getComponent().getClassName());

        // Built from the recorded intent, so whatever the home put in it reaches the user page.
        UserActivity user = Robolectric.buildActivity(UserActivity.class, next).setup().get();
        TextView title = user.findViewById(R.id.title);
        assertEquals("我的", title.getText().toString());

        // its entries open the similar photos screen and the health check
        user.findViewById(R.id.user_similar).performClick();
        // The target classes are compared by name as strings.
        assertEquals("com.oz.andromeda.ui.similar.SimilarPhotoActivity",
                Shadows.shadowOf(user).getNextStartedActivity().getComponent().getClassName());
        user.findViewById(R.id.user_health).performClick();
        assertEquals("com.oz.secure.health.HealthActivity",
                Shadows.shadowOf(user).getNextStartedActivity().getComponent().getClassName());
    }
}
