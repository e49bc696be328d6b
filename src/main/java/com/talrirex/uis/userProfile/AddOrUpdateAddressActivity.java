package com.talrirex.uis.userProfile;

import android.os.Bundle;

import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.modals.Student;

import org.parceler.Parcels;

public class AddOrUpdateAddressActivity extends BaseActivity {
    private Student student;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_detail_view_activity);
        // The Student arrives wrapped by Parceler under "Student_PARCEL_KEY", the same key
        // EditUserDetailsActivity reads.
        student = Parcels.unwrap(getIntent().getParcelableExtra("Student_PARCEL_KEY"));

        ActionBarUtils.setActionBar(this, true);

        updateView();
    }

    private void updateView(){

    }

}
