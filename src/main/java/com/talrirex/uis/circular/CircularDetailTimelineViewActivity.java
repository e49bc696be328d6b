package com.talrirex.uis.circular;

import com.talrirex.uis.BaseActivity;

/**
 * The timeline of circulars, diary, homework, notices, assignments, projects and class notes.
 */
public class CircularDetailTimelineViewActivity extends BaseActivity {
}
