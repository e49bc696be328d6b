/*
 * Lists staff members that can be booked, grouped into tabs by designation, for the student chosen
 * in the base spinner. getDesignationList fills the tabs, and selecting a tab calls getStaffList,
 * which feeds the staff adapter. Designations load in onCreate only when there is exactly one
 * student; otherwise they load each time the base spinner selection changes. When a booking screen
 * started from here returns RESULT_OK with booked set, this screen closes too. Request failures
 * are shown through flashMessage.
 */
package com.talrirex.uis.staffAppointment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.modals.Student;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.staffAppointment.adapter.AppointmentListAdapter;
import com.talrirex.uis.staffAppointment.api.AppointmentDesignationListRequest;
import com.talrirex.uis.staffAppointment.api.AppointmentStaffListRequest;
import com.talrirex.uis.staffAppointment.modal.StaffList;
import com.talrirex.uis.utils.FlashMessage;
import com.talrirex.uis.utils.MyStyle;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppointmentListActivity extends BaseActivity {

    private RecyclerView staffListRecycler;
    private AppointmentListAdapter staffListAdapter;
    private TabLayout designationLayout;
    private FlashMessage flashMessage;
    private HorizontalScrollView scrollView;
    /**
     * Set in onCreate to the user's default student when nothing else has set it.
     */
    private Student spinnerStudent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_appointment_list);
        // The same flag shows the action bar spinner and turns on the base spinner.
        Boolean showSpinner = true;
        ActionBarUtils.setActionBar(this, showSpinner);
        updateActionBar();
        enableBaseSpinner(showSpinner);
        setTitle("Appointment Booking");
        loadBaseSpinnerVam();
        if (spinnerStudent == null) {
            spinnerStudent = User.getInstance().getDefaultStudet();
        }
        designationLayout = findViewById(R.id.tab_layout);
        scrollView = findViewById(R.id.scroll_view);
        flashMessage = findViewById(R.id.flash_message);
        staffListRecycler = findViewById(R.id.staff_list);
        // With several students, the designation fetch waits for the spinner selection in
        // onItemSelected.
        if (Student.getAll().size() == 1) {
            getDesignationList();
        }
        staffListAdapter = new AppointmentListAdapter(this);
        staffListRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        staffListRecycler.setAdapter(staffListAdapter);

        scrollView.setBackgroundColor( MyStyle.getInstance().getPrimaryColor());
        designationLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab label is lowercased before it is sent as the designation.
                getStaffList(tab.view.getTab().getText().toString().toLowerCase());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting a tab fetches the staff list again, using the tab text as shown.
                getStaffList(tab.view.getTab().getText().toString());
            }
        });

    }

    private void getDesignationList() {
        showProgressWheel();
        AppointmentDesignationListRequest designationListRequest = new AppointmentDesignationListRequest(this, listener);
        final JSONObject jsonObject = Student.getStudentByIdForAPI(User.getDefaultStudentId());
        designationListRequest.addParam("children", new JSONArray().put(jsonObject));
        designationListRequest.fire();

    }

    /**
     * Both request parameters name the default student and the designation. The listener replaces
     * the adapter's data, and on failure it empties the list and shows the error.
     */
    private void getStaffList(String name) {
        showProgressWheel();
        AppointmentStaffListRequest appointmentStaffListRequest = new AppointmentStaffListRequest(this, staffListListener);
        final JSONObject jsonObject = Student.getStudentByIdForAPI(User.getDefaultStudentId());
        appointmentStaffListRequest.addParam("children", new JSONArray().put(jsonObject));
        appointmentStaffListRequest.addParam("designation", name);
        appointmentStaffListRequest.fire();

    }

    RPCRequest.OnResponseListener<ArrayList<String>> listener = new RPCRequest.OnResponseListener<ArrayList<String>>() {
        @Override
        public void onSuccessResponse(RPCRequest request, ArrayList<String> data) {
            // Clearing first keeps repeated fetches, one per spinner change, from stacking
            // duplicate tabs. The first tab added to the empty layout becomes selected, and that
            // selection starts its staff fetch.
            designationLayout.removeAllTabs();
            flashMessage.setVisibility(View.GONE);
            for (String name : data) {
                designationLayout.addTab(designationLayout.newTab().setText(name));
                // getTabCount() - 1 is the index of the tab just added.
                customTabLayout(name, designationLayout,designationLayout.getTabCount()-1);

            }
            hideProgressWheel(true);
        }

        @Override
        public void onErrorResponse(RPCRequest request, ResponseError error) {
            hideProgressWheel(true);
            flashMessage.setVisibility(View.VISIBLE);
            flashMessage.setSubTitleText(error.getErrorTitle());
            flashMessage.present();
        }
    };
    RPCRequest.OnResponseListener<ArrayList<StaffList>> staffListListener = new RPCRequest.OnResponseListener<ArrayList<StaffList>>() {
        @Override
        public void onSuccessResponse(RPCRequest request, ArrayList<StaffList> data) {
            flashMessage.setVisibility(View.GONE);
            staffListAdapter.setData(data);

            hideProgressWheel(true);
        }

        @Override
        public void onErrorResponse(RPCRequest request, ResponseError error) {
            // Clearing the list keeps staff from an earlier designation from staying on screen
            // under the error.
            staffListAdapter.setData(new ArrayList<>());
            hideProgressWheel(true);
            flashMessage.setVisibility(View.VISIBLE);
            flashMessage.setSubTitleText(error.getErrorTitle());
            flashMessage.present();
        }
    };

    public void customTabLayout(String string, TabLayout tabLayout, int count) {
        // The custom view is inflated without a parent. Only its inner layout is set on the tab,
        // and it shows the designation name.
        View mCustomView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.appointment_custom_tab, null, false);
        LinearLayout ll = mCustomView.findViewById(R.id.ll);
        TextView name = (TextView) mCustomView.findViewById(R.id.tab_name);
        name.setText(string);
        tabLayout.getTabAt(count).setCustomView(ll);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                // Only RESULT_OK is handled, and then data is read without a null check. Both
                // outcomes of a booking request set booked to true.
                boolean result = data.getBooleanExtra("booked", false);
                if (result) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        super.onItemSelected(adapterView, view, i, l);
        // Each change of the selected student reloads the designation tabs.
        getDesignationList();
    }
}
