package com.talrirex.uis.classTest;

import com.talrirex.uis.classTest.models.ClassTestModel;

import java.util.ArrayList;

/**
 * Told which subject's tests were tapped in the subject list.
 */
public interface ClassTestListItemListener {
    void onItemSelected(ArrayList<ClassTestModel> classTestList);
}
