/*
 * Lets the signed-in user edit the first name, last name, mobile number, gender and date of birth
 * held in the shared User instance, then sends the update to the server. onCreate fills the form
 * from User, and the date field takes its value only from a date picker whose choice is kept in
 * myCalendar and dateOfBirth. Tapping save runs validateFields and, if it passes, saveUser copies
 * the form into User and fires a SyncUser request. The response listener shows a dialog and hides
 * the progress bar, and confirming the success dialog closes the screen.
 */
package com.talrirex.uis.userProfile;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.api.SyncUser;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EditUser extends BaseActivity {
    private EditText fName;
    private EditText lName;
    private EditText mobileNo;
    private EditText dob;
    private EditText country;
    private RadioGroup radioGroup;
    private RadioButton radioButtonMale;
    private RadioButton radioButtonFemale;
    /**
     * The User singleton; the form reads from it, and saveUser writes into it directly.
     */
    private User userObj;
    /**
     * Stays null until the picker sets a date, so an untouched date field leaves the stored date
     * of birth unchanged on save.
     */
    private Date dateOfBirth;

    private ProgressBar progressBar;

    /**
     * Holds the last picked date; it seeds the next picker and is what updateLabel formats.
     */
    Calendar myCalendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_user_activity);

        ActionBarUtils.setActionBar(this, true);
        setTitle("Edit User");
        updateActionBar();
        userObj = User.getInstance();
        setFields();
        // With no key listener the field can't be typed into, so its text comes only from the
        // picker or the prefill.
        dob.setKeyListener(null);
        dob.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    dob.setError(null);
                    // The picker opens 20 years before the calendar's year. After a pick the
                    // calendar holds that date, so picking year Y makes the next picker open at Y
                    // minus 20.
                    new DatePickerDialog(EditUser.this, date, myCalendar.get(Calendar.YEAR) - 20, myCalendar
                            .get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                }
            }
        });
        // A click on an already focused field fires no focus change, so clicks open the picker as
        // well.
        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dob.setError(null);
                DatePickerDialog datePickerDialog = new DatePickerDialog(EditUser.this, date, myCalendar.get(Calendar.YEAR) - 20, myCalendar
                        .get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });
    }

    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }

    };

    /**
     * Shows the date as dd-MMM-yyyy in US locale, while saveUser formats the same Date as
     * yyyy-MM-dd for the server.
     */
    private void updateLabel() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        dateOfBirth = myCalendar.getTime();
        dob.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Binds the views, then fills only those fields whose User value is non-null and non-empty;
     * empty values leave the layout's defaults.
     */
    private void setFields() {
        fName = (EditText) findViewById(R.id.first_name);
        lName = (EditText) findViewById(R.id.last_name);
        mobileNo = (EditText) findViewById(R.id.mobile_no);
        radioGroup = (RadioGroup) findViewById(R.id.gender_radio);
        radioButtonMale = (RadioButton) findViewById(R.id.radio_male);
        radioButtonFemale = (RadioButton) findViewById(R.id.radio_female);
        dob = (EditText) findViewById(R.id.dob);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        if (userObj.getFirstName() != null && !userObj.getFirstName().equals("")) {
            fName.setText(userObj.getFirstName());
        }
        if (userObj.getLastName() != null && !userObj.getLastName().equals("")) {
            lName.setText(userObj.getLastName());
        }
        if (userObj.getPhoneNumber() != null && !userObj.getPhoneNumber().equals("")) {
            mobileNo.setText(userObj.getPhoneNumber());
        }

        // Any non-empty sex other than "male" in any case selects female; an empty or null value
        // leaves both buttons unchecked.
        if (userObj.getSex() != null && !userObj.getSex().equals("")) {

            radioGroup.check(R.id.radio_male);
            if (userObj.getSex().equalsIgnoreCase("male")) {
                radioGroup.check(R.id.radio_male);
            } else {
                radioGroup.check(R.id.radio_female);
            }
        }
        if (userObj.getDisplayDate() != null && !userObj.getDisplayDate().equals("")) {
            dob.setText(userObj.getDisplayDate());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.edit_user_menu, menu);
        return true;
    }

    /**
     * Save validates before sending; every item returns true, including items passed to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            if (validateFields()) {
                saveUser();
            }
        }else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void saveUser() {
        // User is updated before the request is fired, so it holds the new values whatever the
        // server answers.
        userObj.setFirstName(fName.getText().toString());
        userObj.setLastName(lName.getText().toString());
        userObj.setPhoneNumber(mobileNo.getText().toString());
        RadioButton radioButton = (RadioButton) findViewById(radioGroup.getCheckedRadioButtonId());
        // The sex stored is the checked button's visible label.
        userObj.setSex(radioButton.getText().toString());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        if(dateOfBirth != null) {
            userObj.setDateOfBirth(sdf.format(dateOfBirth));
        }
        SyncUser syncUser = new SyncUser(this, listener);
        syncUser.addParam("type", "update");
        // Sends an update request with forcing on; the result comes back through listener.
        syncUser.setForceRequest(true);
        syncUser.fire();
        // The bar stays visible until a response handler hides it.
        startLoading(true);
    }
    private void startLoading(boolean start){
        if (start){
            progressBar.setVisibility(View.VISIBLE);
        }else {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }
    RPCRequest.OnResponseListener listener = new RPCRequest.OnResponseListener<Object>() {
        @Override
        public void onSuccessResponse(RPCRequest request, Object messages) {
            // A BadTokenException from showing the dialog is caught and ignored, and the progress
            // bar then stays visible.
            try{
                // The response may arrive after the screen has closed, so dialogs are built only
                // while the activity is alive; the progress bar is hidden only in that case too.
                if(!EditUser.this.isFinishing() && !EditUser.this.isDestroyed()) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(EditUser.this);
                    builder.setMessage(getString(R.string.user_info_updated_success_message))
                            .setTitle(getString(R.string.user_info_updated_success_title));
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Confirming the success dialog closes the editor.
                            EditUser.this.finish();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    startLoading(false);
                }
            }catch (WindowManager.BadTokenException exception){

            }
        }

        @Override
        public void onErrorResponse(RPCRequest request, ResponseError error) {
            // On error the dialog's OK only dismisses it, leaving the form open with its values
            // for another try.
            if(!EditUser.this.isFinishing() && !EditUser.this.isDestroyed()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(EditUser.this);
                builder.setMessage(error.getErrorSummary()).setTitle(error.getErrorTitle());
                builder.setPositiveButton(R.string.ok, null);
                AlertDialog dialog = builder.create();
                dialog.show();
                startLoading(false);
            }

        }
    };


    /**
     * Hides the keyboard, then checks first name, last name, mobile number and date of birth in
     * that order. It stops at the first empty field, sets an error on it and focuses it. Only
     * emptiness is checked, so, for example, a one-digit mobile number passes.
     */
    private boolean validateFields() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        if (TextUtils.isEmpty(fName.getText())) {
            fName.setError("Please enter First Name");
            requestFocus(fName);
            return false;
        } else if (TextUtils.isEmpty(lName.getText())) {
            lName.setError("Please enter Last Name");
            requestFocus(lName);
            return false;
        } else if (TextUtils.isEmpty(mobileNo.getText())) {
            mobileNo.setError("Please enter valid Mobile number");
            requestFocus(mobileNo);
            return false;
        } else if (TextUtils.isEmpty(dob.getText())) {
            dob.setError("Please enter Date of Birth");
            requestFocus(dob);
            return false;
        }
        Log.d("vvvvvv", "Will save");
        return true;
    }


}
