/*
 * Second step of adding a child: the School picked earlier arrives parcelled in the intent, and
 * its name heads the screen. The add button checks that the admission number is not blank. It then
 * sends AddStudentRequest with the school id and the trimmed number. On success the returned
 * Student is stored on the User singleton and the home screen starts in a fresh task. On error an
 * alert shows the server's summary and title.
 */
package com.talrirex.uis.school;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.HomeScreenActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.modals.Student;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.school.api.AddStudentRequest;
import com.talrirex.uis.school.modal.School;

import org.parceler.Parcels;

/**
 * Adding a child, step two: finds the child by admission number in the picked school, adds it and
 * opens the home screen.
 */
public class SchoolSearchStudent extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_search_student);
        ActionBarUtils.setActionBar(this, true);
        // The caller must put a School under School.PARCEL_KEY; its name and id are read below
        // without a null check.
        School school = Parcels.unwrap(getIntent().getParcelableExtra(School.PARCEL_KEY));
        setTitle(getString(R.string.add_child));
        ((TextView) findViewById(R.id.title)).setText(school.getName());
        EditText admissionNo = findViewById(R.id.admission_no);
        findViewById(R.id.add).setOnClickListener(v -> {
            // Whitespace-only input counts as empty, so "  " gets the error and no request is
            // sent.
            if (admissionNo.getText().toString().trim().isEmpty()) {
                admissionNo.setError(getString(R.string.admission_no_required));
                return;
            }
            // Both callbacks below hide the wheel again, so it never stays up after a reply.
            showProgressWheel();
            AddStudentRequest request = new AddStudentRequest(this, new RPCRequest.OnResponseListener<Student>() {
                @Override
                public void onSuccessResponse(RPCRequest request, Student student) {
                    hideProgressWheel(false);
                    // The child is stored before the home screen starts, so the new screen already
                    // sees it.
                    User.getInstance().addStudent(student);
                    // NEW_TASK with CLEAR_TASK drops the selection screens from the back stack, so
                    // Back from home cannot return to this flow.
                    startActivity(new Intent(SchoolSearchStudent.this, HomeScreenActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                }

                @Override
                public void onErrorResponse(RPCRequest request, ResponseError error) {
                    hideProgressWheel(false);
                    showAlert(error.getErrorSummary(), error.getErrorTitle());
                }
            });
            request.addParam("school_id", school.getId());
            // The same trimmed text that passed the check above is what gets sent.
            request.addParam("admission_number", admissionNo.getText().toString().trim());
            request.fire();
        });
    }
}
