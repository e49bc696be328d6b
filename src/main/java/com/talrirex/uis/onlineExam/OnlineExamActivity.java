/*
 * Shows the online exam list that fits the module type in one container. The ONLINE_EXAM type gets
 * three tabs; the web and report types hide the tabs. showList builds a new list fragment from the
 * current module type, tab and chosen child, and replaces whatever the container held. It runs
 * once at the end of onCreate and again on every tab selection and every spinner change, so only
 * one list is shown at a time.
 */
package com.talrirex.uis.onlineExam;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.home.modal.Module;
import com.talrirex.uis.modals.Student;
import com.talrirex.uis.modals.User;

/**
 * The online exam modules: the upcoming, past and resubmit lists as tabs (ONLINE_EXAM), the web
 * exams (ONLINE_EXAM_WEB) or the exams with results (ONLINE_EXAM_REPORT), for the child chosen in
 * the spinner or all of them.
 */
public class OnlineExamActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
    private TabLayout tabs;
    private Module.ModuleType type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_exam);
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();
        setTitle(getModule().getName());
        type = getModule().getType();
        tabs = findViewById(R.id.tab_layout);
        // The listener is added only after the three tabs exist. Adding the first tab to an empty
        // TabLayout selects it, and that selection must not trigger a load; the showList call at
        // the end of onCreate loads the first list once.
        if (type == Module.ModuleType.ONLINE_EXAM) {
            for (String tab : new String[]{"Upcoming", "Past", "Resubmit"}) {
                tabs.addTab(tabs.newTab().setText(tab));
            }
            tabs.addOnTabSelectedListener(this);
        } else {
            tabs.setVisibility(View.GONE);
        }
        showAllStudentOption = true;
        // The report type gets neither an enabled nor a loaded spinner, because its fragment is
        // built without a student.
        enableBaseSpinner(type != Module.ModuleType.ONLINE_EXAM_REPORT);
        if (type != Module.ModuleType.ONLINE_EXAM_REPORT) {
            loadBaseSpinner();
        }
        // Each spinner change rebuilds the list for the new child.
        setOnStudentChangeListener(this::showList);
        showList();
    }

    /** Puts the list of the module (and tab) for the chosen child, or "all", in the container. */
    private void showList() {
        Student chosen = User.getInstance().getDefaultStudet();
        // Either the "all" choice in the spinner or having no default student gives "all".
        // Otherwise the chosen child's admission number is used, and every fragment that takes a
        // student receives that same string.
        String student = getSelectAllStatus() || chosen == null ? "all" : chosen.getAdmissionNo();
        Fragment list;
        // The module type is checked before the tab, so the web and report types never look at the
        // tab position. For ONLINE_EXAM, position 1 gives Past, 2 gives Resubmit, and 0 or any
        // other value gives Upcoming.
        if (type == Module.ModuleType.ONLINE_EXAM_WEB) {
            list = new UpcomingExamWebfragment(student, this);
        } else if (type == Module.ModuleType.ONLINE_EXAM_REPORT) {
            list = new ExamResultFragment();
        } else if (tabs.getSelectedTabPosition() == 1) {
            list = new PastExamFragment(student, this);
        } else if (tabs.getSelectedTabPosition() == 2) {
            list = new ResubmitExamfragment(student, this);
        } else {
            list = new UpcomingExamfragment(student, this);
        }
        // replace removes the previous list fragment, so switching tabs or children never stacks
        // lists.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_view, list).commit();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        showList();
    }

    /**
     * Tab unselection needs no work, because the newly selected tab's onTabSelected rebuilds the
     * list.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    /**
     * Tapping the current tab again does not reload its list.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
