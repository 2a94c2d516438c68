package com.oz.secure.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oz.andromeda.clean.task.Task;
import com.oz.sdk.settings.AppSettings;
import com.oz.secure.db.SecureDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HealthCheckTest {

    private static Map<Integer, Integer> states(Context context) {
        Map<Integer, Integer> states = new HashMap<>();
        for (HealthManager.HealthRecord record : SecureDatabase.getInstance(context).loadHealthRecords()) {
            states.put(record.getType(), record.getState());
        }
        return states;
    }

    @Test
    public void checksTheDeviceAndScoresItOutOfAHundred() {
        Context context = RuntimeEnvironment.getApplication();
        // 24 GiB of storage with 12 GiB free, no junk scanned, 1 GiB of memory available
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 6291456, 3145728, 3145728);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1L << 30 = 1,073,741,824 bytes.
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        // Each check stores a record with its type and a state of 0 or 10, as the assertions below
        // expect.
        List<Task> tasks = HealthManager.getInstance(context).getTasks();
        assertEquals(11, tasks.size());
        for (Task task : tasks) {
            task.execute();
        }

        // The states are keyed by type, so a later record of the same type replaces an earlier
        // one.
        Map<Integer, Integer> states = states(context);
        int score = 0;
        for (int state : states.values()) {
            score += state;
        }
        assertTrue("score " + score + " " + states, score > 0 && score <= 100);
        assertEquals(10, (int) states.get(3));   // no phone junk
        assertEquals(10, (int) states.get(8));   // no stray APKs
        assertEquals(10, (int) states.get(4));   // half the storage free
        assertEquals(10, (int) states.get(9));   // the empty check always passes
        assertEquals(0, (int) states.get(10));   // no ad block yet

        AppSettings.getInstance().setAdBlockEnabled(true);
        // Index 10 is run as the ad-block check. Once ad block is on, its state moves from 0 to
        // 10.
        tasks.get(10).execute();
        states = states(context);
        assertEquals(10, (int) states.get(10));
        score = 0;
        for (int state : states.values()) {
            score += state;
        }
        assertEquals("every check passes " + states, 100, score);
    }

    @Test
    public void healthScreenShowsTheScore() throws Exception {
        // Registered again because stats from the other test do not carry over between tests.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 6291456, 3145728, 3145728);
        HealthActivity activity = Robolectric.buildActivity(HealthActivity.class).setup().get();
        ViewGroup list = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Waits up to 200 × 25 ms ≈ 5 s for the screen to fill its list.
        for (int i = 0; i < 200 && list.getChildCount() == 0; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        // 12 is one more than the 11 tasks, with the score text at child 0.
        assertEquals(12, list.getChildCount());
        assertTrue(((TextView) list.getChildAt(0)).getText().toString().startsWith("体检得分 "));
    }
}
