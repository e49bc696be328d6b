/*
 * Shows class-test analysis for the user's default student in a swipe-to-refresh list. View setup
 * attaches one lazily created adapter and fires the first request. Refresh, retry and the
 * activity's student change each call getClassTestAnalysis, which starts the spinner, hides any
 * flash message and fires ClassTestAnalysisApi. The shared listener stops the spinner and then
 * either replaces the adapter's data or shows the error in the flash message.
 */
package com.talrirex.uis.classTest;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talrirex.uis.R;
import com.talrirex.uis.classTest.adapters.ClassTestAnalysisAdapter;
import com.talrirex.uis.classTest.api.ClassTestAnalysisApi;
import com.talrirex.uis.classTest.models.ClassTestAnalysisModel;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.BaseFragment;
import com.talrirex.uis.utils.FlashMessage;

import java.util.ArrayList;

public class ClassTestAnalysisFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "ClassTestAnalysisFragme";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ClassTestAnalysisAdapter mClassTestAnalysisAdapter;
    private FlashMessage flashMessage;

    public ClassTestAnalysisFragment() {
        // Required empty public constructor
    }

    /**
     * The empty Bundle is set anyway, so getArguments is never null for instances made here.
     */
    public static ClassTestAnalysisFragment newInstance() {
        ClassTestAnalysisFragment classTestAnalysisFragment = new ClassTestAnalysisFragment();
        Bundle args = new Bundle();
        classTestAnalysisFragment.setArguments(args);
        return classTestAnalysisFragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_class_test_analysis, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        flashMessage = view.findViewById(R.id.flash_message);
        RecyclerView recyclerView;
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
        setColorSchemeResources(mSwipeRefreshLayout);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ClassTestAnalysisAdapter classTestAnalysisAdapter = getClassTestAnalysisAdapter();
        recyclerView.setAdapter(classTestAnalysisAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The data is fetched each time a view is created, so a recreated view also loads fresh
        // data.
        getClassTestAnalysis();
    }

    /**
     * Created on first use and then kept, so every recreated view reuses the same adapter as long
     * as this fragment instance lives.
     */
    public ClassTestAnalysisAdapter getClassTestAnalysisAdapter() {
        if (mClassTestAnalysisAdapter == null) {
            mClassTestAnalysisAdapter = new ClassTestAnalysisAdapter();
        }
        return mClassTestAnalysisAdapter;
    }

    @Override
    public void onRefresh() {
        getClassTestAnalysis();
    }

    /**
     * One listener serves every request. If requests overlap, each response replaces the data in
     * the order it arrives.
     */
    RPCRequest.OnResponseListener<ArrayList<ClassTestAnalysisModel>> classTestAnalysisListener =
            new RPCRequest.OnResponseListener<ArrayList<ClassTestAnalysisModel>>() {
                @Override
                public void onSuccessResponse(RPCRequest request, ArrayList<ClassTestAnalysisModel> response) {
                    Log.d(TAG, "onSuccessResponse() called with: request = [" + request + "], response = [" + response + "]");
                    hideProgress();
                    // A null response stops the spinner but leaves the previous rows on screen.
                    if (response != null) {
                        getClassTestAnalysisAdapter().setData(response);
                    }
                }

                @Override
                public void onErrorResponse(RPCRequest request, ResponseError responseError) {
                    hideProgress();
                    flashMessage.setTitleText(responseError.getErrorTitle());
                    flashMessage.setSubTitleText(responseError.getErrorSummary());

                    // No retry button for error type 7
                    if (responseError.getErrorType() != 7) {
                        flashMessage.setReTryButtonText("Try again");
                        // The retry action is set again on each error and simply calls
                        // getClassTestAnalysis. For type 7 nothing is set here, and an action set
                        // by an earlier error is not cleared.
                        flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                            @Override
                            public void onClicked(FlashMessage flashMessage) {
                                getClassTestAnalysis();
                            }
                        });
                    }
                    flashMessage.present();
                }
            };

    public void getClassTestAnalysis() {
        showProgress();
        // A new request object is built on every call, so overlapping calls each get their own
        // callback.
        ClassTestAnalysisApi classTestApi = new ClassTestAnalysisApi(getContext(), classTestAnalysisListener);
        // The student id is read from the User singleton when the request fires, so after a
        // student change the new default student is used.
        classTestApi.addParam("student_id", User.getInstance().getDefaultStudet().getId());
        classTestApi.fire();
    }

    private void showProgress() {
        if (mSwipeRefreshLayout != null) {
            // Skipped while the spinner is already showing, for example during a swipe gesture.
            if (!mSwipeRefreshLayout.isRefreshing()) {
                // Posting defers the call to the view's queue, so the spinner also shows when this
                // runs from onViewCreated before layout.
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                });
            }
        }
        // Null until onViewCreated runs. Hiding it clears an old error while new data loads.
        if (flashMessage != null) {
            flashMessage.hide(true);
        }
    }

    private void hideProgress() {
        if (mSwipeRefreshLayout != null) {
            // Stops the spinner only if it is running. Both the success path and the error path
            // call this before they update the screen.
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }
}
