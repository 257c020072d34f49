/*
 * Robolectric tests of the calendar screen against the stub server, which the class rule starts
 * once. The first test takes one account through editing today's slots, saving, a server-side
 * change picked up by refresh and the help dialog, then opens an expired account. The second test
 * checks the offline path. Each test signs in by storing a token in SecurePreferences before
 * building the activity. It then waits for server answers with BackendRule.waitFor, which runs the
 * main looper.
 */
package com.dornedor.tatkalnowagents;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dornedor.tatkalnowagents.activity.CalendarActivity;
import com.dornedor.tatkalnowagents.utils.SecurePreferences;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import stubserver.State;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The availability calendar (job 20) against the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {
    @ClassRule
    public static BackendRule backend = new BackendRule();

    /**
     * Today in ISO form, matching the "YYYY-MM-DD" text todayCell compares against; read once per
     * test instance from the JVM clock in the default time zone.
     */
    private final String today = LocalDate.now().toString();

    @Test
    public void dayEditedSavedRefreshedLegendAndExpiredAccountAlert() {
        CalendarActivity activity = open("agent@example.com");
        // Before any edit, the cell's slot10 marker is hidden.
        assertEquals(View.INVISIBLE, todayCell(activity).findViewById(R.id.slot10).getVisibility());

        tap(activity, todayCell(activity));
        // Found by its fragment tag; tap has already run the looper, so the dialog is attached.
        DialogFragment availability = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("availabilityDialog");
        availability.requireView().findViewById(R.id.slot10).performClick();
        availability.requireView().findViewById(R.id.btnOk).performClick();
        // Waits until the edited value is drawn back into today's cell.
        BackendRule.waitFor(() -> todayCell(activity).findViewById(R.id.slot10).getVisibility() == View.VISIBLE);
        // Kept by reference so the wait below can tell when the refetch replaces the extra data.
        Object edited = caldroid(activity).getExtraData();

        activity.findViewById(R.id.btnSave).performClick();
        BackendRule.waitFor(() -> "Calendar Updated".equals(ShadowToast.getTextOfLatestToast()));
        // The save refetches; its answer must land before the server changes, or it may land last.
        BackendRule.waitFor(() -> caldroid(activity).getExtraData() != edited);
        State.Agent agent = backend.server().state().agent("agent@example.com", false);
        // The server now holds today as slot10 on and slot11 off, matching the single slot clicked
        // above.
        assertArrayEquals(new boolean[]{true, false}, agent.calendar.get(today));

        // Changes the server's record directly, inside a lock on the state object, so the next
        // fetch returns both slots on.
        synchronized (backend.server().state()) {
            agent.calendar.put(today, new boolean[]{true, true});
        }
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        // Waiting on slot11 proves the refresh landed; slot10 must still show afterwards.
        BackendRule.waitFor(() -> todayCell(activity).findViewById(R.id.slot11).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, todayCell(activity).findViewById(R.id.slot10).getVisibility());

        shadowOf(activity).clickMenuItem(R.id.action_help);
        // The legend text may sit anywhere in the dialog's view tree, so shows searches all of it.
        assertTrue(shows(ShadowDialog.getLatestDialog(), "Available at 11 AM"));

        CalendarActivity expired = open("expired@example.com");
        CaldroidGridAdapter grid = currentMonth(expired);
        // For the expired account, the month on screen has equal minimum and maximum dates.
        assertEquals(grid.getMinDateTime(), grid.getMaxDateTime());
        tap(expired, todayCell(expired));
        assertTrue(shows(ShadowDialog.getLatestDialog(), "Account Expired"));
    }

    @Test
    public void offlineTheProgressDialogGoesAndTheErrorShows() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removes the active network, so the connectivity check finds none.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SecurePreferences.getInstance().put("google_token_id", "idtoken:agent@example.com");
        Robolectric.buildActivity(CalendarActivity.class).setup();
        // Checked straight after setup, with no waiting, so both must already hold once the
        // activity is created.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_no_connectivity), ShadowToast.getTextOfLatestToast());
    }

    /** Signs the account in and opens the calendar; returns once the fetch has answered. */
    private static CalendarActivity open(String email) {
        // The token is built from the email, so each call signs in as a different account on the
        // same server.
        SecurePreferences.getInstance().put("google_token_id", "idtoken:" + email);
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        // Taken right after setup, before the fetch answers, so the wait tracks this screen's
        // progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        BackendRule.waitFor(() -> !progress.isShowing());
        return activity;
    }

    private static CaldroidFragment caldroid(CalendarActivity activity) {
        return (CaldroidFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static CaldroidGridAdapter currentMonth(CalendarActivity activity) {
        CaldroidFragment caldroid = caldroid(activity);
        // The pager adapter at the current virtual position is the month on screen.
        return caldroid.getDatePagerAdapters().get(caldroid.getCurrentVirtualPosition());
    }

    private static GridView grid(CalendarActivity activity) {
        CaldroidFragment caldroid = caldroid(activity);
        return caldroid.getFragments().get(caldroid.getCurrentVirtualPosition()).getGridView();
    }

    private View todayCell(CalendarActivity activity) {
        int position = 0;
        // Scans the displayed month's dates up to today's. The index is also today's child in the
        // grid, so every cell must be laid out. If today is not in the month, the scan runs off
        // the list and throws.
        while (!currentMonth(activity).getDatetimeList().get(position).format("YYYY-MM-DD").equals(today)) {
            position++;
        }
        return grid(activity).getChildAt(position);
    }

    private static void tap(CalendarActivity activity, View cell) {
        GridView grid = grid(activity);
        grid.performItemClick(cell, grid.indexOfChild(cell), 0);
        // An always-true wait idles the main looper once, so the click's effects run before tap
        // returns.
        BackendRule.waitFor(() -> true);
    }

    private static boolean shows(Dialog dialog, String text) {
        return dialog.isShowing() && contains(dialog.getWindow().getDecorView(), text);
    }

    private static boolean contains(View view, String text) {
        // Exact text match; contentEquals lets styled text count too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // Recurses into children only for view groups; any other view ends the search at itself.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (contains(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
