package com.talrirex.uis.messages.api;

import android.content.Context;

import com.talrirex.uis.messages.model.MessageN;
import com.talrirex.uis.messages.model.StudentTeacher;
import com.talrirex.uis.userGroup.api.MessageRequest;

import org.json.JSONObject;

/** The history of the child's chat with one teacher, oldest first. */
public class GetMessages extends MessageRequest {
    public GetMessages(Context context, StudentTeacher teacher, OnResponseListener listener) {
        super(context, listener, "getTeacherMessages");
        addParam("student_id", teacher.getId());
        addParam("teacher_id", teacher.getTeacher().getId());
    }

    @Override
    protected Object parse(JSONObject response) {
        return list(response, MessageN::new);
    }
}
