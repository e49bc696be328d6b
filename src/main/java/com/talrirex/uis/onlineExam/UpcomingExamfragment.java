/*
 * Lists upcoming exams for one student or for all students in a pull-to-refresh list backed by
 * UpcomingListAdapter. onViewCreated binds the views, creates the adapter and queues a first load.
 * Both that load and every swipe go through loadFromServer, which fires an ExamListRequest
 * answered through the listener field. On success the adapter receives the new list, and an empty
 * list or an error brings up a FlashMessage; the error message can carry a retry button that calls
 * loadFromServer again. Only the two-argument constructor sets the student string and fallback
 * Context that loadFromServer relies on.
 */
package com.talrirex.uis.onlineExam;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class UpcomingExamfragment extends BaseFragment {


    private SwipeRefreshLayout swipeRefreshLayout;
    private FlashMessage flashMessage;
    private RecyclerView recyclerView;
    private UpcomingListAdapter upcomingListAdapter;

    /**
     * Holds "all" (matched ignoring case) to request every student, or a value handed to
     * Student.getDefaultStudentForAPI; null after the no-argument constructor.
     */
    private String student;
    /**
     * Used in place of getActivity() only after building with getActivity() has thrown.
     */
    private Context context;

    /**
     * Overwritten by each successful response; earlier results are not kept.
     */
    private ArrayList<ExamModal> list = new ArrayList<>();

    public UpcomingExamfragment() {
    }

    public UpcomingExamfragment(String student, Context context) {
        this.student = student;
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_upcoming_examfragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        swipeRefreshLayout = view.findViewById(R.id.refresh_layout);
        flashMessage = view.findViewById(R.id.flash_message);
        recyclerView = view.findViewById(R.id.recycler);

        try{
            // A failure here falls back to the constructor's Context; the adapter gets the type
            // "upcoming" in both branches.
            upcomingListAdapter = new UpcomingListAdapter(getActivity(),"upcoming");
        }catch (Exception e){
            upcomingListAdapter = new UpcomingListAdapter(context,"upcoming");
        }


        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(upcomingListAdapter);

        // The Runnable is queued on the UI thread and runs after this method finishes, so the
        // spinner and the first request start once the view hierarchy is set up.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                loadFromServer("upcoming");
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                swipeRefreshLayout.setRefreshing(true);
                loadFromServer("upcoming");

            }
        });


    }

    /**
     * Sets the spinner and fires a single ExamListRequest for the given type. For the children
     * parameter, a student of "all" in any letter case sends all students, and any other value
     * sends that student's default form. If anything in the try block throws, the catch block
     * sends the same request again built on the stored Context instead of reporting the failure.
     */
    private void loadFromServer(String type) {
        try{
            swipeRefreshLayout.setRefreshing(true);
            ExamListRequest examListRequest = new ExamListRequest(getActivity(), listener,type);
            examListRequest.addParam("type", type);
            if(student.equalsIgnoreCase("all")) {
                examListRequest.addParam("children", Student.getAllStudentForAPI());
            } else {
                examListRequest.addParam("children", Student.getDefaultStudentForAPI(student));
            }
            examListRequest.fire();
        }catch(Exception e){
            swipeRefreshLayout.setRefreshing(true);
            ExamListRequest examListRequest = new ExamListRequest(context, listener,type);
            examListRequest.addParam("type", type);
            if(student.equalsIgnoreCase("all")) {
                examListRequest.addParam("children", Student.getAllStudentForAPI());
            } else {
                examListRequest.addParam("children", Student.getDefaultStudentForAPI(student));
            }
            examListRequest.fire();
        }
    }


    /**
     * Built during construction, so loadFromServer can hand it to a request from the first load
     * on; its callbacks rely on views bound in onViewCreated.
     */
    RPCRequest.OnResponseListener listener = new RPCRequest.OnResponseListener<ArrayList<ExamModal>>(){

        @Override
        public void onSuccessResponse(RPCRequest request, ArrayList<ExamModal> examList) {
            swipeRefreshLayout.setRefreshing(false);
            list = examList;
            // An empty list shows a message over an emptied list.
            if(list.size() == 0){
                upcomingListAdapter.setData(list);
                flashMessage.setTitleText("No records found");
                flashMessage.present();
            }else{
                upcomingListAdapter.setData(list);
                flashMessage.hide(false);
                swipeRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void onErrorResponse(RPCRequest request, ResponseError error) {
            // Passing null empties the list so that no earlier exams remain behind the error
            // message.
            upcomingListAdapter.setData(null);
            swipeRefreshLayout.setRefreshing(false);
            flashMessage.setTitleText(error.getErrorTitle());
            flashMessage.setSubTitleText(error.getErrorSummary());
            // A retry button is added for every error type except 7, which shows only its title
            // and summary.
            if (error.getErrorType() != 7){
                flashMessage.setReTryButtonText("Try again");
                // Pressing retry starts a fresh upcoming load and hides the message with
                // hide(true).
                flashMessage.setOnButtonClickListener((view) -> {
                    swipeRefreshLayout.setRefreshing(true);
                    loadFromServer("upcoming");
                    flashMessage.hide(true);
                });
            }
            flashMessage.present();
        }};

}
