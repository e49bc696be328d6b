/*
 * Retrofit service for the transport endpoints. Each method posts a raw String body, and Gson
 * reads the reply into its response class.
 */
package com.talrirex.uis.tmslite.network;

import com.talrirex.uis.tmslite.pojos.BusDetailsResponse;
import com.talrirex.uis.tmslite.pojos.BusTrackingResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Each body is the JSON text built by APICalls.
 */
public interface APIInterface {

    /**
     * The relative path is resolved against the Retrofit base URL.
     */
    @POST("tms/getBusList")
    Call<BusDetailsResponse> getBusList(@Body String body);

    @POST("tms/getBusTracking")
    Call<BusTrackingResponse> getBusTracking(@Body String body);
}
