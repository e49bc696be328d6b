/*
 * Reuses GroupMessageListAdapter for feedback messages. It sets fromId to the current User's id as
 * a string.
 */
package com.talrirex.uis.feedback.adapter;

import com.talrirex.uis.feedback.model.FeedbackMessage;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.userGroup.AdapterClick;
import com.talrirex.uis.userGroup.adapters.GroupMessageListAdapter;

import java.util.ArrayList;

/** A feedback thread's messages; the parent's own ones on the right. */
public class FeedbackMessageListAdapter extends GroupMessageListAdapter {

    public FeedbackMessageListAdapter(AdapterClick click) {
        this(new ArrayList<>(), click);
    }

    public FeedbackMessageListAdapter(ArrayList<FeedbackMessage> data, AdapterClick click) {
        // The list is copied here, so later changes to the caller's list do not reach the adapter.
        super(new ArrayList<>(data), click);
        fromId = String.valueOf(User.getInstance().getId());
    }
}
