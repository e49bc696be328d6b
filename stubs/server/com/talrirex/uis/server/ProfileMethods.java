// Stands in for the school backend's profile calls: student photo URL, student/parent details, school list and adding a child.
package com.talrirex.uis.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

class ProfileMethods {

    private static final String[] DETAIL_FIELDS = {"known_allergies", "blood_group", "father_organization", "father_designation",
            "father_qualification", "father_address_line_1", "father_address_line_2", "father_address_line_3",
            "father_areas_of_interest", "father_volunteer_interest", "mother_organization", "mother_designation",
            "mother_qualification", "mother_address_line_1", "mother_address_line_2", "mother_address_line_3",
            "mother_areas_of_interest", "mother_volunteer_interest", "father_instagram", "father_facebook", "father_twitter",
            "mother_instagram", "mother_facebook", "mother_twitter", "place", "origin"};

    static void register(SchoolServer server) throws JSONException {
        JSONObject data = server.data();
        JSONObject profile = data.getJSONObject("profile");
        // The sample's parents' details of each child, kept on the child as the backend does.
        JSONObject details = profile.getJSONObject("student_details");
        for (Iterator<String> ids = details.keys(); ids.hasNext(); ) {
            String id = ids.next();
            copy(details.getJSONObject(id), child(data, Long.parseLong(id), 0), DETAIL_FIELDS);
        }
        server.methods.put("addStudentProfileImageUrl", params -> {
            child(data, params.optLong("studentId"), params.optLong("user_id")).put("photo", params.getString("image_url"));
            return new JSONObject().put("message", "Photo saved");
        });
        server.methods.put("updateStudentDetails", params -> {
            copy(params, child(data, params.optLong("studentId"), params.optLong("user_id")), DETAIL_FIELDS);
            return new JSONObject().put("message", "Details updated successfully");
        });
        server.methods.put("getSchools", params -> {
            JSONArray schools = new JSONArray(profile.getJSONArray("schools").toString());
            return schools.put(data.getJSONObject("school"));
        });
        server.methods.put("addStudent", params -> addStudent(data, profile, params));
    }

    /** The child with this id; when parentId is not 0 it must be that parent's. */
    private static JSONObject child(JSONObject data, long id, long parentId) throws JSONException {
        JSONObject child = CoreMethods.byId(data.getJSONArray("students"), id);
        if (child == null || parentId != 0 && child.optLong("parent_id") != parentId) {
            throw new SchoolServer.RpcError("This student is not linked to your account", "Unknown student");
        }
        return child;
    }

    private static void copy(JSONObject from, JSONObject to, String[] fields) throws JSONException {
        for (String field : fields) {
            if (from.has(field)) to.put(field, from.get(field));
        }
    }

    /** Links the school's not yet linked child with this admission number to the parent. */
    private static JSONObject addStudent(JSONObject data, JSONObject profile, JSONObject params) throws JSONException {
        JSONObject school = data.getJSONObject("school");
        long parentId = CoreMethods.parent(data, params).getLong("id");
        JSONArray unlinked = profile.getJSONArray("students");
        for (int i = 0; params.optInt("school_id") == school.getInt("id") && i < unlinked.length(); i++) {
            JSONObject student = unlinked.getJSONObject(i);
            if (student.getString("admission_number").equalsIgnoreCase(params.optString("admission_number").trim())) {
                unlinked.remove(i);
                data.getJSONArray("students").put(student.put("parent_id", parentId));
                JSONObject child = new JSONObject(student.toString()).put("school", school);
                child.remove("parent_id");
                return child;
            }
        }
        throw new SchoolServer.RpcError("No student with this admission number in this school", "Student not found");
    }
}
