package com.renrimex.family;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared waits for the Px tests: background loads post to the paused main looper. */
final class PxTestSupport {

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 60 s. Each round runs main-looper tasks posted by background loads, then
        // sleeps so those threads can progress.
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static void advance(long ms) {
        // Moves the paused looper's clock, running every task due within ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static FrameLayout container(Activity activity) {
        FrameLayout container = new FrameLayout(activity);
        // -1 is MATCH_PARENT for both width and height.
        activity.setContentView(container, new FrameLayout.LayoutParams(-1, -1));
        return container;
    }

    static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }
}
