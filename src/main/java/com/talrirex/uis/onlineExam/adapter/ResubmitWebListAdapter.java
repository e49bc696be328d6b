package com.talrirex.uis.onlineExam.adapter;

import android.content.Context;

/**
 * Rows of exams to submit again; a row with an exam URL opens it as a web exam.
 */
public class ResubmitWebListAdapter extends UpcomingWebListAdapter {

    public ResubmitWebListAdapter(Context context, String type) {
        super(context, type);
    }
}
