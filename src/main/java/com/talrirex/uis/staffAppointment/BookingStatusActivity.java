/*
 * Shows the default student's appointment booking history in a vertical list, switched between
 * upcoming and past views by a tab bar. Every refresh goes through getBookingHistory, which shows
 * a progress wheel and fires a history request. The shared bookinglistener then either fills the
 * adapter or empties it and shows the error title in the flash message. A refresh runs on resume,
 * on tab selection and on base spinner selection. The floating button opens
 * AppointmentListActivity.
 */
package com.talrirex.uis.staffAppointment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.modals.BookingStatus;
import com.talrirex.uis.modals.Student;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.staffAppointment.adapter.BookingStatusAdapter;
import com.talrirex.uis.staffAppointment.api.AppointmentBookingHistoryRequest;
import com.talrirex.uis.staffAppointment.modal.BookingHistory;
import com.talrirex.uis.utils.FlashMessage;
import com.talrirex.uis.utils.MyStyle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookingStatusActivity extends BaseActivity {

    private FloatingActionButton btn_fab;
    private BookingStatusAdapter historyAdapter;
    private RecyclerView rcvbookstatus;
    private List<BookingStatus> recyclerBookingList = new ArrayList<>();
    private TabLayout tabLayout;
    /**
     * Set to the user's default student when it is still null after the base spinner loads;
     * getBookingHistory does not read it and asks User for the default student id directly.
     */
    private Student spinnerStudent;
    private BookingHistory bookingHistory;
    private FlashMessage flashMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_status);

        ActionBarUtils.setActionBar(this,true);
        updateActionBar();
        enableBaseSpinner(true);
        // Matches tab position 0, which TabLayout selects by default, so the first title agrees
        // with the visible tab before any tab is picked.
        setTitle("Upcoming Booking");
        loadBaseSpinnerVam();

        if (spinnerStudent==null){
            spinnerStudent = User.getInstance().getDefaultStudet();
        }

        rcvbookstatus = findViewById(R.id.bs_recyclerview);
        btn_fab = findViewById(R.id.bs_fabbtn);
        tabLayout = findViewById(R.id.tab_layout);
        flashMessage = findViewById(R.id.flash_message);


        // The button and the tab bar take the app's primary colour from MyStyle at runtime, not
        // from the layout.
        btn_fab.setBackgroundTintList(ColorStateList.valueOf(MyStyle.getInstance().getPrimaryColor()));

        historyAdapter = new BookingStatusAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rcvbookstatus.setLayoutManager(linearLayoutManager);
        // The adapter starts with an empty list until the first response arrives.
        rcvbookstatus.setAdapter(historyAdapter);

        tabLayout.setBackgroundColor(MyStyle.getInstance().getPrimaryColor());


        btn_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BookingStatusActivity.this, AppointmentListActivity.class);
                startActivity(intent);
            }
        });

        // Only a real change of tab triggers a reload, because reselecting the current tab does
        // nothing. Position 0 is titled upcoming and every other position past. When this runs,
        // getSelectedTabPosition already returns the new tab, so the request carries the new tab's
        // title.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition()==0){
                    setTitle("Upcoming Booking");
                }else {
                    setTitle("Past Booking");
                }
                getBookingHistory();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });

    }

    /**
     * Shared by every request from getBookingHistory. It uses flashMessage and historyAdapter, so
     * it depends on onCreate having assigned them before any request is fired.
     */
    RPCRequest.OnResponseListener bookinglistener =
            new RPCRequest.OnResponseListener<ArrayList<BookingHistory>>() {
                @Override
                public void onSuccessResponse(RPCRequest request, ArrayList<BookingHistory> response) {

                    flashMessage.setVisibility(View.GONE);
                    historyAdapter.setData(response);
                    hideProgressWheel(true);
                }

                @Override
                public void onErrorResponse(RPCRequest request, ResponseError error) {

                    // On error the list is emptied rather than left showing the previous tab's
                    // rows, so old results never sit under the error message.
                    historyAdapter.setData(new ArrayList<BookingHistory>());
                    hideProgressWheel(true);

                    flashMessage.setVisibility(View.VISIBLE);
                    flashMessage.setSubTitleText(error.getErrorTitle());
                    flashMessage.present();
                }
            };

    private void getBookingHistory(){

        // Both listener branches hide this wheel again.
        showProgressWheel();

        AppointmentBookingHistoryRequest bookingHistoryRequest = new AppointmentBookingHistoryRequest(BookingStatusActivity.this, bookinglistener);

        // Only the default student's id is used. When the lookup returns null, the children
        // parameter is left out and the request is sent without it.
        JSONObject childObject = Student.getStudentByIdForAPI(User.getDefaultStudentId());
        if ( childObject!= null){
            JSONArray childList = new JSONArray();
            childList.put(childObject);
            bookingHistoryRequest.addParam("children",childList);
        }
        // The selected tab's title, lower-cased, is sent as the history type
        bookingHistoryRequest.addParam("type",tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getText().toString().toLowerCase());
        bookingHistoryRequest.fire();

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // BaseActivity handles the selection first, then the list is fetched again.
        super.onItemSelected(parent, view, position, id);
        getBookingHistory();
    }

    @Override
    protected void onResume() {
        // On first launch this runs after onCreate, so it is the initial load. It also refreshes
        // the list when the user comes back from screens opened by the button or by an edit link.
        super.onResume();
        getBookingHistory();
    }
}
