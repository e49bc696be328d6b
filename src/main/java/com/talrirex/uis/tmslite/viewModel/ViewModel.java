/*
 * Holds the latest responses for five kinds of screen data as LiveData, so observers receive each
 * new value and can read the last one. Each setter uses setValue, which LiveData requires to be
 * called on the main thread. The getters hand out the same stream objects for observing.
 * setSchoolData and setSchoolDetailsLiveData both write the single school-details stream.
 */
package com.talrirex.uis.tmslite.viewModel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.talrirex.uis.tmslite.pojos.BusDetailsResponse;
import com.talrirex.uis.tmslite.pojos.BusTrackingResponse;
import com.talrirex.uis.tmslite.pojos.HomeScreenResponse;
import com.talrirex.uis.tmslite.pojos.SchoolListResponse;
import com.talrirex.uis.tmslite.pojos.ValidateUserResponse;

public class ViewModel extends AndroidViewModel {

    /**
     * getData exposes this stream as read-only LiveData, while the school and home-screen getters
     * return their mutable type.
     */
    private MutableLiveData<BusDetailsResponse> listLiveData = new MutableLiveData<>();
    private MutableLiveData<BusTrackingResponse> trackingLiveData = new MutableLiveData<>();
    private MutableLiveData<SchoolListResponse> schoolListLiveData = new MutableLiveData<>();
    /**
     * Holds ValidateUserResponse values, written by both setSchoolDetailsLiveData and
     * setSchoolData.
     */
    private MutableLiveData<ValidateUserResponse> schoolDetailsLiveData = new MutableLiveData<>();
    private MutableLiveData<HomeScreenResponse> homeScreenLiveData = new MutableLiveData<>();


    public ViewModel(Application app) {
        super(app);
    }

    public MutableLiveData<HomeScreenResponse> getHomeScreenLiveData() {
        return homeScreenLiveData;
    }

    public void setHomeScreenLiveData(HomeScreenResponse homeScreenResponse) {
        this.homeScreenLiveData.setValue(homeScreenResponse);
    }

    public void setSchoolDetailsLiveData(ValidateUserResponse schoolDetailsResponse) {
        this.schoolDetailsLiveData.setValue(schoolDetailsResponse);
    }

    public MutableLiveData<ValidateUserResponse> getSchoolDetailsLiveData() {
        return schoolDetailsLiveData;
    }

    public MutableLiveData<SchoolListResponse> getSchoolListLiveData() {
        return schoolListLiveData;
    }

    public void setSchoolListLiveData(SchoolListResponse schoolListResponse) {
        this.schoolListLiveData.setValue(schoolListResponse);
    }

    public void setListLiveData(BusDetailsResponse busDetailsResponse) {
        listLiveData.setValue(busDetailsResponse);
    }

    /**
     * Callers observe the bus details list through this method; only setListLiveData writes to it.
     */
    public LiveData<BusDetailsResponse> getData() {
        return listLiveData;
    }

    public void setTrackingLiveData(BusTrackingResponse busDetailsResponse) {
        this.trackingLiveData.setValue(busDetailsResponse);
    }

    public LiveData<BusTrackingResponse> getTrackingLiveData() {
        return trackingLiveData;
    }

    /**
     * Has the same effect as setSchoolDetailsLiveData, replacing the value held in the same
     * stream.
     */
    public void setSchoolData(ValidateUserResponse schoolDetailsResponse) {
        this.schoolDetailsLiveData.setValue(schoolDetailsResponse);
    }
}
