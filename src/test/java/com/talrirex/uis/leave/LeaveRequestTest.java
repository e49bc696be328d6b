/*
 * Robolectric tests of the leave application form, opened through ModuleTestCase. pickDate and
 * fill drive the from and to date pickers and the reason field, and a send goes through the
 * activity's send menu item. The outcome is checked on the server side in the leave requests array
 * of server.data(), which is expected to be empty before a send. Refusals are read from the latest
 * alert dialog or toast. The attachment test feeds a camera result back to the activity and checks
 * the file the test server stored under an S3 path.
 */
package com.talrirex.uis.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.App;
import com.talrirex.uis.R;
import com.talrirex.uis.home.modal.Module;
import com.talrirex.uis.leaverequest.LeaveRequestApplicationActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

/** Apply for leave: the form, its refusals, and an attachment uploaded to S3. */
public class LeaveRequestTest extends ModuleTestCase {

    /**
     * Set by each test before the helpers run.
     */
    private LeaveRequestApplicationActivity screen;

    /**
     * Clicks the date view to open its DatePickerDialog, sets it to today plus the offset and
     * confirms. Calendar.add rolls over the month, so offset 1 on a month's last day gives the
     * first of the next month.
     */
    private void pickDate(int viewId, int daysFromToday) {
        screen.findViewById(viewId).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date callback and any refusal dialog run before the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fill(int fromDay, int toDay, String reason) {
        // The from date is picked before the to date, the order in which the refusal checks in the
        // tests expect them.
        pickDate(R.id.from_date, fromDay);
        pickDate(R.id.to_date, toDay);
        ((EditText) screen.findViewById(R.id.reason_text)).setText(reason);
    }

    private static String alertMessage() {
        // Reads the message view of the latest dialog, whichever kind of dialog it is.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private JSONArray requests() throws Exception {
        return server.data().getJSONObject("leave").getJSONArray("requests");
    }

    private void sendAndWaitForSuccess() {
        // Sends, then waits until the latest alert is showing with the success string. Its
        // positive button is left for the caller to press.
        shadowOf(screen).clickMenuItem(R.id.send);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && screen.getString(R.string.leave_request_added_success_message).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    @Test
    public void appliesForLeaveForTheChosenChild() throws Exception {
        screen = open(Module.ModuleType.LEAVE_MANAGEMENT, LeaveRequestApplicationActivity.class);
        Spinner children = screen.findViewById(R.id.stud_spinner);
        for (int i = 0; i < children.getCount(); i++) {
            // Matches on the display name; the loop does not stop, so the last match wins.
            if (children.getItemAtPosition(i).equals("Omar Rahman")) children.setSelection(i);
        }
        shadowOf(Looper.getMainLooper()).idle();
        fill(1, 3, "Family wedding in another city");
        // Day 1 to day 3 counts both ends, giving 3 days.
        assertEquals("3 days", ((TextView) screen.findViewById(R.id.date_badge)).getText().toString());

        sendAndWaitForSuccess();
        JSONObject request = requests().getJSONObject(0);
        // The request is stored under the id of the child picked in the spinner.
        assertEquals(102, request.getInt("student_id"));
        assertEquals("Family wedding in another city", request.getString("reason"));
        // The server copy of the from date matches the shown date with slashes turned into dashes.
        assertEquals(((TextView) screen.findViewById(R.id.from_date)).getText().toString().replace('/', '-'), request.getString("from_date"));
        assertEquals(0, request.getJSONArray("attachments").length());

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the success dialog finishes the activity with RESULT_OK.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void datesBeyondTheSchoolsRangeOrBeforeTheFromDateAreRefused() throws Exception {
        screen = open(Module.ModuleType.LEAVE_MANAGEMENT, LeaveRequestApplicationActivity.class);
        TextView to = screen.findViewById(R.id.to_date);
        // Day 1 to day 11 is 11 days counting both ends, which is over 10, so the to date is reset
        // to its prompt text.
        fill(1, 11, "Family wedding in another city");
        assertEquals("Leave request date range should not exceed 10 days.", alertMessage());
        assertEquals("Click here to select date", to.getText().toString());

        pickDate(R.id.to_date, 5);
        // A from date of day 6 after a to date of day 5 is refused, and the to date is cleared
        // again.
        pickDate(R.id.from_date, 6);
        assertEquals("To date should be same or greater than from date.", alertMessage());
        assertEquals("Click here to select date", to.getText().toString());

        // With no valid to date, send shows a toast and no request reaches the server.
        shadowOf(screen).clickMenuItem(R.id.send);
        assertEquals("Please select a valid date", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, requests().length());
    }

    @Test
    public void aReasonShorterThanFiveCharactersIsRefused() throws Exception {
        screen = open(Module.ModuleType.LEAVE_MANAGEMENT, LeaveRequestApplicationActivity.class);
        // " Ill " is five characters with its spaces but three without. It is refused, so the
        // length check does not count the surrounding spaces.
        fill(1, 2, " Ill ");
        shadowOf(screen).clickMenuItem(R.id.send);
        assertEquals("Please write reason for leave in minimum 5 characters", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, requests().length());
    }

    @Test
    public void aPhotoFromTheCameraIsUploadedToS3AndSentWithTheRequest() throws Exception {
        // Grants the media and storage permissions up front, so the attach flow runs without a
        // permission prompt.
        shadowOf(App.instance()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen = open(Module.ModuleType.LEAVE_MANAGEMENT, LeaveRequestApplicationActivity.class);
        shadowOf(screen).clickMenuItem(R.id.attach_image);
        ShadowDialog.getLatestDialog().findViewById(R.id.openCamera_btn).performClick();
        // The camera intent the activity started for a result. The result delivered back to it
        // carries a file URI for the photo written below.
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        File photo = new File(screen.getCacheDir(), "doctor note.jpg");
        Files.write(photo.toPath(), "a photo of the note".getBytes());
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // One attachment row appears after the camera result.
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.attachments_list)).getAdapter().getItemCount());

        fill(1, 1, "Doctor's appointment");
        sendAndWaitForSuccess();
        JSONObject attachment = requests().getJSONObject(0).getJSONArray("attachments").getJSONObject(0);
        assertEquals("s3", attachment.getString("type"));
        String path = Uri.parse(attachment.getString("name")).getPath();
        // The stored name is a URL whose path is /s3/uis-attachments, then a folder,
        // uploads/leave_request, and a file name ending in the photo name without its space.
        assertTrue(path, path.matches("/s3/uis-attachments/\\w+/uploads/leave_request/\\w+_\\d+_doctornote.jpg"));
        // The test server holds the photo's bytes unchanged at that path.
        assertEquals("a photo of the note", new String(server.files.get(path)));
    }
}
