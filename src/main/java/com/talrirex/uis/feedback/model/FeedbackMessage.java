/*
 * A GroupMessage kept as its own type for feedback, parsed by the parent constructor and parcelled
 * field by field.
 */
package com.talrirex.uis.feedback.model;

import com.talrirex.uis.userGroup.models.GroupMessage;

import org.json.JSONObject;
import org.parceler.Parcel;

/** One message of a feedback thread. */
@Parcel(Parcel.Serialization.FIELD)
public class FeedbackMessage extends GroupMessage {
    public FeedbackMessage() {
    }

    public FeedbackMessage(JSONObject obj) {
        super(obj);
    }
}
