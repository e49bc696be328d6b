/*
 * Lists the exams open for resubmission in a pull-to-refresh list for one student or for all
 * students. When the view is created, a posted task turns on the spinner and loads the "resubmit"
 * type. A swipe or a retry tap repeats that load. The shared listener gives the response to
 * ResubmitWebListAdapter, then hides the FlashMessage or shows an empty-state or error message.
 * The student string and a fallback Context come from the two-argument constructor, and every load
 * reads student.
 */
package com.talrirex.uis.onlineExam;

import android.content.Context;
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
import com.talrirex.uis.onlineExam.adapter.ResubmitWebListAdapter;
import com.talrirex.uis.onlineExam.api.ExamListRequest;
import com.talrirex.uis.onlineExam.modal.ExamModal;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.utils.FlashMessage;

import java.util.ArrayList;

public class ResubmitExamfragment extends BaseFragment {

    private SwipeRefreshLayout swipeRefreshLayout;
    private FlashMessage flashMessage;
    private RecyclerView recyclerView;
    private ResubmitWebListAdapter resubmitWebListAdapter;
    /**
     * "all", ignoring case, sends every student's children value; any other value goes to
     * Student.getDefaultStudentForAPI. Only the two-argument constructor sets it.
     */
    private String student;
    /**
     * Fallback only when building the adapter or the request with getActivity() throws. Here the
     * layout manager is built with getActivity().
     */
    private Context context;
    /**
     * Each successful response replaces this list as a whole.
     */
    private ArrayList<ExamModal> list=new ArrayList<>();
    public ResubmitExamfragment(){
    }

    public ResubmitExamfragment(String student,Context context){
        this.student=student;
        this.context=context;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_resubmit_examfragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        flashMessage = (FlashMessage) view.findViewById(R.id.flash_message);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);

        // If building the adapter with getActivity() throws, the stored context is used instead.
        try {
            resubmitWebListAdapter=new ResubmitWebListAdapter(getActivity(),"resubmit");
        }catch (Exception e){
            resubmitWebListAdapter = new ResubmitWebListAdapter(context,"resubmit");
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(resubmitWebListAdapter);

        // The first load runs from the layout's message queue after onViewCreated returns, once
        // per view creation.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                loadFromServer("resubmit");
            }
        });
        // A swipe runs the same "resubmit" load again; only the listener turns the spinner off.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                loadFromServer("resubmit");
            }
        });
    }

    /**
     * An empty response shows "No records found" over an emptied list.
     */
    RPCRequest.OnResponseListener listener = new RPCRequest.OnResponseListener<ArrayList<ExamModal>>() {
    @Override
    public void onSuccessResponse(RPCRequest request, ArrayList<ExamModal> response) {

        // The spinner goes off first, whatever the response holds; the non-empty branch turns it
        // off a second time.
        swipeRefreshLayout.setRefreshing(false);
        list = response;
        if(list.size()==0){
            resubmitWebListAdapter.setData(list);
            flashMessage.setTitleText("No records found");
            flashMessage.present();

        } else {
            resubmitWebListAdapter.setData(list);
            flashMessage.hide(false);
            swipeRefreshLayout.setRefreshing(false);
        }

    }


    @Override
    public void onErrorResponse(RPCRequest request, ResponseError error) {
        resubmitWebListAdapter.setData(null);
        swipeRefreshLayout.setRefreshing(false);
        flashMessage.setTitleText(error.getErrorTitle());
        flashMessage.setSubTitleText(error.getErrorSummary());
        // error type 7 gets no retry button
        if(error.getErrorType() != 7){
            flashMessage.setReTryButtonText("Try again");
            // The retry starts a new "resubmit" load and hides the message. It uses this same
            // listener, so a further failure presents the message again.
            flashMessage.setOnButtonClickListener(message->{
                swipeRefreshLayout.setRefreshing(true);
                loadFromServer("resubmit");
                flashMessage.hide(true);

            });
        }
        flashMessage.present();
    }
};
    /**
     * Builds an ExamListRequest and fires it. type goes to the constructor and into the "type"
     * param, and "children" holds either every student or the one named by student.
     */
    private void loadFromServer(String type) {
        try{
            swipeRefreshLayout.setRefreshing(true);
            ExamListRequest examListRequest=new ExamListRequest(getActivity(),listener,type);
            examListRequest.addParam("type",type);
            if(student.equalsIgnoreCase("all")){
                examListRequest.addParam("children", Student.getAllStudentForAPI());
            }else{
                examListRequest.addParam("children", Student.getDefaultStudentForAPI(student));
            }
            examListRequest.fire();
        }catch (Exception e){
            // If anything in the try throws, the request is built again with the stored context in
            // place of getActivity() and fired. This method does not catch an exception thrown
            // here.
            swipeRefreshLayout.setRefreshing(true);
            ExamListRequest examListRequest=new ExamListRequest(context,listener,type);
            examListRequest.addParam("type",type);
            if(student.equalsIgnoreCase("all")){
                examListRequest.addParam("children", Student.getAllStudentForAPI());
            }else{
                examListRequest.addParam("children", Student.getDefaultStudentForAPI(student));
            }
            examListRequest.fire();
        }

    }
}
