/*
 * Shows one student's timetable as a grid of periods framed by a row of day headers and a column
 * of period headers. onCreate wires three RecyclerViews to their adapters and calls
 * loadFromServer. Its listener stores every student's timetable in list and calls
 * loadOnlyForStudent. That method picks the selected student's model out of list and either feeds
 * the grid and both headers or shows the flash message. Picking another student in the spinner
 * only reruns the filter over the stored list, with no new request.
 */
package com.talrirex.uis.timetable;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.modals.Student;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.timetable.adapter.TimetableHeaderAdapter;
import com.talrirex.uis.timetable.adapter.TimetableItemAdapter;
import com.talrirex.uis.timetable.api.TimeTableRequest;
import com.talrirex.uis.timetable.models.PeriodModel;
import com.talrirex.uis.timetable.models.TimetableStudentModel;
import com.talrirex.uis.utils.FlashMessage;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class TimeTableActivity extends BaseActivity {

    private static final String TAG = "TimeTableActivity";

    /**
     * The student whose timetable is shown. onCreate falls back to the user's default student, and
     * each spinner choice replaces it and saves it back as the default.
     */
    private Student spinnerStudent;

    private LinearLayoutCompat linearLayout;

    /**
     * Timetables of all students from the last successful response. It stays empty until the first
     * response arrives, which is how onItemSelected tells whether there is anything to filter yet.
     */
    private ArrayList<TimetableStudentModel> list = new ArrayList<>();
    /**
     * The model chosen by the last loadOnlyForStudent run, or null when the selected student has
     * no match or no days.
     */
    private TimetableStudentModel studentOnlyTimeTable;

    private RecyclerView itemList;
    private RecyclerView daysView;
    private RecyclerView periodView;

    private GridLayoutManager mItemGridLayoutManager;
    private TimetableItemAdapter mItemAdapter;
    private TimetableHeaderAdapter mDaysHeaderAdapter;
    private TimetableHeaderAdapter mPeriodHeaderAdapter;

    private FlashMessage flashMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timetable_activity);
        enableBaseSpinner(true);
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();
        setTitle("Time Table");
        loadBaseSpinner();

        this.linearLayout = findViewById(R.id.wrapper_layout);

        Log.d(TAG, "Going to load adapter with value: " + spinnerStudent);
        // With no student chosen yet, the stored default is used. loadOnlyForStudent reads
        // spinnerStudent's id, so it must be set before the response arrives.
        if(spinnerStudent == null) {
            spinnerStudent = User.getInstance().getDefaultStudet();
        }

        flashMessage = findViewById(R.id.flash_message);

        itemList = findViewById(R.id.gridView1);
        daysView = findViewById(R.id.days_layout);
        periodView = findViewById(R.id.period_index_layout);

        daysView.setLayoutManager(new LinearLayoutManager(this,  RecyclerView.HORIZONTAL, false));
        periodView.setLayoutManager(new LinearLayoutManager(this,  RecyclerView.VERTICAL, false));
        // In a horizontal grid the span count is the number of rows, and loadOnlyForStudent later
        // sets it to the number of periods. The field is assigned here, so the lazy branch in
        // getItemGridLayoutManager is not taken after onCreate.
        itemList.setLayoutManager(mItemGridLayoutManager = new GridLayoutManager(this, 2,  RecyclerView.HORIZONTAL, false));

        daysView.setAdapter(getDaysHeaderAdapter());
        periodView.setAdapter(getPeriodHeaderAdapter());
        itemList.setAdapter(getItemAdapter());

        periodView.setNestedScrollingEnabled(true);
        itemList.setNestedScrollingEnabled(true);

        // Keep the day header in step with the grid's horizontal scrolling
        itemList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only the horizontal delta is passed on, because the day header runs along the
                // grid's horizontal axis.
                daysView.scrollBy(dx, 0);
            }
        });

        loadFromServer();

    }

    public GridLayoutManager getItemGridLayoutManager() {
        if (mItemGridLayoutManager == null) {
            mItemGridLayoutManager = new GridLayoutManager(this, 2);
            mItemGridLayoutManager.setAutoMeasureEnabled(false);
        }
        return mItemGridLayoutManager;
    }

    /**
     * Day and period headers use the same adapter class and differ only in the item layout they
     * inflate. Each is created on first use.
     */
    public TimetableHeaderAdapter getDaysHeaderAdapter() {
        if (mDaysHeaderAdapter == null) {
            mDaysHeaderAdapter = new TimetableHeaderAdapter(R.layout.day_item);
        }
        return mDaysHeaderAdapter;
    }

    public TimetableHeaderAdapter getPeriodHeaderAdapter() {
        if (mPeriodHeaderAdapter == null) {
            mPeriodHeaderAdapter = new TimetableHeaderAdapter(R.layout.peroid_item);
        }
        return mPeriodHeaderAdapter;
    }

    public TimetableItemAdapter getItemAdapter() {
        if (mItemAdapter == null) {
            mItemAdapter = new TimetableItemAdapter();
        }
        return mItemAdapter;
    }

    /**
     * Runs on a spinner choice. It finds the Student by the item's text, makes it current and
     * stores it as the user's default. The filter runs only when list already holds a response;
     * before that, the pending onSuccessResponse filters for the new student.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        Log.d("BAseActivity", "inside local onItemSelected Implementation");
        String name = parent.getItemAtPosition(position).toString();
        Student student = Student.getByName(name);
        Log.d(TAG, "student.getId: " + student.getId());
        Log.d(TAG, "student.getStudentId: " + student.getStudentId());
        Log.d(TAG, "student.getStudentId: " + Student.getByName(name));
        spinnerStudent = student;

        if( list.size() > 0){
            loadOnlyForStudent();
        }
        User.getInstance().setDefaultStudet(spinnerStudent);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        super.onNothingSelected(adapterView);
    }

    /**
     * Shows the progress wheel, which loadOnlyForStudent or onErrorResponse later hides, then
     * fires a timetable request answered through listener.
     */
    private void loadFromServer() {

        showProgressWheel();

        TimeTableRequest request = new TimeTableRequest(this, listener);

        // The request is forced only while a network is available; offline it is fired unforced.
        if( isNetworkAvailable()) {
            request.setForceRequest(true);
        }else {
            request.setForceRequest(false);
        }
        request.fire();
    }

    /**
     * A success replaces list outright and runs the filter again. An error shows the server's
     * title and summary with a retry button.
     */
    private RPCRequest.OnResponseListener<ArrayList<TimetableStudentModel>> listener = new RPCRequest.OnResponseListener<ArrayList<TimetableStudentModel>>() {
        @Override
        public void onSuccessResponse(RPCRequest input, ArrayList<TimetableStudentModel> timetables) {

            Log.d(TAG, "Response object is " + timetables.toString());

            list = timetables;

            loadOnlyForStudent();
        }

        @Override
        public void onErrorResponse(RPCRequest inputRequest, ResponseError serverError) {

            hideProgressWheel(true);

            flashMessage.setTitleText(serverError.getErrorTitle());
            flashMessage.setSubTitleText(serverError.getErrorSummary());

            flashMessage.setReTryButtonText("Try again");
            flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                @Override
                public void onClicked(FlashMessage flash) {
                    // Retry starts a fresh request, with its own progress wheel, and dismisses the
                    // error message.
                    loadFromServer();

                    flashMessage.hide(true);
                }
            });
            flashMessage.present();
        }
    };

    /**
     * Filters list down to the selected student's timetable and binds it. Each model whose child
     * id equals the student's id overwrites studentOnlyTimeTable, so the last match wins. If that
     * last match has no days, nothing is shown, even when an earlier match had days.
     */
    public void loadOnlyForStudent() {

        ArrayList<TimetableStudentModel> matchingModels = new ArrayList<>();
        for (TimetableStudentModel model : list) {
            if (model.getChildId() == (spinnerStudent.getId()) ) {
                matchingModels.add(model);
                studentOnlyTimeTable = model;

                if (model.getDays().size() == 0 ) {
                    studentOnlyTimeTable = null;
                }
            }
        }

        // Cleared here so a previous student's timetable is not shown again.
        if (matchingModels.size() == 0 ) {
            studentOnlyTimeTable = null;

            Snackbar.make(linearLayout,
                    R.string.no_item_for_selected_spinner, Snackbar.LENGTH_LONG)
                    .setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    })
                    .show();
        }

        if (studentOnlyTimeTable != null) {

            flashMessage.hide(true);

            // Each grid column is one day. With 6 periods, items 0 to 5 fill the first column
            // under the first day header and items 6 to 11 fill the next, so getTimetablePeriods
            // must be ordered day by day, then period by period.
            getItemGridLayoutManager().setSpanCount(studentOnlyTimeTable.getPeriods().size());

            getItemAdapter().setData(studentOnlyTimeTable.getTimetablePeriods());
            getDaysHeaderAdapter().setData(studentOnlyTimeTable.getDays());
            getPeriodHeaderAdapter().setData(studentOnlyTimeTable.getPeriods());

        } else {

            // The empty list clears the grid, while both headers keep their previous data behind
            // the flash message.
            getItemAdapter().setData(new ArrayList<PeriodModel>());

            flashMessage.setTitleText(getString(R.string.no_data_title));
            flashMessage.setSubTitleText(getString(R.string.no_data_message));
            flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                @Override
                public void onClicked(FlashMessage flash) {
                    flashMessage.hide(true);
                }
            });

            flashMessage.present();

        }
        hideProgressWheel(true);
    }
}
