/*
 * Shows a paged list of notifications for one student, filtered by an unread or all tab, and loads
 * it from the server. Tab changes, student spinner picks, swipe refresh and each resume reset
 * paging to page 0 and call loadFromServer, while the scroll listener asks for the next page when
 * the end of the list comes into view. Every request shares one response listener, which keeps
 * only the answer to lastRequest, replaces the list for page 0 and appends later pages. The fields
 * page, totalCount and isLoading are shared by these paths and decide when another page may be
 * requested; an error on page 0 clears the list and shows a flash message.
 */
package com.talrirex.uis.notifications;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talrirex.uis.R;
import com.talrirex.uis.modals.Student;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.notifications.api.NotificationRequest;
import com.talrirex.uis.notifications.modal.NotificationModal;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.utils.FlashMessage;
import com.talrirex.uis.utils.MyStyle;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationTabFragment extends Fragment {

    /**
     * Holds the rows shown by the adapter; a page 0 answer replaces this reference with the
     * response list, so it is not one fixed instance.
     */
    private ArrayList<NotificationModal> list = new ArrayList<>();
    private BottomNotificationsListAdapter adapter;
    private RecyclerView listView;
    private FlashMessage flashMessage;
    LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TabLayout tabLayout;
    Context context;

    Spinner spinner;
    LinearLayout studentSpinnerLayout;

    /**
     * Index of the page last requested, sent as page_index; it starts at 0.
     */
    private int page = 0;
    /**
     * List size at the moment the last next-page request was fired. Scrolling asks for another
     * page only when the list size differs from it, so an empty page stops paging: with 10 rows,
     * page 1 is requested and totalCount becomes 10; if page 1 brings nothing, the size stays 10
     * and no further request fires.
     */
    private int totalCount = 0;
    private boolean isLastPage = false;
    private int currentPage = 1;
    /**
     * True from loadFromServer until the answer to the last request arrives.
     */
    private boolean isLoading = false;
    /** The request fired last; an answer to an earlier one comes too late and is dropped. */
    private RPCRequest lastRequest;
    private boolean isUserScrolled = true;

    /**
     * Sent as the type parameter; the tab listener sets it to unread or all.
     */
    private String tabType = "unread";


    public NotificationTabFragment(Context context) {
        this.context = context;
    }

    /**
     * Android re-creates fragments through this public no-argument constructor, and in that case
     * context stays null.
     */
    public NotificationTabFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_notification_tab, container, false);


        listView = (RecyclerView) layout.findViewById(R.id.recycler_view);
        listView.setHasFixedSize(true);

        spinner = layout.findViewById(R.id.spinner_nav);
        studentSpinnerLayout = layout.findViewById(R.id.student_spinner_ll);
        tabLayout = layout.findViewById(R.id.tab_layout);

        listView = (RecyclerView) layout.findViewById(R.id.recycler_view);
        listView.setHasFixedSize(true);

        // The adapter starts with the same list instance; later pages reach it through setData.
        adapter = new BottomNotificationsListAdapter(getActivity(), list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(mLayoutManager);
        // Kept in a field so the scroll listener can read the visible and total item counts.
        layoutManager = mLayoutManager;
        listView.addOnScrollListener(recyclerViewOnScrollListener);
        listView.setAdapter(adapter);

        flashMessage = (FlashMessage) layout.findViewById(R.id.flash_message);
        swipeRefreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.swipe_container);


        //Set Styling
        studentSpinnerLayout.setBackgroundColor(MyStyle.getInstance().getPrimaryColor());


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startFromFirstPage();
                loadFromServer();
            }
        });

        // Posting waits until the view is attached, so the refresh indicator can show for the
        // first load. onResume also loads page 0; whichever request fires later is the one whose
        // answer is kept.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                loadFromServer();
            }
        });

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Position 0 filters unread notifications and position 1 shows all of them, each
                // from its first page. Any other position changes nothing.
                switch(position){
                    case 0:
                        tabType = "unread";
                        startFromFirstPage();
                        loadFromServer();
                        break;
                    case 1:
                        tabType = "all";
                        startFromFirstPage();
                        loadFromServer();
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });



        loadBaseSpinnerVam();


        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                String selectedText = parent.getItemAtPosition(position).toString();
                // The student is found again by its display name, since the spinner holds only
                // names; it becomes the default student that loadFromServer sends as children.
                Student selectedStudent = Student.getByName(selectedText);
                User.getInstance().setDefaultStudet(selectedStudent);
                startFromFirstPage();
                loadFromServer();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return layout;
    }

    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {


        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            isUserScrolled = true;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The end is reached when the last visible position meets the item count: 4 visible
            // rows from position 6 with 10 items gives 10 >= 10. firstVisibleItemPosition is -1
            // when no row is shown, which the check excludes, and fewer than PAGE_SIZE/2 items,
            // that is 5, never start paging.
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

            if (!isLoading && !isLastPage) {
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0
                        && totalItemCount >= NotificationTabFragment.PAGE_SIZE/2) {
                    if (totalCount != list.size()) {
                        totalCount = list.size();
                        // The page index is raised before the request so page_index names the next
                        // page; an error on it steps the index back.
                        page++;
                        isUserScrolled = false;
                        loadFromServer();
                    }
                }
            }
        }
    };

    /**
     * One listener serves every request, and only the answer to the last one fired is used: a page
     * still on its way when the tab, child or page changes is dropped. isLoading is cleared on
     * both success and error so paging can resume.
     */
    RPCRequest.OnResponseListener listener = new RPCRequest.OnResponseListener<ArrayList<NotificationModal>>(){
        @Override
        public void onSuccessResponse(RPCRequest request, ArrayList<NotificationModal> response) {
            // Answers to superseded requests leave the list and isLoading untouched, since a newer
            // request is still pending.
            if (request != lastRequest) return;
            //configure flash message
            isLoading = false;

            flashMessage.setVisibility(View.GONE);

            // The first page replaces the whole list and a later page is appended to it.
            if (page == 0) list = response;
            else list.addAll(response);
            adapter.setData(list);

            swipeRefreshLayout.setRefreshing(false);

        }

        @Override
        public void onErrorResponse(RPCRequest request, ResponseError error) {
            if (request != lastRequest) return;
            isLoading = false;

            //only show error message if it is the first page; a failed later page is asked for
            //again on the next scroll to the end
            if(page == 0) {
                adapter.setData(null); //clear data

                swipeRefreshLayout.setRefreshing(false);

                flashMessage.setVisibility(View.VISIBLE);
                flashMessage.setTitleText(error.getErrorTitle());
                flashMessage.setSubTitleText(error.getErrorSummary());
                flashMessage.present();
            } else {
                // Stepping back and zeroing totalCount lets the size check in onScrolled pass
                // again, so the same page index is requested once more.
                page--;
                totalCount = 0;
            }

        }
    };
    public void loadFromServer()
    {
        // Set first, so that scroll events during the request do not ask for another page.
        isLoading = true;
        NotificationRequest notificationRequest = new NotificationRequest(getActivity(), listener);
        notificationRequest.addParam("type",tabType);
        // Looks up the default student's API object; when none is found the children parameter is
        // left out and the request carries no student filter.
        JSONObject selectedStudent = Student.getStudentByIdForAPI(User.getDefaultStudentId());
        if (selectedStudent != null) {
            JSONArray childrenArray = new JSONArray();
            childrenArray.put(selectedStudent);
            notificationRequest.addParam("children",childrenArray);
        }
        // page_index is sent on every request. Refreshes, tab changes, student changes and
        // resumes ask for page 0.
        notificationRequest.addParam("page_index",page);
        // Recorded before fire so the listener can match the answer to this request.
        lastRequest = notificationRequest;

        notificationRequest.fire();

    }
    /** The next request asks for page 0, and paging counts again from there. */
    private void startFromFirstPage() {
        page = 0;
        totalCount = 0;
    }

    /**
     * The scroll listener uses it as a threshold: PAGE_SIZE/2 in integer arithmetic is 5 items.
     */
    public static final int PAGE_SIZE = 10;

    /**
     * Fills the student spinner with names in the reverse of Student.getAll order and selects the
     * default student. With fewer than two students only the spinner is hidden and nothing is
     * filled, so no spinner selection can reload the list.
     */
    public void loadBaseSpinnerVam(){
        //Filling the student spinner.
        List<String> vamList = new ArrayList<String>();
        List<Student> studentList = Student.getAll();

        if (studentList.size() < 2) {
            spinner.setVisibility(View.GONE);
            return;
        }

        for(Student student : studentList) {
            vamList.add(student.getName());
        }
        Collections.reverse(vamList);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, vamList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Student defaultStudent = User.getInstance().getDefaultStudet();

        int spinnerPosition = 0;

        if (defaultStudent != null) {
            // getPosition matches the name string against the reversed list, so the index refers
            // to the reversed order.
            spinnerPosition = dataAdapter.getPosition(defaultStudent.getName());
        }

        spinner.setAdapter(dataAdapter);

        if(vamList.size() == 0){
            studentSpinnerLayout.setVisibility(View.GONE);
        }else {
            spinner.setSelection(spinnerPosition);
            studentSpinnerLayout.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the first page of the current tab and student.
        startFromFirstPage();
        loadFromServer();
    }

}
