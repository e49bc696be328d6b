/*
 * Lets the user book or reschedule an appointment with the staff member passed in the intent, by
 * picking a date, a session and a time slot, then entering a reason. onCreate starts getDateList;
 * its success handler selects the first available date, and getTimeList then loads that date's
 * slots for the session chosen in the spinner. A slot tap from the adapter calls
 * setOnItemClickListener, which stores selectedTime and enables the book button. The book button
 * opens a reason dialog, and confirming it sends the booking. Every path that changes the date or
 * the session clears selectedTime and disables book, so a slot from an earlier list is never
 * submitted. When booking history is passed in, the slot and booking requests carry the update
 * type and reschedule id.
 */
package com.talrirex.uis.staffAppointment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.modals.Student;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.staffAppointment.adapter.AppointmentTimeAdapter;
import com.talrirex.uis.staffAppointment.api.AppointmentBookingRequest;
import com.talrirex.uis.staffAppointment.api.AppointmentDateListRequest;
import com.talrirex.uis.staffAppointment.api.AppointmentTimeListRequest;
import com.talrirex.uis.staffAppointment.modal.Appointment;
import com.talrirex.uis.staffAppointment.modal.BookingHistory;
import com.talrirex.uis.staffAppointment.modal.StaffList;
import com.talrirex.uis.utils.FlashMessage;
import com.talrirex.uis.utils.MyStyle;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.parceler.Parcels;

public class AppointmentBookingActivity extends BaseActivity implements TimeClickListener {

    private RecyclerView timeRecycler;
    private TextView txtTime;
    private LinearLayout llDate;
    private Spinner timeSpinner;
    private LinearLayout timeSpinnerLL;
    private AppointmentTimeAdapter adapter;
    private TextView tv_staff_name, tv_staff_dept, tv_staff_subdept, errorMSG;
    private CircleImageView profile_image;
    private Button book;
    private StaffList staffList;
    private BookingHistory bookingHistory;
    private FlashMessage flashMessage;
    private EditText bookingreason;
    /**
     * Not read anywhere in this class; the slot list lives only in the adapter that the time-list
     * listener rebuilds.
     */
    private List<Appointment> recyclerDataArrayList = new ArrayList<>();
    /**
     * Empty means no slot is chosen. The book button handler checks this before opening the reason
     * dialog.
     */
    private String selectedTime = "";
    private int mYear, mMonth, mHour, mMinute, mDay;
    /**
     * Available dates from the date-list response, as strings that the picker parses with the
     * pattern dd-MM-yyyy. The list stays empty until that response succeeds.
     */
    private ArrayList<String> selectableDays = new ArrayList<>();
    /**
     * Must match the text in txtTime, because the booking request reads its date from txtTime
     * while slot refetches use this field. Every place that sets one also sets the other.
     */
    private String selectedDate = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_booking);
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();
        setTitle("Appointment Booking");
        // Required extra: every request and setStaffDetails read the staff id, name and image from
        // it.
        staffList = Parcels.unwrap(getIntent().getParcelableExtra("STAFF_PARCEL_KEY"));
        // This extra is present only when rescheduling an earlier booking. Its presence switches
        // the requests to update mode.
        if (getIntent().hasExtra("HISTORY_PARCEL_KEY")) {
            bookingHistory = Parcels.unwrap(getIntent().getParcelableExtra("HISTORY_PARCEL_KEY"));
        }
        timeRecycler = (RecyclerView) findViewById(R.id.rcv_time);
        txtTime = (TextView) findViewById(R.id.tv_bookingTime);
        llDate = (LinearLayout) findViewById(R.id.ll_bookingTime);
        timeSpinner = (Spinner) findViewById(R.id.time_spinner);
        timeSpinnerLL = (LinearLayout) findViewById(R.id.time_spinner_ll);
        tv_staff_name = (TextView) findViewById(R.id.tv_staff_name);
        tv_staff_dept = (TextView) findViewById(R.id.tv_staff_dept);
        tv_staff_subdept = (TextView) findViewById(R.id.tv_staff_subdept);
        profile_image = findViewById(R.id.profile_image);
        book = (Button) findViewById(R.id.book);
        errorMSG = (TextView) findViewById(R.id.error_msg);
        bookingreason = (EditText) findViewById(R.id.edt_bookingreason);
        // Stays disabled until a slot is tapped, so a booking cannot be sent without a time.
        book.setEnabled(false);
        setStaffDetails(staffList);
        final Date todayDate = new Date();
        final String currentDate = new SimpleDateFormat(" dd-MM-yyyy").format(todayDate);
        adapter = new AppointmentTimeAdapter(this);
        // Shows the slots three per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        timeRecycler.setLayoutManager(layoutManager);
        timeRecycler.setAdapter(adapter);
        book.setBackgroundTintList(ColorStateList.valueOf(MyStyle.getInstance().getPrimaryColor()));
        // The lowercased label is sent as session_type, so "Morning" becomes "morning".
        List<String> categories = new ArrayList<>();
        categories.add("Morning");
        categories.add("Afternoon");
        categories.add("Evening");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner, categories);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        timeSpinner.setAdapter(dataAdapter);
        timeSpinnerLL.setBackgroundColor(MyStyle.getInstance().getPrimaryColor());
        // For a reschedule, the old date is shown and its slots are loaded at once. If the
        // date-list response later returns dates, its first date replaces this one.
        if (bookingHistory != null) {
            txtTime.setText(bookingHistory.getAppoint_date());
            selectedDate = bookingHistory.getAppoint_date();
            getTimeList(bookingHistory.getAppoint_date());
        }

        timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Changing the session clears the tapped slot and refetches slots for the chosen
                // date. Nothing is fetched while no date is set.
                if (!TextUtils.isEmpty(selectedDate)) {
                    book.setEnabled(false);
                    selectedTime = "";
                    getTimeList(selectedDate);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        llDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on today's date each time, not on the date chosen before.
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                String[] disabledDays = new String[]{"25-08-2021", "26-08-2021", "27-08-2021"};
                SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");

                /*Create Date Dialog for picking the appointment date*/
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                book.setEnabled(false);
                                selectedTime = "";
                                // The month from the picker starts at 0, so 1 is added. Parts are
                                // not zero-padded: dayOfMonth 5 and monthOfYear 2 give text
                                // starting with "5-3-".
                                txtTime.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                                selectedDate = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                                getTimeList(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);

                            }
                        }, mYear, mMonth, mDay);

                datePickerDialog.setThemeDark(false);
                datePickerDialog.showYearPickerFirst(false);
                try {
                    // Any exception from setting the accent colour is ignored, so the dialog still
                    // opens, only without the theme colour.
                    datePickerDialog.setAccentColor(MyStyle.getInstance().getPrimaryColor());
                } catch (Exception ignored) {
                }
                datePickerDialog.setTitle("Select a Date For Appointment");
                Date addedDate = null;
                List<Calendar> selectableCalendars = new ArrayList<>();

                // Turns each available date string into a Calendar the picker can take.
                for (int i = 0; i < selectableDays.size(); i++) {
                    try {
                        addedDate = dateFormatter.parse(selectableDays.get(i));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar day = dateToCalendar(addedDate);
                    System.out.println(day.getTime());
                    selectableCalendars.add(day);
                }
                // The picker is limited to the fetched dates only when there are some. With none,
                // for example after a failed date-list request, any day can be picked.
                if (!selectableCalendars.isEmpty()) {
                    Calendar[] array = selectableCalendars.toArray(new Calendar[selectableCalendars.size()]);
                    datePickerDialog.setSelectableDays(array);
                    datePickerDialog.setHighlightedDays(array);
                }
                datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {

                    }
                });
                datePickerDialog.show(getSupportFragmentManager(), "DatePickerDialog");
            }
        });

        book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(selectedTime)) {
                    // Disabled while the reason dialog is open. The dialog's buttons enable it
                    // again.
                    book.setEnabled(false);
                    showBookingAlert();
                } else {

                    showAlert("Select Date and Time slot", "");
                }
            }
        });
        getDateList();
    }

    /**
     * Wraps a Date in a Calendar with the default time zone and locale.
     */
    private Calendar dateToCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    /**
     * Asks for the visit reason before booking. The dialog can't be dismissed by tapping outside,
     * so the book button is re-enabled only through Cancel or Okay.
     */
    private void showBookingAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View alertlayout = getLayoutInflater().inflate(R.layout.custom_dialog_appointment, null);
        final EditText reason = alertlayout.findViewById(R.id.txt_input);
        // When rescheduling, the earlier reason is prefilled.
        if (bookingHistory != null) {
            reason.setText(bookingHistory.getReason());
        }
        Button cancel = alertlayout.findViewById(R.id.btn_cancel);
        final Button btn_okay = alertlayout.findViewById(R.id.btn_okay);
        alertDialogBuilder.setView(alertlayout);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                book.setEnabled(true);
                alertDialog.dismiss();
            }
        });
        btn_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                book.setEnabled(true);
                // A blank or whitespace-only reason keeps the dialog open and shows an error.
                // Otherwise Okay is disabled so a second tap cannot send a second booking before
                // the dialog closes.
                if (!TextUtils.isEmpty(reason.getText().toString().trim())) {
                    btn_okay.setEnabled(false);
                    // The reason is sent as typed; only the emptiness check trims it.
                    bookAppointment(reason.getText().toString());
                    alertDialog.dismiss();
                } else {
                    reason.setError("Enter reason for visit");
                }

            }
        });
        alertDialog.show();
    }

    /**
     * Sends the booking for the default student, the staff member, the date shown in txtTime and
     * the tapped slot. It sends type "Update" with the reschedule id when booking history is
     * present, and "New" otherwise.
     */
    private void bookAppointment(String reason) {
        showProgressWheel();
        AppointmentBookingRequest bookingRequest = new AppointmentBookingRequest(this, bookinglistener);
        final JSONObject jsonObject = Student.getStudentByIdForAPI(User.getDefaultStudentId());
        bookingRequest.addParam("children", new JSONArray().put(jsonObject));
        if (bookingHistory != null) {
            bookingRequest.addParam("type", "Update");
            bookingRequest.addParam("reschedule_id", bookingHistory.getRescheduleId());
        } else {
            bookingRequest.addParam("type", "New");
        }

        bookingRequest.addParam("staff_id", staffList.getStaffId());
        bookingRequest.addParam("reason", reason);
        bookingRequest.addParam("date", txtTime.getText().toString());
        bookingRequest.addParam("time", selectedTime);
        bookingRequest.fire();
    }

    private void setStaffDetails(StaffList staffList) {
        tv_staff_name.setText(staffList.getStaffName());
        tv_staff_dept.setText(staffList.getStaffDesig());
        Glide.with(this)
                .load(staffList.getStaffImg())
                .thumbnail(0.5f)
                .error(R.drawable.profile_default)
                .into(profile_image);
    }

    /**
     * Requests the slots for one date in the currently selected session. The listener replaces the
     * grid with the result, or shows the error text in its place.
     */
    private void getTimeList(String date) {
        showProgressWheel();
        AppointmentTimeListRequest timeListRequest = new AppointmentTimeListRequest(this, listener);
        final JSONObject jsonObject = Student.getStudentByIdForAPI(User.getDefaultStudentId());
        timeListRequest.addParam("children", new JSONArray().put(jsonObject));
        timeListRequest.addParam("staff_id", staffList.getStaffId());
        // The spinner always has an item selected here, since its adapter holds three fixed
        // entries.
        timeListRequest.addParam("session_type", timeSpinner.getSelectedItem().toString().toLowerCase());
        if (bookingHistory != null) {
            timeListRequest.addParam("type", "update");
            timeListRequest.addParam("reschedule_id", bookingHistory.getRescheduleId());
        }
        timeListRequest.addParam("date", date);
        timeListRequest.fire();
        Log.d("###", staffList.getStaffId());

    }

    /**
     * Both outcomes show a message and then close this screen with RESULT_OK and booked set to
     * true. AppointmentListActivity reads that flag and finishes as well.
     */
    RPCRequest.OnResponseListener<JSONObject> bookinglistener = new RPCRequest.OnResponseListener<JSONObject>() {
        @Override
        public void onSuccessResponse(RPCRequest request, JSONObject data) {
            hideProgressWheel(true);
            showAlert(data.optString("message"), "", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.putExtra("booked", true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

        @Override
        public void onErrorResponse(RPCRequest request, ResponseError error) {
            hideProgressWheel(true);
            showAlert(error.getErrorTitle(), "", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.putExtra("booked", true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

    };
    RPCRequest.OnResponseListener<ArrayList<Appointment>> listener = new RPCRequest.OnResponseListener<ArrayList<Appointment>>() {
        @Override
        public void onSuccessResponse(RPCRequest request, ArrayList<Appointment> data) {
            errorMSG.setVisibility(View.GONE);
            timeRecycler.setVisibility(View.VISIBLE);
            // A new adapter holding the response list replaces the old one, so slots from a
            // previous date or session disappear.
            adapter = new AppointmentTimeAdapter(data, AppointmentBookingActivity.this);
            timeRecycler.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            hideProgressWheel(true);
        }

        @Override
        public void onErrorResponse(RPCRequest request, ResponseError error) {
            hideProgressWheel(true);
            // The grid is hidden and the server's error title is shown in its place until a later
            // successful response swaps them back.
            timeRecycler.setVisibility(View.GONE);
            errorMSG.setVisibility(View.VISIBLE);
            errorMSG.setText(error.getErrorTitle());
        }
    };
    RPCRequest.OnResponseListener<ArrayList<String>> datelistlistener = new RPCRequest.OnResponseListener<ArrayList<String>>() {
        @Override
        public void onSuccessResponse(RPCRequest request, ArrayList<String> data) {
            // Kept for the date picker, which limits choices to these dates.
            selectableDays = data;
            hideProgressWheel(true);
            // An empty list leaves the current date and slots unchanged, including a prefilled
            // reschedule date.
            if (data.size() > 0) {
                // A slot tapped for the prefilled date does not carry over to this one.
                book.setEnabled(false);
                selectedTime = "";
                txtTime.setText(data.get(0));
                selectedDate = data.get(0);
                getTimeList(data.get(0));
            }

        }

        @Override
        public void onErrorResponse(RPCRequest request, ResponseError error) {
            // On failure selectableDays keeps its earlier value, so the picker is left
            // unrestricted when no list was ever received.
            hideProgressWheel(true);

        }
    };

    /**
     * Fetches the dates on which this staff member can be booked by the default student. It is
     * called once from onCreate, and its success handler starts the first slot fetch.
     */
    private void getDateList() {
        showProgressWheel();
        AppointmentDateListRequest datelistrequest = new AppointmentDateListRequest(this, datelistlistener);
        final JSONObject jsonObject = Student.getStudentByIdForAPI(User.getDefaultStudentId());
        datelistrequest.addParam("children", new JSONArray().put(jsonObject));
        datelistrequest.addParam("staff_id", staffList.getStaffId());
        datelistrequest.fire();
    }

    @Override
    public void setOnItemClickListener(int position, String timeData, int i) {
        selectedTime = timeData;
        book.setEnabled(true);
    }
}
