/*
 * Covers the timeline screen that circulars, homework, notices and the diary share, using the test
 * server's data. open signs parent 1 in, has the home list open a module, replays the intent and
 * waits until the list holds the expected count. The list is kept in a field, so row, text and the
 * answer helpers always read the screen opened last. Answer tests tap a row's button, choose in
 * the dialog, confirm, wait for the answer text and then read the server's stored item to see what
 * was sent. Two tests replace a server method so the load fails or returns incomplete data.
 */
package com.talrirex.uis.circular;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.HomeScreenActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.ServerTestCase;
import com.talrirex.uis.home.HomeListFragment;
import com.talrirex.uis.home.modal.Module;
import com.talrirex.uis.server.SchoolServer;
import com.talrirex.uis.utils.FlashMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Circulars and the other timeline modules: the merged list, attachments, answers and the diary work status. */
public class CircularTest extends ServerTestCase {

    /**
     * Set by shown, so it always refers to the list of the screen opened most recently.
     */
    private RecyclerView list;

    /** Signs parent 1 in and opens the module of this type from the home screen. */
    private CircularDetailTimelineViewActivity open(Module.ModuleType type, int count) {
        signIn(1);
        HomeScreenActivity home = start(HomeScreenActivity.class, new Intent());
        // Calls the home list's static openModule with a new Module of the type, so no tile has to
        // be found or tapped.
        HomeListFragment.openModule(new Module(type), home);
        Intent next = nextStarted(home);
        assertEquals(CircularDetailTimelineViewActivity.class.getName(), next.getComponent().getClassName());
        return shown(start(CircularDetailTimelineViewActivity.class, next), count);
    }

    private CircularDetailTimelineViewActivity shown(CircularDetailTimelineViewActivity screen, int count) {
        list = screen.findViewById(R.id.recycler_view);
        // Waits for the exact count the caller passes: 4 for circulars, 3 for homework and
        // notices, 2 for the diary.
        waitFor(() -> list.getAdapter().getItemCount() == count);
        return screen;
    }

    private View row(int position) {
        // Rows are recycled, so the position is scrolled into view and laid out before its holder
        // is read; a position still off screen would have no holder.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    /**
     * Reads the server's stored circular by id after an answer; returns null when no item has that
     * id.
     */
    private JSONObject item(long id) throws Exception {
        JSONArray items = server.data().getJSONObject("circulars").getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getLong("id") == id) return items.getJSONObject(i);
        }
        return null;
    }

    /** The first view of the type in the tree. */
    private static <T extends View> T find(View view, Class<T> type) {
        // Searches depth first, checking a view before its children, and returns null when nothing
        // matches.
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the row's answer button and returns the dialog it opens. */
    private AlertDialog answerDialog(int position) {
        // The dialog is read right after one idle, so the tap is expected to open it at once.
        row(position).findViewById(R.id.acknowledge).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String answered(int position) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // After confirming, the row is expected to hide its button and show the answer text once
        // the server replies; row is called on every poll, so each check reads the current holder.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> row(position).findViewById(R.id.answer).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(position).findViewById(R.id.acknowledge).getVisibility());
        return text(position, R.id.answer);
    }

    @Test
    public void circularsOfBothChildrenAreMergedNewestFirst() {
        // Items are newest first: 'Annual day', dated 1 March 2025, is at position 0, and because
        // it goes to both children their names are joined by a comma.
        CircularDetailTimelineViewActivity screen = open(Module.ModuleType.CIRULARS, 4);
        assertEquals("Circular", screen.getSupportActionBar().getTitle());
        assertEquals("Annual day", text(0, R.id.subject));
        assertEquals("Fatima Noor", text(0, R.id.from));
        assertEquals("01 Mar 2025, 9:15 AM", text(0, R.id.time));
        assertEquals("Omar Rahman, Aisha Rahman", text(0, R.id.students));
        assertEquals("The annual day will be held on 20 March. Will your child take part?", text(0, R.id.message));
        assertEquals("Field trip consent", text(1, R.id.subject));
        assertEquals("Omar Rahman", text(1, R.id.students));
        assertEquals("Fee reminder", text(2, R.id.subject));
        assertEquals("Parents meeting", text(3, R.id.subject));
    }

    @Test
    public void notificationOpensTheListAtTheNotifiedItem() {
        signIn(1);
        // Opens as a notification would, with item 43 and a child; the list is expected to scroll
        // away from the top so that row 3 is the last fully visible one.
        Intent intent = new Intent().putExtra("detailArticleId", 43).putExtra("student_id", 101L)
                .putExtra("fromList", "true").putExtra("TYPE", "circular");
        shown(start(CircularDetailTimelineViewActivity.class, intent), 4);
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayoutManager rows = (LinearLayoutManager) list.getLayoutManager();
        assertTrue(rows.findFirstVisibleItemPosition() > 0);
        assertEquals(3, rows.findLastCompletelyVisibleItemPosition());
    }

    @Test
    public void anImageAttachmentOpensThePreviewAndAFileDownloads() {
        // Homework's first attachment is an image, and tapping it starts a preview with the file's
        // server URL. The circulars' first attachment is a PDF, which is queued with the download
        // manager instead.
        CircularDetailTimelineViewActivity screen = open(Module.ModuleType.HOMEWORK, 3);
        RecyclerView files = row(0).findViewById(R.id.attachments_list);
        assertEquals("exercise-4-2.png", ((TextView) files.getChildAt(0)).getText().toString());
        files.getChildAt(0).performClick();
        Intent preview = nextStarted(screen);
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(server.getUrl() + "files/exercise-4-2.png", preview.getStringExtra("url"));
        start(ImagePreviewActivity.class, preview);

        screen = open(Module.ModuleType.CIRULARS, 4);
        files = row(0).findViewById(R.id.attachments_list);
        files.getChildAt(0).performClick();
        DownloadManager downloads = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(server.getUrl() + "files/annual-day.pdf", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    @Test
    public void acknowledgeOnlyIsKeptAndShown() throws Exception {
        open(Module.ModuleType.CIRULARS, 4);
        // Row 2 (item 42) offers only an acknowledgement; confirming is expected to set
        // acknowledged on the server item and show 'Acknowledged'.
        assertEquals("Acknowledge", ((TextView) row(2).findViewById(R.id.acknowledge)).getText().toString());
        answerDialog(2);
        assertEquals("Acknowledged", answered(2));
        assertTrue(item(42).getBoolean("acknowledged"));
    }

    @Test
    public void oneCustomOptionIsChosen() throws Exception {
        open(Module.ModuleType.CIRULARS, 4);
        AlertDialog dialog = answerDialog(0);
        // Confirming with no option chosen only shows a toast and sends nothing, so item 41 stays
        // unacknowledged.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Nothing was chosen", ShadowToast.getTextOfLatestToast());
        assertEquals(false, item(41).optBoolean("acknowledged"));

        dialog = answerDialog(0);
        // Clicking index 0 and then index 1 leaves just the second choice, 'Will not attend',
        // stored as option [2], so this row allows one option only.
        shadowOf(dialog.getListView()).performItemClick(0);
        shadowOf(dialog.getListView()).performItemClick(1);
        assertEquals("Acknowledged: Will not attend", answered(0));
        assertEquals("[2]", item(41).getJSONArray("options").toString());
    }

    @Test
    public void severalCustomOptionsAreChosen() throws Exception {
        open(Module.ModuleType.CIRULARS, 4);
        AlertDialog dialog = answerDialog(3);
        // Row 3 keeps every click: indexes 2 and then 0 show 'Morning, Online' and store options
        // [3,5] on the server.
        shadowOf(dialog.getListView()).performItemClick(2);
        shadowOf(dialog.getListView()).performItemClick(0);
        assertEquals("Acknowledged: Morning, Online", answered(3));
        assertEquals("[3,5]", item(43).getJSONArray("options").toString());
    }

    @Test
    public void aReplyIsSentAndShown() throws Exception {
        open(Module.ModuleType.CIRULARS, 4);
        assertEquals("Reply", ((TextView) row(1).findViewById(R.id.acknowledge)).getText().toString());
        AlertDialog dialog = answerDialog(1);
        // The reply dialog's EditText is found by its type; its text is stored as the item's
        // remarks and shown after a 'Your reply:' prefix.
        find(dialog.getWindow().getDecorView(), EditText.class).setText("Omar is allergic to peanuts.");
        assertEquals("Your reply: Omar is allergic to peanuts.", answered(1));
        assertEquals("Omar is allergic to peanuts.", item(44).getString("remarks"));
    }

    @Test
    public void diaryShowsTheWorkStatusPage() {
        CircularDetailTimelineViewActivity screen = open(Module.ModuleType.DIARY, 2);
        // The work status menu opens a dialog with a WebView once an answer arrives. The checks
        // read the HTML last given to loadDataWithBaseURL: one heading per child, then a subject
        // table or a 'No work pending.' line.
        shadowOf(screen).clickMenuItem(R.id.work_status);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        WebView page = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h3>Aisha Rahman</h3><table><tr><td>Maths</td><td>Done</td>"));
        assertTrue(html, html.contains("<h3>Omar Rahman</h3><p>No work pending.</p>"));
    }

    @Test
    public void aFailedLoadShowsTheErrorAndRetries() {
        // The real handler is kept so it can be restored before the retry.
        SchoolServer.Method timeline = server.methods.get("getSchoolsCircularDetail");
        server.methods.put("getSchoolsCircularDetail", params -> {
            throw new SchoolServer.RpcError("Try later", "Circulars not available");
        });
        signIn(1);
        // Opens notices directly with only the TYPE extra; the failed load shows the flash
        // message.
        CircularDetailTimelineViewActivity screen = start(CircularDetailTimelineViewActivity.class, new Intent().putExtra("TYPE", "notice"));
        FlashMessage flash = screen.findViewById(R.id.flash_message);
        waitFor(() -> flash.getVisibility() == View.VISIBLE);
        // The handler is restored before the flash's third child, the retry control, is tapped, so
        // the reload returns 3 notices and hides the flash.
        server.methods.put("getSchoolsCircularDetail", timeline);
        ((TextView) flash.getChildAt(2)).performClick();
        shown(screen, 3);
        assertEquals(View.GONE, flash.getVisibility());
    }

    @Test
    public void anAnswerMissingAChildsItemsIsShownAsAnError() {
        SchoolServer.Method timeline = server.methods.get("getSchoolsCircularDetail");
        server.methods.put("getSchoolsCircularDetail", params -> {
            // Wraps the real handler and removes the second child's notice list from its answer;
            // the screen is expected to show the error flash and no items rather than a partial
            // list.
            JSONObject result = (JSONObject) timeline.call(params);
            result.getJSONArray("children").getJSONObject(1).remove("notice");
            return result;
        });
        signIn(1);
        CircularDetailTimelineViewActivity screen = start(CircularDetailTimelineViewActivity.class, new Intent().putExtra("TYPE", "notice"));
        FlashMessage flash = screen.findViewById(R.id.flash_message);
        waitFor(() -> flash.getVisibility() == View.VISIBLE);
        assertEquals(0, screen.<RecyclerView>findViewById(R.id.recycler_view).getAdapter().getItemCount());
    }
}
