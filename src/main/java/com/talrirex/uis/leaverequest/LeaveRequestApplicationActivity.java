/*
 * Collects a leave request for one child: a from/to date range picked in date dialogs, a written
 * reason and optional file or image attachments, then submits it to the server. The two date
 * listeners share myCalendar, startDate and endDate. Each pick writes a label, then passes through
 * ordering, range-length and inclusive day-count steps that show or hide the day badge. On Send,
 * validateFields gates uploadToBucket, which uploads pending local attachments to S3 one per call,
 * re-invoking itself on each completion. Once none are pending it calls loadFromServer, which
 * builds the API parameters from the labels, reason, chosen child and attachment URLs. The
 * response listener either shows a success dialog that finishes with RESULT_OK or shows an error
 * alert.
 */
package com.talrirex.uis.leaverequest;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.circular.SpotLightImages;
import com.talrirex.uis.circular.adapter.AttachmentsListAdapter;
import com.talrirex.uis.leaverequest.api.LeaveApplicationApi;
import com.talrirex.uis.leaverequest.modal.LeaveRequest;
import com.talrirex.uis.modals.Student;
import com.talrirex.uis.modals.WorkingDays;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.utils.AppConfig;
import com.talrirex.uis.utils.FlashMessage;
import com.talrirex.uis.utils.Utils;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.models.sort.SortingTypes;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTimeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the spinner's selection listener, as the AttachmentListener receiving addImages
 * calls, and as the adapter's ImageActionListener.
 */
public class LeaveRequestApplicationActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, AttachmentListener, AttachmentsListAdapter.ImageActionListener {
    private TextView fromDate;
    private TextView toDate;
    DateTimeUtils dobj;
    private TextView dateBadge;
    WorkingDays workingDays;
    /**
     * Shared by both date listeners and both click handlers. A picker therefore opens at whichever
     * date was picked last, and validateFromDate and validateToDate read this calendar rather than
     * the dialog's arguments.
     */
    Calendar myCalendar = null;
    final String TAG = getClass().getName();
    Spinner spinner;
    String selectedStudentName;
    EditText reason;
    FlashMessage flashMessage;
    String status = "SUCCESS";

    /**
     * Both are built in onCreate and handed to the DatePickerDialogs created by the label click
     * handlers.
     */
    DatePickerDialog.OnDateSetListener fromDateListener, toDateListener;
    JSONArray working_days;
    /**
     * startDate starts at the moment onCreate runs. endDate stays null until a To date is picked
     * and is set back to null by clearToDate.
     */
    Date startDate, endDate;
    /**
     * Inclusive day count written only by setDaysBadge; it stays 0 until a full range has been
     * shown, and validateFields rejects values of 0 or less.
     */
    int leaveDays = 0;
    LinearLayout linearLayout;
    /**
     * Maximum number of calendar days a range may span, read from the "leave_range" preference; 0
     * means no limit is applied.
     */
    int leaveRangeCount = 0;
    /**
     * Weekday names of every date in the last range checked by validateWorkingDays, lower-cased
     * through Utils.convertToLowerCase7.
     */
    private List<String> selectedDays = new ArrayList<>();
    RecyclerView attachmentsRecyclerView;
    /**
     * Request code for the ACTION_OPEN_DOCUMENT intent sent from onOptionsItemSelected and matched
     * in onActivityResult.
     */
    static  final  int PICK_FILE_REQUEST = 11;
    private AttachmentsListAdapter attachmentsAdapter;
    /**
     * Backing list given to the attachments adapter; onActivityResult appends picked files here
     * and then hands the list back to the adapter.
     */
    private ArrayList<SpotLightImages> imagesArray=new ArrayList<>();
    private boolean isFileUploaded=false;
    /**
     * The attachment whose upload is in progress; uploadToBucket reassigns it on every call and
     * the transfer callback marks it uploaded.
     */
    SpotLightImages lastUploadedImage;
    int i = 0;
    int uploadCount = 1;
    private boolean fileUploaded = false;
    ArrayList<String> uploadedImg = new ArrayList<>();

    /**
     * Recreated on each uploadToBucket call; the completion callback reads it to build the public
     * URL of the object just uploaded.
     */
    private static AmazonS3Client s3 ;

    private String currentDate;

    /**
     * Receives the outcome of the API call fired in loadFromServer; both branches hide the
     * progress wheel shown there.
     */
    RPCRequest.OnResponseListener listener = new RPCRequest.OnResponseListener<String>() {
        public void onSuccessResponse(RPCRequest request, String s) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(LeaveRequestApplicationActivity.this);
            alertDialog.setMessage(R.string.leave_request_added_success_message);
            alertDialog.setTitle(R.string.leave_request_added_success_title);
            alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The result is set before finish so the calling screen can tell that a
                    // request was added.
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                }
            });
            alertDialog.create().show();
            hideProgressWheel(true);
        }

        public void onErrorResponse(RPCRequest request, ResponseError error) {
            hideProgressWheel(true);
            showAlert(error.getErrorSummary(), getString(R.string.alert));
            isFileUploaded=false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave_request_application);
        ActionBarUtils.setActionBar(this,true);
        updateActionBar();
        setTitle("Apply Leave");

        // The From label starts at today, matching the initial value of startDate.
        currentDate = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
        reason = findViewById(R.id.reason_text);
        reason.setHintTextColor(ContextCompat.getColor(this,R.color.transparent_white));
        reason.setTextColor(ContextCompat.getColor(this,R.color.white));
        spinner = findViewById(R.id.stud_spinner);
        linearLayout = findViewById(R.id.linearlayout);

        spinner.setOnItemSelectedListener(this);
        dateBadge = findViewById(R.id.date_badge);
        dateBadge.setVisibility(View.INVISIBLE);
        // A missing preference yields 0, which validateWorkingDays treats as no limit.
        leaveRangeCount = Utils.getSharedPreference().getInt("leave_range", 0);
        // If the stored string is not valid JSON the exception is swallowed and workingDays stays
        // unset.
        try {
            working_days = new JSONArray(Utils.getSharedPreference().getString("working_days",null));
            workingDays = new WorkingDays(working_days);
        } catch (JSONException ignored) {
        }



        fromDate = (TextView)findViewById(R.id.from_date);
        toDate = (TextView)findViewById(R.id.to_date);
        fromDate.setText(currentDate);
        toDate.setText("Click to select date");

        // startDate is taken from this same instant, so the From label, startDate and the first
        // picker position all agree on today.
        myCalendar = Calendar.getInstance();

        startDate = myCalendar.getTime();

        fromDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Only year, month and day change; the clock time from onCreate is kept. Every
                // picked date therefore carries the same time of day, so getDaysDifference divides
                // into whole days.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // startDate is assigned before validation, so a rejected date is still held in startDate.
                startDate = updateLabel(fromDate);
                // The checks run in order: the From date must be today or later, then it must not
                // pass a chosen To date, then the range must fit leaveRangeCount. Any failure
                // after the first clears the To date.
                if (validateFromDate()) {
                    if (validateFromToDates(startDate, endDate)) {
                        if (validateWorkingDays(startDate, endDate)) {
                            fromDate.setError(null);
                            // endDate stays null until a To date is picked. The badge is shown only
                            // once both ends exist.
                            if (startDate != null && endDate != null) {
                                setDaysBadge();
                            }
                        } else {
                            // Example: with leave_range 3, a From date that makes the range four
                            // days long lands here and forces the To date to be picked again.
                            showAlert("Leave request date range should not exceed "+leaveRangeCount+" days.", "Alert");
                            clearToDate();
                        }
                    } else{
                        showAlert("To date should be same or greater than from date.", "Alert");
                        clearToDate();
                    }
                } else {
                    // The label no longer shows a date, so validateFields and loadFromServer would
                    // not read a From value from it.
                    fromDate.setText("Click here to select date");
                    fromDate.setError("Please enter a valid date");
                    hideDaysBadge();
                }
            }

        };

        toDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Assigned before validation, like startDate, so a rejected To date is briefly
                // held until clearToDate nulls it.
                endDate = updateLabel(toDate);
                // Compares the picked date with startDate; when it is earlier, the ordering check
                // below is never reached.
                if (validateToDate()) {
                    if (validateFromToDates(startDate, endDate)) {
                        if (validateWorkingDays(startDate, endDate)) {
                            toDate.setError(null);

                            Log.d(TAG, endDate.toString());
                            // endDate was just assigned from updateLabel, so this test passes
                            // whenever the validation chain succeeds.
                            if (endDate != null) {
                                setDaysBadge();
                            }
                        } else {
                            showAlert("Leave request date range should not exceed "+leaveRangeCount+" days.", "Alert");
                            clearToDate();

                        }
                    } else {
                        showAlert("To date should be same or greater than from date.", "Alert");
                        clearToDate();
                    }
                } else {
                    toDate.setText("Click here to select date");
                    toDate.setError("Please enter a valid date");
                    hideDaysBadge();
                }
            }

        };

        fromDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The picker opens at myCalendar's current date, the last value picked for either
                // end, not necessarily this label's own date.
                DatePickerDialog dialog = new DatePickerDialog(LeaveRequestApplicationActivity.this, fromDateListener,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // Subtracting one second keeps today selectable while disabling every earlier day.
                dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

                dialog.show();

            }

        });

        toDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DatePickerDialog dialog = new DatePickerDialog(LeaveRequestApplicationActivity.this, toDateListener,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

                dialog.show();

            }

        });


        // Entries are the names of all stored students; onItemSelected records the chosen name and
        // loadFromServer maps it back to a child through Student.getStudentByNameForAPI.
        List<String> studList = new ArrayList<>();
        for(Student student: Student.getAll()) {
            studList.add(student.getName());
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, studList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(dataAdapter);

        flashMessage = (FlashMessage)findViewById(R.id.flash_message);

        attachmentsRecyclerView =(RecyclerView)findViewById(R.id.attachments_list);
        // The adapter is given imagesArray here, and onActivityResult later appends to that same
        // list before refreshing it.
        attachmentsRecyclerView.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        attachmentsAdapter=new AttachmentsListAdapter(this);
        attachmentsAdapter.setImageActionListener(this);
        attachmentsRecyclerView.setAdapter(attachmentsAdapter);
        attachmentsAdapter.setData(imagesArray);

    }

    /**
     * Resetting endDate makes later range checks treat the To date as not yet chosen.
     */
    private void clearToDate() {
        // The badge is hidden because the range is no longer complete.
        dateBadge.setVisibility(View.GONE);
        endDate = null;
        toDate.setText("Click here to select date");
        toDate.setError("Please enter a valid date");
    }

    /**
     * Returns true when start is earlier than or equal to end, or when either is null. Example:
     * 12/05 to 10/05 returns false, while the same date for both ends returns true.
     */
    private boolean validateFromToDates(Date startDate, Date endDate) {
        // A missing date cannot conflict with the other one yet
        if (startDate == null || endDate == null) {
            return true;
        }
        boolean status = false;
        try {
            if (startDate.before(endDate)) {
                status = true;
            } else if (startDate.equals(endDate)) {

                status = true;

            } else {
                status = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return status;
    }

    /**
     * Counts every calendar day in the range, inclusive, through getDaysFromDates, and fails only
     * when that count exceeds leaveRangeCount. Example: with a limit of 5, a Monday-to-Saturday
     * range gives six names and returns false. It returns true when either date is null.
     */
    private boolean validateWorkingDays(Date startDate, Date endDate) {
        boolean status = true;
        if (startDate != null && endDate != null) {
            if (leaveRangeCount == 0) {
                // With no limit configured, selectedDays is still refreshed so it matches the
                // current range.
                selectedDays = Utils.convertToLowerCase7(getDaysFromDates(startDate, endDate));
                status = true;
            } else {
                selectedDays = Utils.convertToLowerCase7(getDaysFromDates(startDate, endDate));
                if (selectedDays.size() > leaveRangeCount) {
                    status = false;
                }
            }
        }
        return status;
    }

    /**
     * Writes myCalendar into the label as dd/MM/yyyy using Locale.US, so the digits are always
     * ASCII for the later parsing in validateFields and loadFromServer. It returns a new Date from
     * getTime, so later changes to myCalendar do not change the stored startDate or endDate.
     */
    private Date updateLabel(TextView textView) {

        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        Log.d(TAG,"calendar time: "+ myCalendar.getTime().getDate() + "current time: "+ new Date().getDate() + "Calendar month: "+ myCalendar.getTime().getMonth() + "Current month: "+new Date().getMonth() );
        textView.setText(sdf.format(myCalendar.getTime()));
        return myCalendar.getTime();
    }

    /**
     * Subtracts the epoch milliseconds and divides by 86,400,000, truncating toward zero. Example:
     * the 10th to the 12th at the same clock time gives 2. A null on either side logs and returns
     * 0.
     */
    public static int getDaysDifference(Date fromDate,Date toDate) {
        if(fromDate != null && toDate != null) {
            return (int)( (toDate.getTime() - fromDate.getTime()) / (1000 * 60 * 60 * 24));
        }
        Log.d("LeaveRequestApplication","Null dates");
        return 0;
    }
    /**
     * Both dates are read from the label text, not from startDate and endDate, so the labels must hold
     * dd/MM/yyyy dates. The child is resolved from the spinner's selected name.
     */
    private void loadFromServer(boolean forceRequest) {
        // The wheel is hidden by either callback of listener.
        showProgressWheel();
        LeaveApplicationApi api = new LeaveApplicationApi(this, listener);
        api.addParam("from_date", LeaveRequest.getDateForApi(fromDate.getText().toString()));
        api.addParam("to_date", LeaveRequest.getDateForApi(toDate.getText().toString()));
        api.addParam("reason", reason.getText().toString());
        api.addParam("children", Student.getStudentByNameForAPI(selectedStudentName));

        // Each adapter entry becomes {"name": url, "type": "s3"}. After uploadToBucket has run,
        // these names hold the S3 URLs written in its completion callback. The key is omitted
        // entirely when there are no attachments.
        JSONArray attachments = new JSONArray();

        for (SpotLightImages im: attachmentsAdapter.getData()){
            JSONObject jo = new JSONObject();
            try {
                jo.put("name", im.getAttachmentFileUrl());
                jo.put("type", "s3");
            } catch (JSONException ignored) {
            }
            attachments.put(jo);
        }

        if (attachments.length() > 0) {
            api.addParam("attachments", attachments);
        }

        // The request is forced only when a network connection is available.
        if(!isNetworkAvailable()) {
            api.setForceRequest(false);
        } else {
            api.setForceRequest(true);
        }
        api.fire();

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // On selecting a spinner item
        selectedStudentName = parent.getItemAtPosition(position).toString();

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Checks three things in order. The trimmed reason must be at least five characters. The To
     * label must parse as dd/MM/yyyy, so the prompt text left by clearToDate fails with a toast.
     * Finally leaveDays must be positive. Only a true result lets Send start the upload.
     */
    public boolean validateFields() {
        Log.d("leaveDays value is : ", String.valueOf(leaveDays));

        if (reason.getText().toString().trim().length() < 5) {
            Toast toast = Toast.makeText(getBaseContext(), "Please write reason for leave in minimum 5 characters", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
            reason.requestFocus();
            return false;
        }
        if (toDate.getText().toString() != "") {
            SimpleDateFormat format =new SimpleDateFormat("dd/MM/yyyy");
            Date date =new Date();
            try {

                Log.d("Validating to date",toDate.getText().toString());
                Log.d("Converted date is",format.parse(toDate.getText().toString()).toString());
            }
            catch(Exception e) {

                e.printStackTrace();
                toDate.setError("Please select To Date");
                toDate.requestFocus();
                Toast.makeText(this, "Please select a valid date", Toast.LENGTH_SHORT).show();
                return false;
            }

            // leaveDays is computed only by setDaysBadge, so a range that never produced a badge
            // still holds 0 and is rejected here.
            if (leaveDays <=0) {
                Toast.makeText(getBaseContext(), "Holiday for school", Toast.LENGTH_LONG).show();
                toDate.setError("please check date");
                fromDate.setError("please check date");
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * Accepts a picked moment later than now. Picked dates keep the clock time from when
     * myCalendar was created, so picking today usually yields a moment slightly before now. The
     * first test then fails, and the else-if branch compares Date.getDay() and getMonth() with the
     * current values.
     */
    public boolean validateFromDate() {

        int today_date = new Date().getDay();
        int today_month = new Date().getMonth();

        if (myCalendar.getTime().after(new Date())) {
            Log.d(TAG, "Valid date entered");
            Log.d("LeaveRequestApplication", String.valueOf(myCalendar.getTime()));
            return true;
        } else if (myCalendar.getTime().getDay()==today_date && myCalendar.getTime().getMonth()==today_month) {
            Log.d(TAG, "Valid date entered");
            Log.d("LeaveRequestApplication", String.valueOf(myCalendar.getTime()));
            return true;
        } else {
            Toast.makeText(getBaseContext(), "Please enter valid date", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    public boolean validateToDate() {
        Log.d(TAG,"calendar time: "+ myCalendar.getTime().getDate() + "current time: "+ new Date().getDate() + "Calendar month: "+ myCalendar.getTime().getMonth() + "Current month: "+new Date().getMonth() );
        Log.d(TAG,"calendar time is: "+myCalendar.getTime());
        Log.d(TAG,"startDate time is: "+startDate);
        Log.d(TAG, String.valueOf(myCalendar.getTime().after(startDate) || myCalendar.getTime().equals(startDate)));
        // Same-day To dates pass. startDate is never null here, because it is set in onCreate and only
        // ever replaced by updateLabel results.
        if (myCalendar.getTime().after(startDate) || (myCalendar.getTime().equals(startDate))) {
            Log.d(TAG, "Valid date entered");
            Log.d("LeaveRequestApplication", String.valueOf(myCalendar.getTime()));
            return true;
        } else {
            // The caller then replaces the label text with a prompt and hides the badge.
            Toast.makeText(getBaseContext(), "Please enter valid date", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Inclusive count: the 10th to the 12th gives 2 + 1 = 3 and shows "3 days". Both startDate and
     * endDate must be set, which both listeners check before calling it.
     */
    public void setDaysBadge() {


        leaveDays = getDaysDifference(startDate, endDate) + 1;

        dateBadge.setText(String.format(Locale.getDefault(), "%d days", leaveDays));
        dateBadge.setVisibility(View.VISIBLE);
    }

    public void hideDaysBadge() {
        dateBadge.setVisibility(View.GONE);
    }

    /**
     * Each branch appends to imagesArray. The adapter is refreshed after the switch for every
     * request code, including a cancelled pick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ArrayList<String> imagePaths = new ArrayList<>();
        switch (requestCode) {
            case PICK_FILE_REQUEST:
                //For one or more picked documents
                if (data != null) {
                    // ClipData is present when several documents were chosen; a single choice
                    // arrives through getData instead.
                    if (data.getClipData() != null) {
                        for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                            Uri selectedfile = data.getClipData().getItemAt(i).getUri();
                            addPickedFileToArray(selectedfile);
                        }
                    } else {
                        Uri selectedfile = data.getData();
                        addPickedFileToArray(selectedfile);
                    }
                }
                break;
            case 233:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Each path from the picker's extra becomes an attachment; a path that throws
                    // while being wrapped is skipped without notice.
                    imagePaths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    for (String filepath : imagePaths) {
                        try {
                            Uri uri = Uri.fromFile(new File(filepath));
                            SpotLightImages spotLightImages = new SpotLightImages(filepath, Utils.getMimeType(uri));
                            spotLightImages.setImageDisplayName(uri.getLastPathSegment());
                            imagesArray.add(spotLightImages);
                        } catch (Exception ignored) {

                        }
                    }
                }
                break;
            case 2404:
                //For one photo taken from built-in camera application
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri outputFileUri = data.getData();
                    if (outputFileUri != null) {
                        addCameraFileToArray(outputFileUri);
                    }
                }
                break;
        }
        attachmentsAdapter.setData(imagesArray);
        attachmentsAdapter.notifyDataSetChanged();

    }

    private void addPickedFileToArray(Uri selectedfile) {
        // The persisted read grant lets the document be copied. The attachment then points to the
        // copy in the cache directory, which uploadToBucket reads as a plain File.
        getContentResolver().takePersistableUriPermission(selectedfile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String filePath = makeFileCopyInCacheDir(selectedfile);
        Uri uri = Uri.fromFile(new File(filePath));
        SpotLightImages spotLightImages = new SpotLightImages(filePath, Utils.getMimeType(uri));
        spotLightImages.setImageDisplayName(uri.getLastPathSegment());
        imagesArray.add(spotLightImages);
    }
    private void addCameraFileToArray(Uri inputUri) {
        // The camera result's URI path is used directly as a file path, with no copy made.
        String cameraFilePath = inputUri.getPath();
        Uri uri = Uri.fromFile(new File(cameraFilePath));
        SpotLightImages spotLightImages = new SpotLightImages(cameraFilePath, Utils.getMimeType(uri));
        spotLightImages.setImageDisplayName(uri.getLastPathSegment());
        imagesArray.add(spotLightImages);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.compose_circular,menu);
        // The menu is shared with another compose screen; its first item is hidden here.
        menu.getItem(0).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()){
            case R.id.attach_file:
                // Both checks must pass. If requestPermissions has to prompt, it may return false,
                // and the user must tap the item again after granting.
                if(checkCameraPermission(this) && requestPermissions(this)) {
                    String[] mimeTypes ={"application/*"};
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");
                    intent.putExtra(Intent.EXTRA_MIME_TYPES,mimeTypes);
                    intent.putExtra(Intent.EXTRA_LOCAL_ONLY,true);
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,true);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(intent, PICK_FILE_REQUEST);
                }
                break;
            case R.id.attach_image:
                if(checkCameraPermission(this) && requestPermissions(this)) {
                    // From API level 33 a custom camera-or-gallery popup is shown; older versions
                    // use FilePickerBuilder's photo picker with camera support.
                    if (Build.VERSION.SDK_INT >= 33) {
                        openCameraPopUp();
                    } else {
                        FilePickerBuilder.getInstance().setSelectedFiles(getSelectedImagePaths())
                                .setActivityTheme(R.style.LibAppTheme)
                                .sortDocumentsBy(SortingTypes.name)
                                .enableCameraSupport(true)
                                .pickPhoto(this);
                    }
                }
                break;
            case R.id.send:
                if (validateFields()){
                    // uploadToBucket finishes by calling loadFromServer, so validation, upload and
                    // submission happen in that order.
                    uploadToBucket();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * The picker always starts with no preselected files.
     */
    private ArrayList<String> getSelectedImagePaths() {
        return new ArrayList<>();
    }

    /**
     * Returns true as soon as WRITE_EXTERNAL_STORAGE is granted. Otherwise it requests it and
     * moves on to READ_MEDIA_IMAGES, then READ_MEDIA_VIDEO, requesting each that is missing. It
     * returns false only when all three are missing. Example: write missing but images granted
     * means a write prompt is shown and true is returned.
     */
    public boolean requestPermissions(Context context) {
        // check if you have the permissions
        PackageManager pm = context.getPackageManager();
        int hasPerm = pm.checkPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                context.getPackageName());

        int hasPerm1 = pm.checkPermission(
                Manifest.permission.READ_MEDIA_IMAGES,
                context.getPackageName());

        int hasPerm2 = pm.checkPermission(
                Manifest.permission.READ_MEDIA_VIDEO,
                context.getPackageName());

        if (hasPerm != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
            if (hasPerm1 != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                        1);
                if (hasPerm2 != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            this,
                            new String[]{Manifest.permission.READ_MEDIA_VIDEO},
                            1);
                    return false;
                } else return true;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 1 matches the calls in requestPermissions; the loop reads storage grant
        // results but takes no further action.
        switch (requestCode) {
            case 1: {
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];

                    if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                            permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        int grantResult = grantResults[i];
                    }
                }
                return;
            }
        }
    }

    /**
     * Each button starts its action and then dismisses the dialog; the gallery path allows picking
     * several images of any image type.
     */
    private void openCameraPopUp() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.open_camera_popup);
        Button openCamera = dialog.findViewById(R.id.openCamera_btn);
        Button openGallery = dialog.findViewById(R.id.openGallery_btn);

        openCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
                dialog.dismiss();
            }
        });
        openGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllowMultiple(true);
                openFiles(new String[]{"image/*"});
                dialog.dismiss();
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Entries arriving here go straight into the adapter rather than through imagesArray.
     */
    @Override
    public void addImages(ArrayList<SpotLightImages> temporaryImages) {
        for(SpotLightImages spotImage:temporaryImages){
            attachmentsAdapter.addImage(spotImage);
        }
    }

    /**
     * Starts a Firebase Storage upload for every attachment not yet marked uploaded, naming each
     * object as timestamp-index-filename. The success callback marks lastUploadedImage, which
     * holds the last entry started. The flag check and loadFromServer run right after the loop
     * starts the uploads.
     */
    private void uploadImage() {
        FirebaseStorage storage = FirebaseStorage.getInstance("gs://YOUR_STORAGE_BUCKET");
        // Create a storage reference from our app
        final boolean[] upload_status = {true};
        int i=1;
        for(SpotLightImages im: attachmentsAdapter.getData()){
            if (!im.isUploaded){
                showProgressWheel();
                Uri uri = Uri.fromFile(new File(im.getAttachmentFileUrl()));
                // Whitespace is stripped from the file name, so "my file.pdf" becomes
                // "myfile.pdf".
                String FileName = uri.getLastPathSegment().replaceAll("\\s+", "");
                progressWheelSetTitle("Uploading... \n"+FileName);
                lastUploadedImage = im;
                im.setImageName(Long.toString(System.currentTimeMillis())+"-"+Integer.toString(i)+"-"+FileName);
                StorageReference storageRef = storage.getReference().child(im.getImageName());
                storageRef.putFile(uri).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.d("addOnFailureListener","addOnSuccessListener");
                        upload_status[0] =false;
                    }
                }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        upload_status[0] =true;
                        Log.d("addOnFailureListener","addOnSuccessListener");
                        Log.d("addOnFailureListener",taskSnapshot.getUploadSessionUri().toString());
                        lastUploadedImage.isUploaded = true;
                    }
                });

                i++;
            }

        }
         if(upload_status[0]) {
             progressWheelHideTitle();
             loadFromServer(true);
         }
    }

    /**
     * Uploads at most one attachment per call: the first whose URL is not an http URL and is not
     * marked uploaded. With none pending it submits through loadFromServer. Example with two local
     * files: call one uploads A, whose completion calls again to upload B, and the third call
     * finds nothing and submits.
     */
    private void uploadToBucket() {

        // A fresh client is built from the basic credentials on every call, and its endpoint is
        // set from AppConfig.
        s3 = new AmazonS3Client(Utils.getAwsBasicCredentials());
        AppConfig.getInstance().useS3Endpoint(s3);
        showProgressWheel();
        final boolean[] upload_status = {true};
        // Reset so that the null check below reliably means that no pending attachment was found.
        lastUploadedImage =null;
        for (SpotLightImages im : attachmentsAdapter.getData()) {
            if (!Utils.isAHttpUrl(im.getAttachmentFileUrl())&!im.isUploaded){
                lastUploadedImage = im;
                break;
            }
        }
        if(lastUploadedImage==null) {
            loadFromServer(true);
            return;
        }
        TransferUtility transferUtility =
                TransferUtility.builder()
                        .context(getApplicationContext())
                        .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                        .s3Client(s3)
                        .build();
        File file = new File(lastUploadedImage.getAttachmentFileUrl());
        String FileName =Uri.fromFile(file).getLastPathSegment().replaceAll("\\s+", "");
        String bucket = AppConfig.getInstance().diaryAttachmentBucketName();
        String schoolCode = AppConfig.getInstance().getSchoolCode();
        long currentTimestamp = System.currentTimeMillis();
        // The object name comes from Utils.getFileFormatForS3, using the school code and the
        // whitespace-stripped file name.
        lastUploadedImage.setImageName(Utils.getFileFormatForS3(schoolCode,FileName));
        Log.e("","Bucket img path: "+bucket+schoolCode+Utils.getS3UploadPath()+"/leave_request/"+lastUploadedImage.getImageName());
        // The key is schoolCode + upload path + "/leave_request/" + name. It is kept in tempUrl so
        // the completion callback can build the same object's URL.
        final String tempUrl =schoolCode+Utils.getS3UploadPath()+"/leave_request/"+lastUploadedImage.getImageName();
        TransferObserver observer = transferUtility.upload(
                bucket,
                schoolCode+Utils.getS3UploadPath()+"/leave_request/"+lastUploadedImage.getImageName(),
                file
        );
        observer.setTransferListener(new TransferListener(){
            @Override
            public void onStateChanged(int id, TransferState state) {
                // On completion, the local path is replaced with the S3 URL and the entry is
                // marked uploaded, so the next call skips it and loadFromServer sends the URL.
                if (TransferState.COMPLETED == state) {

                    // The background thread only posts to the UI thread, so the adapter entries
                    // are updated and the next upload starts on the main thread.
                    Thread bgThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    lastUploadedImage.setAttachmentFileUrl(s3.getUrl(bucket,tempUrl).toExternalForm());
                                    if(lastUploadedImage!=null)
                                        lastUploadedImage.isUploaded = true;
                                    // Continue with the next pending attachment
                                    uploadToBucket();
                                }
                            });
                        }
                    });
                    bgThread.start();

                } else if (TransferState.FAILED == state) {
                    upload_status[0] = false;
                    hideProgressWheel(false);
                    Toast.makeText(LeaveRequestApplicationActivity.this, "Attachment uploading failed.", Toast.LENGTH_SHORT).show();
                }
                Log.d("onStateChanged", state.name());
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

            }

            @Override
            public void onError(int id, Exception ex) {
                Log.d("onStateChanged", ex.getMessage());
                Log.d("addOnFailureListener", "addOnSuccessListener");
                upload_status[0] = false;
            }

        });
    }



    @Override
    public void removeAttachmentFromServer(long imageIdFromServer) {

    }

    /**
     * Steps from dateFrom one calendar day at a time and formats each date as a full weekday name
     * in the default locale. Example: a Monday-to-Wednesday range gives Monday, Tuesday,
     * Wednesday. A dateFrom later than dateTo plus one day yields an empty list.
     */
    public List<String> getDaysFromDates(Date dateFrom, Date dateTo) {
        List<Date> dates = new ArrayList<Date>();
        Calendar cal1 = new GregorianCalendar();
        cal1.setTime(dateFrom);
        // Moving the bound one day past dateTo makes the loop include dateTo itself, because every
        // picked date shares the same clock time.
        Date tempDate = new Date(dateTo.getTime() + (1000 * 60 * 60 * 24));
        while (cal1.getTime().before(tempDate)) {
            dates.add(cal1.getTime());
            cal1.add(Calendar.DATE, 1);
        }
        List<String> days = new ArrayList<String>();
        for(Date date: dates) {
            SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE", Locale.getDefault());
            days.add(simpleDateformat.format(date));
        }
        return days;
    }
}
