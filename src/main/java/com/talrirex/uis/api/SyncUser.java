/*
 * Sync request for the signed-in parent. The constructor sets the RPC method and copies the cached
 * profile fields from User.getInstance() into the parameters, and RPCRequest sends them. The
 * reply's "result" object rebuilds the User and stores the leave limits in shared preferences
 * before the listener gets the user. A missing or malformed result ends in a default ResponseError
 * through handleErrorResponse.
 */
package com.talrirex.uis.api;

import android.content.Context;

import com.talrirex.uis.App;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the signed-in parent with students and family and stores them through User(JSONObject).
 * The parent's own fields go along; the server saves them when the caller adds "type" = "update".
 */
public class SyncUser extends RPCRequest {

    public SyncUser(Context context, OnResponseListener listener) {
        super(context, listener);
        setMethod("syncUser");
        User user = User.getInstance();
        addParam("first_name", user.getFirstName());
        addParam("last_name", user.getLastName());
        addParam("mobile_number", user.getPhoneNumber());
        addParam("gender", user.getSex());
        // User.getDateOfBirth() is package-private; it reads this same preference.
        addParam("date_of_birth", App.instance().getSharedPreferences("MY_UIS_SCHOOL_USER_SHARED_PREFERENCE", Context.MODE_PRIVATE).getString("dateOfBirth", null));
        addParam("email", user.getEmailId());
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        try {
            JSONObject result = response.getJSONObject("result");
            User user = new User(result);
            // The leave form's limits.
            Utils.getSharedPreferenceEdit().putInt("leave_range", result.optInt("leave_range"))
                    .putString("working_days", result.optString("working_days", "[]")).apply();
            listener.onSuccessResponse(this, user);
        } catch (JSONException e) {
            e.printStackTrace();
            handleErrorResponse(new ResponseError());
        }
    }

    @Override
    public void handleErrorResponse(ResponseError error) {
        listener.onErrorResponse(this, error);
    }

    @Override
    public int gatResponseType(JSONObject response) {
        return 0;
    }

    @Override
    public String getErrorTitleFor(int responseType) {
        return null;
    }

    @Override
    public String getErrorMessageFor(int responseType) {
        return null;
    }
}
