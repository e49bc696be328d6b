/*
 * Sends the two tracking requests through Retrofit and publishes the replies to the ViewModel
 * scoped to the calling activity, where the fragments observe them. Each request body is a JSON
 * object with call_id 1 and an "args" object, serialized to a string. Calls are queued
 * asynchronously. A failure posts an empty response object, so observers are still notified. The
 * activity passed in must be a FragmentActivity, because both callbacks cast it to obtain the
 * ViewModel.
 */
package com.talrirex.uis.tmslite.network;

import android.app.Activity;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.talrirex.uis.tmslite.pojos.BusDetailsResponse;
import com.talrirex.uis.tmslite.pojos.BusTrackingResponse;
import com.talrirex.uis.tmslite.viewModel.ViewModel;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class APICalls {

    private static final String TAG = "APICalls";

    public static void getBusList(Activity activity, String schoolId) {
        // A new Retrofit client and service proxy is built on every call.
        APIInterface apiInterface = new APIClient().getClient(activity).create(APIInterface.class);
        JSONObject object = null;
        try {
            // For school id "42" the body is {"call_id":1,"args":{"flag":"TMS","school_id":"42"}}.
            object = new JSONObject()
                    .put("call_id", 1)
                    .put("args", new JSONObject()
                            .put("flag", "TMS")
                            .put("school_id", String.valueOf(schoolId)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<BusDetailsResponse> busDetailsCall = apiInterface.getBusList(object.toString());
        busDetailsCall.enqueue(new Callback<BusDetailsResponse>() {
            @Override
            public void onResponse(Call<BusDetailsResponse> call, Response<BusDetailsResponse> response) {
                // Retrofit gives a null body for unsuccessful HTTP responses, and in that case
                // nothing is posted and observers are not notified.
                if (response.body() != null) {
                    // ViewModelProviders returns the same instance for the same activity, which is
                    // how the fragments that observe it receive this data.
                    ViewModel viewModel = ViewModelProviders.of(((FragmentActivity) activity)).get(ViewModel.class);
                    viewModel.setListLiveData(response.body());
                }
            }

            @Override
            public void onFailure(Call<BusDetailsResponse> call, Throwable t) {
                ViewModel viewModel = ViewModelProviders.of(((FragmentActivity) activity)).get(ViewModel.class);
                viewModel.setListLiveData(new BusDetailsResponse());
            }
        });
    }

    public static void getBusTracking(Activity activity, String imei, String date, String timeStamp) {
        APIInterface apiInterface = new APIClient().getClient(activity).create(APIInterface.class);
        JSONObject object = null;
        try {
            JSONObject args = new JSONObject().put("imei_no", String.valueOf(imei));
            // The "date" key is left out entirely when date is null.
            if (date != null) {
                args.put("date", date);
            }
            // String.valueOf turns a null timeStamp into the text "null", which is then sent as
            // is. The same holds for imei above.
            args.put("time_stamp", String.valueOf(timeStamp));
            object = new JSONObject()
                    .put("call_id", 1)
                    .put("args", args);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<BusTrackingResponse> busTrackingCall = apiInterface.getBusTracking(object.toString());
        busTrackingCall.enqueue(new Callback<BusTrackingResponse>() {
            @Override
            public void onResponse(Call<BusTrackingResponse> call, Response<BusTrackingResponse> response) {
                if (response.body() != null) {
                    ViewModel viewModel = ViewModelProviders.of(((FragmentActivity) activity)).get(ViewModel.class);
                    viewModel.setTrackingLiveData(response.body());
                }
            }

            @Override
            public void onFailure(Call<BusTrackingResponse> call, Throwable t) {
                Log.e(TAG, "onFailure: ", t);
                // An empty tracking response is posted so that the observer dismisses its progress
                // dialog.
                ViewModel viewModel = ViewModelProviders.of(((FragmentActivity) activity)).get(ViewModel.class);
                viewModel.setTrackingLiveData(new BusTrackingResponse());
                busTrackingCall.cancel();
            }
        });
    }
}
