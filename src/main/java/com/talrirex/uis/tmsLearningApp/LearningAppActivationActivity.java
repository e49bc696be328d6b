/*
 * Lists the learning apps that the server reports for the default student as tabs, and lets the
 * user request an access code for the selected one. loadFromServer posts the student's admission
 * data to the details endpoint. Its listener rebuilds learningAppDetailsArrayList, adds tabs only
 * on the first load after a student change, and renders the selected tab's HTML message and
 * activation state. Pressing Activate sends a code request through btnlistener, which either shows
 * the server's refusal message or reloads the details so the issued key appears. Tab positions
 * index the list directly, so the two must stay in the same order and length.
 */
package com.talrirex.uis.tmsLearningApp;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.modals.Student;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.school.modal.School;
import com.talrirex.uis.tmsLearningApp.api.ActivationButtonRequest;
import com.talrirex.uis.tmsLearningApp.api.ActivationStatusRequest;
import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.utils.FlashMessage;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LearningAppActivationActivity extends BaseActivity {

    private Button activate;
    private TabLayout tabLayout;
    private TextView activationKey;
    private LottieAnimationView animationView;
    /**
     * Sent as guardian_mobile_no whenever the user's phone number is empty or null; no code here
     * changes it.
     */
    private String mob = "null";
    private Student spinnerStudent;
    private FlashMessage flashMessage;
    private CardView activatedCard;
    private WebView webView;
    /**
     * Sent as collected_fee with every code request; no code here assigns it, so it stays 0.
     */
    private int fee = 0;
    private TextView txtRedeem;
    private ClipData myClip;
    private ClipboardManager myClipboard;
    /**
     * Holds one entry per tab, in server order. The selected tab position is used as an index into
     * this list, so each refill must keep the order in which the tabs were first added.
     */
    private ArrayList<LearningAppDetails> learningAppDetailsArrayList = new ArrayList<>();
    /**
     * Stays true until a details response has created the tabs. onItemSelected sets it back to
     * true after removing all tabs. Without this flag, every reload would append a second copy of
     * each tab.
     */
    private boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_app_activation);
        enableBaseSpinner(true);
        ActionBarUtils.setActionBar(this, true);
        setTitle("Learning App Activation");
        updateActionBar();
        enableBaseSpinner(true);
        loadBaseSpinnerVam();
        if (spinnerStudent == null) {
            spinnerStudent = User.getInstance().getDefaultStudet();
        }
        flashMessage = findViewById(R.id.flash_message);
        tabLayout = findViewById(R.id.tab_layout);
        activationKey = findViewById(R.id.activation_key);
        animationView = findViewById(R.id.animationView);
        activate = findViewById(R.id.activate);
        activatedCard = findViewById(R.id.activated_card);
        webView = findViewById(R.id.webView);
        txtRedeem = findViewById(R.id.txt_redeem);

        // Only ACTION_DOWN is tested. A press whose raw x lies within the copy icon's width of the
        // view's right edge copies the key and consumes the touch. Any other touch returns false
        // so the view handles it normally. The layout must set a right drawable, because its
        // bounds are read directly.
        activationKey.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // index 2 is the right-hand compound drawable (the copy icon)
                    if (motionEvent.getRawX() >= activationKey.getRight() - activationKey.getCompoundDrawables()[2].getBounds().width()) {
                        myClipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                        String text = activationKey.getText().toString();
                        myClip = ClipData.newPlainText("text", text);
                        myClipboard.setPrimaryClip(myClip);
                        Toast.makeText(getApplicationContext(), "Activation Code Copied", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                }
                return false;
            }
        });
        // A selected tab first blanks the web view so the previous tab's message does not linger
        // during the reload, then fetches the whole list again. No new tabs are added on that
        // reload because firstLoad is already false, and the listener renders the newly selected
        // position.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                webView.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null);
                loadFromServer();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activationButton();
            }
        });
        // Server messages are rendered here as HTML with JavaScript enabled. Setting a
        // WebViewClient keeps link navigation inside this view. Pinch zoom is allowed while the
        // on-screen zoom buttons stay hidden.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        loadFromServer();
    }

    /**
     * Handles the access-code response. Only the exact status text "false" counts as a refusal;
     * its message is then shown as HTML in the web view and the wheel is hidden. Any other status
     * triggers loadFromServer, so the tab re-renders with its new activation state and key.
     */
    RPCRequest.OnResponseListener btnlistener =  new RPCRequest.OnResponseListener<JSONObject>() {
        @Override
        public void onSuccessResponse(RPCRequest request, JSONObject response) {
            try {
                JSONObject object = response.optJSONObject("result");
                String status = object.getString("status");
                String message = object.getString("message");
                if (status.equals("false")) {
                    Log.d("act",message);
                    webView.loadDataWithBaseURL(null, message, "text/html", "UTF-8", null);
                    hideProgressWheel(true);
                } else {
                    // The progress wheel is left showing here; the details listener hides it after
                    // rendering.
                    loadFromServer();
                }
            }catch (Exception e)
            {

            }

        }

        // On a request error, the flash message offers a retry that rebuilds and resends the code
        // request with the current tab and user details.
        @Override
        public void onErrorResponse(RPCRequest request, ResponseError error) {
            hideProgressWheel(true);
            flashMessage.setVisibility(View.VISIBLE);
            flashMessage.setSubTitleText(error.getErrorSummary());
            flashMessage.setReTryButtonText("Try again");
            flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                @Override
                public void onClicked(FlashMessage flashMessage) {
                    showProgressWheel();
                    LearningAppActivationActivity.this.flashMessage.hide(false);
                    activationButton();
                }
            });
            LearningAppActivationActivity.this.flashMessage.present();
        }
    };

    /**
     * Reads learningAppDetailsArrayList at the selected tab position, so a details response must
     * already have filled the list and created the tabs. The app type sent is the one tied to that
     * tab.
     */
    private void activationButton() {
        showProgressWheel();
        ActivationButtonRequest request = new ActivationButtonRequest(this,btnlistener);
        request.setBaseUrl("https://learning-service.example/api/learningApp/getAccessCode");
        request.addParam("type", learningAppDetailsArrayList.get(tabLayout.getSelectedTabPosition()).getType());
        request.addParam("school_name", School.getDefaultSchool().getName());
        // The academic year label is optional: if looking it up throws, the parameter is left out
        // and the request is still sent.
        try {
            request.addParam("academic_year_label", Student.getStudentById(User.getDefaultStudentId()).getAcademicYearLabel());
        }catch (Exception e){}
        request.addParam("class_name", Student.getStudentById(User.getDefaultStudentId()).getSchoolClass().getTitle());
        request.addParam("student_name", Student.getStudentById(User.getDefaultStudentId()).getName());
        // First and last name are joined with no separator, so "A" and "B" are sent as "AB".
        request.addParam("guardian_name", User.getInstance().getFirstName()+User.getInstance().getLastName());
        if (TextUtils.isEmpty(User.getInstance().getPhoneNumber())) {
            request.addParam("guardian_mobile_no",mob);
        }else {
            request.addParam("guardian_mobile_no",User.getInstance().getPhoneNumber());
        }

        request.addParam("guardian_email_id",User.getInstance().getEmailId());
        request.addParam("collected_fee", String.valueOf(fee));

        // The same children value that loadFromServer sends, built from the default student's
        // admission number.
        request.addParam("children", Student.getDefaultStudentForAPI(Student.getStudentById(User.getDefaultStudentId()).getAdmissionNo()));
        if(!isNetworkAvailable()) {
            request.setForceRequest(false);
        }
        else
            request.setForceRequest(true);
        request.fire();
    }

    /**
     * Replaces the list contents with the response entries in array order. Tabs are created from
     * entry names only while firstLoad is true, so on later reloads the existing tabs are reused
     * and must still match the new entries by position.
     */
    RPCRequest.OnResponseListener listener = new RPCRequest.OnResponseListener<JSONArray>() {
        @Override
        public void onSuccessResponse(RPCRequest request, JSONArray response) {
            try {
                learningAppDetailsArrayList.clear();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject object = response.optJSONObject(i);
                    LearningAppDetails learningAppDetails = new LearningAppDetails(object);
                    learningAppDetailsArrayList.add(learningAppDetails);

                    if (firstLoad) {
                        tabLayout.addTab(tabLayout.newTab().setText(learningAppDetails.getName()));
                    }
                }
                firstLoad = false;
                // An empty array leaves the web view and controls as they were and only hides the
                // progress wheel.
                if (learningAppDetailsArrayList.size() > 0 ) {
                    // On a first load, the first tab added to the empty layout becomes selected,
                    // so position 0 is read here.
                    LearningAppDetails details = learningAppDetailsArrayList.get(tabLayout.getSelectedTabPosition());
                    webView.loadDataWithBaseURL(null, details.getMessage(), "text/html", "UTF-8", null);
                    webView.setVisibility(View.VISIBLE);

                    // The two flags choose one of three looks. activation_status true always shows
                    // the activated card with the key and the student animation, whatever
                    // activation_btn says. With status false, activation_btn true shows the
                    // Activate button, redeem text and activate animation. With status false and
                    // activation_btn false, all of these are hidden and only the message remains.
                    if(details.isActivationBtn()){
                        activate.setVisibility(View.VISIBLE);
                        activatedCard.setVisibility(View.GONE);
                        animationView.setVisibility(View.VISIBLE);
                        txtRedeem.setVisibility(View.VISIBLE);
                        if (details.isActivationStatus()) {
                            activate.setVisibility(View.GONE);
                            txtRedeem.setVisibility(View.GONE);
                            activatedCard.setVisibility(View.VISIBLE);
                            animationView.setAnimation(R.raw.student);
                            animationView.playAnimation();
                            activationKey.setText(details.getActivationKey());
                        } else {
                            activate.setVisibility(View.VISIBLE);
                            txtRedeem.setVisibility(View.VISIBLE);
                            animationView.setAnimation(R.raw.activate);
                            animationView.playAnimation();
                        }
                    }
                    else {
                        if (details.isActivationStatus()) {
                            activate.setVisibility(View.GONE);
                            txtRedeem.setVisibility(View.GONE);
                            animationView.setVisibility(View.VISIBLE);
                            activatedCard.setVisibility(View.VISIBLE);
                            animationView.setAnimation(R.raw.student);
                            animationView.playAnimation();
                            activationKey.setText(details.getActivationKey());
                        } else {
                            activate.setVisibility(View.GONE);
                            txtRedeem.setVisibility(View.GONE);
                            animationView.setVisibility(View.GONE);
                            activatedCard.setVisibility(View.GONE);
                        }
                    }
                }
                hideProgressWheel(true);
            } catch (Exception e) {
            }
        }

        // On a details error, the flash message offers a retry that hides itself and calls
        // loadFromServer again.
        @Override
        public void onErrorResponse(RPCRequest request, ResponseError error) {
            hideProgressWheel(true);
            flashMessage.setVisibility(View.VISIBLE);
            flashMessage.setSubTitleText(error.getErrorSummary());
            flashMessage.setReTryButtonText("Try again");
            flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                @Override
                public void onClicked(FlashMessage flashMessage) {
                    showProgressWheel();
                    LearningAppActivationActivity.this.flashMessage.hide(false);
                    loadFromServer();
                }
            });
            LearningAppActivationActivity.this.flashMessage.present();
        }
    };

    /**
     * Fetches the details for the default student, identified by admission number. The progress
     * wheel shown here is hidden once the listener has rendered the response or shown an error.
     */
    private void loadFromServer() {
        showProgressWheel();
        ActivationStatusRequest request = new ActivationStatusRequest(this,listener);
        request.setBaseUrl("https://learning-service.example/api/learningApp/getDetails");
        request.addParam("children", Student.getDefaultStudentForAPI(Student.getStudentById(User.getDefaultStudentId()).getAdmissionNo()));
        if(!isNetworkAvailable()) {
            request.setForceRequest(false);
        }
        else
            request.setForceRequest(true);
        request.fire();
    }


    /**
     * When the student changes in the base spinner, all tabs are removed and firstLoad is reset
     * before reloading, so the new student's apps get a fresh tab set. Without the reset, no tabs
     * would be created, the selected position would be -1, and the list lookup in the listener
     * would fail.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        super.onItemSelected(adapterView, view, i, l);
        tabLayout.removeAllTabs();
        firstLoad = true;
        loadFromServer();
    }
}
