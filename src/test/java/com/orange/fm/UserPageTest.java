package com.orange.fm;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class UserPageTest {

    @Test
    public void userPageOpensFromTheHomeWithItsAppBar() {
        // the home's app bar shows its navigation icon, which opens the user page
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View navigation = home.findViewById(R.id.app_bar_view).findViewById(R.id.navi_back);
        assertEquals(View.VISIBLE, navigation.getVisibility());
        navigation.performClick();
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), next.getComponent().getClassName());

        UserActivity user = Robolectric.buildActivity(UserActivity.class, next).setup().get();
        TextView title = user.findViewById(R.id.title);
        assertEquals("我的", title.getText().toString());

        // its entries open the similar photos screen and the health check
        user.findViewById(R.id.user_similar).performClick();
        assertEquals("com.oz.andromeda.ui.similar.SimilarPhotoActivity",
                Shadows.shadowOf(user).getNextStartedActivity().getComponent().getClassName());
        user.findViewById(R.id.user_health).performClick();
        assertEquals("com.oz.secure.health.HealthActivity",
                Shadows.shadowOf(user).getNextStartedActivity().getComponent().getClassName());
    }
}
