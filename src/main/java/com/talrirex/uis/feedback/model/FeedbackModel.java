package com.talrirex.uis.feedback.model;

import com.talrirex.uis.userGroup.models.Group;

import org.json.JSONObject;
import org.parceler.Parcel;

/** A feedback thread of the parent with the school; the server keeps it as a group of its own. */
@Parcel(Parcel.Serialization.FIELD)
public class FeedbackModel extends Group {
    public static final String PARCEL_KEY = "FeedbackModel_PARCEL_KEY";

    public FeedbackModel() {
    }

    public FeedbackModel(JSONObject obj) {
        super(obj);
    }

    public String getName() {
        return getGroupName();
    }

    @Override
    public String toString() {
        return getName();
    }
}
