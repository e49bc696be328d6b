package com.talrirex.uis.onlineExam.adapter;

import android.content.Context;

import com.talrirex.uis.onlineExam.modal.Options;

import java.util.ArrayList;

/**
 * The headings of a short-answer question, one row each.
 */
public class SAQHeaderAdapter extends OptionsAdapter {

    public SAQHeaderAdapter(Context context, ArrayList<Options> options) {
        super(options, null);
    }
}
