/*
 * Robolectric tests for the class test, progress report, term report and exam schedule screens.
 * Each test signs parent 1 in and opens a module from the home screen by its numeric type. The
 * helpers force a layout and flatten every visible text into one "|"-separated string, so
 * assertions can match on substrings. waitShown repeats that until the expected text appears.
 * pickChild and tapRow change the child or the open row and then run the main looper. The term
 * report tests also check the WebView's last URL and the requests recorded by the shadow
 * DownloadManager.
 */
package com.talrirex.uis.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.talrirex.uis.HomeScreenActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.ServerTestCase;
import com.talrirex.uis.classTest.ClassTestActivity;
import com.talrirex.uis.examSchedule.ExamScheduleActivity;
import com.talrirex.uis.home.HomeListFragment;
import com.talrirex.uis.home.modal.Module;
import com.talrirex.uis.progressReport.ProgressReportActivity;
import com.talrirex.uis.progressReportVam.ReportViewVamActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

/** Class tests, progress reports (by exam and by term) and the exam schedule, opened from the home screen. */
public class ReportsTest extends ServerTestCase {

    /** Signs parent 1 in and opens the module from the home screen. */
    private <T extends Activity> T open(int type, Class<T> screen) throws Exception {
        // Signs in before the home screen starts, so the home screen and the module both run as
        // parent 1.
        signIn(1);
        HomeScreenActivity home = start(HomeScreenActivity.class, new Intent());
        // The module is built only from an id, a name and the type, and the type alone decides
        // which screen openModule starts; the next assertion fails at once if it maps to another
        // class.
        HomeListFragment.openModule(new Module(new JSONObject().put("id", 1).put("name", "Reports").put("type", type)), home);
        Intent next = nextStarted(home);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The screen is started with the very intent the home screen built, so any extras
        // openModule put on it reach the screen.
        return start(screen, next);
    }

    /** The shown texts under the view, "|" between them, one line per row of any list. */
    private static String texts(View view) {
        // A hidden or gone view adds nothing and its children are not visited, so a list hidden
        // under a visible header adds no text at all.
        if (view.getVisibility() != View.VISIBLE) return "";
        // Any TextView subclass ends the walk and adds its text plus "|"; a visible empty one
        // still adds "|", which is why "||" appears in some expected strings.
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder texts = new StringBuilder();
        // The instanceof test sits in the loop condition, so a plain View that is neither a
        // TextView nor a group yields "". A row holding "English" and "7.5 / 10" flattens to
        // "English|7.5 / 10|".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    private static String shown(Activity screen) {
        View root = screen.findViewById(android.R.id.content);
        // Measures and lays out the content at a fixed 480 by 1600 before reading it, because a
        // RecyclerView only creates its row views during layout; without this step list rows would
        // be missing from the text.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        return texts(root);
    }

    private static void waitShown(Activity screen, String text) {
        // The condition calls shown() on every check, so each check lays the screen out again and
        // picks up rows bound since the last one.
        waitFor(() -> shown(screen).contains(text));
    }

    private static void pickChild(Activity screen, String name) {
        Spinner children = screen.findViewById(R.id.spinner_nav);
        for (int i = 0; i < children.getCount(); i++) {
            // Every entry equal to the name is selected in turn, so a duplicate name ends on the
            // last one, and no match leaves the selection unchanged. Idling the looper afterwards
            // runs the posted selection callback that makes the screen reload.
            if (name.equals(children.getItemAtPosition(i))) children.setSelection(i);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the list row showing the text. */
    private static void tapRow(Activity screen, String text) {
        // Forces a layout first, so the recycler has bound children to search.
        shown(screen);
        ViewGroup list = screen.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matching on the text plus "|" keeps "Art" from matching a row that starts "Art and
            // Music". Every matching row is clicked, not only the first.
            if (texts(list.getChildAt(i)).startsWith(text + "|")) list.getChildAt(i).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void classTestsListSubjectsAndTestsAndReloadTheShownTabForAnotherChild() throws Exception {
        // In the expected text, "16.5 / 20" for Mathematics equals the mean of its 18 and 15, with
        // the absent Decimals test left out.
        ClassTestActivity screen = open(216, ClassTestActivity.class);
        waitShown(screen, "English|7.5 / 10|");
        pickChild(screen, "Aisha Rahman");
        waitShown(screen, "Mathematics|16.5 / 20|Science|7 / 10|Art|- / -|");
        assertFalse(shown(screen).contains("English"));

        // Tapping a subject row replaces the list with that subject's tests, and back returns to
        // the subject list.
        tapRow(screen, "Mathematics");
        assertTrue(shown(screen).contains("Fractions|18 / 20|Decimals|Absent / 20|Geometry|15 / 20|"));
        screen.getOnBackPressedDispatcher().onBackPressed();
        waitShown(screen, "Science|7 / 10|");

        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Tab 1 is the analysis tab: 82.5% is the mean of 18/20 (90%) and 15/20 (75%), and "in 2
        // tests" again leaves the absent test out.
        waitShown(screen, "Mathematics|82.5% in 2 tests|Science|70% in 1 tests|");
        // Changing the child while tab 1 is selected reloads tab 1, not the first tab.
        pickChild(screen, "Omar Rahman");
        waitShown(screen, "English|75% in 2 tests|");
        assertFalse(shown(screen).contains("Mathematics"));
    }

    @Test
    public void anotherChildReloadsTheListThatBackRestoresFromATestsPageAfterTheAnalysisTab() throws Exception {
        ClassTestActivity screen = open(216, ClassTestActivity.class);
        waitShown(screen, "English|7.5 / 10|");
        // Opens a subject's test page and then switches to the analysis tab, so back has to
        // restore the subject list that was left behind two steps earlier.
        tapRow(screen, "English");
        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(1).select();
        waitShown(screen, "English|75% in 2 tests|");
        screen.getOnBackPressedDispatcher().onBackPressed();
        waitShown(screen, "English|7.5 / 10|");
        pickChild(screen, "Aisha Rahman");
        waitShown(screen, "Mathematics|16.5 / 20|");
    }

    @Test
    public void aSubjectWithNoTestsSaysSo() throws Exception {
        ClassTestActivity screen = open(216, ClassTestActivity.class);
        waitShown(screen, "English|");
        pickChild(screen, "Aisha Rahman");
        waitShown(screen, "Art|");
        tapRow(screen, "Art");
        // A subject with no tests opens a message dialog instead of a test page, and the subject
        // list stays shown beneath it.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("No tests conducted yet !", message.getText().toString());
        assertTrue(shown(screen).contains("Mathematics|"));
    }

    private static WebView page(Activity screen) {
        return screen.findViewById(R.id.report_page);
    }

    private static ShadowDownloadManager downloads() {
        // Reads the DownloadManager of the application instance, whose shadow records each
        // enqueued request for the assertions.
        return shadowOf((DownloadManager) com.talrirex.uis.App.instance().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void termReportsShowOneTabPerTermAndDownloadTheChosenTerm() throws Exception {
        // Type 230 opens the term reports screen, which has one tab per term of the selected
        // child.
        ReportViewVamActivity screen = open(230, ReportViewVamActivity.class);
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        // Under Robolectric the spinner tells of a selection twice (at once and after layout), and
        // each time this screen reloads: wait for every answer.
        waitFor(() -> tabs.getTabCount() == 1);
        pickChild(screen, "Aisha Rahman");
        shown(screen);
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("Term 1", tabs.getTabAt(0).getText());
        // The report page URL ends in the tab index, 0.html for the first term and 1.html once the
        // second tab is selected.
        assertTrue(shadowOf(page(screen)).getLastLoadedUrl().endsWith("/reports/101/0.html"));
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(page(screen)).getLastLoadedUrl().endsWith("/reports/101/1.html"));

        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(screen).clickMenuItem(R.id.download);
        // With two terms, Download asks which one through a list dialog whose item 1 is "Term 2".
        // The request URI uses the same index with a .pdf ending.
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Term 2", terms.getListView().getAdapter().getItem(1));
        shadowOf(terms).clickOnItem(1);
        String file = shadowOf(downloads().getRequest(0)).getUri().toString();
        assertTrue(file.endsWith("/reports/101/1.pdf"));
        // Fetches the downloaded URL directly and decodes it as ISO-8859-1, so each byte maps to
        // one character, before checking the PDF header.
        try (InputStream in = new URL(file).openStream()) {
            assertTrue(new String(in.readAllBytes(), "ISO-8859-1").startsWith("%PDF-1.4"));
        }
    }

    @Test
    public void aSingleTermDownloadsWithoutAsking() throws Exception {
        ReportViewVamActivity screen = open(230, ReportViewVamActivity.class);
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        // The default child has a single term, so one tab is expected.
        waitFor(() -> tabs.getTabCount() == 1);
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(screen).clickMenuItem(R.id.download);
        assertEquals(1, downloads().getRequestCount());
        assertTrue(shadowOf(downloads().getRequest(0)).getUri().toString().endsWith("/reports/102/2.pdf"));
        // With a single term, Download enqueues the request at once and no alert dialog is ever
        // created.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void progressReportListsEachExamWithItsSubjects() throws Exception {
        // Type 218 opens the progress report; the flattened text lists each exam name followed by
        // its subjects and marks.
        ProgressReportActivity screen = open(218, ProgressReportActivity.class);
        waitShown(screen, "First Term|English|41 / 50|Art and Music|Final Term|");
        pickChild(screen, "Aisha Rahman");
        waitShown(screen, "First Term|Mathematics|45 / 50|Science|38 / 50|Art and Music|");
    }

    @Test
    public void gradeExamsShowGradesAndExamsWithoutSubjectsHideTheirList() throws Exception {
        ProgressReportActivity screen = open(218, ProgressReportActivity.class);
        waitShown(screen, "Final Term|");
        pickChild(screen, "Aisha Rahman");
        // Exams marked by grade show grades such as A1 and B1 in place of marks.
        waitShown(screen, "Art and Music|Art|A1|Music|B1|Final Term|");
        // "Final Term" ending the text shows that an exam with no subjects adds only its name, its
        // list being hidden.
        assertTrue(shown(screen).endsWith("Final Term|"));
    }

    @Test
    public void examScheduleListsEachPaperWithDateAndTime() throws Exception {
        ExamScheduleActivity screen = open(204, ExamScheduleActivity.class);
        // Type 204 opens the exam schedule. The "||" after the exam name comes from two visible
        // empty text views, and a paper with an end time shows a time range.
        waitShown(screen, "Final Term|||English|11-Mar-2025|08:30 AM|");
        pickChild(screen, "Aisha Rahman");
        waitShown(screen, "Final Term|||Mathematics|10-Mar-2025|09:30 AM|Science|12-Mar-2025|10:00 AM - 12:00 PM|");
    }

    @Test
    public void examTimesAreReadInADeviceLocaleWithOtherAmPmMarkers() throws Exception {
        // The default locale is saved here and restored in finally, so the Spanish locale set for
        // this test cannot leak into later tests in the same run.
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("es"));
        try {
            ExamScheduleActivity screen = open(204, ExamScheduleActivity.class);
            waitShown(screen, "English|");
            // Passing shown() as the message puts the whole screen text in the failure report; the
            // check only needs the time to read "08:30" followed by a space.
            assertTrue(shown(screen), shown(screen).contains("|08:30 "));
        } finally {
            Locale.setDefault(before);
        }
    }
}
