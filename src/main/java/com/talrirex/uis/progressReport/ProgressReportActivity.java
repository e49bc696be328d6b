/*
 * Shows the progress report for the student chosen in the spinner: a list of exams, each listing
 * its subjects' marks or grades. onChange fires the request. It runs once in onCreate and again on
 * every spinner change and every retry tap. Success fills the shared adapter and shows a "No
 * records found" message for an empty list. An error shows its title and summary with a retry
 * button.
 */
package com.talrirex.uis.progressReport;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.progressReport.adapter.ProgressReportExamListAdapter;
import com.talrirex.uis.progressReport.api.ProgressReportRequest;
import com.talrirex.uis.progressReport.models.ProgressReport;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.utils.FlashMessage;

/**
 * The chosen student's exams, each with its subjects' marks or grades.
 */
public class ProgressReportActivity extends BaseActivity implements BaseActivity.OnStudentChangeListener {

    /**
     * One adapter lives as long as the activity; each response replaces its data instead of
     * creating a new adapter.
     */
    private final ProgressReportExamListAdapter adapter = new ProgressReportExamListAdapter(null);
    private FlashMessage flashMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_report);
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();
        setTitle("Progress Report");
        enableBaseSpinner(true);
        flashMessage = findViewById(R.id.flash_message);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The listener is set before the spinner loads, and onChange is then called directly, so
        // the first report loads even if the spinner does not report a change.
        setOnStudentChangeListener(this);
        loadBaseSpinner();
        onChange();
    }

    @Override
    public void onChange() {
        // The progress wheel stays on until either callback hides it.
        showProgressWheel();
        ProgressReportRequest request = new ProgressReportRequest(this, new RPCRequest.OnResponseListener<ProgressReport>() {
            @Override
            public void onSuccessResponse(RPCRequest request, ProgressReport report) {
                hideProgressWheel(true);
                adapter.setData(report.getExams());
                // Any earlier message is hidden first, so an old error does not stay over new
                // data. It comes back only when the list is empty.
                flashMessage.hide(false);
                if (report.getExams().isEmpty()) {
                    flashMessage.setTitleText("No records found");
                    flashMessage.setSubTitleText("");
                    flashMessage.present();
                }
            }

            @Override
            public void onErrorResponse(RPCRequest request, ResponseError error) {
                hideProgressWheel(true);
                flashMessage.setTitleText(error.getErrorTitle());
                flashMessage.setSubTitleText(error.getErrorSummary());
                flashMessage.setReTryButtonText("Try again");
                // The retry button repeats onChange for whichever student is chosen at the time of
                // the tap.
                flashMessage.setOnButtonClickListener(message -> onChange());
                flashMessage.present();
            }
        });
        // The id comes from the default student, so a default student must be set before onChange
        // runs.
        request.addParam("student_id", User.getInstance().getDefaultStudet().getId());
        request.fire();
    }
}
