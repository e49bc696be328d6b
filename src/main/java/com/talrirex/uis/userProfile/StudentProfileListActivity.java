/*
 * Lists all children and opens each one either as a profile or as an ID card, depending on the
 * module that started the screen. With no module, or with a type other than E_ID, the screen falls
 * back to profile mode. The same flag picks both the title and the mode string passed to
 * StudentListAdapter.
 */
package com.talrirex.uis.userProfile;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.home.modal.Module;
import com.talrirex.uis.modals.Student;
import com.talrirex.uis.school.adapter.StudentListAdapter;

/**
 * The children, for STUDENT_PROFILE (a child's profile) and E_ID (a child's ID card).
 */
public class StudentProfileListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_list);
        ActionBarUtils.setActionBar(this, true);
        boolean idCard = getModule() != null && getModule().getType() == Module.ModuleType.E_ID;
        setTitle(getString(idCard ? R.string.e_id : R.string.student_profile));
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new StudentListAdapter(this, Student.getAll(), idCard ? "id_card" : "profile"));
    }
}
