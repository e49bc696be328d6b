/*
 * Lists feedback threads through the generic RowAdapter. Each row shows the thread name and, when
 * unread is above zero, text such as 3 unread; otherwise the second line is empty.
 */
package com.talrirex.uis.feedback.adapter;

import android.content.Context;
import android.content.Intent;

import com.talrirex.uis.feedback.FeedbackMessageDetailsActivity;
import com.talrirex.uis.feedback.model.FeedbackModel;
import com.talrirex.uis.userGroup.adapters.RowAdapter;

import java.util.ArrayList;

import org.parceler.Parcels;

/** The feedback threads with their unread counts; a tap opens the thread's messages. */
public class StudentListAdapter extends RowAdapter<FeedbackModel> {

    public StudentListAdapter(Context context, ArrayList<FeedbackModel> list) {
        // A tap starts FeedbackMessageDetailsActivity with the thread wrapped under PARCEL_KEY.
        // NEW_TASK lets a non-Activity context start it.
        super(list, thread -> new String[]{thread.getName(), thread.getUnread() > 0 ? thread.getUnread() + " unread" : ""},
                thread -> context.startActivity(new Intent(context, FeedbackMessageDetailsActivity.class)
                        .putExtra(FeedbackModel.PARCEL_KEY, Parcels.wrap(thread))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
    }
}
