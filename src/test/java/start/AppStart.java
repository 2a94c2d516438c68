package start;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.notification.NewsSplash;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stub.server.NewsServer;
import stub.server.StubServer;
import stub.server.TaAdServer;

/**
 * The start command (README): the app is created from the manifest, the launcher is launched, and
 * each activity it starts is followed; every screen's visible texts are printed.
 * Not part of the test command (its name matches no surefire pattern).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Before the app is created, so that its start already talks to the stand-ins. */
    @BeforeClass
    public static void servers() throws Exception {
        System.out.println("stand-in server: " + StubServer.start());
        System.out.println("TA ad server: " + TaAdServer.start().url());
        NewsServer.start();
    }

    @Test
    public void start() throws Exception {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // window already holds views to print.
        Activity activity = Robolectric.buildActivity(NewsSplash.class).setup().get();
        // At most five screens are followed, so screens that keep starting one another still end
        // the run; a null activity also stops it.
        for (int screen = 0; screen < 5 && activity != null; screen++) {
            // screens that load from the server show their content once the answers are in; the
            // clock moves 10 s, so that what a screen posts for later (the home's cards) is shown
            for (int i = 0; i < 40; i++) {
                ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
                // The real sleep lets work on other threads, such as server answers, finish and
                // post back before the next idle. Forty rounds cost about 2 s of wall time.
                Thread.sleep(50);
            }
            System.out.println("== screen: " + activity.getClass().getName());
            print(activity.getWindow().getDecorView());
            // This takes the earliest intent the screen started; any later ones are not followed.
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            // An intent with no component names no class here, so the walk ends.
            if (next == null || next.getComponent() == null) {
                break;
            }
            String name = next.getComponent().getClassName();
            System.out.println("-> starts " + name);
            try {
                Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
                // Passing the intent lets the next screen read its extras through getIntent().
                activity = Robolectric.buildActivity(type, next).setup().get();
            } catch (ClassNotFoundException e) {
                // A class that cannot be loaded ends the walk instead of failing the run.
                System.out.println("   (" + name + " is not in the build)");
                activity = null;
            }
        }
    }

    /**
     * Prints depth-first in child order. A view that is not VISIBLE hides its whole subtree, and
     * empty texts are skipped.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
