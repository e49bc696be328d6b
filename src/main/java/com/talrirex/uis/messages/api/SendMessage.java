package com.talrirex.uis.messages.api;

import android.content.Context;

import com.talrirex.uis.messages.model.StudentTeacher;
import com.talrirex.uis.userGroup.api.MessageRequest;

import org.json.JSONObject;

/** Sends the child's message to the teacher; answers "SUCCESS". */
public class SendMessage extends MessageRequest {
    public SendMessage(Context context, StudentTeacher teacher, String message, OnResponseListener listener) {
        super(context, listener, "sendTeacherMessage");
        addParam("student_id", teacher.getId());
        addParam("teacher_id", teacher.getTeacher().getId());
        addParam("message", message);
    }

    @Override
    protected Object parse(JSONObject response) {
        return response.optString("result");
    }
}
