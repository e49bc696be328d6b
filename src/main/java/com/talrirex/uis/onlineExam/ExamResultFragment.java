/*
 * Loads the exam list of type "result" for the children returned by Student.getAllStudentForAPI
 * and passes it to the adapter. onCreateView starts the first load, and each swipe-to-refresh
 * repeats it. Both listener outcomes stop the refresh spinner and decide whether the flash message
 * is shown.
 */
package com.talrirex.uis.onlineExam;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talrirex.uis.BaseFragment;
import com.talrirex.uis.R;
import com.talrirex.uis.modals.Student;
import com.talrirex.uis.onlineExam.adapter.UpcomingListAdapter;
import com.talrirex.uis.onlineExam.api.ExamListRequest;
import com.talrirex.uis.onlineExam.modal.ExamModal;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.utils.FlashMessage;

import java.util.ArrayList;

/**
 * Lists the children's exams that have a result (each opens it) and shows a flash message when
 * the list is empty or the request fails.
 */
public class ExamResultFragment extends BaseFragment {

    private UpcomingListAdapter upcomingListAdapter;
    private ArrayList<ExamModal> list = new ArrayList<>();
    private FlashMessage flashMessage;
    private SwipeRefreshLayout swipeRefreshLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_result, container, false);
        swipeRefreshLayout = view.findViewById(R.id.refresh_layout);
        flashMessage = view.findViewById(R.id.flash_message);
        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        // The adapter is built in "result" mode, matching the type passed on every loadFromServer
        // call here.
        upcomingListAdapter = new UpcomingListAdapter(getActivity(), "result");
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(upcomingListAdapter);
        swipeRefreshLayout.setOnRefreshListener(() -> loadFromServer("result"));
        loadFromServer("result");
        return view;
    }

    // Handles the exam list response.
    RPCRequest.OnResponseListener listener = new RPCRequest.OnResponseListener<ArrayList<ExamModal>>() {
        @Override
        public void onSuccessResponse(RPCRequest request, ArrayList<ExamModal> response) {
            swipeRefreshLayout.setRefreshing(false);
            // The field now refers to the response list object itself.
            list = response;
            // An empty list shows the message over an emptied list.
            if (list.size() == 0) {
                upcomingListAdapter.setData(list);
                flashMessage.setTitleText("No records found");
                flashMessage.present();
            } else {
                upcomingListAdapter.setData(list);
                flashMessage.hide(false);
                swipeRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void onErrorResponse(RPCRequest request, ResponseError errors) {
            upcomingListAdapter.setData(null);
            swipeRefreshLayout.setRefreshing(false);
            flashMessage.setTitleText(errors.getErrorTitle());
            flashMessage.setSubTitleText(errors.getErrorSummary());
            // Retry is offered only for error types other than 7; it turns the spinner on, reruns
            // loadFromServer and then hides the message.
            if (errors.getErrorType() != 7) {
                flashMessage.setReTryButtonText("Try again");
                flashMessage.setOnButtonClickListener(message -> {
                    swipeRefreshLayout.setRefreshing(true);
                    loadFromServer("result");
                    flashMessage.hide(true);
                });
            }
            flashMessage.present();
        }
    };

    // Initializing request.
    private void loadFromServer(String type) {
        // The spinner is set here as well, so the first load shows it even though no swipe
        // happened.
        swipeRefreshLayout.setRefreshing(true);
        ExamListRequest examListRequest = new ExamListRequest(getContext(), listener, type);
        // The type is passed both to the request constructor and as a param; children is read from
        // Student.getAllStudentForAPI on each call, so a refresh uses its current value.
        examListRequest.addParam("type", type);
        examListRequest.addParam("children", Student.getAllStudentForAPI());
        examListRequest.fire();
    }
}
