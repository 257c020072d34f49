/*
 * Drives the agent dashboard under Robolectric against the backend that BackendRule serves from
 * dashboard.json, with each test signed in as its own agent. Each test calls open() to store an
 * identity token and start the activity, then waits for a given text. BackendRule.waitFor is used
 * wherever a server reply or main-loop work must land before a check. Views are found by their
 * shown text with find(), then climbed to the card root with card() or to the enclosing
 * RecyclerView with rows(). tap() clears toasts before clicking, so toast() matches only what that
 * click raised, and server state is read or changed only while holding the state object's lock.
 */
package com.dornedor.tatkalnowagents;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornedor.tatkalnowagents.activity.AgentDashBoardActivity;
import com.dornedor.tatkalnowagents.activity.CalendarActivity;
import com.dornedor.tatkalnowagents.activity.CustomerHelpActivity;
import com.dornedor.tatkalnowagents.activity.ImageUploadActivity;
import com.dornedor.tatkalnowagents.activity.LoginActivity;
import com.dornedor.tatkalnowagents.activity.PaymentActivity;
import com.dornedor.tatkalnowagents.activity.UserDetailsActivity;
import com.dornedor.tatkalnowagents.utils.HelperClass;
import com.dornedor.tatkalnowagents.utils.SecurePreferences;
import com.fenneria.pusherchatsdk.PusherChatHelper;
import com.fenneria.pusherchatsdk.activity.PusherChatActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard and its ticket cards (jobs 11-19) against the stand-in back end; one agent per test. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp") // every card of a list on screen at once
public class DashboardTest {
    /**
     * Static, so one server and one data set serve every test in the class; the routes, tickets
     * and agents the tests name come from dashboard.json.
     */
    @ClassRule
    public static BackendRule backend = new BackendRule(Paths.get("src/test/resources/dashboard.json"));
    /** The dashboard open() opened last. */
    private static ActivityController<AgentDashBoardActivity> screen;

    @Test
    public void ticketsSplitIntoTabsWithHistoryAndTicker() {
        // The wait text is the history route, so the checks start only once the history section
        // has rendered as well as the new and active ones.
        AgentDashBoardActivity activity = open("load", "KOCHI - MADURAI");
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("Premium Tickets", tabs.getTabAt(0).getText());
        // The regular tab's label carries a count in parentheses; the regex takes any number of
        // digits, so the check holds whatever that count is.
        assertTrue(tabs.getTabAt(1).getText().toString().matches("New Regular Ticket \\(\\d+\\)"));
        // rows() returns section headers as well as routes, so the premium list reads header,
        // ticket, header, ticket: one new, one active and one history entry.
        assertEquals(Arrays.asList("New Premium Ticket", "DELHI - AGRA", "Active Ticket", "PUNE - GOA", "Ticket History", "KOCHI - MADURAI"),
                rows(find(activity, "New Premium Ticket")));
        // This route sits in a different list, the regular tab's, whose first row is its own
        // header.
        assertEquals("New Free Ticket", rows(find(activity, "SURAT - BHOPAL")).get(0));
        // A new ticket shows both its accept button and the new badge; the active ticket below
        // swaps accept for add payment, and the history row hides chat.
        assertTrue(shown(card(activity, "DELHI - AGRA"), R.id.btnAccept) && shown(card(activity, "DELHI - AGRA"), R.id.imgNew));
        assertTrue(shown(card(activity, "PUNE - GOA"), R.id.btnAddPayment) && !shown(card(activity, "PUNE - GOA"), R.id.btnAccept));
        assertFalse(shown(card(activity, "KOCHI - MADURAI"), R.id.btnChat));
        TextView ticker = activity.findViewById(R.id.txtTicker);
        // The ticker fills in after the lists, so the test polls until its text contains the new
        // ticket's summary instead of reading it once.
        BackendRule.waitFor(() -> ticker.getText().toString().contains("Ticket : DELHI - AGRA | SL | 1 passengers >>"));

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app sees no connection, so refresh must stop at the
        // offline toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        assertEquals("Not connected to internet!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoUploadRenewalAndMenu() {
        HelperClass.setImageUploadPending();
        // The stored user_id is looked up in the server state, so it matches the agent that the
        // token below signs in.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("user_id", backend.server().state().agent("expired@example.com", false).userRandID).commit();
        AgentDashBoardActivity activity = open("expired", "Premium Tickets");
        ShadowActivity shadow = shadowOf(activity);
        // ImageUploadActivity is started first, in onCreate: wait for the renewal page, which follows the server's reply.
        BackendRule.waitFor(() -> shadow.peekNextStartedActivityForResult() != null
                && shadow.peekNextStartedActivityForResult().intent.hasExtra("payment_url"));
        // Taking the renewal start off the for-result queue leaves the plain started-activity
        // queue, which yields the payment page and then the upload screen.
        ShadowActivity.IntentForResult renewal = shadow.getNextStartedActivityForResult();
        assertEquals("https://payments-one.example/renew", renewal.intent.getStringExtra("payment_url"));
        assertEquals(PaymentActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(ImageUploadActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // The first fragment is kept by reference so the wait below passes only once a different
        // fragment object has replaced it after the renewal result.
        Object pages = activity.getSupportFragmentManager().getFragments().get(0);
        shadow.receiveResult(renewal.intent, Activity.RESULT_OK, null);
        BackendRule.waitFor(() -> activity.getSupportFragmentManager().getFragments().get(0) != pages);

        // The customer help item is not visible at first, so the test waits until it is before
        // clicking through the menu.
        BackendRule.waitFor(() -> ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_customer_help).isVisible());
        assertEquals(CustomerHelpActivity.class.getName(), started(activity, R.id.action_customer_help).getComponent().getClassName());
        assertEquals(CalendarActivity.class.getName(), started(activity, R.id.action_calendar).getComponent().getClassName());
        // The whole intent URI is compared, so any extra, flag or data added to the profile start
        // would fail this check.
        assertEquals(new Intent(activity, UserDetailsActivity.class).toUri(0), started(activity, R.id.action_profile).toUri(0));
        shadow.clickMenuItem(R.id.action_tutorial);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadow.clickMenuItem(R.id.action_support_chat);
        // The chat screen is started only after an asynchronous step, hence the wait before
        // popping the started intent.
        BackendRule.waitFor(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(PusherChatActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // Sign-out starts the login screen with the SIGN_OUT action and finishes the dashboard.
        Intent signOut = started(activity, R.id.action_sign_out);
        assertEquals(LoginActivity.SIGN_OUT, signOut.getIntExtra(LoginActivity.ACTION, 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void historyPagesLoadAsTheListReachesItsEnd() {
        // Waiting for the eleventh old route means later history pages have loaded; the h4000dp
        // qualifier keeps every row attached, so the list reaches its end without scrolling.
        AgentDashBoardActivity activity = open("history", "OLD11 - END");
        List<String> rows = rows(find(activity, "Ticket History"));
        assertEquals(Arrays.asList("Ticket History", "OLD01 - END"), rows.subList(0, 2));
        // Twelve rows: the header plus eleven history entries.
        assertEquals(12, rows.size());
        // History cards are told apart by the gray_specs card background.
        int history = activity.getResources().getColor(R.color.gray_specs);
        assertEquals(history, ((CardView) card(activity, "OLD01 - END")).getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void acceptPremiumAndSelfAssignFreeOrShowTheRefusal() {
        AgentDashBoardActivity activity = open("take", "NAGPUR - INDORE");
        // Accepting a premium ticket turns the card into an active one that shows chat and the
        // customer's name.
        tap(card(activity, "NAGPUR - INDORE"), R.id.btnAccept);
        toast("Ticket Accepted!!");
        BackendRule.waitFor(() -> shown(card(activity, "NAGPUR - INDORE"), R.id.btnChat));
        assertEquals("Karan", ((TextView) card(activity, "NAGPUR - INDORE").findViewById(R.id.username)).getText().toString());

        // A free ticket is self-assigned through the same button and then appears in the active
        // list.
        tap(card(activity, "PATNA - RANCHI"), R.id.btnAccept);
        toast("Ticket Accepted!!");
        BackendRule.waitFor(() -> rows(find(activity, "Active Ticket")).contains("PATNA - RANCHI"));

        // Assigning T203 to another agent on the server before the tap makes the server refuse the
        // accept; the lock is held because the server thread shares this state.
        synchronized (backend.server().state()) {
            backend.server().state().tickets.get("T203").addProperty("assignedAgent", "load@example.com");
        }
        tap(card(activity, "SALEM - TRICHY"), R.id.btnAccept);
        toast("This request has already been taken");
    }

    @Test
    public void rejectAndCancelWithAReasonFromTheServer() {
        AgentDashBoardActivity activity = open("reject", "AJMER - UDAIPUR");
        tap(card(activity, "AJMER - UDAIPUR"), R.id.btnReject);
        // chooseReason waits for the reason dialog, whose choices come from the server, then picks
        // one and confirms.
        chooseReason("Customer not reachable");
        toast("Rejected!");
        BackendRule.waitFor(() -> find(activity, "You have rejected the ticket request.") != null);
        // The server keeps the reason as a number; picking this reason stores 2.
        assertEquals(2, ticket("T301").get("cancelReason").getAsInt());

        // Cancelling works on an active ticket and sets its server status to cancelled.
        tap(card(activity, "VIZAG - GUNTUR"), R.id.btnCancel);
        chooseReason("Tickets sold out");
        toast("Cancelled!");
        BackendRule.waitFor(() -> find(activity, "Ticket has been cancelled") != null);
        assertEquals("cancelled", ticket("T302").get("status").getAsString());
    }

    @Test
    public void addPaymentSplitsTheFare() {
        AgentDashBoardActivity activity = open("pay", "MYSORE - HASSAN");
        tap(card(activity, "MYSORE - HASSAN"), R.id.btnAddPayment);
        Dialog payment = ShadowDialog.getLatestDialog();
        ((TextView) payment.findViewById(R.id.etTravelFare)).setText("1000");
        ((TextView) payment.findViewById(R.id.etAgentFee)).setText("100");
        // Total is fare plus fee: 1000 + 100 = 1100; the first installment is half the fare, 1000
        // / 2 = 500.
        assertEquals("1100", ((TextView) payment.findViewById(R.id.etTotal)).getText().toString());
        assertEquals("500", ((TextView) payment.findViewById(R.id.etInstallment)).getText().toString());
        tap(payment.findViewById(R.id.btnOk));
        toast("Payment Updated!!");
        // Once a payment is requested the same button is relabelled Verify Payment.
        BackendRule.waitFor(() -> "Verify Payment".contentEquals(((TextView) card(activity, "MYSORE - HASSAN").findViewById(R.id.btnAddPayment)).getText()));
        // The second request holds the rest of the fare plus the fee: 500 + 100 = 600.
        assertEquals(600, ticket("T401").getAsJsonArray("payment_requests").get(1).getAsJsonObject().get("amount").getAsInt());

        // An amount that does not parse is refused; a reply after the screen's state was saved still closes the dialog.
        tap(card(activity, "UDUPI - MANGALORE"), R.id.btnAddPayment);
        payment = ShadowDialog.getLatestDialog();
        TextView fare = payment.findViewById(R.id.etTravelFare);
        ((TextView) payment.findViewById(R.id.etAgentFee)).setText("99999999999");
        ((TextView) payment.findViewById(R.id.etAgentFee)).setText("100");
        fare.setText("800");
        fare.setText("99999999999");
        tap(payment.findViewById(R.id.btnOk));
        assertEquals("Enter valid amount", fare.getError().toString());
        fare.setText("900");
        // State is saved before OK, so the reply arrives after saveInstanceState and the dialog
        // must still close.
        screen.saveInstanceState(new Bundle());
        tap(payment.findViewById(R.id.btnOk));
        toast("Payment Updated!!");
        assertFalse(payment.isShowing());
        // With a fare of 900 the second request is 900 / 2 + 100 = 550.
        assertEquals(550, ticket("T402").getAsJsonArray("payment_requests").get(1).getAsJsonObject().get("amount").getAsInt());
    }

    @Test
    public void verifyPaymentAndConfirmRefundsOnCardsAndHistory() {
        AgentDashBoardActivity activity = open("verify", "SHIMLA - MANALI");
        // On a ticket with a pending payment the add-payment button opens a confirmation whose
        // message states the amount to verify.
        tap(card(activity, "NASIK - THANE"), R.id.btnAddPayment);
        confirm("You verify that you have received 500");
        toast("Payment received!");
        BackendRule.waitFor(() -> shown(card(activity, "NASIK - THANE"), R.id.btnBook));
        // A card with both a payment to verify and one to refund keeps them apart.
        tap(card(activity, "RAIPUR - BILASPUR"), R.id.btnAddPayment);
        confirm("You verify that you have received 350");
        toast("Payment received!");
        BackendRule.waitFor(() -> shown(card(activity, "RAIPUR - BILASPUR"), R.id.btnBook));

        // Only the first payment request's status is changed: refunded makes the server refuse the
        // refund, and payback lets it through.
        setPaymentStatus("T502", "refunded");
        tap(card(activity, "RAIPUR - BILASPUR"), R.id.btnRefund);
        confirm("You verify that you have paid 300");
        toast("This payment can't be refunded now");
        setPaymentStatus("T502", "payback");
        tap(card(activity, "RAIPUR - BILASPUR"), R.id.btnRefund);
        confirm("You verify that you have paid 300");
        toast("Refund initiated!");
        BackendRule.waitFor(() -> !shown(card(activity, "RAIPUR - BILASPUR"), R.id.btnRefund));

        // A history ticket can be refunded too; once done its refund button hides.
        tap(card(activity, "SHIMLA - MANALI"), R.id.btnRefund);
        confirm("You verify that you have paid 400");
        toast("Refund initiated!");
        BackendRule.waitFor(() -> !shown(card(activity, "SHIMLA - MANALI"), R.id.btnRefund));
    }

    @Test
    public void bookWithPnrOrMarkFailed() {
        AgentDashBoardActivity activity = open("book", "JAMMU - KATRA");
        tap(card(activity, "JAMMU - KATRA"), R.id.btnBook);
        Dialog pnr = ShadowDialog.getLatestDialog();
        // OK with an empty booking id shows the field error and sends nothing.
        tap(pnr.findViewById(R.id.btnOk));
        assertEquals("Enter Booking Id", ((TextView) pnr.findViewById(R.id.etBookingId)).getError().toString());
        ((TextView) pnr.findViewById(R.id.etBookingId)).setText("PNR4242");
        tap(pnr.findViewById(R.id.btnOk));
        toast("Status updated!");
        BackendRule.waitFor(() -> find(activity, "You booked the ticket successfully. PNR PNR4242") != null);
        assertFalse(shown(card(activity, "JAMMU - KATRA"), R.id.btnBook));

        // Marking a booking failed makes the card offer a refund.
        tap(card(activity, "GAYA - PURI"), R.id.btnFail);
        toast("Booking failed!!");
        BackendRule.waitFor(() -> find(activity, "You failed in booking the ticket") != null);
        assertTrue(shown(card(activity, "GAYA - PURI"), R.id.btnRefund));

        // A reply after the screen's state was saved still closes the dialog.
        tap(card(activity, "KOTA - BUNDI"), R.id.btnBook);
        pnr = ShadowDialog.getLatestDialog();
        ((TextView) pnr.findViewById(R.id.etBookingId)).setText("PNR4343");
        // Same saved-state case as in the payment test: the reply comes after saveInstanceState
        // and must still close the PNR dialog.
        screen.saveInstanceState(new Bundle());
        tap(pnr.findViewById(R.id.btnOk));
        toast("Status updated!");
        assertFalse(pnr.isShowing());
    }

    @Test
    public void customerPanelCallWhatsappAndChatWithUnreadCount() {
        AgentDashBoardActivity activity = open("customer", "OOTY - COIMBATORE");
        // A new chat on the ticket's channel is registered before refresh, so the reloaded card
        // shows an unread count of 1.
        PusherChatHelper.getInstance().addNewChat("ticket-T701");
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        BackendRule.waitFor(() -> "Chat (1)".contentEquals(((TextView) card(activity, "OOTY - COIMBATORE").findViewById(R.id.btnChat)).getText()));

        View card = card(activity, "OOTY - COIMBATORE");
        // The customer panel stays hidden until the card itself is tapped.
        assertFalse(shown(card, R.id.userInfoLayout));
        tap(card);
        assertTrue(shown(card, R.id.username) && find(activity, "Meena Customer") != null);
        tap(card, R.id.btnCall);
        // Call and WhatsApp intents both carry the customer's phone number, as a tel: URI and as a
        // phone query parameter.
        assertEquals("tel:919811111111", shadowOf(activity).getNextStartedActivity().getDataString());
        tap(card, R.id.btnWhatsapp);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("phone=919811111111"));
        tap(card, R.id.btnChat);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(PusherChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent names the ticket's channel in extra_channel_id.
        assertEquals("ticket-T701", chat.getStringExtra("extra_channel_id"));

        // Tapping this other card leaves its customer panel hidden.
        tap(card(activity, "TIRUPATI - NELLORE"));
        assertFalse(shown(card(activity, "TIRUPATI - NELLORE"), R.id.userInfoLayout));
    }

    @Test
    public void blockerAnswersAndRefundReminder() {
        AgentDashBoardActivity activity = open("block", "Premium Tickets");
        FragmentManager dialogs = activity.getSupportFragmentManager();
        // The refund reminder dialog is awaited, so the other blocker dialogs checked below are
        // already added.
        BackendRule.waitFor(() -> dialogs.findFragmentByTag("refundT901") != null);
        State.Agent agent = backend.server().state().agent("block@example.com", false);

        View daily = ((DialogFragment) dialogs.findFragmentByTag("daily_update")).requireView();
        // OK stays disabled until an answer is chosen, and the comment field stays gone for this
        // question.
        assertFalse(daily.findViewById(R.id.btnOk).isEnabled());
        assertTrue(daily.findViewById(R.id.etComment).getVisibility() == View.GONE);
        tap(find(daily, "No"));
        // Removing the blocker from server state before submitting makes the server answer that
        // the question no longer exists.
        synchronized (backend.server().state()) {
            agent.blockers.remove(0);
        }
        tap(daily.findViewById(R.id.btnOk));
        toast("No such question");

        View question = ((DialogFragment) dialogs.findFragmentByTag("ticket_updateT901")).requireView();
        tap(find(question, "Customer stopped answering"));
        // Changing the choice to this answer calls for a comment, so OK without one shows an
        // error.
        tap(find(question, "Customer asked to wait"));
        tap(question.findViewById(R.id.btnOk));
        assertEquals("Please provide detailed reason!", ((TextView) question.findViewById(R.id.etComment)).getError().toString());
        ((TextView) question.findViewById(R.id.etComment)).setText("Will book tonight");
        tap(question.findViewById(R.id.btnOk));
        toast("Thank you");
        JsonObject answer = agent.answers.get(0);
        // The stored answer carries the blocker type, its _id, the comment as response and the
        // ticket's requestID.
        assertEquals("ticket_update|7|Will book tonight|T901", answer.get("type").getAsString() + "|" + answer.get("_id").getAsInt()
                + "|" + answer.get("response").getAsString() + "|" + answer.get("requestID").getAsString());

        DialogFragment refund = (DialogFragment) dialogs.findFragmentByTag("refundT901");
        assertTrue(find(refund.requireView(), "You have to refund amount of 250. Kindly process it to avoid getting blocked!") != null);
        // OK on the refund reminder only dismisses it; the answer count stays at 1, so nothing is
        // posted.
        tap(refund.requireView().findViewById(R.id.btnOk));
        assertFalse(refund.isAdded());
        assertEquals(1, agent.answers.size());
    }

    /** Opens the dashboard of the signed-in agent (the token LoginActivity saves) once the text shows. */
    private static AgentDashBoardActivity open(String agent, String text) {
        // The agent argument becomes the local part of the email in the token, so each test signs
        // in as its own agent from the data.
        SecurePreferences.getInstance().put("google_token_id", "idtoken:" + agent + "@example.com");
        // setup() runs the activity through create, start and resume before the wait.
        screen = Robolectric.buildActivity(AgentDashBoardActivity.class).setup();
        AgentDashBoardActivity activity = screen.get();
        BackendRule.waitFor(() -> find(activity, text) != null);
        return activity;
    }

    private static JsonObject ticket(String requestID) {
        synchronized (backend.server().state()) {
            // A deep copy is returned under the lock, so later checks read a snapshot the server
            // thread can't change.
            return backend.server().state().tickets.get(requestID).deepCopy();
        }
    }

    private static void setPaymentStatus(String requestID, String status) {
        synchronized (backend.server().state()) {
            // Only the first payment request of the ticket is changed.
            backend.server().state().tickets.get(requestID).getAsJsonArray("payment_requests").get(0).getAsJsonObject()
                    .addProperty("status", status);
        }
    }

    private static void tap(View view, int id) {
        tap(view.findViewById(id));
    }

    /** Clicks and lets the main loop run (ButterKnife takes one click per loop). */
    private static void tap(View view) {
        // Toasts are cleared first, so a toast from an earlier action can't satisfy toast() after
        // this click.
        ShadowToast.reset();
        view.performClick();
        BackendRule.waitFor(() -> true);
    }

    private static void toast(String text) {
        // The latest toast is matched exactly, as text and not as a prefix.
        BackendRule.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void chooseReason(String reason) {
        // The reason dialog appears only after the server sends the reasons, so the wait checks
        // for the radio group and not just any dialog.
        BackendRule.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rgReason) != null);
        View reasons = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // OK must be disabled until a reason is picked.
        assertFalse(reasons.findViewById(R.id.btnOk).isEnabled());
        tap(find(reasons, reason));
        tap(reasons.findViewById(R.id.btnOk));
    }

    private static void confirm(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    private static Intent started(Activity activity, int menuItem) {
        // The menu item is clicked, and the intent it started is taken off the queue and returned.
        shadowOf(activity).clickMenuItem(menuItem);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static boolean shown(View card, int id) {
        // isShown() is false when the view or any ancestor is hidden, so a visible button inside a
        // collapsed panel counts as not shown.
        return card.findViewById(id).isShown();
    }

    /** The card (or history row) whose route reads route. */
    private static View card(Activity activity, String route) {
        // The route must be on screen; the loop climbs parents up to the view whose id is
        // rootview, the card's root.
        View view = find(activity, route);
        while (view.getId() != R.id.rootview) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The route or label of every row of the list that shows row. */
    private static List<String> rows(View row) {
        // Climbs until the view is a direct child of the RecyclerView, the row that holds the
        // text.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        RecyclerView list = (RecyclerView) row.getParent();
        List<String> rows = new ArrayList<>();
        // Only attached children are read, which is why the tall-screen qualifier keeps every card
        // on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Header rows are plain TextViews and give their own text; card rows give their
            // txtSourceDestination route.
            rows.add((child instanceof TextView ? (TextView) child : (TextView) child.findViewById(R.id.txtSourceDestination)).getText().toString());
        }
        return rows;
    }

    private static View find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /** The shown view whose text is text, or null. */
    private static View find(View view, String text) {
        // Hidden subtrees are skipped, so a text inside a gone or invisible view is never matched.
        if (!view.isShown()) {
            return null;
        }
        // contentEquals compares against the CharSequence itself, so styled text matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Search is depth-first in child order and stops at the first match.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
