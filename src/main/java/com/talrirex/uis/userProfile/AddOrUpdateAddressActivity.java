/*
 * Displays a student's father and mother address lines, read from the Student passed in the
 * launching intent. It also offers an edit button that hands the same Student on to
 * EditUserDetailsActivity and then closes this screen.
 */
package com.talrirex.uis.userProfile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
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
        // The Student arrives wrapped with Parceler under this key; updateView reads it, so it
        // must be unwrapped before that call.
        student = Parcels.unwrap(getIntent().getParcelableExtra("Student_PARCEL_KEY"));

        ActionBarUtils.setActionBar(this, true);

        updateView();
    }

    /**
     * Shows the father's and mother's address lines, as StudentDetailViewActivity does; the button
     * opens EditUserDetailsActivity to add or update them when the school lets parents edit them.
     */
    private void updateView(){
        setTitle(R.string.address);
        ((TextView) findViewById(R.id.address)).setText(student.getAddress1() + "\n" + student.getAddress2() + "\n" + student.getAddress3());
        ((TextView) findViewById(R.id.address_mother)).setText(student.getMotherAddress1() + "\n" + student.getMotherAddress2() + "\n" + student.getMotherAddress3());
        FloatingActionButton edit = findViewById(R.id.navigate);
        edit.setImageResource(android.R.drawable.ic_menu_edit);
        // The button is shown only when the flag reads "yes" in any letter case; any other value
        // hides it.
        edit.setVisibility(student.getParentDetailsEditEnable().equalsIgnoreCase("yes") ? View.VISIBLE : View.GONE);
        edit.setOnClickListener(v -> {
            startActivity(new Intent(this, EditUserDetailsActivity.class).putExtra("Student_PARCEL_KEY", Parcels.wrap(Student.class, student)));
            // Closing here means that returning from the editor skips this screen, whose text is
            // never refreshed after an edit.
            finish();
        });
    }

}
