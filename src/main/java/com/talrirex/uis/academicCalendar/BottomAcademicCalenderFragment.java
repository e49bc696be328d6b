package com.talrirex.uis.academicCalendar;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * The school calendar tab of the home screen.
 */
public class BottomAcademicCalenderFragment extends Fragment {

    public BottomAcademicCalenderFragment(Context context) {
    }
}
