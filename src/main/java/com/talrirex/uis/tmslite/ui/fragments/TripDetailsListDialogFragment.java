/*
 * Shows a bottom sheet that lists one vehicle's trips for a single day and lets the user open a
 * trip or pick another day. newInstance puts the trip lists into a static field, which
 * onViewCreated and the adapter then read. Each inner list holds one trip's waypoints; the code
 * takes index 0 as the start and the last element as the end. Tapping a row dismisses the sheet
 * and passes the row position to the host's Listener. Picking a date dismisses the sheet, resets
 * MapsActivity, stores the date in App.selectedDate and requests tracking data for that day.
 */
package com.talrirex.uis.tmslite.ui.fragments;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.App;
import com.talrirex.uis.R;
import com.talrirex.uis.tmslite.MapsActivity;
import com.talrirex.uis.tmslite.network.APICalls;
import com.talrirex.uis.tmslite.pojos.BusWayPoints;
import com.talrirex.uis.tmslite.utils.Dialog;
import com.talrirex.uis.tmslite.utils.Utils;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Implements OnDateSetListener so the date picker built in onViewCreated calls back onDateSet on
 * this fragment.
 */
public class TripDetailsListDialogFragment extends BottomSheetDialogFragment implements DatePickerDialog.OnDateSetListener {

    private static final String ARG_ITEM_COUNT = "item_count";
    /**
     * Static, so every instance of the fragment shares it and each newInstance call replaces it;
     * the adapter gets this same list reference, not a copy made here.
     */
    private static List<List<BusWayPoints>> busTripDetailsArrayList = new ArrayList<>();
    @SuppressWarnings("unused")
    public TripDetailsListDialogFragment() {
    }


    @SuppressWarnings("unused")
    public static TripDetailsListDialogFragment newInstance(List<List<BusWayPoints>> busWayPoints) {
        final TripDetailsListDialogFragment fragment = new TripDetailsListDialogFragment();
        // The list may be null; onViewCreated checks for null and for an empty list before
        // building the adapter.
        busTripDetailsArrayList = busWayPoints;
        return fragment;
    }

    MaterialButton actionCalender;
    TextView dateHeading;
    private RecyclerView recyclerView;
    TextView date;
    String today;
    /**
     * The builder is kept so later defaultDate calls, such as the one in onDateSet, set the date
     * the next build() starts on.
     */
    SpinnerDatePickerDialogBuilder datePicker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lite_fragment_tripdetails_list_dialog, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {


        dateHeading = view.findViewById(R.id.date_heading);
        datePicker = new SpinnerDatePickerDialogBuilder();
        datePicker.context(getActivity());
        datePicker.callback(this);
        datePicker.spinnerTheme(R.style.NumberPickerStyle);

        datePicker.showTitle(true);
        datePicker.showDaySpinner(true);


        recyclerView = view.findViewById(R.id.list);
        date = view.findViewById(R.id.trip_date);
        actionCalender = view.findViewById(R.id.action_calender);

        ImageButton actionDismis = view.findViewById(R.id.action_dismiss);
        actionDismis.setOnClickListener(v -> {
            dismiss();
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Reverse layout lays positions out from bottom to top, so the highest position, the
        // newest trip, appears at the top of the sheet.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);

        Calendar instance = Calendar.getInstance(TimeZone.getDefault());
        // Day-month-year without zero padding; Calendar.MONTH is zero-based, so month index 2 with
        // day 5 gives "5-3-" followed by the year.
        today = "" + instance.get(Calendar.DATE) + '-' + (instance.get(Calendar.MONTH) + 1) + '-' + instance.get(Calendar.YEAR);
        // Sets the default and the maximum to today and the minimum to 30 days back.
        initDatePicker(today);






        // The label set here is replaced at once by App.selectedDate below; this branch matters
        // for attaching the adapter, which is skipped on a null or empty list.
        if (busTripDetailsArrayList != null && busTripDetailsArrayList.size() != 0) {
            date.setText(Utils.getDateFromStamp(busTripDetailsArrayList.get(busTripDetailsArrayList.size() - 1).get(0).utc));
            initRecycler();
        }


        date.setText(App.selectedDate);


        // Any value other than "Today" is parsed as a day-month-year string to set the picker's
        // default; the maximum stays at today from the earlier initDatePicker call.
        if(!App.selectedDate.equals("Today")){
            setSelectedDateToCalendar(App.selectedDate);
        }else{
            initDatePicker(today);
        }

        // Each tap builds a new dialog from the builder's current settings.
        actionCalender.setOnClickListener(
                view1 ->  datePicker.build().show()
        );

    }

    private void setSelectedDateToCalendar(String selectedDate) {
        // The picker takes zero-based months, hence the minus one; Integer.parseInt throws
        // NumberFormatException if a Utils getter returns anything but digits.
        datePicker.defaultDate(Integer.parseInt(Utils.getYearFromDateString(selectedDate)),
                Integer.parseInt(Utils.getMonthFromDateString(selectedDate)) -1,
                Integer.parseInt(Utils.getDayFromDateString(selectedDate)));


    }

    /**
     * The same date becomes both the default and the maximum, so no later day can be chosen; the
     * minimum is computed from the device clock, not from the given date.
     */
    private void initDatePicker(String date) {



        datePicker.defaultDate(Integer.parseInt(Utils.getYearFromDateString(date)),
                Integer.parseInt(Utils.getMonthFromDateString(date)) -1,
                Integer.parseInt(Utils.getDayFromDateString(date)));
        datePicker.maxDate(Integer.parseInt(Utils.getYearFromDateString(date)),
                Integer.parseInt(Utils.getMonthFromDateString(date)) -1,
                Integer.parseInt(Utils.getDayFromDateString(date)));


        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls back across month and year ends, so from the 10th of a month the
        // minimum falls in the previous month.
        calendar.add(Calendar.DATE, -30);
        int minYear = calendar.get(Calendar.YEAR);
        int minMonth = calendar.get(Calendar.MONTH);
        int minDay = calendar.get(Calendar.DAY_OF_MONTH);


        datePicker.minDate(minYear, minMonth,
                minDay);

    }


    private void initRecycler() {
        TripDetailsAdapter tripDetailsAdapter = new TripDetailsAdapter();
        tripDetailsAdapter.setFinalArray(busTripDetailsArrayList);
        recyclerView.setAdapter(tripDetailsAdapter);
    }

    /**
     * Set in onAttach and cleared in onDetach; row clicks call it.
     */
    private Listener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FragmentActivity parentActivity = getActivity();
        if (parentActivity != null) {
            // The host activity must implement Listener, or this cast throws ClassCastException
            // when the fragment attaches; the context is used only when no activity is available.
            mListener = (Listener) parentActivity;
        } else {
            mListener = (Listener) context;
        }
    }

    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }

    public interface Listener {
         void onTripDetailsClicked(int position);
    }

    /**
     * An inner, non-static class, so it can use the fragment's dateHeading, getResources, dismiss
     * and mListener.
     */
    public class TripDetailsAdapter extends RecyclerView.Adapter<TripDetailsAdapter.Holder> {

        List<List<BusWayPoints>> finalArray;

        public void setFinalArray(List<List<BusWayPoints>> finalArray) {
            this.finalArray = finalArray;
            // Redraws every row, because no finer change is known.
            notifyDataSetChanged();

        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lite_fragment_tripdetails_list_dialog_item,
                            parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {

            // Shows the heading on any bind; nothing here hides it again.
            if (finalArray.size() != 0){
                dateHeading.setVisibility(View.VISIBLE);
            }

            // Holders are reused across positions, so each branch sets the visibility of the views
            // it uses. The last position is the newest trip and gets a Current or Last label
            // instead of a number.
            if (position == finalArray.size() - 1){

                // The live-style row is used only when the newest trip's last waypoint falls on
                // today's date.
                if (ifToday() && finalArray.get(finalArray.size() - 1).size() >= 1){


                    //Check for Current Trip or Last Trip
                    holder.tripNumber.setText(String.format("%s", "Current Trip"));
                    // The utc string must parse as a long; when Utils.getTimeDifference of it
                    // exceeds 1800, the label switches from Current Trip to Last Trip.
                    if (Utils.getTimeDifference(Long.parseLong(finalArray.get(finalArray.size() - 1).get(finalArray.get(finalArray.size() - 1).size() - 1).utc)) > 1800) {
                        //Last Trip
                        holder.tripNumber.setText(String.format("%s", "Last Trip"));
                    }
                    // This colour, like the red below, is replaced by the getRandomColor call at
                    // the end of onBindViewHolder.
                    holder.tripNumber.setBackgroundColor(getResources().getColor(R.color.green));
                    // In this branch the date field shows the newest waypoint's time, and the end
                    // field shows its speed followed by " km/hr".
                    holder.date.setText(Utils.getFormattedDateTime(finalArray.get(finalArray.size() - 1).get(finalArray.get(finalArray.size() - 1).size() - 1).utc));
                    // Hidden here, then shown again a few lines below, so toDateLinear ends up
                    // visible.
                    holder.toDateLinear.setVisibility(View.GONE);
                    holder.startHeading.setVisibility(View.GONE);
                    holder.endHeading.setVisibility(View.GONE);
                    holder.date.setVisibility(View.VISIBLE);
                    holder.toDateLinear.setVisibility(View.VISIBLE);
                    holder.endDate.setText(String.format("%s", finalArray.get(finalArray.size() - 1).get(finalArray.get(finalArray.size() - 1).size() - 1).speed + " km/hr"));
                    if (getActivity() != null)
                        holder.endImageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_speed));



                }else{

                    holder.toDateLinear.setVisibility(View.VISIBLE);
                    holder.startHeading.setVisibility(View.VISIBLE);
                    holder.lastUpdated.setVisibility(View.GONE);
                    holder.date.setVisibility(View.VISIBLE);
                    holder.endDate.setVisibility(View.VISIBLE);
                    // A finished trip shows its first waypoint's time as the start and its last
                    // waypoint's time as the end.
                    holder.endDate.setText(Utils.getTimeFromStamp(finalArray.get(finalArray.size() - 1).get(finalArray.get(finalArray.size() - 1).size() - 1).utc));
                    holder.date.setText(Utils.getTimeFromStamp(finalArray.get(finalArray.size() - 1).get(0).utc));
                    holder.tripNumber.setText("Last Trip");

                    holder.tripNumber.setBackgroundColor(getResources().getColor(R.color.red));
                }
            }

            else{
                holder.startHeading.setVisibility(View.VISIBLE);
                holder.lastUpdated.setVisibility(View.GONE);
                holder.date.setVisibility(View.VISIBLE);
                holder.toDateLinear.setVisibility(View.VISIBLE);
                holder.endDate.setVisibility(View.VISIBLE);
                holder.endDate.setText(Utils.getTimeFromStamp(finalArray.get(position).get(finalArray.get(position).size() - 1).utc));
                holder.date.setText(Utils.getTimeFromStamp(finalArray.get(position).get(0).utc));
                // Labels count from 1, so position 0 reads "Trip 1".
                holder.tripNumber.setText(String.format("%s%s", "Trip ", String.valueOf(position + 1)));
            }




            // All five click targets act alike: dismiss the sheet, then report the position
            // captured at bind time to the listener.
            holder.tripNumber.setOnClickListener(v -> {
                dismiss();
                mListener.onTripDetailsClicked(position);
            });

            holder.date.setOnClickListener(v -> {
                dismiss();
                mListener.onTripDetailsClicked(position);
            });

            holder.endDate.setOnClickListener(v -> {
                dismiss();
                mListener.onTripDetailsClicked(position);
            });

            holder.itemLayout.setOnClickListener(v -> {
                dismiss();
                mListener.onTripDetailsClicked(position);
            });


            holder.submit.setOnClickListener(v -> {
                dismiss();
                mListener.onTripDetailsClicked(position);
            });

            // Runs last, so it decides the label colour on every branch; the submit icon gets the
            // same tint so the icon and label match.
            holder.tripNumber.setBackgroundColor(Utils.getRandomColor(position));
            ImageViewCompat.setImageTintList(holder.submit, ColorStateList.valueOf(Utils.getRandomColor(position)));



        }


        @Override
        public int getItemCount() {
            // finalArray must be set before the adapter is attached; initRecycler does this
            // through setFinalArray.
            return finalArray.size();
        }

        /**
         * Looks up each row's views once, when the row is inflated, so binding does not search the
         * layout again.
         */
        class Holder extends RecyclerView.ViewHolder {

            TextView tripNumber;
            TextView date;
            TextView endDate;
            TextView lastUpdated;
            LinearLayout toDateLinear;
            TextView startHeading;
            TextView endHeading;
            ImageView startImageView;
            ImageView endImageView;
            ConstraintLayout itemLayout;
            ImageView submit;

            Holder(View itemView) {
                super(itemView);
                endImageView = itemView.findViewById(R.id.end_image_view);
                startImageView = itemView.findViewById(R.id.start_image_view);
                endHeading = itemView.findViewById(R.id.end_date_heading);
                startHeading = itemView.findViewById(R.id.start_date_heading);
                toDateLinear = itemView.findViewById(R.id.to_date_linear);
                tripNumber = itemView.findViewById(R.id.trip_no);
                lastUpdated = itemView.findViewById(R.id.last_updated);
                endDate = itemView.findViewById(R.id.to_date);
                date = itemView.findViewById(R.id.date);
                submit = itemView.findViewById(R.id.submit);
                itemLayout = itemView.findViewById(R.id.item_layout);
            }
        }
    }

    @Override
    public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

        // dismiss the trip list sheet
        if(isAdded()){
            dismiss();
        }
        // Launch progress dialog
        FragmentManager fragmentManager = getFragmentManager();
        // getFragmentManager is null when the fragment is not attached, and then no progress
        // dialog is shown.
        if(fragmentManager != null){
            Dialog.getProgressDialog().show(fragmentManager, null);
        }
        //Reinit the map to add markers.
        MapsActivity mapsActivity = (MapsActivity) getActivity();
        // The order is: clear the map and waypoints, stop both handlers, reset the static
        // MapsActivity flags, redraw the location and school markers, then request data for the
        // new day.
        if(mapsActivity != null){
            mapsActivity.clearMap();
            mapsActivity.clearBusWayPoints();
            mapsActivity.stopLiveTrackingHandler();
            mapsActivity.stopMarkerHandler();
            // These flags are static on MapsActivity, so the reset reaches every user of the
            // class.
            MapsActivity.firstFetch = true;
            MapsActivity.liveTracking = false;
            MapsActivity.startStopReposition = true;
            mapsActivity.initMyLocation();
            mapsActivity.initSchoolMyLocationMarkers();

            // Two formats come from the zero-based month: day 7 of month index 0 in year Y is
            // stored as "7-1-Y" and sent as "Y-1-7".
            App.selectedDate = selectedDay + "-" + (selectedMonth+1) + "-" + selectedYear;
            date.setText(App.selectedDate);
            APICalls.getBusTracking(mapsActivity, MapsActivity.imei,
                    selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay,
                    "0");
            // Reopening the picker then starts on the day just chosen.
            datePicker.defaultDate(selectedYear, selectedMonth, selectedDay);

            mapsActivity.mGoogleApiClient.connect();


        }

    }

    /**
     * Compares the day of the newest trip's last waypoint with today's date, both formatted by
     * Utils. It is called only from the last-row branch, where the list is non-empty; the newest
     * trip must hold at least one waypoint, or get throws.
     */
    private boolean ifToday() {

        if(Utils.getDateFromStamp(busTripDetailsArrayList.get(busTripDetailsArrayList.size() - 1).get(busTripDetailsArrayList.get(busTripDetailsArrayList.size() - 1).size() - 1).utc).equals(Utils.getTodayDateinddmmyyy(new Date())))
            return true;
        else return false;


    }
}
