/*
 * Shows the past exams for one student or for all students in a pull-to-refresh list. Once the
 * view exists, a posted task turns on the spinner and calls loadFromServer with the type "past".
 * Each swipe and each retry tap does the same. Every reply comes back to the one shared listener,
 * which gives the list to PastListAdapter and then hides the FlashMessage, or shows it with "No
 * records found" or with the error's title and summary. loadFromServer reads student, so loads
 * expect an instance built with the two-argument constructor.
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
import com.talrirex.uis.onlineExam.adapter.PastListAdapter;
import com.talrirex.uis.onlineExam.api.ExamListRequest;
import com.talrirex.uis.onlineExam.modal.ExamModal;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.utils.FlashMessage;

import java.util.ArrayList;

public class PastExamFragment extends BaseFragment {

    private SwipeRefreshLayout swipeRefreshLayout;
    private FlashMessage flashMessage;
    private RecyclerView recyclerView;
    private PastListAdapter pastListAdapter;
    /**
     * Either "all", matched ignoring case, which sends the value from
     * Student.getAllStudentForAPI(), or a value passed to Student.getDefaultStudentForAPI. Only
     * the two-argument constructor sets it.
     */
    private String student;
    /**
     * Used for the LinearLayoutManager, and as the fallback when building the adapter or the
     * request with getActivity() throws.
     */
    private Context context;
    /**
     * Each successful response replaces this list as a whole; nothing is merged into it.
     */
    private ArrayList<ExamModal> list=new ArrayList<>();
    public PastExamFragment(){
    }

    public PastExamFragment(String student,Context context){
        this.student=student;
        this.context=context;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_past_exam, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        flashMessage = (FlashMessage) view.findViewById(R.id.flash_message);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);

        // If building the adapter with getActivity() throws, the stored context is used instead,
        // so the adapter is built one way or the other.
        try {
            pastListAdapter=new PastListAdapter(getActivity(),"past");
        }catch (Exception e){
            pastListAdapter = new PastListAdapter(context,"past");
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(pastListAdapter);

        // Posting runs the first load from the layout's message queue after onViewCreated returns,
        // not inside it; this happens once per view creation.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                loadFromServer("past");
            }
        });
        // A swipe runs the same "past" load again; only the listener turns the spinner off.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                loadFromServer("past");
            }
        });
    }
    /**
     * Shared by every load this fragment starts, including retries. Both callbacks turn the
     * spinner off.
     */
    private RPCRequest.OnResponseListener listener = new RPCRequest.OnResponseListener<ArrayList<ExamModal>>() {
        @Override
        public void onSuccessResponse(RPCRequest request, ArrayList<ExamModal> response) {

            swipeRefreshLayout.setRefreshing(false);
            list = response;
            // An empty response shows the message over an emptied list.
            if(list.size()==0){
                pastListAdapter.setData(list);
                flashMessage.setTitleText("No records found");
                flashMessage.present();

            } else {
                pastListAdapter.setData(list);
                flashMessage.hide(false);
                swipeRefreshLayout.setRefreshing(false);
            }

        }


        @Override
        public void onErrorResponse(RPCRequest request, ResponseError error) {
            pastListAdapter.setData(null);
            swipeRefreshLayout.setRefreshing(false);
            flashMessage.setTitleText(error.getErrorTitle());
            flashMessage.setSubTitleText(error.getErrorSummary());
            // error type 7 gets no retry button
            if(error.getErrorType() != 7){
                flashMessage.setReTryButtonText("Try again");
                // The retry starts a new "past" load and hides the message. It goes through this
                // same listener, so a second failure presents the message again.
                flashMessage.setOnButtonClickListener(message->{
                        swipeRefreshLayout.setRefreshing(true);
                        loadFromServer("past");
                        flashMessage.hide(true);

                });
            }
            flashMessage.present();
        }
    };
    /**
     * Builds an ExamListRequest and fires it. type goes both to the constructor and into the
     * "type" param, and "children" holds either every student or the one named by student.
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
          // If anything in the try throws, the whole request is built again with the stored
          // context in place of getActivity() and fired. This method does not catch an exception
          // thrown here.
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
