/*
 * Shows the chosen student's exams as one flat RecyclerView list: each exam's name as a bold row,
 * followed by one row per paper. onChange fetches the schedule for the default student, rebuilds
 * the shared rows list and refreshes the adapter. It runs at start and on each student change.
 * Errors and an empty reply show the flash message.
 */
package com.talrirex.uis.examSchedule;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.examSchedule.api.ExamScheduleRequest;
import com.talrirex.uis.examSchedule.modal.ExamDetails;
import com.talrirex.uis.examSchedule.modal.ExamModel;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.utils.FlashMessage;

import java.util.ArrayList;

/**
 * The chosen student's exams, each followed by its papers: subject, date and time.
 */
public class ExamScheduleActivity extends BaseActivity implements BaseActivity.OnStudentChangeListener {

    /** An exam's name (String) before its papers (ExamDetails). */
    private final ArrayList<Object> rows = new ArrayList<>();
    private RecyclerView recyclerView;
    private FlashMessage flashMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the progress report layout, which supplies the flash_message and recycler_view
        // ids found below.
        setContentView(R.layout.activity_progress_report);
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();
        setTitle("Exam Schedule");
        enableBaseSpinner(true);
        flashMessage = findViewById(R.id.flash_message);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RowAdapter());
        setOnStudentChangeListener(this);
        loadBaseSpinner();
        onChange();
    }

    @Override
    public void onChange() {
        showProgressWheel();
        ExamScheduleRequest request = new ExamScheduleRequest(this, new RPCRequest.OnResponseListener<ArrayList<ExamModel>>() {
            @Override
            public void onSuccessResponse(RPCRequest request, ArrayList<ExamModel> exams) {
                hideProgressWheel(true);
                // Rows are cleared before refilling, so a repeat load or a student switch does not
                // append to the old list.
                rows.clear();
                for (ExamModel exam : exams) {
                    // For two exams with two papers and one paper, this builds five rows: name,
                    // paper, paper, name, paper.
                    rows.add(exam.getExamName());
                    rows.addAll(exam.getExamDetails());
                }
                recyclerView.getAdapter().notifyDataSetChanged();
                // The flash message is hidden on every success and shown again only when the reply
                // held no exams; an exam without papers still adds its name row.
                flashMessage.hide(false);
                if (rows.isEmpty()) {
                    flashMessage.setTitleText("No exams scheduled");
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
                // The retry button reruns onChange, which shows the progress wheel and fires a
                // fresh request.
                flashMessage.setOnButtonClickListener(message -> onChange());
                flashMessage.present();
            }
        });
        // student_id is added after the request is built and before fire, because
        // ExamScheduleRequest sets only the method.
        request.addParam("student_id", User.getInstance().getDefaultStudet().getId());
        request.fire();
    }

    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Headers and papers share one layout and one view type; only onBindViewHolder decides
            // what each shows.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_exam_schedule, parent, false)) {
            };
        }

        /** A paper's time is its display_time when given, else the time read from its date. */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextView subject = holder.itemView.findViewById(R.id.subject);
            TextView date = holder.itemView.findViewById(R.id.date);
            TextView time = holder.itemView.findViewById(R.id.time);
            Object row = rows.get(position);
            // A String row is an exam name. Bold is set or cleared on every bind, and date and
            // time are blanked for headers, so a recycled view never keeps text or styling from
            // its last row.
            boolean header = row instanceof String;
            subject.setTypeface(null, header ? Typeface.BOLD : Typeface.NORMAL);
            subject.setText(header ? (String) row : ((ExamDetails) row).getSubject());
            date.setText(header ? "" : ((ExamDetails) row).getExamDisplayDate());
            time.setText(header ? "" : TextUtils.isEmpty(((ExamDetails) row).getDisplayTime())
                    ? ((ExamDetails) row).getExamDisplayTime() : ((ExamDetails) row).getDisplayTime());
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
