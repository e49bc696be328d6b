/*
 * Shows one student's profile, read from the Parcel extra under "Student_PARCEL_KEY", and lets the
 * user replace the profile photo. updatingView binds every field from the held Student. The
 * floating button leads through pickPhotoClicked to a picker, whose result comes back to
 * onActivityResult and is usually cropped square by startCrop. uploadToBucket then sends the local
 * file to S3, swaps the student's imageUrl for the object's URL and calls addUrl, which reports it
 * by RPC and, on success, saves the student to Realm. The single Student instance is shared by all
 * these steps: its imageUrl holds a local path until an upload completes and an http URL
 * afterwards, and the retry button decides what to redo by testing it.
 */
package com.talrirex.uis.userProfile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.bumptech.glide.Glide;
import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.aboutus.AboutUsActivity;
import com.talrirex.uis.circular.SpotLightImages;
import com.talrirex.uis.modals.Student;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.userProfile.api.AddStudentProfileImageUrlAoi;
import com.talrirex.uis.utils.AppConfig;
import com.talrirex.uis.utils.FlashMessage;
import com.talrirex.uis.utils.KinesisEventLog;
import com.talrirex.uis.utils.MyStyle;
import com.talrirex.uis.utils.Utils;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.theartofdev.edmodo.cropper.CropImage;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.models.sort.SortingTypes;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.parceler.Parcels;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks but leaves them empty; the check before picking goes
 * through the inherited checkCameraPermission.
 */
public class StudentDetailViewActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {


    public static final int PROFILE_EDIT_REQUEST_CODE = 22;
    public static final int RC_PHOTO_PICKER_PERM = 123;
    public static final int STUDENT_DETAIL_VIEW_REQUEST = 124;
    private final String TAG = getClass().getName();
    /**
     * Static, so one client is shared by every instance of this screen. Each onCreate replaces it,
     * and the upload listener reads it back to build the object URL.
     */
    private static AmazonS3Client s3;
    private FlashMessage flashMessage;
    /**
     * The one Student this screen shows and edits. onActivityResult, uploadToBucket and addUrl all
     * write or read its imageUrl, and addUrl persists it.
     */
    private Student student;
    LinearLayout areasInterestFather, areasInterestMother;
    TextView fatherInstagram, fatherFacebook, fatherTwitter, motherInstagram, motherFacebook, motherTwitter, place, origin;
    MenuItem item;
    LinearLayout volunteerInterestFather, volunteerInterestMother;
    /**
     * Retry row. It is shown after an upload failure, an upload error or an addUrl error, and
     * hidden after a completed upload or a successful addUrl.
     */
    LinearLayout retryLinear;
    /**
     * Starts at 1 and grows by one on each updatingView pass that reaches the image block.
     */
    int imageUrlCounter = 1;
    /**
     * Holds only the latest upload's observer, so onDestroy can detach its listener; a second
     * upload replaces it.
     */
    private TransferObserver transferObserver;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_detail_view_activity);
        // The student may be null here; updatingView checks for that before binding any field.
        student = Parcels.unwrap(getIntent().getParcelableExtra("Student_PARCEL_KEY"));
        ActionBarUtils.setActionBar(this, true);
        updatingView();
        //adding the following line here because we are doing S3 Upload in this activity.
        Logger.getLogger("com.amazonaws").setLevel(Level.ALL);
        // The client must exist before the retry button or any picker result can reach
        // uploadToBucket, which hands it to TransferUtility and later asks it for the object URL.
        s3 = new AmazonS3Client(Utils.getAwsBasicCredentials());
        AppConfig.getInstance().useS3Endpoint(s3);
        // Looked up once here because the upload and addUrl callbacks toggle its visibility long
        // after onCreate.
        retryLinear = findViewById(R.id.retry_linear);
        ImageButton retryBtn = findViewById(R.id.retryBtn);
        // Retry re-runs the upload from the image path the student holds, or only its URL report.
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Also used after an addUrl() error, since the retry row is shown on that path
                // too. The photo is then already uploaded and the student holds its URL, so only
                // the URL is reported again.
                if (Utils.isAHttpUrl(student.getImageUrl())) {
                    // addUrl never shows the wheel itself, but both of its callbacks hide it, so
                    // it is shown here first. uploadToBucket shows its own.
                    showProgressWheel();
                    addUrl();
                } else {
                    uploadToBucket();
                }
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A file picked through openFiles is copied into the cache first. startCrop then opens
            // that copy's path rather than the content URI.
            case PICK_FILE_REQUEST: {
                if (resultCode == RESULT_OK && data != null) {
                    addPickedFileToArray(data.getData());
                    startCrop();
                }
                break;
            }
            // For request code 2404, the returned URI's path becomes the image path and is
            // uploaded at once, with no crop step.
            case 2404: {
                if (resultCode == RESULT_OK && data != null) {
                    Uri cameraUri = data.getData();
                    if (cameraUri != null) {
                        String path = cameraUri.getPath();
                        student.setImageUrl(path);
                        updatingView();
                        uploadToBucket();
                    }
                }
               break;
            }
            // For request code 233, the paths arrive under SELECTED_PHOTOS and only the first is
            // used, since both picker calls set a max count of 1. An empty list does nothing.
            case 233: {
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> imagePaths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    if (imagePaths.size() > 0){
                        student.setImageUrl(imagePaths.get(0));
                        startCrop();
                    }
                }
                break;
            }
        }
        // This is checked outside the switch, so it catches the result started by startCrop. A
        // successful crop replaces the image path with the cropped file, refreshes the preview and
        // uploads. On a crop error or cancel, nothing is uploaded and the view is not refreshed.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                student.setImageUrl(resultUri.getPath());
                updatingView();
                uploadToBucket();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }
    }
    /**
     * Takes a persistable read grant on the picked content URI and copies the content into the
     * cache directory with makeFileCopyInCacheDir. It then stores the copy's file path as the
     * student's image path, so startCrop and uploadToBucket can open it as a plain File. The
     * SpotLightImages built here carries the copy's path, its MIME type and its last path segment
     * as the display name.
     */
    private void addPickedFileToArray(Uri imagePath) {

        int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION;
        getContentResolver().takePersistableUriPermission(imagePath, takeFlags);

        String imagePathWithUUID = makeFileCopyInCacheDir(imagePath);
        Uri fileUri = Uri.fromFile(new File(imagePathWithUUID));
        String mimeType = Utils.getMimeType(fileUri);
        SpotLightImages image = new SpotLightImages(imagePathWithUUID, mimeType);
        image.setImageDisplayName(fileUri.getLastPathSegment());
        student.setImageUrl(fileUri.getPath());
    }
    /**
     * Works like addPickedFileToArray for a URI that already names a file: there is no permission
     * grant and no copy, and the URI's own path is stored.
     */
    private void addCameraFileToArray(Uri imagePath) {

        String absolutePath = imagePath.getPath();
        Uri fileUri = Uri.fromFile(new File(absolutePath));
        String mimeType = Utils.getMimeType(fileUri);
        SpotLightImages image = new SpotLightImages(absolutePath, mimeType);
        image.setImageDisplayName(fileUri.getLastPathSegment());
        student.setImageUrl(fileUri.getPath());
    }
    /**
     * Looks up the views and, when a student is present, binds the title, the themed header
     * colours, the photo, the identity fields, both parents' details and the social handles. It
     * runs again after each new image path is set, so the preview shows the local file before the
     * upload. Glide loads whatever imageUrl holds, whether a local path or an http URL.
     */
    private void updatingView() {

        volunteerInterestFather = (LinearLayout) findViewById(R.id.volunteer_interest_father);
        volunteerInterestMother = (LinearLayout) findViewById(R.id.volunteer_interest_mother);
        areasInterestFather = (LinearLayout) findViewById(R.id.areasInterest);
        areasInterestMother = (LinearLayout) findViewById(R.id.areasInterest_mother);
        fatherInstagram = (TextView) findViewById(R.id.father_instagram);
        fatherFacebook = (TextView) findViewById(R.id.father_facebook);
        fatherTwitter = (TextView) findViewById(R.id.father_twitter);
        motherInstagram = (TextView) findViewById(R.id.mother_instagram);
        motherFacebook = (TextView) findViewById(R.id.mother_facebook);
        motherTwitter = (TextView) findViewById(R.id.mother_twitter);
        place = (TextView) findViewById(R.id.place);
        origin = (TextView) findViewById(R.id.origin);

            if (null != student) {
                setTitle(student.getFirstNname());
                int primaryColorValue = Utils.getColor(this,  R.color.theme_primary);
                CollapsingToolbarLayout collapsingToolbarLayout = ((CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar));
                // The toolbar scrim and both app bar containers take their primary colour from
                // MyStyle.
                collapsingToolbarLayout.setContentScrimColor(MyStyle.getInstance().getPrimaryColor());
                ViewGroup appBar = ((ViewGroup) findViewById(R.id.view_container));
                appBar.setBackgroundColor(MyStyle.getInstance().getPrimaryColor());
                ViewGroup appBarView = ((ViewGroup) findViewById(R.id.usr_appbar));
                appBarView.setBackgroundColor(MyStyle.getInstance().getPrimaryColor());
                try {
                    ImageView imageView = (ImageView)findViewById(R.id.profile_image);
                    String imageUrl = student.getImageUrl();
                    String urlCount = Integer.toString(imageUrlCounter);
                    imageUrl = imageUrl + urlCount;
                    imageUrlCounter++;
                    // thumbnail(0.5f) first shows a half-size version while the full image loads.
                    Glide.with(imageView.getContext())
                            .load(student.getImageUrl())
                            .thumbnail(0.5f)
                            .into(imageView);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                TextView name = findViewById(R.id.full_name);
                // Name, admission number and blood group are set only when non-empty, so otherwise
                // the layout's own text stays.
                if (!TextUtils.isEmpty(student.getName())) {
                    name.setText(student.getName());
                }
                TextView admissionNo = findViewById(R.id.admission_no);
                if (!TextUtils.isEmpty(student.getAdmissionNo())) {
                    admissionNo.setText(student.getAdmissionNo());
                }

                TextView blood = findViewById(R.id.blood_group);
                if(!TextUtils.isEmpty(student.getBloodGroup())){
                    blood.setText(student.getBloodGroup());
                }

                TextView div = findViewById(R.id.division);

                // A null division string shows as "-".
                String grade = student.getFullDivisionToDisplay();
                if(grade != null) {
                    div.setText(grade);
                }
                else
                {
                    div.setText("-");
                }

                TextView allergy = findViewById(R.id.allergy);
                allergy.setText(student.getAllergy());

                TextView address = findViewById(R.id.address);
                String address_1 = student.getAddress1();
                String address_2 = student.getAddress2();
                String address_3 = student.getAddress3();
                // The three address parts are joined with newlines, so parts "A", "B" and "C" show
                // as three lines in one view. The mother's address below follows the same pattern.
                String combinedTextview = address_1+"\n"+address_2+"\n"+address_3;
                address.setText(combinedTextview);

                TextView work = findViewById(R.id.organization);
                work.setText(student.getOrganization());

                TextView designation = findViewById(R.id.designation);
                designation.setText(student.getDesignation());

                TextView qualifications = findViewById(R.id.qualification);
                qualifications.setText(student.getQualification());

                TextView interest = findViewById(R.id.interest);
                interest.setText(student.getFatherAreaOfInterest());

                RadioButton yes = findViewById(R.id.yes);
                RadioButton no = findViewById(R.id.no);

                TextView address_mother = findViewById(R.id.address_mother);
                String address_1_mother = student.getMotherAddress1();
                String address_2_mother = student.getMotherAddress2();
                String address_3_mother = student.getMotherAddress3();
                String combinedTextview_mother = address_1_mother+"\n"+address_2_mother+"\n"+address_3_mother;
                address_mother.setText(combinedTextview_mother);

                TextView work_mother = findViewById(R.id.organization_mother);
                work_mother.setText(student.getMotherOrg());

                TextView designation_mother = findViewById(R.id.designation_mother);
                designation_mother.setText(student.getMotherDesig());

                TextView qualifications_mother = findViewById(R.id.qualification_mother);
                qualifications_mother.setText(student.getMotherQualification());

                TextView interest_mother = findViewById(R.id.interest_mother);
                interest_mother.setText(student.getMotherAreaOfInterest());

                RadioButton yes_mother = findViewById(R.id.yes_mother);
                RadioButton no_mother = findViewById(R.id.no_mother);

                // Volunteer flags are compared case-insensitively. "yes" checks the yes button,
                // "no" checks the no button, and any other value leaves both unchecked.
                if (student.getFatherVolunteer().equalsIgnoreCase("yes"))
                {
                    yes.setChecked(true);
                }
                else if (student.getFatherVolunteer().equalsIgnoreCase("no"))
                {
                    no.setChecked(true);
                }

                if (student.getMotherVolunteer().equalsIgnoreCase("yes"))
                {
                    yes_mother.setChecked(true);

                }
                else if (student.getMotherVolunteer().equalsIgnoreCase("no"))
                {
                    no_mother.setChecked(true);
                }
                // The four volunteer and interest sections for both parents appear only when
                // volunteer interest is "yes". Otherwise they are set to GONE, so they take no
                // space.
                if (student.getVolunteerInterest().equalsIgnoreCase("yes"))
                {
                    volunteerInterestFather.setVisibility(View.VISIBLE);
                    volunteerInterestMother.setVisibility(View.VISIBLE);
                    areasInterestFather.setVisibility(View.VISIBLE);
                    areasInterestMother.setVisibility(View.VISIBLE);
                }
                else
                {
                    volunteerInterestFather.setVisibility(View.GONE);
                    volunteerInterestMother.setVisibility(View.GONE);
                    areasInterestFather.setVisibility(View.GONE);
                    areasInterestMother.setVisibility(View.GONE);
                }

                // Floating action button  for mediaScreen showing dialog selecting media by user
                FloatingActionButton mFab = findViewById(R.id.navigate);
                // updatingView sets this listener again on every pass, replacing the previous one.
                mFab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickPhotoClicked();
                    }
                });

                fatherFacebook.setText(student.getFatherFacebook());
                fatherInstagram.setText(student.getFatherInstagram());
                fatherTwitter.setText(student.getFatherTwitter());
                motherFacebook.setText(student.getMotherFacebook());
                motherInstagram.setText(student.getMotherInstagram());
                motherTwitter.setText(student.getMotherTwitter());
                place.setText(student.getPlace());
                origin.setText(student.getOrigin());
            }
    }
    /**
     * Reports the student's current imageUrl to the server as an "s3" image for this student id.
     * It must run only after uploadToBucket has replaced the local path with the S3 URL; the retry
     * button calls it directly once that has happened.
     */
    private void addUrl()
    {
        AddStudentProfileImageUrlAoi addStudentProfileImageUrlAoi = new AddStudentProfileImageUrlAoi(this, new RPCRequest.OnResponseListener<Object>() {
            @Override
            public void onSuccessResponse(RPCRequest rpcRequest, Object response) {
                retryLinear.setVisibility(View.GONE);
                AlertDialog.Builder builder = new AlertDialog.Builder(StudentDetailViewActivity.this);
                builder.setMessage("Photo has been updated successfully");
                builder.setCancelable(true);
                builder.setPositiveButton("Ok",null);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                hideProgressWheel(false);
                // The student with its new URL is saved to the default Realm only after the server
                // has accepted it. copyToRealmOrUpdate overwrites the stored record that has the
                // same primary key.
                Realm realm = Realm.getDefaultInstance();
                if (student != null) {
                    realm.beginTransaction();
                    realm.copyToRealmOrUpdate(student);
                    realm.commitTransaction();
                }
                return;

            }

            @Override
            public void onErrorResponse(RPCRequest rpcRequest, ResponseError error) {
                retryLinear.setVisibility(View.VISIBLE);
                AlertDialog.Builder builder = new AlertDialog.Builder(StudentDetailViewActivity.this);
                builder.setMessage("Failed to add student photo. Please try again later");
                builder.setCancelable(true);
                builder.setPositiveButton("Ok",null);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                hideProgressWheel(false);
            }

        });

        addStudentProfileImageUrlAoi.addParam("studentId",student.getId());
        addStudentProfileImageUrlAoi.addParam("image_url",student.getImageUrl());
        addStudentProfileImageUrlAoi.addParam("image_type","s3");
        addStudentProfileImageUrlAoi.fire();

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.user_profile, menu);
        item = menu.findItem(R.id.edit);
        // The edit entry is visible only when the student's parent-details edit flag equals "yes",
        // ignoring case.
        if (student.getParentDetailsEditEnable().equalsIgnoreCase("yes")){
            item.setVisible(true);
        }
        else
        {
            item.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.edit) {
            // Passes the same Student to the editor under the same extra key. This screen is then
            // finished, so it is not left behind the editor.
            Intent intent = new Intent(this,EditUserDetailsActivity.class);
            intent.putExtra("Student_PARCEL_KEY", Parcels.wrap(Student.class, student));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    // add page related parameters  in this event object those are only for this page
    @Override
    public void addPageInfo(KinesisEventLog kinesisEventLog) {
        super.addPageInfo(kinesisEventLog);
        // Tags each event logged from this screen with AboutUsActivity's class name as the module
        // name.
        kinesisEventLog.addHeaderParam("moduleName", AboutUsActivity.class.getName());
    }

    /**
     * Nothing happens when checkCameraPermission returns false. On API 33 and above, the user
     * chooses camera or gallery in a dialog. Below that, the FilePicker library opens with a
     * single selection and its own camera option, and its result returns through onActivityResult.
     */
    public void pickPhotoClicked() {
        if (checkCameraPermission(this)){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                openCameraPopUp();
            }
            else {
                FilePickerBuilder.Companion.getInstance()
                        .setMaxCount(1)
                        .setActivityTheme(R.style.LibAppTheme)
                        .sortDocumentsBy(SortingTypes.name)
                        .enableCameraSupport(true)
                        .pickPhoto(this);

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Both EasyPermissions callbacks are empty, so a grant does not resume the pick;
     * pickPhotoClicked runs again only on the next button tap.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    /**
     * Small chooser dialog. Camera calls the inherited openCamera. Gallery either opens the system
     * picker for image types via openFiles or falls back to FilePicker, and each button dismisses
     * the dialog after starting its picker.
     */
    private void openCameraPopUp()
    {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.open_camera_popup);
        Button openCamera = (Button) dialog.findViewById(R.id.openCamera_btn);
        Button openGallery = (Button) dialog.findViewById(R.id.openGallery_btn);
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
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    setAllowMultiple(true);
                    String[] mimeTypes = {"image/*"};
                    openFiles(mimeTypes);
                    dialog.dismiss();
                }
                else{
                    FilePickerBuilder.Companion.getInstance()
                            .setMaxCount(1)
                            .setActivityTheme(R.style.LibAppTheme)
                            .sortDocumentsBy(SortingTypes.name)
                            .enableCameraSupport(true)
                            .pickPhoto(StudentDetailViewActivity.this);
                    dialog.dismiss();
                }
            }
        });
        // A transparent window background means only the inflated layout is drawn, and a tap
        // outside the dialog dismisses it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Opens the cropper on the student's current imageUrl, treated as a local file path. Because
     * the aspect ratio is fixed at 1:1, the crop is always square, and the result comes back to
     * onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startCrop()
    {
        CropImage.activity(Uri.fromFile(new File(student.getImageUrl())))
                .setAspectRatio(1,1)
                .setFixAspectRatio(true)
                .start(this);
    }

    /**
     * Uploads the file at the student's local imageUrl to the attachment bucket, under a key built
     * from the school code and admission number. The progress wheel shown here stays up through a
     * completed upload and is hidden by addUrl's callbacks, or by the FAILED branch here.
     */
    private void uploadToBucket() {
        showProgressWheel();
        TransferUtility transferUtility =
                TransferUtility.builder()
                        .context(getApplicationContext())
                        .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                        .s3Client(s3)
                        .build();

        // Initiate the upload
        File documentfile = new File(student.getImageUrl());
        String filePath = student.getImageUrl();
        // The path must contain a dot: the extension runs from the last dot to the end, dot
        // included.
        int len = filePath.lastIndexOf(".");
        String extension = filePath.substring(len);
        String fileName = student.getAdmissionNo();
        fileName = fileName+extension;
        // Worked example: admission number "2019/45" and path "/cache/crop.jpg" give
        // "2019/45.jpg", and then "2019_45.jpg" once slashes are replaced, so the admission number
        // cannot add key segments.
        fileName = fileName.replace("/","_");

        String bucketName = AppConfig.getInstance().diaryAttachmentBucketName();
        final String schoolCode = AppConfig.getInstance().getSchoolCode();

        // The key is the school code, then the S3 upload path, then the fixed
        // "/student_profile_images/" folder, then the formatted file name. The same student's
        // later uploads reuse this key.
        final String keyName = schoolCode + Utils.getS3UploadPath()+"/student_profile_images/"  + Utils.getFileFormatForS3(schoolCode,fileName);

        // The observer is kept in a field so that onDestroy can detach this listener.
        transferObserver = transferUtility.upload(bucketName, keyName, documentfile);
        transferObserver.setTransferListener(new TransferListener() {
            public void onStateChanged(int id, TransferState state) {
                if (TransferState.COMPLETED == state) {
                    // The local path is replaced by the object's URL before addUrl runs, because
                    // addUrl sends imageUrl as it stands. From here on, the retry button only
                    // re-reports the URL.
                    student.setImageUrl(s3.getUrl(bucketName, keyName).toExternalForm());
                    addUrl();
                    retryLinear.setVisibility(View.GONE);
                } else if (TransferState.FAILED == state) {
                    // The student keeps its local path on failure, so the retry button uploads the
                    // same file again.
                    hideProgressWheel(false);
                    retryLinear.setVisibility(View.VISIBLE);
                    AlertDialog.Builder builder = new AlertDialog.Builder(StudentDetailViewActivity.this);
                    builder.setMessage("Failed to upload images. Try again later");
                    builder.setCancelable(true);
                    builder.setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                }
                Log.d("onStateChanged", state.name());
            }

            // Progress is only logged; no progress value is shown.
            public void onProgressChanged(int id, long current, long total) {
                Log.d("onStateChanged", "onProgressChanged");
            }
            @Override
            public void onError(int id, Exception ex) {
                Log.d("onStateChanged", ex.getMessage());
                // On an error the retry row is shown, and the student still holds the local path,
                // so a retry re-uploads.
                retryLinear.setVisibility(View.VISIBLE);
            }
        });


    }

    @Override
    protected void onDestroy() {
        // A late upload callback must not reach this screen's views and dialogs once it is gone.
        if (transferObserver != null) transferObserver.cleanTransferListener();
        super.onDestroy();
    }

}
