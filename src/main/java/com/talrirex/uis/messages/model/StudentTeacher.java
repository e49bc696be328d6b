package com.talrirex.uis.messages.model;

import org.json.JSONObject;
import org.parceler.Parcel;

/** One teacher of a child: the child's id, the teacher and the unread count of their chat. */
@Parcel(Parcel.Serialization.FIELD)
public class StudentTeacher {
    public static final String PARCEL_KEY = "StudentTeacher_PARCEL_KEY";

    long id;
    Teacher teacher;
    int unread;

    public StudentTeacher() {
    }

    public StudentTeacher(JSONObject obj) {
        id = obj.optLong("student_id");
        JSONObject t = obj.optJSONObject("teacher");
        teacher = new Teacher();
        if (t != null) {
            teacher.id = t.optLong("id");
            teacher.name = t.optString("name");
            teacher.designation = t.optString("designation");
        }
        unread = obj.optInt("unread");
    }

    public long getId() {
        return id;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public int getUnread() {
        return unread;
    }

    @Parcel(Parcel.Serialization.FIELD)
    public static class Teacher {
        long id;
        String name;
        String designation;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDesignation() {
            return designation;
        }
    }
}
