/*
 * Calls the "getSchoolsCircularDetail" RPC method and builds one list of circulars from the
 * children in the result, each circular holding every student it was found under. For each child,
 * the array under the key given as type is read, and its entries are merged by id into the list,
 * so a circular shared by two children appears once with both students. The merged list is sorted
 * newest created date first and passed to the listener's success callback. Any JSONException while
 * reading goes to handleErrorResponse instead, and nothing is sent as a success.
 */
package com.talrirex.uis.circular.api;

import android.content.Context;

import com.talrirex.uis.circular.Circular;
import com.talrirex.uis.modals.Student;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircularDetailRequest extends RPCRequest {
    /**
     * Key of the array read from each child object, set by the constructor; the same key is used
     * for every child.
     */
    private String type = "";
        public CircularDetailRequest(Context context, OnResponseListener listener,String type) {
        super(context, listener);
            setMethod("getSchoolsCircularDetail");
            this.type=type;
    }

    @Override
    public void handleSuccessResponse(JSONObject jsonObject) {
            ArrayList<Circular> circulars = new ArrayList<>();
            try {
                JSONObject result = jsonObject.getJSONObject("result");

                JSONArray children = result.getJSONArray("children");
                int count = children.length();
                for (int i = 0; i < count; i++) {
                    JSONObject obj = children.getJSONObject(i);
                    // Throws if a child has no array under this key, which ends in an error
                    // response below.
                    JSONArray data = obj.getJSONArray(type);
                    // Looked up once per child and added to every circular listed under that
                    // child.
                    Student student = Student.getById(obj.getLong("id"));
                    for (int j = 0; j < data.length(); j++) {
                        JSONObject childJsonObject = data.getJSONObject(j);

                        Long id = childJsonObject.getLong("id");
                        // Reuse a circular already shared with another child
                        Circular circular = null;
                        // A linear search by id keeps first-seen order. For example, id 5 listed
                        // under child A and child B yields one Circular whose students are A's and
                        // B's, in that order.
                        for (Circular c : circulars) {
                            if (c.getId().equals(id)) {
                                circular = c;
                                break;
                            }
                        }
                        // Only the first entry seen for an id is parsed; later entries with the
                        // same id add a student but do not change the circular's fields.
                        if (circular == null) {
                            circular = new Circular(childJsonObject);
                            circulars.add(circular);
                        }
                        circular.students.add(student);
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
                // The return keeps a failed parse from also reaching the sort and
                // onSuccessResponse, so the listener gets exactly one callback.
                handleErrorResponse(new ResponseError());
                return;
            }
            // Sorting runs after the merge is complete, so each circular is placed once, whatever
            // order the children listed it in.
            Collections.sort(circulars,new CircularComparator());
            listener.onSuccessResponse(this, circulars);
            }

    @Override
    public void handleErrorResponse(ResponseError responseError) {
            listener.onErrorResponse(this, responseError);

    }

    @Override
    public int gatResponseType(JSONObject jsonObject) {
        return 0;
    }

    @Override
    public String getErrorMessageFor(int errorType) {
        return null;
    }

    @Override
    public String getErrorTitleFor(int errorType) {
        return null;
    }
    // Newest created date first
    public class CircularComparator implements Comparator<Circular> {
        @Override
        public int compare(Circular circular1, Circular circular2) {
            return circular2.getCreatedDate().compareTo(circular1.getCreatedDate());
        }
    }
}
