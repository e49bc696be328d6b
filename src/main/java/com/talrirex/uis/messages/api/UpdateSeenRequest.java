package com.talrirex.uis.messages.api;

import android.content.Context;

import com.talrirex.uis.messages.model.StudentTeacher;
import com.talrirex.uis.userGroup.api.MessageRequest;

import org.json.JSONObject;

/** Marks the teacher's messages to the child as seen; answers "SUCCESS". */
public class UpdateSeenRequest extends MessageRequest {
    public UpdateSeenRequest(Context context, StudentTeacher teacher, OnResponseListener listener) {
        super(context, listener, "updateTeacherMessagesSeen");
        addParam("student_id", teacher.getId());
        addParam("teacher_id", teacher.getTeacher().getId());
    }

    @Override
    protected Object parse(JSONObject response) {
        return response.optString("result");
    }
}
