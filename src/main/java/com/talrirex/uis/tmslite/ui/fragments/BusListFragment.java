/*
 * Lists the buses of the default school and opens a details screen for the bus the user taps. Each
 * resume requests a fresh list, and the reply reaches the fragment through the activity-scoped
 * ViewModel, which this fragment observes. A SUCCESS reply with items fills the adapter and
 * registers this fragment as its click listener. An empty list shows an alert, and an error shows
 * an alert once per view. A tap serializes the item to JSON and pushes BusDetailsFragment onto the
 * back stack.
 */
package com.talrirex.uis.tmslite.ui.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.R;
import com.talrirex.uis.school.modal.School;
import com.talrirex.uis.tmslite.adapters.BusListRecyclerViewAdapter;
import com.talrirex.uis.tmslite.interfaces.OnClickListener;
import com.talrirex.uis.tmslite.network.APICalls;
import com.talrirex.uis.tmslite.pojos.BusDetails;
import com.talrirex.uis.tmslite.ui.TrackingLiteActivity;
import com.talrirex.uis.tmslite.utils.Dialog;
import com.talrirex.uis.tmslite.viewModel.ViewModel;
import com.google.gson.Gson;

import java.util.ArrayList;

public class BusListFragment extends Fragment implements OnClickListener {

    private static final String TAG = "BusListFragment";

    public BusListFragment() {
    }


    private Dialog dialog;
    /**
     * Created with the fragment instance rather than its view, so the same adapter is reattached
     * when the view is rebuilt.
     */
    private BusListRecyclerViewAdapter adapter = new BusListRecyclerViewAdapter(new ArrayList<>());
    private String imei, busNumber, regNumber;

    @SuppressWarnings("unused")
    public static BusListFragment newInstance() {
        return new BusListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.lite_fragment_buslist_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        ViewModel viewModel = ViewModelProviders.of(getActivity()).get(ViewModel.class);
        // A one-element array lets the lambda change the flag. It resets each time the view is
        // created.
        final boolean[] isDialogSet = {false};
        // Observing with the view's lifecycle removes the observer when the view is destroyed. On
        // re-observing, LiveData delivers the last value again.
        viewModel.getData().observe(getViewLifecycleOwner(), response -> {
            Dialog.dismissProgressDialog();
            // A reply without a status, such as the empty object posted on a failure, only
            // dismisses the progress dialog.
            if (response.status != null) {
                Dialog.dismissProgressDialog();
                if (response.status.equals("SUCCESS")) {
                    // The click listener is set only on a non-empty SUCCESS reply, so an empty
                    // list leaves it unset.
                    if (response.result.size() != 0) {
                        adapter.setBusListData(response.result, BusListFragment.this);
                    } else {
                        Dialog.newInstance("alert", "No Way Points", "The bus doesn't have any location information", null).show(getFragmentManager(), null);
                    }
                } else if (!isDialogSet[0]) {
                    // The error dialog is shown only once per view
                    Dialog.newInstance("alert", response.error.errorTitle, response.error.errorMessage, null).show(getFragmentManager(), null);
                    isDialogSet[0] = true;
                }
            }
        });
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                TrackingLiteActivity activity = (((TrackingLiteActivity) getActivity()));
                if (activity != null) {
                    getActivity().onBackPressed();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view, String imei, String number, Object busDetails) {
        // The item must be a BusDetails, since the adapter passes its row item here.
        BusDetails details = (BusDetails) busDetails;
        Log.e(TAG, "onClick: " + new Gson().toJson(details));
        this.imei = imei;
        this.busNumber = number;
        this.regNumber = details.reg_no;
        if (getFragmentManager() != null) {
            Bundle bundle = new Bundle();
            // The item travels as a JSON string, which BusDetailsFragment parses back with Gson.
            bundle.putString("bus_details", new Gson().toJson(details));
            BusDetailsFragment fragment = new BusDetailsFragment();
            fragment.setArguments(bundle);
            // replace swaps the list out of R.id.container, and addToBackStack lets Back return to
            // it.
            getFragmentManager()
                    .beginTransaction()
                    .addToBackStack(null)
                    .replace(R.id.container, fragment, null)
                    .commit();
        }
    }

    @Override
    public void onResume() {
        // The cast requires the host to be TrackingLiteActivity. The list is requested again on
        // every resume, including the return from the details screen, but only while the fragment
        // is attached to an activity.
        TrackingLiteActivity activity = (((TrackingLiteActivity) getActivity()));
        if (activity != null) {
            APICalls.getBusList(getActivity(), String.valueOf(School.getDefaultSchool().getId()));
        }
        super.onResume();
    }
}
