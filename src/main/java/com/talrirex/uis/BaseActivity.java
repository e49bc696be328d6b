/*
 * Base activity that shared screens extend for toolbar styling, a progress overlay, alert dialogs,
 * a student-picker spinner, file download, file picking and cache copies, and analytics logging.
 * onCreate logs a Firebase select-content event and a Kinesis ModuleOpen event. That event's
 * header names the concrete class and, through getModule, the type of the module unwrapped from
 * the launching intent. The student spinner depends on call order: enableBaseSpinner binds the
 * spinner field, a load method then fills it, and onItemSelected compares each pick against
 * lastSelectedStudentIndex before it updates User's default student and notifies the registered
 * OnStudentChangeListener. Picked documents come back through the activity result with
 * PICK_FILE_REQUEST.
 */
package com.talrirex.uis;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talrirex.uis.home.ModuleNew;
import com.talrirex.uis.home.modal.Module;
import com.talrirex.uis.modals.Student;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.utils.DeviceUUIDFactory;
import com.talrirex.uis.utils.KinesisEventLog;
import com.talrirex.uis.utils.KinesisEventType;
import com.talrirex.uis.utils.MyStyle;
import com.talrirex.uis.utils.ProgressWheel;
import com.talrirex.uis.utils.RealPath;
import com.talrirex.uis.utils.Utils;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.parceler.Parcels;

public class BaseActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Filled on the first getModule call that finds the parcel extra, then reused; subclasses can
     * read or set it directly.
     */
    protected Module module = null;
    protected ModuleNew moduleNew = null;
    private ActionBar actionBar = null;
    Toolbar toolbar;
    /**
     * True while the spinner's "Select All" entry is chosen; while it is set, loadBaseSpinner and
     * loadBaseSpinnerVam preselect index 0 instead of the default student's position.
     */
    private Boolean selectAllStatus = false;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Position last applied to the spinner. The load methods set it before setSelection, so the
     * callback fired by that programmatic selection sees no change and does not notify the
     * listener.
     */
    private int lastSelectedStudentIndex = 0;
    /**
     * When true, loadBaseSpinner adds a "Select All" entry, which ends up first once the list is
     * reversed.
     */
    protected boolean showAllStudentOption = false;
    private OnStudentChangeListener onStudentChangeListener;
    /**
     * Created lazily by getProgress and dropped by hideProgressWheel, so each show after a hide
     * gets a fresh wheel.
     */
    private ProgressWheel progress;
    Spinner spinner;
    /**
     * Request code sent with the storage and media permission request in checkCameraPermission.
     */
    private static final int REQUEST_CODE_PERMISSION = 101;
    /**
     * Results of the document picker started by openFiles come back with this request code.
     */
    public static final int PICK_FILE_REQUEST = 11;
    /**
     * Sent as EXTRA_ALLOW_MULTIPLE by openFiles; false limits the picker to a single document.
     */
    boolean allowMultiple = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
//        Firebase Analytics event
        Bundle bundle = new Bundle();
        // The simple name of the concrete subclass is logged, so each screen reports itself rather
        // than BaseActivity.
        bundle.putString("travel_class", this.getClass().getSimpleName());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        DeviceUUIDFactory.getUuid(App.instance());
        KinesisEventLog eventLog = new KinesisEventLog();
        eventLog.addHeaderParam("eventType", KinesisEventType.ModuleOpen);
        // addPageInfo reads the intent's module parcel through getModule, so the module type is
        // available this early in onCreate.
        addPageInfo(eventLog);
        eventLog.save();
        eventLog.submit();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    public void setTitle(String title) {
        // Stores the toolbar in the shared field; the title itself is set through the cached
        // action bar.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // If no support action bar exists, no title is set.
        if (getActiveActionBar() != null) {
            getActiveActionBar().setTitle(title);
        }

    }

    protected void requestFocus(EditText et) {
        et.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
    }

    protected ActionBar getActiveActionBar() {
        // The first call configures the bar through ActionBarUtils.setActionBar(this, false) and
        // caches getSupportActionBar(). While that result stays null, every call repeats the
        // setup.
        if (actionBar == null) {
            ActionBarUtils.setActionBar(this, false);
            actionBar = getSupportActionBar();

        }
        return actionBar;
    }

    protected void setColorSchemeResources(SwipeRefreshLayout swipeContainer) {
        swipeContainer.setColorSchemeResources(R.color.android_violet_dark,
                R.color.android_red, R.color.android_green_dark);
    }

    //  for alert message
    public void showAlert(String message, String title) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(BaseActivity.this);
        alertDialog.setMessage(message).setTitle(title);
        // The empty listener still lets OK dismiss the dialog, and this variant stays cancelable
        // by back press or an outside tap.
        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    public ProgressWheel getProgress() {
        // Created on demand, so every progress method below can call this without a null check.
        if (progress == null) {
            progress = new ProgressWheel(this);
        }
        return progress;
    }

    public void showProgressWheel() {
        // A view can have only one parent, so the wheel is detached first; calling show twice
        // moves it instead of making addView throw.
        ViewGroup parent = (ViewGroup) getProgress().getParent();
        if (parent != null) {
            parent.removeView(getProgress());
        }
        // android.R.id.content is the activity's root FrameLayout, so the wheel is laid over the
        // whole screen content.
        FrameLayout layout = (FrameLayout) findViewById(android.R.id.content);
        layout.addView(getProgress());
    }

    public void hideProgressWheel(boolean animate) {
        ViewGroup parent = (ViewGroup) getProgress().getParent();
        // Dropping the reference after detaching makes the next getProgress build a new wheel. If
        // the wheel was never attached, nothing changes.
        if (parent != null) {
            parent.removeView(getProgress());
            progress = null;
        }
    }

    public void progressWheelSetTitle(String s) {
        ViewGroup parent = (ViewGroup) getProgress().getParent();
        // The title applies only while the wheel is attached. With no wheel, getProgress creates a
        // detached one and nothing is shown.
        if (parent != null) {
            getProgress().setTitleText(s);
        }
    }

    public void progressWheelHideTitle() {
        ViewGroup parent = (ViewGroup) getProgress().getParent();
        if (parent != null) {
            getProgress().setTitleText("");
            getProgress().hideTitleView();
        }
    }

    public Module getModule() {
        // Unwrapped once from the launching intent's Parceler extra and cached. If the extra is
        // absent the field stays null and each later call tries again.
        if (module == null) {
            module = Parcels.unwrap(getIntent().getParcelableExtra("Module_PARCEL_KEY"));

        }
        if(module !=null){
            Log.d("MODULE_PRINT",module.toString());
        }else{
            Log.d("MODULE_PRINT","NULL");
        }
        return module;
    }



    /**
     * Called by onItemSelected when the user picks a different student or chooses "Select All".
     */
    public interface OnStudentChangeListener {
        void onChange();
    }

    /**
     * Paints the toolbar, app bar and view container with MyStyle's primary color, then turns the
     * toolbar title, the action item text and the action item icons white.
     */
    protected void updateActionBar() {
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setTitleTextColor(Color.WHITE);
                toolbar.setBackgroundColor(MyStyle.getInstance().getPrimaryColor());
            }
            View view;
            view = findViewById(R.id.app_bar_layout);
            if (view != null) {
                view.setBackgroundColor(MyStyle.getInstance().getPrimaryColor());
            }
            ViewGroup viewGroup;
            viewGroup = (ViewGroup) findViewById(R.id.view_container);
            if (viewGroup != null) {
                viewGroup.setBackgroundColor(MyStyle.getInstance().getPrimaryColor());
            }
            final PorterDuffColorFilter whiteFilter = new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

            // Walks only the toolbar's direct children: TextViews hold the title text, and an
            // ActionMenuView holds the visible action items.
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                final View v = toolbar.getChildAt(i);
                if (v != null) {
                    if (v instanceof TextView) {
                        ((TextView) v).setTextColor(getResources().getColor(R.color.white));
                    }else  if (v instanceof ActionMenuView) {
                        for (int k = 0; k < ((ActionMenuView) v).getChildCount(); k++) {
                            final View innerView = ((ActionMenuView) v).getChildAt(k);
                            if (innerView instanceof ActionMenuItemView) {
                                int drawablesCount = ((ActionMenuItemView) innerView).getCompoundDrawables().length;
                                for (int j = 0; j < drawablesCount; j++) {
                                    ((ActionMenuItemView) innerView).setTextColor(Color.WHITE);
                                    if (((ActionMenuItemView) innerView).getCompoundDrawables()[j] != null) {
                                        final int finalJ = j;
                                        // Posted to the item view's message queue, so the tint
                                        // runs later on the UI thread; each runnable reads the
                                        // drawable at index finalJ again when it runs.
                                        innerView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // SRC_IN keeps the icon's alpha shape and replaces
                                                // its colors with white.
                                                PorterDuffColorFilter whiteFilter=  new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
                                                ((ActionMenuItemView) innerView).getCompoundDrawables()[finalJ].setColorFilter(whiteFilter);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (
                NullPointerException e) {
            // Any NullPointerException during the walk stops the rest of the recoloring, and
            // changes already made stay in place.
            e.printStackTrace();

        }
    }

    public void updateMenuColor(Menu menu) {
        // Tints at most the first four menu items white. Any item whose lookup or tint throws is
        // skipped, so a menu with two items simply stops changing after index 1.
        for (int i = 0; i < 4; i++) {
            try {
                Drawable wrapDrawable = DrawableCompat.wrap(menu.getItem(i).getIcon());
                DrawableCompat.setTint(wrapDrawable, getResources().getColor(R.color.white));
                menu.getItem(i).setIcon(wrapDrawable);
            } catch (Exception e) {
            }
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which yields false.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public boolean useHasCompletedIntroBefore() {
        // Private preference flag; a missing key reads as false.
        SharedPreferences preferences = getSharedPreferences("display_only_once_spfile", MODE_PRIVATE);
        return preferences.getBoolean("display_only_once_spkey", false);
    }

    public void enableBaseSpinner(Boolean spinnerStatus) {

        // spinnerStatus must not be null, since both comparisons unbox it. The spinner field bound
        // here is used by every load method, so this must run before any of them.
        if (spinnerStatus == true) {
            spinner = (Spinner) findViewById(R.id.spinner_nav);
            spinner.setVisibility(View.VISIBLE);
            // Selections are routed to this activity's onItemSelected.
            spinner.setOnItemSelectedListener(this);
        }
        if (spinnerStatus == false) {
            spinner = (Spinner) findViewById(R.id.spinner_nav);
            spinner.setVisibility(View.GONE);
        }

    }

    public void loadBaseSpinner() {
        List<String> items = new ArrayList<>();
        List<Student> studentList=Student.getAll();

        // With fewer than two students the spinner is hidden entirely and nothing else is loaded.
        if(studentList.size() < 2){
            spinner.setVisibility(View.GONE);
            return;
        }
        // The placeholder is appended to the list returned by Student.getAll, so it sits last
        // before the reversal.
        if (showAllStudentOption) {
            Student emptyStudent = new Student();
            emptyStudent.setName("Select All");
            studentList.add(emptyStudent);
        }
        for (Student s : studentList) {
            items.add(s.getName());
        }


        // Reversal puts the last loaded student first; for students [A, B] with the option on, [A,
        // B, Select All] becomes [Select All, B, A].
        Collections.reverse(items);


        ArrayAdapter<String> adapter = new ArrayAdapter<>(BaseActivity.this,
                R.layout.spinner_item, items);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Student defualtStudent = User.getInstance().getDefaultStudet();
        // Index 0 is the first entry after the reversal, which is "Select All" when that option is
        // shown. Otherwise the default student's name is looked up, and duplicate names resolve to
        // the first match.
        int studentIndex = 0;
        //select all students if not set  or selected all is set
        if (!selectAllStatus && defualtStudent != null)
            studentIndex = adapter.getPosition(defualtStudent.getName());

        // Stored before setSelection so the callback from this programmatic selection matches it
        // and does not call the listener.
        lastSelectedStudentIndex = studentIndex;
        spinner.setAdapter(adapter);
        if (items.size() == 0) {
            spinner.setVisibility(View.INVISIBLE);
        } else {
            spinner.setSelection(studentIndex);
        }
    }

    /**
     * Same flow as loadBaseSpinner without the "Select All" entry; index 0 is still kept while
     * selectAllStatus is set.
     */
    public void loadBaseSpinnerVam() {
        List<String> items = new ArrayList<>();
        List<Student> studentList=Student.getAll();
        if(studentList.size() < 2){
            spinner.setVisibility(View.GONE);
            return;
        }
        for (Student s : studentList) {
            items.add(s.getName());
        }
        Collections.reverse(items);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(BaseActivity.this,
                R.layout.spinner_item, items);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Student defualtStudent = User.getInstance().getDefaultStudet();
        int studentIndex = 0;
        if (!selectAllStatus && defualtStudent != null)
            studentIndex = adapter.getPosition(defualtStudent.getName());

        lastSelectedStudentIndex = studentIndex;
        spinner.setAdapter(adapter);
        if (items.size() == 0) {
            spinner.setVisibility(View.INVISIBLE);
        } else {
            spinner.setSelection(studentIndex);
        }
    }
    /**
     * Like loadBaseSpinnerVam, but it ignores selectAllStatus and always preselects the default
     * student when one exists.
     */
    public void loadStudentSpinner() {
        List<String> items = new ArrayList<>();
        List<Student> studentList=Student.getAll();
        if(studentList.size() < 2){
            spinner.setVisibility(View.GONE);
            return;
        }
        for (Student s : studentList) {
            items.add(s.getName());
        }
        Collections.reverse(items);


        ArrayAdapter<String> adapter = new ArrayAdapter<>(BaseActivity.this,
                R.layout.spinner_item, items);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Student defualtStudent = User.getInstance().getDefaultStudet();
        int studentIndex = 0;
        if (defualtStudent != null)
            studentIndex = adapter.getPosition(defualtStudent.getName());

        lastSelectedStudentIndex = studentIndex;
        spinner.setAdapter(adapter);
        if (items.size() == 0) {
            spinner.setVisibility(View.INVISIBLE);
        } else {
            spinner.setSelection(studentIndex);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Spinner entries are plain names, so the student is looked up by name.
        String name = adapterView.getItemAtPosition(i).toString();
        Student student = Student.getByName(name);
        // "Select All" sets the flag and notifies only when a listener is registered; the default
        // student is left unchanged.
        if (name.equals("Select All")) {
            if (onStudentChangeListener != null) {
                setSelectAllStatus(true);
                onStudentChangeListener.onChange();
            }

        } else {
            setSelectAllStatus(false);

            // Ignores the echo from a load method's setSelection. A real change updates User's
            // default student before the listener runs, so listeners can read the new default.
            if (lastSelectedStudentIndex != i) {
                User.getInstance().setDefaultStudet(student);
                if (onStudentChangeListener != null) {
                    Log.d("BaseActivity", "student.getId: " + student.getId() + "");
                    onStudentChangeListener.onChange();
                }
            }
        }
        // Recorded in every branch, so a later callback for the same position does not notify
        // again.
        lastSelectedStudentIndex = i;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        Toast.makeText(getBaseContext(), "Please select an item in the drop down to proceed", Toast.LENGTH_LONG).show();
    }

    protected void setFragment(Fragment fragment, String name) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // add stacks the fragment over the existing content instead of replacing it, and commit
        // schedules the transaction rather than running it at once.
        fragmentTransaction.add(android.R.id.content, fragment, name);
        fragmentTransaction.commit();
    }

    public void setSelectAllStatus(Boolean selectAllStatus) {
        this.selectAllStatus = selectAllStatus;
    }

    public boolean getSelectAllStatus() {
        return this.selectAllStatus;
    }

    public OnStudentChangeListener getOnStudentChangeListener() {
        return onStudentChangeListener;
    }

    public void setOnStudentChangeListener(OnStudentChangeListener onStudentChangeListener) {
        this.onStudentChangeListener = onStudentChangeListener;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation closes this screen; super's result is still returned.
        finish();
        return super.onSupportNavigateUp();
    }

    public void addPageInfo(KinesisEventLog eventLog) {
        // The header always names the concrete class, and moduleType is added only when the intent
        // carried a module.
        eventLog.addHeaderParam("className", this.getClass().getSimpleName());
        if (getModule() != null) {
            eventLog.addHeaderParam("moduleType", getModule().getType().getLabel());
        }

    }

    public void showAlert(String message, String title, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(BaseActivity.this);
        alertDialog.setMessage(message).setTitle(title);
        alertDialog.setPositiveButton(R.string.ok, onClickListener);
        // Not cancelable, so only the OK button closes the dialog, and it always runs the given
        // listener.
        alertDialog.setCancelable(false);
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    public void showAlert(String message, String title, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(BaseActivity.this);
        alertDialog.setMessage(message).setTitle(title);
        // The positive button reads "Delete", so this variant suits delete confirmations.
        alertDialog.setPositiveButton("Delete", onClickListener);
        alertDialog.setNegativeButton(R.string.cancel, cancelListener);
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    public void downloadFile(String url) {
        try {
            // Spaces become %20 so the URI parses cleanly; for ".../my file.pdf",
            // getLastPathSegment decodes back to the title "my file.pdf".
            Uri downloadUri = Uri.parse(url.replaceAll(" ", "%20"));
            File folder = new File(Environment.getExternalStoragePublicDirectory("TMS").getAbsolutePath() + "/");
            if (!folder.exists()) {
                folder.mkdir();
                Log.d("MPAndroidChart", "dir created for first time");
            }
            // DownloadManager runs the transfer in the background, shows a notification when it
            // completes and saves the file in public Downloads under the URL's last path segment.
            DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            Uri Download_Uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
            String mimeType = Utils.getMimeType(downloadUri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false)
                    .setTitle(downloadUri.getLastPathSegment())
                    .setMimeType(mimeType.replaceAll("&", ""))
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, File.separator + downloadUri.getLastPathSegment());
            downloadManager.enqueue(request);
        } catch (Exception e) {
            // Any failure while building or queuing the request is shown as the exception's
            // message in a short toast.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the content at uri into the app cache under its display name and returns the copy's
     * absolute path. A null cursor or any exception falls back to RealPath.getPath.
     */
    public String makeFileCopyInCacheDir(Uri uri) {
        try {
            String fileName = "";
            String[] projection = {
                    MediaStore.Files.FileColumns._ID,
                    MediaStore.MediaColumns.TITLE,
                    MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.SIZE,
                    MediaStore.MediaColumns.DATE_ADDED,
                    MediaStore.MediaColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DISPLAY_NAME,
            };

            ContentResolver contentResolver = getContentResolver();
            Cursor cursor = contentResolver.query(uri, projection, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();

                // Of the whole projection, only DISPLAY_NAME is read.
                fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));

                File cacheDir = getCacheDir();
                // getName strips any directory part of the display name, e.g. "a/b.pdf" becomes
                // "b.pdf".
                File copyFile = new File(cacheDir, new File(fileName).getName());
                // The copy must resolve directly inside the cache directory; a name like ".."
                // resolves to the cache's parent, fails this check and throws, so the call ends in
                // the fallback.
                if (!cacheDir.getCanonicalPath().equals(copyFile.getCanonicalFile().getParent())) {
                    throw new IOException("Invalid file name: " + fileName);
                }

                InputStream inputStream = getContentResolver().openInputStream(uri);
                OutputStream output = new FileOutputStream(copyFile);

                final int buffersize = 1024 * 1024; // 1 MB

                // available() may report 0; fall back to the full buffer size
                int available = inputStream.available();
                // E.g. an available of 500 gives a 500-byte buffer and 5 MB gives a 1 MB buffer;
                // the loop reads until -1, so the buffer size never limits how much is copied.
                byte[] buffers = new byte[available > 0 ? Math.min(available, buffersize) : buffersize];
                int read;
                while ((read = inputStream.read(buffers)) != -1) {
                    output.write(buffers, 0, read);
                }
                inputStream.close();
                output.close();
                return copyFile.getAbsolutePath();
            }
        } catch (Exception e) {
        }
        // Reached only when no copy was made.
        return RealPath.getPath(this, uri);
    }

    /**
     * All three are requested together whenever any one of them is missing.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * On API 23 and above, any missing permission triggers a system request whose answer arrives
     * asynchronously; the method returns without waiting for it.
     */
    public boolean checkCameraPermission(Context context) {
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int readImagesPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES);
            int writeStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readVideoPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO);
            if ((readImagesPermission != PackageManager.PERMISSION_GRANTED || writeStoragePermission != PackageManager.PERMISSION_GRANTED || readVideoPermission != PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(
                        this,
                        PERMISSIONS,

                        REQUEST_CODE_PERMISSION
                );
            }
        }
        return hasPermission;
    }


    public void openCamera() {

        // The picker starts in the same call as the permission request, because
        // checkCameraPermission does not wait for the user's answer.
        if (checkCameraPermission(this)) {
            ImagePicker.with(this)
                    .cameraOnly()
                    .start();
        }
    }


    public void setAllowMultiple(boolean allowMultiple) {
        this.allowMultiple = allowMultiple;
    }

    public void openFiles(String[] mimeTypes) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);


        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        // Limits the picker to documents already on the device.
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chosen document URIs return in the activity result under PICK_FILE_REQUEST;
        // makeFileCopyInCacheDir can turn one of them into a file path.
        startActivityForResult(intent, PICK_FILE_REQUEST);
    }

}
