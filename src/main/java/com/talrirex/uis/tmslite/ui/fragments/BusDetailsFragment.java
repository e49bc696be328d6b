/*
 * Shows one bus's driver, numbers, status and last-updated time, rebuilt with Gson from the
 * "bus_details" JSON string in its arguments. The tracking button resets the selected date to
 * today and opens MapsActivity with the bus's imei, code and registration number. The fragment
 * also observes the activity-scoped tracking data: each update dismisses the progress dialog,
 * enables the button on SUCCESS, or shows an alert. The options menu is cleared, and Home behaves
 * as Back.
 */
package com.talrirex.uis.tmslite.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.talrirex.uis.App;
import com.talrirex.uis.R;
import com.talrirex.uis.tmslite.MapsActivity;
import com.talrirex.uis.tmslite.pojos.BusDetails;
import com.talrirex.uis.tmslite.ui.TrackingLiteActivity;
import com.talrirex.uis.tmslite.utils.Dialog;
import com.talrirex.uis.tmslite.utils.Utils;
import com.talrirex.uis.tmslite.viewModel.ViewModel;
import com.google.gson.Gson;

import java.util.Calendar;

public class BusDetailsFragment extends Fragment {
    /**
     * Null until onViewCreated parses the arguments. The tracking observer reads its imei, so it
     * must be set by then.
     */
    BusDetails busDetails;
    private Dialog dialog;

    public BusDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onPrepareOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.lite_fragment_bus_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button action_tracking = view.findViewById(R.id.action_tracking);
        if (getArguments() != null) {
            String response = getArguments().getString("bus_details");
            busDetails = new Gson().fromJson(response, BusDetails.class);
        }
        if (busDetails != null) {
            TextView driver_name = view.findViewById(R.id.driver_name);
            TextView driver_phone = view.findViewById(R.id.driver_phone);
            TextView bus_number = view.findViewById(R.id.bus_number);
            TextView reg_number = view.findViewById(R.id.bus_reg_number);
            TextView status = view.findViewById(R.id.status);
            TextView updated_at = view.findViewById(R.id.last_updated);
            driver_name.setText(busDetails.driver_name);
            driver_phone.setText(busDetails.driver_mobile_no);
            bus_number.setText(busDetails.code);
            reg_number.setText(busDetails.reg_no);
            status.setText(busDetails.status);

            String last_updated = busDetails.last_updated;

            // Here "today" comes from the shared TrackingLiteActivity.todayDate rather than the
            // device clock, and the same value feeds the time difference below.
            String today = Utils.getDateFromDate(TrackingLiteActivity.todayDate);
            String updatedDay = Utils.getDateFromDate(last_updated);
            if (today.equals(updatedDay)) {
                // A difference below 7200000 shows a relative span such as "3 minutes ago", or
                // "Now" under a minute. Otherwise the clock time is shown, and an earlier day
                // shows the date.
                if (Utils.getTimeDifference(last_updated, TrackingLiteActivity.todayDate) < 7200000) {
                    CharSequence timeSpan = DateUtils.getRelativeTimeSpanString(Utils.getDateObjectFromDate(last_updated).getTime(), Calendar.getInstance().getTimeInMillis(), DateUtils.MINUTE_IN_MILLIS);
                    String timeSpanString = timeSpan.toString();
                    if (timeSpanString.equals("0 minutes ago"))
                        timeSpanString = "Now";
                    updated_at.setText(String.format("%s", timeSpanString));
                } else {
                    updated_at.setText(String.format("%s", Utils.getTimeFromDate(busDetails.last_updated)));
                }
            } else {
                updated_at.setText(String.format("%s", Utils.getDateFromDate(busDetails.last_updated)));
            }

        }
        action_tracking.setOnClickListener(view1 -> {
            // The selected date is reset to today before the map opens.
            App.setSelectedDateToday();
            Intent mIntent = new Intent(getActivity(), MapsActivity.class);
            // When no details were parsed, the click does nothing.
            if (busDetails != null) {
                mIntent.putExtra("imei_number", busDetails.imei);
                mIntent.putExtra("bus_number", busDetails.code);
                mIntent.putExtra("reg_no", busDetails.reg_no);
                startActivity(mIntent);
               getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

        ViewModel viewModel = ViewModelProviders.of(getActivity()).get(ViewModel.class);
        // The observer is tied to the fragment's lifecycle rather than its view's, so it survives
        // view recreation.
        viewModel.getTrackingLiveData().observe(this, response -> {
            Dialog.dismissProgressDialog();
            // TextUtils.isEmpty treats a null imei as empty, so a bus with no imei ignores
            // tracking replies after the progress dialog closes.
            if (!(TextUtils.isEmpty(busDetails.imei))) {
                if (response.status != null) {
                    if (response.status.equals("SUCCESS")) {
                        action_tracking.setEnabled(true);
                    } else {
                        // A non-SUCCESS status requires response.error to be present, because its
                        // title and message are read directly.
                        dialog = Dialog.newInstance("alert", response.error.errorTitle, response.error.errorMessage, null);
                        // The isAdded check keeps the same error dialog from being shown twice.
                        if (dialog != null && !dialog.isAdded()) {
                            dialog.show(getFragmentManager(), null);
                        }
                    }
                } else {
                    // A null status comes from the empty response posted on failure. The
                    // no-connection alert appears only when an earlier error dialog exists and is
                    // no longer attached.
                    if (dialog != null && !dialog.isAdded()) {
                        Dialog.newInstance("alert", "No Internet", "There is some problems with your internet connection, please connect to a active network", null).show(getFragmentManager(), null);
                    }
                }
            }
        });
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Removes every item, so this screen shows no action-bar menu entries.
        menu.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The cast requires the host to be TrackingLiteActivity, and Home then behaves as
                // Back.
                TrackingLiteActivity activity = (((TrackingLiteActivity) getActivity()));
                if (activity != null) {
                    getActivity().onBackPressed();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
