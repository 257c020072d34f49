/*
 * Starts the app the way the launcher does: the package's launch intent names the first activity,
 * start builds it with Robolectric, and visibleTexts walks the view tree to compare screens by
 * their shown text. The first launch goes through walkthrough pages A to F, and Finish leads to
 * login. A second launch in the same test finishes at once and forwards to LoginActivity. start
 * and visibleTexts are package-visible and reused by the other tests to read screens and dialogs.
 */
package com.dornedor.tatkalnowagents;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornedor.tatkalnowagents.activity.LoginActivity;
import com.dornedor.tatkalnowagents.utils.Walkthrough;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app start (job 1), the way Android starts it: GlobalApplication, then the launcher activity. It prints what the
 * first screen shows, so `mvn -q test -Dtest=StartTest` is also the command that starts the app.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * A static class rule, so one backend serves the whole class, including the login screen
     * reached at the end.
     */
    @ClassRule
    public static BackendRule backend = new BackendRule();

    @Test
    public void walkthroughPagesThenLoginAndLaterStartsGoStraightToLogin() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GlobalApplication);
        Activity first = launch();
        // Moves the main looper's clock on by three seconds so delayed start-up work has run
        // before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("The app shows " + first.getClass().getSimpleName() + ":\n" + visibleTexts(first));
        // Each page reads as its description and then its button label, each followed by a newline
        // appended by collect.
        assertEquals(Walkthrough.A.getDescription() + "\nNext\n", visibleTexts(first));

        // Pages B to E keep the Next button; F, reached with one more Next, shows Finish instead.
        for (Walkthrough page : new Walkthrough[]{Walkthrough.B, Walkthrough.C, Walkthrough.D, Walkthrough.E}) {
            first.findViewById(R.id.btnNext).performClick();
            assertEquals(page.getDescription() + "\nNext\n", visibleTexts(first));
        }
        first.findViewById(R.id.btnNext).performClick();
        assertEquals(Walkthrough.F.getDescription() + "\nFinish\n", visibleTexts(first));
        first.findViewById(R.id.btnFinish).performClick();
        assertTrue(first.isFinishing());
        Activity login = start(shadowOf(first).getNextStartedActivity());
        assertEquals("TatkalNow Agents\nSign in with Google\nSign up with Google\n", visibleTexts(login));

        // Launching again after Finish finishes the launcher activity at once and starts login.
        Activity second = launch();
        assertTrue(second.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    private static Activity launch() throws Exception {
        return start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    /** Starts the activity the intent names, as Android would, up to resumed and visible. */
    static Activity start(Intent intent) throws ClassNotFoundException {
        // The class name comes from the intent's component, so an intent without one throws
        // NullPointerException here, and asSubclass throws ClassCastException for a class that is
        // not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, postCreate, resume and visible, as a
        // real launch would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts on the screen, one a line, in layout order. */
    static String visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    static String visibleTexts(View view) {
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        return texts.toString();
    }

    /**
     * Skips hidden views along with their children, since isShown is false under any hidden
     * ancestor; the depth-first walk gives layout order.
     */
    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        // Empty TextViews add no line; buttons are TextViews, so labels such as Next appear.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
