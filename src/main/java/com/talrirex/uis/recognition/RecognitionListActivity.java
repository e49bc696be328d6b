/*
 * Screen that loads the recognitions of the user's children and lists their titles. It shows a
 * progress wheel and fires RecognitionListRequest. On reply it fills a simple list or shows a
 * flash message. Tapping a row wraps that recognition with Parceler and starts
 * RecognitionDetailsActivity with it.
 */
package com.talrirex.uis.recognition;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.recognition.api.RecognitionListRequest;
import com.talrirex.uis.recognition.models.RecognitionModel;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.utils.FlashMessage;

import java.util.ArrayList;

import org.parceler.Parcels;

/**
 * The children's recognitions by title; a tap opens RecognitionDetailsActivity.
 */
public class RecognitionListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recognition_list_activity);
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();
        setTitle("Recognition");
        ListView list = findViewById(R.id.list);
        FlashMessage flashMessage = findViewById(R.id.flash_message);
        showProgressWheel();
        new RecognitionListRequest(this, new RPCRequest.OnResponseListener<ArrayList<RecognitionModel>>() {
            @Override
            public void onSuccessResponse(RPCRequest request, ArrayList<RecognitionModel> recognitions) {
                hideProgressWheel(true);
                // Titles are added in the same order as the recognitions, so a row's position is
                // also the index of its recognition in the click listener below.
                ArrayList<String> titles = new ArrayList<>();
                for (RecognitionModel recognition : recognitions) {
                    titles.add(recognition.getTitle());
                }
                list.setAdapter(new ArrayAdapter<>(RecognitionListActivity.this, android.R.layout.simple_list_item_1, titles));
                // The chosen RecognitionModel, with its image list, is passed in the Intent under
                // RecognitionModel.PARCEL_KEY.
                list.setOnItemClickListener((parent, view, position, id) -> startActivity(
                        new Intent(RecognitionListActivity.this, RecognitionDetailsActivity.class)
                                .putExtra(RecognitionModel.PARCEL_KEY, Parcels.wrap(recognitions.get(position)))));
                // An empty reply still sets an empty adapter; the flash message then tells the
                // user there is nothing to show, with no button.
                if (recognitions.isEmpty()) {
                    flashMessage.setTitleText("No records found");
                    flashMessage.setSubTitleText("There are no recognitions yet.");
                    flashMessage.hideButton();
                    flashMessage.present();
                }
            }

            @Override
            public void onErrorResponse(RPCRequest request, ResponseError e) {
                // Server error replies and network failures both land here; the error's title and
                // summary are shown in place of the list.
                hideProgressWheel(true);
                flashMessage.setTitleText(e.getErrorTitle());
                flashMessage.setSubTitleText(e.getErrorSummary());
                flashMessage.hideButton();
                flashMessage.present();
            }
        }).fire();
    }
}
