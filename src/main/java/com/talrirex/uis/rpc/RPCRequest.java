/*
 * Base for server calls. A subclass sets the method, callers add params and call fire(), and
 * fire() posts a JSON-RPC 2.0 body through the shared Volley queue. onReply routes each reply to
 * handleErrorResponse or handleSuccessResponse, which subclasses implement; connection failures
 * also end in handleErrorResponse.
 */
package com.talrirex.uis.rpc;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.utils.AppConfig;

import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON-RPC 2.0 call to the school server (AppConfig's server URL + "rpc"). An absolute URL set
 * with setBaseUrl keeps only its path, which is posted to the same server.
 */
public abstract class RPCRequest {

    /**
     * Shared counter for the JSON-RPC "id"; each fire() uses the current value and then increments
     * it, so ids start at 1.
     */
    private static int nextId = 1;

    private final Context context;
    protected OnResponseListener listener;
    private String method;
    private String baseUrl;
    private boolean forceRequest = true;
    private final JSONObject params = new JSONObject();

    public RPCRequest(Context context, OnResponseListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public Context getContext() {
        return context;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setForceRequest(boolean forceRequest) {
        this.forceRequest = forceRequest;
    }

    public void addParam(String key, Object value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String getUrl() {
        String server = AppConfig.getInstance().getServerUrl();
        if (baseUrl == null) {
            return server + "rpc";
        }
        String path = URI.create(baseUrl).getRawPath();
        return server + (path.startsWith("/") ? path.substring(1) : path);
    }

    public void fire() {
        JSONObject body = new JSONObject();
        try {
            int userId = User.getInstance().getId();
            // user_id is added only when the stored user id is not 0 and the caller has not set
            // it, so an explicit user_id wins.
            if (userId != 0 && !params.has("user_id")) {
                params.put("user_id", userId);
            }
            body.put("jsonrpc", "2.0");
            body.put("method", method);
            body.put("params", params);
            body.put("id", nextId++);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, getUrl(), body,
                this::onReply, this::onNetworkError);
        // Responses are never cached, and the policy gives a 15000 ms timeout with 0 retries, so a
        // timed-out call is not sent again.
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
        RequestQueue.getInstance().add(request);
    }

    private void onReply(JSONObject reply) {
        // A JSON-RPC "error" object takes precedence. Its "data.title" becomes the title, or
        // "Error" when data or its title is missing; "message" becomes the summary and "code" the
        // error type.
        JSONObject error = reply.optJSONObject("error");
        if (error != null) {
            JSONObject data = error.optJSONObject("data");
            ResponseError responseError = new ResponseError(data != null ? data.optString("title", "Error") : "Error", error.optString("message"));
            responseError.setErrorType(error.optInt("code"));
            handleErrorResponse(responseError);
            return;
        }
        // A reply without "error" can still be rejected by the subclass: any nonzero type from
        // gatResponseType becomes an error carrying that subclass's title and message for the
        // type.
        int type = gatResponseType(reply);
        if (type != 0) {
            ResponseError responseError = new ResponseError(getErrorTitleFor(type), getErrorMessageFor(type));
            responseError.setErrorType(type);
            handleErrorResponse(responseError);
            return;
        }
        handleSuccessResponse(reply);
    }

    private void onNetworkError(VolleyError volleyError) {
        // Every Volley failure, whatever its cause, yields the same fixed title and summary with
        // error type 0.
        handleErrorResponse(new ResponseError("Network error", "The server could not be reached. Please try again."));
    }

    public abstract void handleSuccessResponse(JSONObject response);

    public abstract void handleErrorResponse(ResponseError error);

    public abstract int gatResponseType(JSONObject response);

    public abstract String getErrorTitleFor(int responseType);

    public abstract String getErrorMessageFor(int responseType);

    public interface OnResponseListener<T> {
        void onSuccessResponse(RPCRequest request, T response);

        void onErrorResponse(RPCRequest request, ResponseError error);
    }
}
