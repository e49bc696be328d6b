/*
 * Hosts the class-test screens in one container under two tabs: tab 0 is the subject list and tab
 * 1 the analysis. Every switch removes any earlier fragment with the same tag and puts a fresh
 * instance in, so reselecting a tab reloads it. Choosing a subject with tests replaces the
 * container with a test list on the back stack; an empty list shows an alert instead. Changing the
 * student in the base spinner refreshes whichever of the two screens is showing.
 */
package com.talrirex.uis.classTest;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.classTest.models.ClassTestModel;
import com.talrirex.uis.utils.KinesisEventLog;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class ClassTestActivity extends BaseActivity implements BaseActivity.OnStudentChangeListener,
        TabLayout.OnTabSelectedListener, ClassTestListItemListener {

    private static final String TAG = "ClassTestActivity";
    /**
     * At most one of these two references is set at a time, because loading either tab clears the
     * other.
     */
    private ClassTestListFragment mClassTestListFragment;
    private ClassTestAnalysisFragment mClassTestAnalysisFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_test);
        enableBaseSpinner(true);
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();
        loadBaseSpinner();
        setTitle("Class Test");
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.addOnTabSelectedListener(this);
        setOnStudentChangeListener(this);
        // Shows tab 0 at startup without waiting for a tab event.
        switchTab(0);
    }

    /**
     * Only the fragment currently in the container is refreshed. The subject list is looked up by
     * its tag, as back can restore it after the analysis tab has cleared its reference.
     */
    @Override
    public void onChange() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_view);
        // A test list added by addFragment also passes this check, but the refresh still goes to
        // the fragment tagged as the subject list.
        if(fragment instanceof ClassTestListFragment){
            ((ClassTestListFragment) getSupportFragmentManager().findFragmentByTag("ClassSubjectListFragment")).onStudentChange();
        }
        if(fragment instanceof ClassTestAnalysisFragment){
            ((ClassTestAnalysisFragment) fragment).getClassTestAnalysis();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like back, so it pops a stacked test list before it leaves the screen.
        onBackPressed();
        return true;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        switchTab(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Reselecting the current tab rebuilds its fragment, which reloads its data.
        switchTab(tab.getPosition());
    }

    public void switchTab(int pos) {
        Log.d(TAG, "switchTab() called with: position = [" + pos + "]");
        // Positions other than 0 and 1 are ignored.
        switch (pos) {
            case 0:
                loadClassTestResultFragment();
                break;
            case 1:
                loadClassTestAnalysisFragment();
                break;
        }
    }

    private void loadClassTestResultFragment() {
        mClassTestAnalysisFragment = null;
        Log.d(TAG, "loadClassTestResultFragment() called");
        // Any earlier subject list under this tag is removed first, so the fresh instance is the
        // only one that tag lookups find.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("ClassSubjectListFragment");
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
        ClassTestListFragment classTestListFragment = ClassTestListFragment.newInstance();
        mClassTestListFragment = classTestListFragment;
        // Tab switches are not added to the back stack, so back never returns to the previous tab.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_view, classTestListFragment, "ClassSubjectListFragment").commit();

    }

    private void loadClassTestAnalysisFragment() {
        mClassTestListFragment = null;
        Log.d(TAG, "loadClassTestAnalysisFragment() called");
        // Same tag cleanup as the subject list, for the analysis fragment.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("ClassTestAnalysisFragment");
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
        ClassTestAnalysisFragment classTestAnalysisFragment = ClassTestAnalysisFragment.newInstance();
        mClassTestAnalysisFragment = classTestAnalysisFragment;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_view, classTestAnalysisFragment, "ClassTestAnalysisFragment").commit();
    }

    @Override
    public void onItemSelected(ArrayList<ClassTestModel> classTestList) {
        // An empty list, for example a subject with 0 tests, shows an alert and leaves the
        // container unchanged.
        if (classTestList.size() > 0) {
            addFragment(classTestList);
        } else {
            showAlert("No tests conducted yet !", "Alert");
        }
    }

    public void addFragment(ArrayList<ClassTestModel> classTestList) {
        // The back stack entry lets back or up restore the subject list that this replace removes.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_view,
                        ClassTestListFragment.newInstance(classTestList), "ClassTestListFragment")
                .addToBackStack("ClassTestListFragment")
                .commit();
    }

    @Override
    public void addPageInfo(KinesisEventLog pageInfo) {
        super.addPageInfo(pageInfo);
        Log.d(TAG,"Inside kinesis module");
    }
}
