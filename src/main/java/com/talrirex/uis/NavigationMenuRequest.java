/*
 * The constructor only names the RPC method, and RPCRequest does the sending. On success, each row
 * of the "result" array becomes a HomeMenuItem and the whole list goes to the listener. A reply
 * without a readable result array is turned into a default ResponseError and takes the same path
 * as a server error.
 */
package com.talrirex.uis;

import android.content.Context;

import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the side-menu rows of the given child's school and hands them to the listener.
 */
public class NavigationMenuRequest extends RPCRequest {

    public NavigationMenuRequest(Context context, OnResponseListener listener) {
        super(context, listener);
        setMethod("getNavigationMenu");
    }

    @Override
    public void handleSuccessResponse(JSONObject response) {
        ArrayList<HomeMenuItem> items = new ArrayList<>();
        try {
            JSONArray result = response.getJSONArray("result");
            for (int i = 0; i < result.length(); i++) {
                JSONObject row = result.getJSONObject(i);
                HomeMenuItem item = new HomeMenuItem();
                // optString gives an empty string, not null, for a missing key.
                item.setTitle(row.optString("title"));
                item.setImage(row.optString("image"));
                item.setModule(row.optString("module"));
                item.setMenuType(row.optString("menu_type"));
                item.setNotificationCount(row.optInt("notification_count"));
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handleErrorResponse(new ResponseError());
            // Returns so the listener never gets both an error and a success.
            return;
        }
        listener.onSuccessResponse(this, items);
    }

    @Override
    public void handleErrorResponse(ResponseError error) {
        listener.onErrorResponse(this, error);
    }

    @Override
    public int gatResponseType(JSONObject response) {
        // Always 0, and the error title and message lookups give null.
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
