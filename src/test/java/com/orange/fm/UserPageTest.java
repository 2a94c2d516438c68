package com.orange.fm;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserPageTest {

    @Test
    public void userPageOpensWithItsAppBar() {
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        TextView title = user.findViewById(R.id.title);
        assertEquals("我的", title.getText().toString());
    }
}
