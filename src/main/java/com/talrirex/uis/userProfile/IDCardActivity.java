/*
 * Shows a student's ID card from the Student passed in the launching Intent and lets the user
 * replace the card photo. A photo goes through these steps: the add-photo button, a
 * storage-permission check, a one-photo file picker, then a fixed 1:1 crop. The cropped file is
 * uploaded to an S3 bucket, and an RPC then records the uploaded object's URL for the student. If
 * the RPC succeeds, the student is saved to Realm. The student's imageUrl is the state these steps
 * share: it holds the local file path until the upload completes and the remote URL afterwards,
 * and the retry button uses that to decide which step to repeat.
 */
package com.talrirex.uis.userProfile;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.talrirex.uis.modals.Student;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.userProfile.api.AddStudentProfileImageUrlAoi;
import com.talrirex.uis.utils.AppConfig;
import com.talrirex.uis.utils.FlashMessage;
import com.talrirex.uis.utils.KinesisEventLog;
import com.talrirex.uis.utils.Utils;
import com.theartofdev.edmodo.cropper.CropImage;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.models.sort.SortingTypes;

import io.realm.Realm;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.parceler.Parcels;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements PermissionCallbacks so that EasyPermissions, fed from onRequestPermissionsResult, can
 * report grants and denials back to this screen.
 */
public class IDCardActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks{

    public static final int PROFILE_EDIT_REQUEST_CODE = 22;
    private final String TAG = getClass().getName();

    private Student student;
    private FlashMessage flashMessage;
    LinearLayout bloodLinear;
    LinearLayout retryLinear;
    public static final int RC_PHOTO_PICKER_PERM = 123;
    /**
     * Static, so each onCreate of any instance replaces it. The same client uploads through
     * TransferUtility and builds the final object URL with getUrl.
     */
    private static AmazonS3Client s3;
    public static final int STUDENT_DETAIL_VIEW_REQUEST = 124;
    int imageLoadCount = 1;
    /**
     * Kept so onDestroy can detach the listener; each upload replaces it.
     */
    private TransferObserver transferObserver;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.id_card_layout);

        // The student may be null here; updatingView then leaves the layout untouched, and a
        // picked photo is ignored.
        student = Parcels.unwrap(getIntent().getParcelableExtra("Student_PARCEL_KEY"));
        ActionBarUtils.setActionBar(this, true);

        // Turns on every log level for the AWS SDK's java.util.logging logger.
        Logger.getLogger("com.amazonaws").setLevel(Level.ALL);
        s3 = new AmazonS3Client(Utils.getAwsBasicCredentials());
        // The client gets its endpoint through AppConfig before any upload uses it.
        AppConfig.getInstance().useS3Endpoint(s3);

        retryLinear = findViewById(R.id.retry_linear);
        ((ViewGroup)findViewById(R.id.retry_linear)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is shown after both upload failures and RPC failures. After an upload
                // failure student.getImageUrl() holds the local file and the upload restarts; after
                // an RPC failure it holds the uploaded photo's URL, which is sent again.
                if (Utils.isAHttpUrl(student.getImageUrl())) {
                    showProgressWheel();
                    addUrl();
                } else {
                    uploadToBucket();
                }
            }
        });

        ((ImageButton)findViewById(R.id.add_photo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPhotoClicked();
            }
        });

        // First render; it runs again after a crop so the card shows the new local image before
        // the upload ends.
        updatingView();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 233: photo picker request code
        if (requestCode == 233 && resultCode == RESULT_OK
                && data!=null) {
            ArrayList<String> photoPaths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                // Only the first path is used; the picker is limited to one photo anyway.
                if(student != null && photoPaths.size() > 0){
                    student.setImageUrl(photoPaths.get(0));
                    startCrop();
                }
        }

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                // The cropped file's path must be stored before both calls: updatingView shows it
                // through Glide, and uploadToBucket opens it as a File.
                student.setImageUrl(resultUri.getPath());
                updatingView();
                uploadToBucket();

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
            }
        }

    }

    /**
     * Does nothing unless both the student and its school are set. Text views whose value is empty
     * keep whatever the layout gave them.
     */
    private void updatingView() {

        if (student != null && student.getSchool() != null) {

            setTitle(student.getFirstNname());
            TextView schoolNameView = findViewById(R.id.schooll_name);
            if (!TextUtils.isEmpty(student.getSchool().getName())) {
                schoolNameView.setText(student.getSchool().getName());
            }

            TextView schoolAddressView = findViewById(R.id.school_address);
            if (!TextUtils.isEmpty(student.getSchool().getAddress())) {
                schoolAddressView.setText(student.getSchool().getAddress());
            }

            try {
                ImageView schoolLogoView = findViewById(R.id.school_logo);
                String imageUrl = student.getSchool().getImage();
                imageLoadCount++;
                Glide.with(schoolLogoView.getContext()).load(imageUrl).thumbnail(0.5f).into(schoolLogoView);
            }catch (NullPointerException e){
                e.printStackTrace();
            }

            // imageUrl may be a local file path (after cropping) or a remote URL (after upload or
            // from the Intent); Glide loads either kind of string.
            try {
                ImageView profileImageView = findViewById(R.id.profile_image);
                String imageUrl = student.getImageUrl();
                imageLoadCount++;
                Glide.with(profileImageView.getContext()).load(imageUrl).thumbnail(0.5f).into(profileImageView);
            }catch (NullPointerException e){
                e.printStackTrace();
            }

            TextView fullNameView = findViewById(R.id.full_name);
            if (!TextUtils.isEmpty(student.getName())) {
                fullNameView.setText(student.getName());
            }

            // updateItem shows a dash for any null value.
            updateItem(R.id.admission_no, "Adm. No", student.getAdmissionNo());

            if(student.getBirthday() != null) {
                // Formatted in the device locale's medium date style.
                updateItem(R.id.dob, "DOB", DateFormat.getDateInstance(DateFormat.MEDIUM).format(student.getBirthday()));
            }else{
                updateItem(R.id.dob, "DOB", "-");
            }

            updateItem(R.id.blood_group, "Blood Group", student.getBloodGroup());
            updateItem(R.id.division, "Class & Div", student.getFullDivisionToDisplay());
            // String concatenation never gives null here, so updateItem's dash fallback never
            // applies to the address row.
            updateItem(R.id.address, "Address", student.getAddress1()+"\n"+student.getAddress2()+"\n"+student.getAddress3());

        }
    }

    /**
     * Each id names an included row that has a title child and a value child; the label goes into
     * the first and the value, or a dash if null, into the second.
     */
    private void updateItem(int id, String key, String value) {

        ViewGroup itemView = (ViewGroup)findViewById(id);
        TextView keyView = itemView.findViewById(R.id.title);
        TextView valueView = itemView.findViewById(R.id.value);
        keyView.setText(key);
        if(value != null) {
            valueView.setText(value);
        }else{
            valueView.setText("-");
        }

    }

    /**
     * Sends the student's id and current imageUrl, so the caller must already have put the
     * uploaded object's URL into imageUrl. Success hides the retry button and saves the student to
     * Realm so the new URL persists locally. Failure shows the retry button; retrying then
     * re-sends the RPC only, because imageUrl is already an http URL. Both callbacks hide the
     * progress wheel that uploadToBucket or the retry click showed.
     */
    private void addUrl() {
        AddStudentProfileImageUrlAoi urlRequest = new AddStudentProfileImageUrlAoi(this, new RPCRequest.OnResponseListener<Object>() {
            @Override
            public void onSuccessResponse(RPCRequest request, Object response) {
                retryLinear.setVisibility(View.GONE);
                AlertDialog.Builder builder = new AlertDialog.Builder(IDCardActivity.this);
                builder.setMessage("Photo has been updated successfully");
                builder.setCancelable(true);
                builder.setPositiveButton("Ok", null);
                AlertDialog alert = builder.create();
                alert.show();
                hideProgressWheel(false);
                // copyToRealmOrUpdate runs inside an explicit transaction, as Realm requires for
                // writes.
                Realm realm = Realm.getDefaultInstance();
                if(student != null) {
                    realm.beginTransaction();
                    realm.copyToRealmOrUpdate(student);
                    realm.commitTransaction();
                }
             }

            @Override
            public void onErrorResponse(RPCRequest request, ResponseError error) {
                retryLinear.setVisibility(View.VISIBLE);
                AlertDialog.Builder builder = new AlertDialog.Builder(IDCardActivity.this);
                builder.setMessage("Failed to add student photo. Please try again later");
                builder.setCancelable(true);
                builder.setPositiveButton("Ok", null);
                AlertDialog alert = builder.create();
                alert.show();
                hideProgressWheel(false);
             }
        });

        urlRequest.addParam("studentId", student.getId());
        urlRequest.addParam("image_url", student.getImageUrl());
        urlRequest.fire();
    }

    @Override
    public void addPageInfo(KinesisEventLog pageInfo) {
        super.addPageInfo(pageInfo);
        pageInfo.addHeaderParam("moduleName", AboutUsActivity.class.getName());
    }

    /**
     * The annotation makes EasyPermissions call this again after the request below is granted.
     */
    @AfterPermissionGranted(RC_PHOTO_PICKER_PERM)
    public void pickPhotoClicked() {
       // With the permission, opens the picker for a single photo; the picked path comes back
       // through onActivityResult with request code 233.
       if(EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
           FilePickerBuilder.Companion.getInstance()
                   .setMaxCount(1)
                   .setActivityTheme(R.style.LibAppTheme)
                   .sortDocumentsBy(SortingTypes.name)
                   .pickPhoto(this);
       }else{
           // Without it, shows the rationale and asks. The answer returns through
           // onRequestPermissionsResult.
           EasyPermissions.requestPermissions(
                   this,
                   getString(R.string.rationale_photo_picker),
                   RC_PHOTO_PICKER_PERM,
                   Manifest.permission.WRITE_EXTERNAL_STORAGE);
       }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions invoke onPermissionsGranted or onPermissionsDenied and
        // the annotated pickPhotoClicked.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Successfully granted permissions
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // When the user has chosen not to be asked again, only the system settings can grant the
        // permission, so this dialog points there.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }

    }


    /**
     * Reads the local path from imageUrl as a file URI and fixes the crop to a square. The result
     * arrives in onActivityResult under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startCrop() {
        CropImage.activity(Uri.fromFile(new File(student.getImageUrl())))
                .setAspectRatio(1,1)
                .setFixAspectRatio(true)
                .start(this);
    }

    /**
     * Expects imageUrl to hold a local file path. It shows the progress wheel, which stays up
     * through the later addUrl RPC until one of that call's callbacks or a FAILED upload hides it.
     */
    private void uploadToBucket() {
        showProgressWheel();
        TransferUtility transferUtility =
                TransferUtility.builder()
                        .context(getApplicationContext())
                        .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                        .s3Client(s3)
                        .build();

        File uploadObject = new File(student.getImageUrl());

        // Keeps the dot, e.g. "/cache/cropped.jpg" gives ".jpg".
        String extension = student.getImageUrl().substring(student.getImageUrl().lastIndexOf("."));
        // Slashes in the admission number would act as key path separators, so "12/A" plus ".jpg"
        // becomes "12_A.jpg".
        final String fileName = (student.getAdmissionNo()+ extension).replace("/","_");
        final String bucketName = AppConfig.getInstance().diaryAttachmentBucketName();
        // The key joins the school code, the upload path from Utils, the student_profile_images
        // folder and the file name as formatted for that school.
        final String formattedKey = AppConfig.getInstance().getSchoolCode()+ Utils.getS3UploadPath() +
                "/student_profile_images/"+ Utils.getFileFormatForS3(AppConfig.getInstance().getSchoolCode(), fileName);


        // The upload starts asynchronously; the listener is attached after this call returns.
        transferObserver =
                transferUtility.upload(
                        bucketName,
                        formattedKey, uploadObject);

        transferObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {

                // The remote URL replaces the local path before addUrl reads it. The progress
                // wheel stays up until addUrl's callbacks hide it.
                if(TransferState.COMPLETED == state) {
                    student.setImageUrl(s3.getUrl(bucketName, formattedKey).toExternalForm());
                    addUrl();
                    retryLinear.setVisibility(View.GONE);

                } else if(TransferState.FAILED == state) {
                    hideProgressWheel(false);
                    retryLinear.setVisibility(View.VISIBLE);
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(IDCardActivity.this);
                    alertDialog.setMessage("Failed to upload images. Try again later");
                    alertDialog.setCancelable(true);
                    alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    alertDialog.create().show();
                }
                Log.d("onStateChanged", state.name());
            }


            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                Log.d("onStateChanged", "onProgressChanged");

            }

            @Override
            public void onError(int id, Exception ex) {
                Log.d("onStateChanged", String.valueOf(ex.getMessage()));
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
