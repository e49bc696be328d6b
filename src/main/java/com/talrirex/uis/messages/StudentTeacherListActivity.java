package com.talrirex.uis.messages;

import android.content.Intent;
import android.os.Bundle;

import com.talrirex.uis.R;
import com.talrirex.uis.feedback.FeedbackChatActivity;
import com.talrirex.uis.messages.api.GetStudentTeachers;
import com.talrirex.uis.messages.model.StudentTeacher;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.userGroup.ListScreenActivity;

import java.util.ArrayList;

import org.parceler.Parcels;

/** The child's teachers; a tap opens the chat with that teacher. */
public class StudentTeacherListActivity extends ListScreenActivity<StudentTeacher> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.chat_teachers));
    }

    @Override
    protected RPCRequest request(RPCRequest.OnResponseListener<ArrayList<StudentTeacher>> listener) {
        GetStudentTeachers request = new GetStudentTeachers(this, listener);
        request.addParam("student_id", User.getDefaultStudentId());
        return request;
    }

    @Override
    protected String[] row(StudentTeacher teacher) {
        return new String[]{teacher.getTeacher().getName(), teacher.getTeacher().getDesignation() + "  " + unread(teacher.getUnread())};
    }

    @Override
    protected void open(StudentTeacher teacher) {
        startActivity(new Intent(this, FeedbackChatActivity.class).putExtra(StudentTeacher.PARCEL_KEY, Parcels.wrap(teacher)));
    }
}
