/*
 * Loads attendance for the default student from the server, shows the total absence and presence
 * counts, and fills a ViewPager with one page per month while a label tracks the selected month's
 * title. onCreate must bind every view and the pager adapter before calling loadFromServer,
 * because the load hides the container and clears the adapter. The response listener fills the
 * totals and pages, then moves the pager to the latest month and, where one matches, to the
 * current month. A spinner selection triggers a full reload. A clicked day asks the server for
 * that date's temperature and shows it in an alert.
 */
package com.talrirex.uis.attendance;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.viewpager.widget.ViewPager;

import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.attendance.adapter.AttendancePagerAdapter;
import com.talrirex.uis.attendance.api.AttendanceRequestAPI;
import com.talrirex.uis.attendance.api.TemparatureRequestAPI;
import com.talrirex.uis.modals.Student;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.utils.FlashMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttendanceViewActivity extends BaseActivity implements TemparatureListener {

    /**
     * Replaced with the response's map on each successful load.
     */
    public ArrayMap<String, Integer> absenceInMonth = new ArrayMap<>();
    private FlashMessage flashMessage;
    /**
     * Cleared at the start of every load and replaced by the response's month list on success.
     */
    ArrayList<AttendanceMonth> list = new ArrayList<>();
    private TextView totalAbsence = null;
    private TextView totalPresence = null;
    private TextView monthLabel = null;
    private ScrollView containerView;
    private Student spinnerStudent;
    /**
     * getClass().getName() gives the runtime class name, so a subclass logs under its own name.
     */
    private String TAG = getClass().getName();
    /**
     * The pager widget, which shows one page per month and allows swiping horizontally
     * between months.
     */
    private ViewPager mPager;

    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private AttendancePagerAdapter mPagerAdapter;

    @Override
    public void onCreate(Bundle inState) {
        super.onCreate(inState);
        setContentView(R.layout.attendance_list_view_activity);
        User user = User.getInstance();
        // Without credentials the activity finishes and returns before any view is bound or any
        // request is made.
        if (!user.hasCredentials()) {
            Log.d(TAG, "No user");
            finish();
            return;
        }

        ActionBarUtils.setActionBar(this, true);
        updateActionBar();


        enableBaseSpinner(true);
        setTitle("Attendance");


        loadBaseSpinner();

        // Falls back to the user's default student if the base spinner setup left this unset.
        if (spinnerStudent == null) {
            spinnerStudent = User.getInstance().getDefaultStudet();

        }


        flashMessage = findViewById(R.id.flash_message);
        totalAbsence = (TextView) findViewById(R.id.total_absence);
        totalPresence = (TextView) findViewById(R.id.total_presence);
        monthLabel = (TextView) findViewById(R.id.month_label);
        // Instantiate a ViewPager and a PagerAdapter.
        mPager = (ViewPager) findViewById(R.id.attendance_pager);
        mPagerAdapter = new AttendancePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The label always follows the page the user swipes to.
                AttendanceMonth month = mPagerAdapter.getRow(i);
                monthLabel.setText(month.getTitle());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        containerView = (ScrollView) findViewById(R.id.container_view);
        // The first load runs only after the pager, adapter and container are ready.
        loadFromServer(false);

    }

    private void loadFromServer(boolean showProgressWheel) {


        // The progress wheel is shown on every call, and both response listeners hide it again.
        showProgressWheel();

        AttendanceRequestAPI api = new AttendanceRequestAPI(this, listener);
        // If no student JSON is found, the request is sent without a "children" parameter.
        JSONObject student = Student.getStudentByIdForAPI(User.getDefaultStudentId());
        if (student != null) {
            JSONArray array = new JSONArray();
            array.put(student);
            api.addParam("children", array);
        }
        // Hides the content and empties the pager before the request, so months from an earlier
        // load are not shown while it is pending.
        containerView.setVisibility(View.GONE);
        list.clear();
        mPagerAdapter.setData(new ArrayList<>());
        api.fire();
    }


    /**
     * Instance fields are set up at construction, before onCreate runs, so this listener exists
     * when loadFromServer uses it.
     */
    RPCRequest.OnResponseListener listener = new RPCRequest.OnResponseListener<AttendanceRequestAPI>() {
        @Override
        public void onSuccessResponse(RPCRequest request, AttendanceRequestAPI response) {
            // The wheel is hidden even when the activity is finishing, before any view is touched.
            hideProgressWheel(true);

            // View updates are skipped once the activity is finishing or destroyed.
            if (!isFinishing()) {
                if (!isDestroyed()) {
                    list = response.months;
                    absenceInMonth = response.absenceInMonth;
                    totalAbsence.setText(response.totalAbsence.toString());
                    totalPresence.setText(response.totalPresence.toString());
                    mPagerAdapter.setData(response.months);
                    // Selects the last month. With an empty list the index is -1, so the pager and
                    // label are left as they are.
                    int index = list.size() - 1;
                    if (index >= 0) {
                        mPager.setCurrentItem(index);
                        AttendanceMonth month = mPagerAdapter.getRow(index);
                        // Sets the label directly rather than relying on the page-change callback.
                        monthLabel.setText(month.getTitle());
                    }
                    containerView.setVisibility(View.VISIBLE);
                    flashMessage.hide(true);
                }


                Log.d("testr", list.toString());


            }

            // Then moves to a month whose abbreviated name matches today's month. Only the name is
            // compared, not the year, and the loop does not stop at a match, so with two March
            // pages the later one ends up selected. With no match the pager stays on the last
            // month.
            ArrayList<AttendanceMonth> months = mPagerAdapter.months;
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("MMM", Locale.getDefault());
            String currentTime = sdf.format(calendar.getTime());
            for (int i = 0; i < months.size(); i++) {
                AttendanceMonth month = months.get(i);
                String formattedDate = DateFormat.format("MMM", month.getFirstDayOfMonth()).toString();
                if (formattedDate.equals(currentTime)) {
                    mPager.setCurrentItem(i, true);
                }
            }


        }

        @Override
        public void onErrorResponse(RPCRequest request, ResponseError error) {
            hideProgressWheel(true);
            flashMessage.setTitleText(error.getErrorTitle());
            flashMessage.setSubTitleText(error.getErrorSummary());
            flashMessage.setReTryButtonText("Try again");
            flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                @Override
                public void onClicked(FlashMessage view) {
                    loadFromServer(true);
                    flashMessage.hide(true);
                }
            });
            flashMessage.present();
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
        super.onItemSelected(adapter, view, position, id);
        loadFromServer(true);
        Log.d("+++", String.valueOf(id));


    }

    @Override
    public void onDayClicked(String item) {
        // An empty date string is ignored. Any other value is sent unchanged as the "date"
        // parameter, together with the default student.
        if (!item.equalsIgnoreCase("")) {
            showProgressWheel();

            TemparatureRequestAPI api = new TemparatureRequestAPI(this, temparaturelistener);
            JSONObject student = Student.getStudentByIdForAPI(User.getDefaultStudentId());


            JSONArray array = new JSONArray();
            array.put(student);
            api.addParam("children", array);
            api.addParam("date", item);
            api.fire();
        }

    }

    /**
     * The success response is a plain string, shown in an alert prefixed with "Temperature: ".
     */
    RPCRequest.OnResponseListener temparaturelistener = new RPCRequest.OnResponseListener<String>() {
        @Override
        public void onSuccessResponse(RPCRequest request, String response) {

            hideProgressWheel(true);
            showAlert("Temperature: " + response, "Entry Attendance", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {

                    dialog.dismiss();

                }
            });


        }

        @Override
        public void onErrorResponse(RPCRequest request, ResponseError error) {


            hideProgressWheel(true);

        }
    };


}
