/*
 * Covers the parent and student profile screens, the student photo upload and its retry, the ID
 * card, editing details, the address screen, about us and adding a child to an account with none.
 * Tests reach screens as a user would, through the home list and child lists. Pickers and croppers
 * are answered by handing results back to the activity. Failures come from pointing the app's
 * server URL at a dead port, and the URL is then pointed back at the test server. Server state is
 * checked through copies read under the server data's lock.
 */
package com.talrirex.uis.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.App;
import com.talrirex.uis.HomeScreenActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.ServerTestCase;
import com.talrirex.uis.aboutus.AboutUsActivity;
import com.talrirex.uis.home.HomeListFragment;
import com.talrirex.uis.home.modal.Module;
import com.talrirex.uis.modals.Student;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.school.SchoolSearchStudent;
import com.talrirex.uis.school.SchoolSelectionActivity;
import com.talrirex.uis.splashscreen.SplashScreenActivity;
import com.talrirex.uis.userProfile.AddOrUpdateAddressActivity;
import com.talrirex.uis.userProfile.EditUser;
import com.talrirex.uis.userProfile.EditUserDetailsActivity;
import com.talrirex.uis.userProfile.IDCardActivity;
import com.talrirex.uis.userProfile.StudentDetailViewActivity;
import com.talrirex.uis.userProfile.StudentProfileListActivity;
import com.talrirex.uis.userProfile.UserProfileActivity;
import com.talrirex.uis.utils.DeveloperPreferencesUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

/** Profile, student profile and photo, ID card, editing, address, about us and adding a child. */
public class ProfileTest extends ServerTestCase {

    /**
     * Null when no dialog exists or it has no message view, so it can be polled before any dialog
     * appears.
     */
    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens a module from the home screen and starts the screen it leads to. */
    private <T extends Activity> T openModule(Module.ModuleType type, Class<T> screen) {
        HomeScreenActivity home = start(HomeScreenActivity.class, new Intent());
        HomeListFragment.openModule(new Module(type), home);
        Intent intent = nextStarted(home);
        // Checking the target class first makes a wrong route fail on a clear assertion instead of
        // a failed start.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /** Taps a child in a list of children and starts the screen it opens. */
    private static <T extends Activity> T openChild(Activity list, RecyclerView children, int position, Class<T> screen) {
        // getChildCount counts rows laid out on screen, not adapter items, so this waits until the
        // row at position is really there to click.
        waitFor(() -> children.getChildCount() > position);
        children.getChildAt(position).performClick();
        Intent intent = nextStarted(list);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /**
     * Second entry of the student profile list; the tests using it then check student 101.
     */
    private StudentDetailViewActivity aishasProfile() {
        StudentProfileListActivity list = openModule(Module.ModuleType.STUDENT_PROFILE, StudentProfileListActivity.class);
        return openChild(list, list.findViewById(R.id.list), 1, StudentDetailViewActivity.class);
    }

    /** A solid-colour PNG, as a gallery or the cropper would hand back. */
    private static File photo(String name, int color) throws IOException {
        File file = new File(App.instance().getCacheDir(), name);
        // A 40 x 40 bitmap filled with one colour; PNG is lossless, so any pixel read back after
        // the round trip, such as the centre one in shownColor, has that colour.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Answers the activity's last started intent (picker, cropper) with RESULT_OK and data. */
    private static Intent answer(Activity activity, Intent data) {
        // nextStarted takes the pending intent off the queue, so each call answers the next
        // request in turn; the request is returned so callers can check its action.
        Intent request = nextStarted(activity);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
        return request;
    }

    /** Gallery pick on Android 13+ (document picker), then the crop, then the upload. */
    private static void pickFromGalleryAndCrop(StudentDetailViewActivity screen, File picked) {
        screen.findViewById(R.id.navigate).performClick();
        // The edit button opens a chooser dialog whose gallery button launches the document
        // picker; its result triggers the crop request, which is answered with the same file.
        ShadowDialog.getLatestDialog().findViewById(R.id.openGallery_btn).performClick();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, answer(screen, new Intent().setData(Uri.fromFile(picked))).getAction());
        assertEquals(Intent.ACTION_EDIT, answer(screen, new Intent().setData(Uri.fromFile(picked))).getAction());
    }

    /** The ID card's photo picker answering with one picked file. */
    private static void pickOnIdCard(IDCardActivity card, File picked) {
        card.findViewById(R.id.add_photo).performClick();
        // The picker's reply carries paths in a "SELECTED_PHOTOS" string list instead of the data
        // Uri.
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picked.getPath());
        answer(card, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", paths));
    }

    private static int shownColor(ImageView image) {
        Drawable drawable = image.getDrawable();
        // The cast fails unless the image has loaded as a bitmap, which callers wait for first.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Runs under the server data's lock and returns a parsed copy, so later server writes don't
     * change the result. The loop has no bound: an id that is not present ends in a JSONException
     * once the index passes the end.
     */
    private JSONObject serverStudent(long id) throws Exception {
        synchronized (server.data()) {
            JSONArray students = server.data().getJSONArray("students");
            for (int i = 0; ; i++) {
                if (students.getJSONObject(i).getLong("id") == id) return new JSONObject(students.getJSONObject(i).toString());
            }
        }
    }

    @Test
    public void profileShowsTheParentAndChildrenAndOpensAChildAndEdit() {
        signIn(1);
        HomeScreenActivity home = start(HomeScreenActivity.class, new Intent());
        // onClick("100") on the home screen, followed by idling the looper, shows the parent's own
        // profile.
        home.onClick("100");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Sara Rahman", text(home, R.id.full_name));
        assertEquals("5550101", text(home, R.id.mobile_no));
        // Tapping the first child opens its detail screen, and the edit button leads to the parent
        // edit screen.
        openChild(home, home.findViewById(R.id.children), 0, StudentDetailViewActivity.class);

        home.findViewById(R.id.edit).performClick();
        assertEquals(EditUser.class.getName(), nextStarted(home).getComponent().getClassName());
        openModule(Module.ModuleType.USER_PROFILE, UserProfileActivity.class);
    }

    @Test
    public void studentProfileShowsBothParentsAndUploadsANewPhoto() throws Exception {
        signIn(1);
        StudentDetailViewActivity screen = aishasProfile();
        assertEquals("Aisha Rahman", text(screen, R.id.full_name));
        assertEquals("@yusuf_r", text(screen, R.id.father_twitter));
        assertEquals("@sara_r", text(screen, R.id.mother_twitter));

        File picked = photo("picked.png", Color.GREEN);
        pickFromGalleryAndCrop(screen, picked);
        // The upload stores the exact file bytes under the student profile images path, and the
        // same URL is saved as the photo both locally and on the server.
        waitFor(() -> "Photo has been updated successfully".equals(message()));
        String url = Student.getById(101L).getImageUrl();
        assertTrue(url, url.startsWith(server.getUrl() + "s3/uis-attachments/UIS01/uploads/student_profile_images/"));
        // Uri.getPath drops scheme and host, leaving the leading-slash path used as the key in
        // server.files.
        String path = Uri.parse(url).getPath();
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(picked.toPath()), server.files.get(path)));
        assertEquals(url, serverStudent(101).getString("photo"));
        waitFor(() -> ((ImageView) screen.findViewById(R.id.profile_image)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void failedUploadShowsTheErrorAndTheRetryRow() throws Exception {
        signIn(1);
        Intent intent = new Intent(App.instance(), StudentDetailViewActivity.class)
                .putExtra("Student_PARCEL_KEY", org.parceler.Parcels.wrap(Student.class, Student.getById(101L)));
        // Nothing listens on port 1 of localhost here, so every request fails; the URL is switched
        // before the screen starts.
        DeveloperPreferencesUtils.setServerUrl(App.instance(), "http://localhost:1/");
        StudentDetailViewActivity screen = start(StudentDetailViewActivity.class, intent);
        pickFromGalleryAndCrop(screen, photo("picked.png", Color.BLUE));
        waitFor(() -> "Failed to upload images. Try again later".equals(message()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.retry_linear).getVisibility());
        // After the failure the progress view is detached, the retry row shown, and the server
        // photo stays empty.
        assertNull(screen.getProgress().getParent());
        assertEquals("", serverStudent(101).getString("photo"));
    }

    @Test
    public void retryAfterAFailedUrlReportSendsTheUploadedPhoto() throws Exception {
        signIn(1);
        StudentDetailViewActivity screen = aishasProfile();
        DeveloperPreferencesUtils.setServerUrl(App.instance(), "http://localhost:1/");
        // Here the photo itself is uploaded but the report of its URL fails, which gives a
        // different message from the failed upload; retry then succeeds once the URL is restored.
        pickFromGalleryAndCrop(screen, photo("picked.png", Color.GREEN));
        waitFor(() -> "Failed to add student photo. Please try again later".equals(message()));
        DeveloperPreferencesUtils.setServerUrl(App.instance(), server.getUrl());
        screen.findViewById(R.id.retryBtn).performClick();
        waitFor(() -> "Photo has been updated successfully".equals(message()));
        assertEquals(Student.getById(101L).getImageUrl(), serverStudent(101).getString("photo"));

        // The same on the ID card.
        shadowOf(App.instance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        IDCardActivity card = start(IDCardActivity.class, new Intent(App.instance(), IDCardActivity.class)
                .putExtra("Student_PARCEL_KEY", org.parceler.Parcels.wrap(Student.class, Student.getById(102L))));
        DeveloperPreferencesUtils.setServerUrl(App.instance(), "http://localhost:1/");
        File picked = photo("card.png", Color.RED);
        pickOnIdCard(card, picked);
        // The second answer is the crop, with the same file.
        answer(card, new Intent().setData(Uri.fromFile(picked)));
        waitFor(() -> "Failed to add student photo. Please try again later".equals(message()));
        DeveloperPreferencesUtils.setServerUrl(App.instance(), server.getUrl());
        card.findViewById(R.id.retry_linear).performClick();
        waitFor(() -> "Photo has been updated successfully".equals(message()));
        assertEquals(Student.getById(102L).getImageUrl(), serverStudent(102).getString("photo"));
    }

    @Test
    public void idCardWithoutAChildIgnoresAPickedPhoto() throws Exception {
        shadowOf(App.instance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With no student in the intent, the card drops the picked photo and starts no crop.
        IDCardActivity card = start(IDCardActivity.class, new Intent());
        pickOnIdCard(card, photo("card.png", Color.RED));
        assertNull(nextStarted(card));
    }

    @Test
    public void idCardReplacesThePhotoWhichIsShownAgainAfterANewStart() throws Exception {
        signIn(1);
        shadowOf(App.instance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StudentProfileListActivity list = openModule(Module.ModuleType.E_ID, StudentProfileListActivity.class);
        IDCardActivity card = openChild(list, list.findViewById(R.id.list), 0, IDCardActivity.class);
        assertEquals("United International School", text(card, R.id.schooll_name));
        assertEquals("UIS-2022-031", ((TextView) card.findViewById(R.id.admission_no).findViewById(R.id.value)).getText().toString());

        File picked = photo("card.png", Color.RED);
        pickOnIdCard(card, picked);
        answer(card, new Intent().setData(Uri.fromFile(picked)));
        waitFor(() -> "Photo has been updated successfully".equals(message()));

        // Signing in again and reopening the card from the list shows the photo on a new screen,
        // whose centre pixel must be the red the file was filled with.
        signIn(1);
        list = openModule(Module.ModuleType.E_ID, StudentProfileListActivity.class);
        IDCardActivity again = openChild(list, list.findViewById(R.id.list), 0, IDCardActivity.class);
        ImageView image = again.findViewById(R.id.profile_image);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(Color.RED, shownColor(image));
    }

    @Test
    public void editStudentDetailsSavesAndShowsTheServerMessage() throws Exception {
        signIn(1);
        StudentDetailViewActivity profile = aishasProfile();
        shadowOf(profile).clickMenuItem(R.id.edit);
        Intent intent = nextStarted(profile);
        assertEquals(EditUserDetailsActivity.class.getName(), intent.getComponent().getClassName());
        EditUserDetailsActivity screen = start(EditUserDetailsActivity.class, intent);
        assertEquals("City Hospital", text(screen, R.id.organization));
        ((EditText) screen.findViewById(R.id.organization)).setText("Springfield Clinic");
        // The "no" choice is stored as father_volunteer_interest "no", while untouched fields such
        // as mother_twitter keep their values.
        screen.findViewById(R.id.no).performClick();
        shadowOf(screen).clickMenuItem(R.id.save);
        waitFor(() -> "Details updated successfully".equals(message()));
        assertEquals("Springfield Clinic", serverStudent(101).getString("father_organization"));
        assertEquals("no", serverStudent(101).getString("father_volunteer_interest"));
        assertEquals("@sara_r", serverStudent(101).getString("mother_twitter"));
    }

    @Test
    public void failedDetailsSaveShowsTheErrorAndFreesTheForm() {
        signIn(1);
        Intent intent = new Intent(App.instance(), EditUserDetailsActivity.class)
                .putExtra("Student_PARCEL_KEY", org.parceler.Parcels.wrap(Student.class, Student.getById(101L)));
        EditUserDetailsActivity screen = start(EditUserDetailsActivity.class, intent);
        DeveloperPreferencesUtils.setServerUrl(App.instance(), "http://localhost:1/");
        shadowOf(screen).clickMenuItem(R.id.save);
        // The save fails with a message starting "The server could not be reached", and the
        // progress view is removed so the form can be used again.
        waitFor(() -> message() != null && message().startsWith("The server could not be reached"));
        assertNull(screen.getProgress().getParent());
    }

    @Test
    public void editUserShowsTheStoredDateAndSavesTheParent() throws Exception {
        signIn(1);
        EditUser screen = start(EditUser.class, new Intent());
        // The stored birth date is shown as day-month-year with a short month name.
        assertEquals("20-Jun-1985", text(screen, R.id.dob));
        ((EditText) screen.findViewById(R.id.first_name)).setText("Sarah");
        shadowOf(screen).clickMenuItem(R.id.save);
        waitFor(() -> screen.getString(R.string.user_info_updated_success_message).equals(message()));
        assertEquals("Sarah", User.getInstance().getFirstName());
        // Read under the same lock serverStudent uses.
        synchronized (server.data()) {
            assertEquals("Sarah", server.data().getJSONArray("parents").getJSONObject(0).getString("first_name"));
        }
    }

    @Test
    public void editUserRefusesAnEmptyRequiredField() throws Exception {
        signIn(1);
        EditUser screen = start(EditUser.class, new Intent());
        ((EditText) screen.findViewById(R.id.last_name)).setText("");
        shadowOf(screen).clickMenuItem(R.id.save);
        assertEquals("Please enter Last Name", ((EditText) screen.findViewById(R.id.last_name)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Rahman", User.getInstance().getLastName());
    }

    @Test
    public void aboutUsAndTheAddressLinesLeadingToTheirEditing() {
        signIn(1);
        AboutUsActivity about = openModule(Module.ModuleType.ABOUT_US, AboutUsActivity.class);
        assertEquals("United International School", text(about, R.id.title));

        HomeScreenActivity home = start(HomeScreenActivity.class, new Intent());
        home.onClick("100");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        home.findViewById(R.id.address).performClick();
        Intent intent = nextStarted(home);
        assertEquals(AddOrUpdateAddressActivity.class.getName(), intent.getComponent().getClassName());
        AddOrUpdateAddressActivity address = start(AddOrUpdateAddressActivity.class, intent);
        assertEquals("Address", address.getTitle().toString());
        // The address screen joins the address lines with newlines; its navigate button opens the
        // details editor with the first line in address1.
        assertEquals("4 Lake Street\nSpringfield\n12345", text(address, R.id.address));
        address.findViewById(R.id.navigate).performClick();
        EditUserDetailsActivity edit = start(EditUserDetailsActivity.class, nextStarted(address));
        assertEquals("4 Lake Street", ((EditText) edit.findViewById(R.id.address1)).getText().toString());
    }

    @Test
    public void parentWithNoChildAddsOneByAdmissionNumber() {
        // storeUser keeps account 2 without signing in; it has no children, so the splash screen
        // shows the no-children message, which leads to school selection and the admission-number
        // search.
        storeUser(2);
        SplashScreenActivity splash = start(SplashScreenActivity.class, new Intent());
        TextView message = splash.findViewById(R.id.message);
        waitFor(() -> message.getText().toString().equals(splash.getString(R.string.no_children)));
        message.performClick();
        Intent intent = nextStarted(splash);
        assertEquals(SchoolSelectionActivity.class.getName(), intent.getComponent().getClassName());
        SchoolSelectionActivity schools = start(SchoolSelectionActivity.class, intent);
        SchoolSearchStudent search = openChild(schools, schools.findViewById(R.id.list), 1, SchoolSearchStudent.class);
        assertEquals("United International School", text(search, R.id.title));

        ((EditText) search.findViewById(R.id.admission_no)).setText("UIS-2021-022");
        search.findViewById(R.id.add).performClick();
        // Adding by admission number finishes the search screen and starts the home screen with
        // the new child stored; signing in again still yields exactly one child.
        waitFor(search::isFinishing);
        assertEquals("Layla Haddad", Student.getAll().get(0).getName());
        assertEquals(HomeScreenActivity.class.getName(), nextStarted(search).getComponent().getClassName());
        signIn(2);
        assertEquals(1, Student.getAll().size());
    }
}
