/*
 * Shows one academic calendar event. onCreate takes event_id from the intent and fires an
 * AcademicCalendarDetailRequest. The listener writes the event title and its HTML-rendered
 * description into two text views. An error shows a FlashMessage whose retry button fires the
 * request again with the stored id.
 */
package com.talrirex.uis.elcActivityCalendar;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.elcActivityCalendar.api.AcademicCalendarDetailRequest;
import com.talrirex.uis.elcActivityCalendar.modal.AcademicCalenderEvent;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.utils.FlashMessage;

public class ActivityCalendarDetailActivity extends BaseActivity {

    private TextView mTitleTextView;
    private TextView mDescriptionTextView;
    private FlashMessage flashMessage;
    private long mEventId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.academic_calender_details_activity);
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();
        setTitle(getString(R.string.academic_calendar));

        flashMessage = (FlashMessage) findViewById(R.id.flash_message);

        mTitleTextView = (TextView) findViewById(R.id.title);
        mDescriptionTextView = (TextView) findViewById(R.id.description);

        // A missing extra yields 0, and that 0 is still sent as event_id, because the id is not
        // checked before the load.
        mEventId = getIntent().getLongExtra("event_id", 0);
        loadFromServer(mEventId);
    }

    /**
     * The success path does no progress handling and only passes the event to setData.
     */
    private RPCRequest.OnResponseListener listener = new RPCRequest.OnResponseListener<AcademicCalenderEvent>() {
        @Override
        public void onSuccessResponse(RPCRequest request, AcademicCalenderEvent event) {

            setData(event);
        }

        @Override
        public void onErrorResponse(RPCRequest request, ResponseError e) {
            flashMessage.setTitleText(e.getErrorTitle());
            flashMessage.setSubTitleText(e.getErrorSummary());
            flashMessage.setReTryButtonText("Try again");
            flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                @Override
                public void onClicked(FlashMessage flashMessage) {
                    loadFromServer(mEventId);
                    ActivityCalendarDetailActivity.this.flashMessage.hide(true);
                }
            });
            flashMessage.present();
        }
    };

    /**
     * The force flag is true when a network is available and false otherwise.
     */
    private void loadFromServer(long eventId) {
        AcademicCalendarDetailRequest request = new AcademicCalendarDetailRequest(ActivityCalendarDetailActivity.this, listener);
        request.addParam("event_id", eventId);

        if (!isNetworkAvailable()) {
            request.setForceRequest(false);
        } else {
            request.setForceRequest(true);
        }
        request.fire();
    }

    /**
     * A null event leaves both views unchanged. Each view is also checked for null in case the
     * layout lacks it. The description goes through Html.fromHtml so its tags render as formatting
     * rather than raw text.
     */
    private void setData(AcademicCalenderEvent event) {
        if (event != null) {
            if (mTitleTextView != null)
                mTitleTextView.setText(event.getTitle());
            if (mDescriptionTextView != null)
                mDescriptionTextView.setText(Html.fromHtml(event.getDescription()));
        }
    }


}
