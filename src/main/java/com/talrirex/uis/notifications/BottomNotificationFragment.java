/*
 * Shows notifications in a fragment, one page at a time. It fetches each page through
 * NotificationRequest and asks for the next page when the user scrolls to the end. onCreateView
 * builds the RecyclerView with BottomNotificationsListAdapter, attaches the scroll and
 * swipe-refresh listeners and posts the first load. The fields page, totalCount, isLoading and
 * list are shared by the scroll listener, loadFromServer and the response listener. loadFromServer
 * sends the current page index; the listener replaces the rows when page is 0 and appends them
 * otherwise. An error on a later page steps page back by one.
 */
package com.talrirex.uis.notifications;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talrirex.uis.R;
import com.talrirex.uis.notifications.api.NotificationRequest;
import com.talrirex.uis.notifications.modal.NotificationModal;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.utils.FlashMessage;

import java.util.ArrayList;

public class BottomNotificationFragment extends Fragment {
    public static final int ADD_STUDENT_REQUEST_CODE = 21;
    private BottomNotificationsListAdapter adapter;
    private RecyclerView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The rows on screen. A first-page response swaps in the response's own list object, and later
     * pages are appended to that object.
     */
    private ArrayList<NotificationModal> list = new ArrayList();
    private FlashMessage flashMessage;
    Context context;
    /**
     * The context given here is what isNetworkAvailable uses to reach the connectivity service.
     */
    public BottomNotificationFragment(Context context){
        this.context=context;
    }

    public BottomNotificationFragment(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system recreates comes through the empty constructor, with no context.
        if (context == null) context = getActivity();

        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_notification, container, false);
        listView = (RecyclerView) view.findViewById(R.id.recycler_view);
        listView.setHasFixedSize(true);
        // The adapter starts out holding the same list object as this fragment. After each
        // response, setData hands it whatever list is current.
        adapter = new BottomNotificationsListAdapter(getActivity(),list);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The scroll listener reads its counts from this field, so the field has to be set before
        // the listener is added and before any scroll event arrives.
        layoutManager = linearLayoutManager;
        listView.setLayoutManager(linearLayoutManager);
        listView.addOnScrollListener(recyclerViewOnScrollListener);
        listView.setAdapter(adapter);

        flashMessage = (FlashMessage) view.findViewById(R.id.flash_message);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts again from the first page.
                page = 0;
                totalCount = 0;
                loadFromServer();
            }
        });

        // Posting waits until the view has been attached, so the refreshing indicator can be shown
        // on it before the first request (page 0) goes out.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                loadFromServer();
            }
        });
        setColorSchemeResources(swipeRefreshLayout);
        return view;
    }



    RPCRequest.OnResponseListener listener = new RPCRequest.OnResponseListener<ArrayList<NotificationModal>>() {
        @Override
        public void onSuccessResponse(RPCRequest request, ArrayList<NotificationModal> rows) {
            isLoading = false;
            // The first page replaces the list and a later page is appended to it. The adapter is
            // then given this same list object.
            if (page == 0) list = rows;
            else list.addAll(rows);
            adapter.setData(list);
            swipeRefreshLayout.setRefreshing(false);

        }
        @Override
        public void onErrorResponse(RPCRequest request, ResponseError error) {
            isLoading = false;
            // Errors are only shown for the first page. A failed later page goes back to the page
            // before it, so the next scroll to the end asks for it again.
            if (page == 0) {
                adapter.setData(null);
                swipeRefreshLayout.setRefreshing(false);
                flashMessage.setTitleText(error.getErrorTitle());
                flashMessage.setSubTitleText(error.getErrorSummary());
                flashMessage.setReTryButtonText("Try again");
                flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                    @Override
                    public void onClicked(FlashMessage message) {
                        // The retry button reloads with whatever page is current, which is 0
                        // because the error panel is only shown for the first page.
                        swipeRefreshLayout.setRefreshing(true);
                        loadFromServer();
                        flashMessage.hide(true);
                    }
                });
                flashMessage.present();
            } else {
                page = page - 1;
                totalCount = 0;
            }

        }
    };



        public static final int  PAGE_SIZE = 10;
        /**
         * Zero-based index sent to the server as page_index.
         */
        private int page = 0;
        /**
         * The list size at the moment the last page was requested. A new request waits until the
         * list grows past this. For example, with 10 rows a scroll to the end sets totalCount to
         * 10 and page to 1. If that page comes back empty, the size stays 10, so no further page
         * is asked for until a refresh resets both values.
         */
        private int totalCount = 0;

        private boolean isLastPage = false;
        private int currentPage = 1;
        /**
         * True from loadFromServer until a response arrives. While it is true, scrolling starts no
         * new load.
         */
        private boolean isLoading = false;
        private boolean isUserScrolled = true;
        LinearLayoutManager layoutManager;
        private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                isUserScrolled = true;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // This is -1 (RecyclerView.NO_POSITION) when no item is laid out, which the check
                // below rules out.
                int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                // Load the next page once the end of the list is reached
                if (!isLoading && !isLastPage) {
                    // The end counts as reached once the first visible position plus the visible
                    // count covers every item. For example, 10 items with the first visible at 4
                    // and 6 on screen gives 4 + 6 = 10, which is 10 or more. Lists shorter than 5
                    // items never page.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount
                            && pastVisiblesItems >= 0 && totalItemCount >= 5 && totalCount != list.size()) {
                        {
                            totalCount = list.size();
                            page=page+1;
                            isUserScrolled =false;
                            loadFromServer();
                        }
                    }
                }
            }
        };

    /**
     * Sets isLoading before the request goes out, so scroll events fired while it is pending do
     * not start a second one.
     */
    public void loadFromServer() {
        isLoading = true;
        NotificationRequest request = new NotificationRequest(getActivity(), listener);
        // Whether a network is up decides the force flag passed to the request.
        if (!isNetworkAvailable()) {
            request.setForceRequest(false);
        }else {
            request.setForceRequest(true);
        }
        request.addParam("page_index", page);
        request.fire();
    }

    /**
     * Returns false when there is no active network. Needs context, which onCreate fills in from
     * the activity when the fragment was built without one.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }



    protected void setColorSchemeResources(SwipeRefreshLayout materialRefreshLayout) {
        // Set the color resource
        materialRefreshLayout.setColorSchemeResources(R.color.android_violet_dark, R.color.android_red, R.color.android_green_dark);
    }







    }
