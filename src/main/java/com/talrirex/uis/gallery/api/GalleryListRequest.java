/*
 * Builds and handles the getAlbumList RPC call. The constructor sets the method name and adds the
 * school code from the shared AppConfig as a parameter. On success, each element of the response's
 * result array becomes an AlbumListData, and the collected list goes to the listener. Errors are
 * passed to the listener unchanged. The response type is fixed at 0, and no error title or message
 * is given.
 */
package com.talrirex.uis.gallery.api;

import android.content.Context;

import com.talrirex.uis.gallery.model.AlbumListData;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.utils.AppConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryListRequest extends RPCRequest {

    ArrayList<AlbumListData> albumListData = new ArrayList<>();

    public GalleryListRequest(Context context, OnResponseListener listener) {
        super(context, listener);
        setMethod("getAlbumList");
        AppConfig config = AppConfig.getInstance();
        addParam("school_code", config.getSchoolCode());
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

    @Override
    public void handleSuccessResponse(JSONObject response) {
        try {
            // If result is missing or is not an array, the exception is only logged. The listener
            // below still receives the albums parsed before that point, which may be none.
            JSONArray array = response.getJSONArray("result");
            for (int  i=0; i<array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                AlbumListData data = new AlbumListData(obj);
                albumListData.add(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listener.onSuccessResponse(this, albumListData);
    }

    @Override
    public void handleErrorResponse(ResponseError error) {
        listener.onErrorResponse(this, error);
    }

}
