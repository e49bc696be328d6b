package com.talrirex.uis.onlineExam.adapter;

import android.widget.BaseExpandableListAdapter;

/**
 * The type of the short-answer list's adapter.
 */
public abstract class ExpandableAdapter extends BaseExpandableListAdapter {
}
