/*
 * Lets the agent view and mark daily availability on a Caldroid month calendar, then send the
 * changes to the server. onPostCreate builds the calendar fragment, wires the date-tap and Save
 * handlers, and starts the first fetch. Every server result arrives in updateDetails: a
 * CalendarResponse fills extraData and the date limits, and any other BaseResponse is the outcome
 * of a save. A tap works only once extraData holds fetched data; it writes the chosen value into
 * both extraData, which drives the display, and modifiedDates, which holds what Save will send.
 */
package com.dornedor.tatkalnowagents.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import com.crashlytics.android.Crashlytics;
import com.dornedor.tatkalnowagents.R;
import com.dornedor.tatkalnowagents.fragment.CaldroidSampleCustomFragment;
import com.dornedor.tatkalnowagents.models.BaseResponse;
import com.dornedor.tatkalnowagents.models.CalendarResponse;
import com.dornedor.tatkalnowagents.models.CalendarSave;
import com.dornedor.tatkalnowagents.retrofit.BackgroundFetchCalendar;
import com.dornedor.tatkalnowagents.retrofit.BackgroundUpdateCalendar;
import com.dornedor.tatkalnowagents.utils.CalendarAvailabilityDialog;
import com.dornedor.tatkalnowagents.utils.CallbackInterface;
import com.roomorama.caldroid.CaldroidListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarActivity extends BaseActivity implements CallbackInterface{


    /**
     * Created in onPostCreate, so it is null while onCreate runs and until that point.
     */
    private CaldroidSampleCustomFragment caldroidFragment;
    /**
     * Date string ("yyyy-MM-dd") to availability value, taken from the server response and edited
     * in place by taps; it stays null while no non-expired response has arrived.
     */
    private Map<String, Object> extraData;
    private BackgroundFetchCalendar fetchCalendar;
    /**
     * Only the dates edited since the last successful save, keyed like extraData; tapping the same
     * date twice overwrites the entry, so each date is sent once.
     */
    private HashMap<String,String> modifiedDates;
    /**
     * Set from each successful fetch; the tap handler reads it only when extraData is null.
     */
    private boolean isExpired;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);

        Crashlytics.log(getClass().getSimpleName());

        modifiedDates = new HashMap<>();
        isExpired = false;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        caldroidFragment = new CaldroidSampleCustomFragment();

        Bundle args = new Bundle();
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so one is added to get 1 to 12, e.g. March is 2 and is
        // passed as 3.
        args.putInt("month", cal.get(Calendar.MONTH) + 1);
        args.putInt("year", cal.get(Calendar.YEAR));
        args.putInt("themeResource", R.style.MyCaldroidDefaultDark);
        args.putBoolean("enableClickOnDisabledDates", false);



        caldroidFragment.setArguments(args);

        caldroidFragment.refreshView();
        caldroidFragment.setCaldroidListener(new CaldroidListener() {
            @Override
            public void onSelectDate(final Date date, View view) {

                // Taps before the first fetch, or for an expired account that never received data,
                // open no dialog.
                if(extraData != null) {
                    final String dateString = DateFormat.format("yyyy-MM-dd", date).toString();

                    // The dialog starts from the date's current value, which is null when the
                    // server sent no entry for that date.
                    CalendarAvailabilityDialog dialog = CalendarAvailabilityDialog.newInstance((String) extraData.get(dateString));
                    dialog.setListener(new CalendarAvailabilityDialog.AvailabilityDialogListener() {
                        @Override
                        public void onClick(View view, String available) {
                            modifiedDates.put(dateString, available);
                            extraData.put(dateString, available);
                            caldroidFragment.setExtraData(extraData);
                            // The highlight is cleared because fetched "indeterminate" dates are
                            // shown as selected, and a date the user has now set is no longer
                            // indeterminate.
                            caldroidFragment.clearSelectedDate(date);
                            caldroidFragment.refreshView();
                        }
                    });

                    dialog.show(getSupportFragmentManager(), "availabilityDialog");
                } else if(isExpired){
                    new AlertDialog.Builder(CalendarActivity.this).setTitle("Account Expired").setMessage("Renew your subscription to set your calendar and recieve new ticket requests").setPositiveButton("Ok",null).show();
                }

            }

        });
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Nothing is sent when no date was edited.
                if(modifiedDates.isEmpty()){
                    Toast.makeText(CalendarActivity.this, "No changes to save", Toast.LENGTH_LONG).show();
                } else {
                    CalendarSave calendarSave = new CalendarSave();
                    List<com.dornedor.tatkalnowagents.models.Calendar> cals = new ArrayList<>();

                    // Each edited date becomes one Calendar model; HashMap gives no order, so the
                    // list order is arbitrary.
                    for(String key : modifiedDates.keySet()) {
                        com.dornedor.tatkalnowagents.models.Calendar calendar = new com.dornedor.tatkalnowagents.models.Calendar();
                        calendar.setDate(key);
                        calendar.setAvailable(modifiedDates.get(key));
                        cals.add(calendar);
                    }

                    calendarSave.setCalendar(cals);
                    // The result comes back through updateDetails as a BaseResponse.
                    new BackgroundUpdateCalendar(CalendarActivity.this, calendarSave);
                }

            }
        });

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.container, caldroidFragment);
        t.commit();

        // The dialog stays up until updateDetails or showError hides it.
        showProgressDialog();
        fetchCalendar = new BackgroundFetchCalendar(this);
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_calendar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == R.id.action_help) {
            new AlertDialog.Builder(this).setView(R.layout.calendar_legend_layout).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).show();
        } else if(id == R.id.action_refresh){
            refreshCalendar();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the fetcher if it is missing, then asks it to fetch again; the result lands in
     * updateDetails.
     */
    private void refreshCalendar(){
        if(fetchCalendar == null)
            fetchCalendar = new BackgroundFetchCalendar(this);

        fetchCalendar.refresh();
    }

    @Override
    public void updateDetails(Object content) {
        hideProgressDialog();

        // A CalendarResponse is tested first; any other BaseResponse is handled as a save result.
        if(content instanceof CalendarResponse)
            processCalendarResponse((CalendarResponse) content);
        else if(content instanceof BaseResponse)
            processCalenderSave((BaseResponse) content);
    }

    private void processCalenderSave(BaseResponse content) {

        if(content.isSuccess()) {
            // modifiedDates is emptied only on success, so after a failure the same edits go out
            // again on the next Save.
            modifiedDates.clear();
            Toast.makeText(this, "Calendar Updated", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, R.string.error_generic, Toast.LENGTH_LONG).show();
        }

        // The calendar is re-fetched after success and after failure alike, and the server's data
        // then replaces extraData.
        refreshCalendar();

    }

    private void processCalendarResponse(CalendarResponse content) {
        // A code above zero marks a usable response; anything else shows only the server's message
        // and leaves the calendar unchanged.
        if(content.getCode() > 0) {
            isExpired = content.getInfo().isPastExpiry();

            if (caldroidFragment != null && !isExpired) {
                // extraData is replaced rather than merged, so local edits not yet saved no longer
                // show after a refresh.
                extraData = content.getInfo().getCalendarExtra();
                caldroidFragment.setExtraData(extraData);
                caldroidFragment.setMinDate(content.getInfo().getMinDate());
                caldroidFragment.setMaxDate(content.getInfo().getMaxDate());
                // Old selections are cleared first so that only the dates the server reports as
                // indeterminate end up highlighted.
                caldroidFragment.clearSelectedDates();
                for (Date date : content.getInfo().getCalendarIndeterminate()) {
                    caldroidFragment.setSelectedDate(date);
                }
            } else {
                // Expired accounts can only see today
                Date today = java.util.Calendar.getInstance().getTime();
                // Setting both limits to today leaves no other date selectable.
                caldroidFragment.setMinDate(today);
                caldroidFragment.setMaxDate(today);

            }

            caldroidFragment.refreshView();
        } else {
            Toast.makeText(this, content.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showError(int stringId) {
        hideProgressDialog();
        Toast.makeText(this, stringId, Toast.LENGTH_LONG).show();
    }
}
