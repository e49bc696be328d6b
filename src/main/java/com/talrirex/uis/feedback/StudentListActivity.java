/*
 * Lists the feedback entries returned by GetStudent in a vertical RecyclerView. loadFromServer
 * shows the progress wheel, hides any banner and fires the request, and listener either installs a
 * new StudentListAdapter or shows an error banner whose retry button runs loadFromServer again.
 * Loads start from onCreate, from onStart and from the retry button, so a first launch fires two
 * requests.
 */
package com.talrirex.uis.feedback;

import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.feedback.adapter.StudentListAdapter;
import com.talrirex.uis.feedback.api.GetStudent;
import com.talrirex.uis.feedback.model.FeedbackModel;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.utils.FlashMessage;
import com.talrirex.uis.utils.KinesisEventLog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class StudentListActivity extends BaseActivity {


    String TAG = this.getClass().getName();


	StudentListAdapter adapter;
    RecyclerView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressbar;
    FlashMessage flashMessage;
    FloatingActionButton removeAction;
    ArrayList<FeedbackModel> list = new ArrayList<>();
    String DONT_DISPLAY_STUDENT_LIST="DONT_DISPLAY_STUDENT_LIST";
    public static final int ADD_STUDENT_REQUEST_CODE=21;
    Button logoutBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.student_teacher_list_activity);
        ActionBarUtils.setActionBar(this, true);
        setTitle(getString(R.string.feedback));
        updateActionBar();
        listView = (RecyclerView) findViewById(R.id.recycler_view);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        // With the layout disabled, the refresh listener set in onCreate is not triggered by a
        // swipe gesture.
        swipeRefreshLayout.setEnabled(false);
        listView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(llm);
        flashMessage = (FlashMessage) findViewById(R.id.flash_message);


        loadFromServer(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFromServer(true);
            }
        });
    }

    public void loadFromServer(boolean forceRequest) {
       showProgressWheel();
       flashMessage.hide(true);
        GetStudent getStudent = new GetStudent(this, listener);

        // The request is forced only when a network is available and is fired with forceRequest
        // false otherwise.
        if (!isNetworkAvailable()) {
            getStudent.setForceRequest(false);
        } else {
            getStudent.setForceRequest(true);
        }
        getStudent.fire();
    }

    RPCRequest.OnResponseListener listener = new RPCRequest.OnResponseListener<ArrayList<FeedbackModel>>() {
        @Override
        public void onSuccessResponse(RPCRequest request, ArrayList<FeedbackModel> response) {

            Log.d(TAG, "Response is :" + response.toString());

            // Replaces the list reference with the response, and a new adapter is built around it
            // for each successful load.
            list = response;

             adapter = new StudentListAdapter(getBaseContext(), list);

            listView.setAdapter(adapter);

            hideProgressWheel(true);
        }

        @Override
        public void onErrorResponse(RPCRequest request, ResponseError e) {
            hideProgressWheel(true);
            flashMessage.setSubTitleText(e.getErrorTitle());
            flashMessage.setReTryButtonText("Try again");
            // The retry listener is set again on every error, so only the latest one is in effect.
            flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                @Override
                public void onClicked(FlashMessage flashMessage) {

                    loadFromServer(true);
                    StudentListActivity.this.flashMessage.hide(true);
                }
            });
            flashMessage.present();
        }
    };



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs after onCreate and each time the activity returns from the stopped state,
        // so the list is reloaded whenever it becomes visible again.
        loadFromServer(true);
    }

    @Override
    public void addPageInfo(KinesisEventLog log) {
        super.addPageInfo(log);
        Log.d(TAG, "Inside kinesis module");
    }

}
