package com.talrirex.uis.onlineExam.adapter;

import android.content.Context;

/**
 * Past exam rows; each opens its result.
 */
public class PastListAdapter extends UpcomingListAdapter {

    public PastListAdapter(Context context, String type) {
        super(context, type);
    }
}
