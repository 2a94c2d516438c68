package com.orange.fm;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class UserPageTest {

    @Test
    public void userPageOpensWithItsAppBar() {
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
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
