/*
 * First step of adding a child: an empty SchoolListAdapter is attached to the list, then
 * SchoolListRequest is fired once from onCreate. On success the schools are handed to the adapter
 * through setData. On failure a FlashMessage shows the error title and summary. The screen offers
 * no retry, so a failed load stays on the message until the screen is reopened.
 */
package com.talrirex.uis.school;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.school.adapter.SchoolListAdapter;
import com.talrirex.uis.school.api.SchoolListRequest;
import com.talrirex.uis.school.modal.School;
import com.talrirex.uis.utils.FlashMessage;

import java.util.ArrayList;

/**
 * Adding a child, step one: the parent picks the child's school.
 */
public class SchoolSelectionActivity extends BaseActivity {
    /**
     * Mode passed to SchoolListAdapter so the adapter knows it is serving the add-child flow.
     */
    public static final int TYPE_ADD = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_list);
        ActionBarUtils.setActionBar(this, true);
        setTitle(getString(R.string.select_school));
        // The adapter is attached before the request fires, so the list exists, empty, while
        // waiting.
        SchoolListAdapter adapter = new SchoolListAdapter(this, TYPE_ADD);
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        FlashMessage flashMessage = findViewById(R.id.flash_message);
        new SchoolListRequest(this, new RPCRequest.OnResponseListener<ArrayList<School>>() {
            @Override
            public void onSuccessResponse(RPCRequest request, ArrayList<School> schools) {
                adapter.setData(schools);
            }

            @Override
            public void onErrorResponse(RPCRequest request, ResponseError error) {
                // The list stays empty here, and the flash message is the only feedback.
                flashMessage.setVisibility(View.VISIBLE);
                flashMessage.setTitleText(error.getErrorTitle());
                flashMessage.setSubTitleText(error.getErrorSummary());
            }
        }).fire();
    }
}
