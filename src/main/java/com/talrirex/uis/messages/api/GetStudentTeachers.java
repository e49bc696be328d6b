package com.talrirex.uis.messages.api;

import android.content.Context;

import com.talrirex.uis.messages.model.StudentTeacher;
import com.talrirex.uis.userGroup.api.MessageRequest;

import org.json.JSONObject;

/** The child's teachers ("student_id"). */
public class GetStudentTeachers extends MessageRequest {
    public GetStudentTeachers(Context context, OnResponseListener listener) {
        super(context, listener, "getStudentTeachers");
    }

    @Override
    protected Object parse(JSONObject response) {
        return list(response, StudentTeacher::new);
    }
}
