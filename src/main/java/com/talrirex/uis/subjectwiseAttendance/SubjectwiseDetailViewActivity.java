/*
 * Shows one passed-in text under a fixed "Attendance" title, with Up closing the screen.
 */
package com.talrirex.uis.subjectwiseAttendance;

import android.os.Bundle;
import android.widget.TextView;

import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;

/**
 * A day's subject-wise attendance, as the text passed in the "description" extra.
 */
public class SubjectwiseDetailViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subjectwise_detail_view_activity);
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();
        // A literal title, so it is not translated with the string resources.
        setTitle("Attendance");
        ((TextView) findViewById(R.id.description)).setText(getIntent().getStringExtra("description"));
    }

    /**
     * Up only finishes this screen, returning to whatever launched it and not to a declared
     * parent.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
