/*
 * Exercises the online exam screens against the test server, whose JSON data the tests read and
 * change through exam(). Before every test, account 1 is signed in and student 101 made the
 * default child. Tests walk from the exam lists to the rules screen, the two question runners, the
 * attachment upload and the result page. They check both the views and the answers the server
 * stored. Helpers wait for asynchronous loads, lay out recycler views so rows exist, and read
 * WebView content and started intents through Robolectric shadows.
 */
package com.talrirex.uis.onlineExam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.talrirex.uis.HomeScreenActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.ServerTestCase;
import com.talrirex.uis.circular.ImagePreviewActivity;
import com.talrirex.uis.home.HomeListFragment;
import com.talrirex.uis.home.modal.Module;
import com.talrirex.uis.modals.Student;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.server.SchoolServer;
import com.talrirex.uis.utils.FlashMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

/** Online exams: lists, rules, taking an exam, attachments, results and web exams. */
public class OnlineExamTest extends ServerTestCase {

    /**
     * Runs before each test, so every test starts signed in with student 101 as default; a test
     * that needs another child overrides it afterwards.
     */
    @Before
    public void signInAisha() {
        signIn(1);
        User.getInstance().setDefaultStudet(Student.getById(101L));
    }

    /**
     * Opens the module through HomeListFragment as a tap on the home list would, then starts
     * OnlineExamActivity with the intent the home screen launched.
     */
    private OnlineExamActivity openModule(Module.ModuleType type) {
        HomeScreenActivity home = start(HomeScreenActivity.class, new Intent());
        Module module = new Module(type);
        module.setName("Online Exams");
        HomeListFragment.openModule(module, home);
        return start(OnlineExamActivity.class, nextStarted(home));
    }

    /**
     * Waits until the recycler exists and its adapter holds exactly count items, so a count of 0
     * waits for an emptied list. RecyclerView creates view holders only during layout, hence the
     * explicit measure and layout to 1080 x 4000 pixels; without them
     * findViewHolderForAdapterPosition returns null and row() throws.
     */
    private static RecyclerView rows(Activity screen, int count) {
        waitFor(() -> {
            RecyclerView list = screen.findViewById(R.id.recycler);
            return list != null && list.getAdapter().getItemCount() == count;
        });
        RecyclerView list = screen.findViewById(R.id.recycler);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Linear search of the server's "exams" array by id. It returns the object held in the
     * server's data, so put() on it changes what the next request sees; an unknown id gives null.
     */
    private JSONObject exam(int id) {
        JSONArray exams = server.data().optJSONArray("exams");
        for (int i = 0; i < exams.length(); i++) {
            if (exams.optJSONObject(i).optInt("id") == id) return exams.optJSONObject(i);
        }
        return null;
    }

    /**
     * All ids travel as strings, and the exam name is always "Exam".
     */
    private static Intent examIntent(Class<?> screen, String examId, String studentId, String examType) {
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen).putExtra("exam_id", examId)
                .putExtra("student_id", studentId).putExtra("exam_type", examType).putExtra("exam_name", "Exam");
    }

    /**
     * Polls until the newest dialog is showing with exactly this message, since dialogs appear
     * only after a server reply; a dialog with any other message keeps the wait going.
     */
    private static AlertDialog dialog(String message) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && message.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Returns "" before any loadDataWithBaseURL call, so contains() checks made while polling are
     * false instead of throwing.
     */
    private static String page(WebView web) {
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Advances the main looper's clock by the given time and runs the tasks that fall due, which
     * drives countdowns and timers without real waiting.
     */
    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    @Test
    public void examListsShowTheChildsExamsByTabAndOpenRulesOrResult() {
        OnlineExamActivity screen = openModule(Module.ModuleType.ONLINE_EXAM);
        // The first tab lists four exams; tapping the first opens the rules screen with its id and
        // type passed as string extras.
        RecyclerView list = rows(screen, 4);
        assertEquals("Exam : Science Quiz", text(row(list, 0), R.id.exam_name));
        assertEquals("Aisha Rahman (Grade 6)", text(row(list, 0), R.id.student_name));
        row(list, 0).performClick();
        Intent rules = nextStarted(screen);
        assertEquals(ExamRulesActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("1", rules.getStringExtra("exam_id"));
        assertEquals("online", rules.getStringExtra("exam_type"));

        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        // The second tab holds one exam whose tap goes straight to the result screen instead of
        // the rules.
        tabs.getTabAt(1).select();
        list = rows(screen, 1);
        assertEquals("Exam : Drawing Test", text(row(list, 0), R.id.exam_name));
        row(list, 0).performClick();
        assertEquals(ExamResultActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void aRefreshThatReturnsNothingEmptiesTheListUnderTheMessageAndOneWithRowsHidesIt() throws Exception {
        // Student 102 is used because its list holds a single exam, exam 4.
        User.getInstance().setDefaultStudet(Student.getById(102L));
        OnlineExamActivity screen = openModule(Module.ModuleType.ONLINE_EXAM);
        rows(screen, 1);
        // Marking exam 4 submitted on the server is what makes the next refresh return no rows.
        exam(4).put("submitted", true);
        SwipeRefreshLayout refresh = screen.findViewById(R.id.refresh_layout);
        // The listener is read from SwipeRefreshLayout's private field and called directly, which
        // triggers the same refresh as a swipe without simulating touch events; this relies on the
        // library keeping that field name.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        rows(screen, 0);
        FlashMessage message = screen.findViewById(R.id.flash_message);
        assertEquals(View.VISIBLE, message.getVisibility());

        // Undoing the change brings the row back, and the message must then hide instead of
        // staying over the refilled list.
        exam(4).put("submitted", false);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        rows(screen, 1);
        assertEquals(View.GONE, message.getVisibility());
    }

    @Test
    public void theListScreensSurviveBeingRecreated() {
        // The web variant has one tab and the plain one three; for each tab a fresh activity is
        // set up, switched to that tab and recreated. There are no assertions: the test passes as
        // long as none of these steps throws.
        for (Module.ModuleType type : new Module.ModuleType[]{Module.ModuleType.ONLINE_EXAM, Module.ModuleType.ONLINE_EXAM_WEB}) {
            Intent intent = openModule(type).getIntent();
            for (int tab = 0; tab < (type == Module.ModuleType.ONLINE_EXAM ? 3 : 1); tab++) {
                ActivityController<OnlineExamActivity> screen = Robolectric.buildActivity(OnlineExamActivity.class, intent).setup();
                if (tab > 0) ((TabLayout) screen.get().findViewById(R.id.tab_layout)).getTabAt(tab).select();
                waitFor(() -> true);
                screen.recreate();
                waitFor(() -> true);
            }
        }
    }

    @Test
    public void rulesCountDownUntilTheExamOpensThenStartOpensIt() {
        ExamRulesActivity rules = start(ExamRulesActivity.class, examIntent(ExamRulesActivity.class, "4", "102", "online"));
        TextView start = rules.findViewById(R.id.start);
        // The button shows a countdown until exam 4 opens; both "01:30:00" and "01:29:xx" are
        // accepted because a second may pass before the check.
        waitFor(() -> start.getText().toString().startsWith("01:29:") || start.getText().toString().equals("01:30:00"));
        assertFalse(start.isEnabled());
        assertTrue(page(rules.findViewById(R.id.rules)).contains("Answer every question"));

        // Advancing the clock 90 minutes runs the countdown out, after which the button reads
        // "Start Exam", is enabled, launches the MCQ runner and finishes the rules screen.
        idle(Duration.ofMinutes(90));
        assertEquals("Start Exam", start.getText().toString());
        assertTrue(start.isEnabled());
        start.performClick();
        Intent exam = nextStarted(rules);
        assertEquals(ExamActivityMCQ.class.getName(), exam.getComponent().getClassName());
        assertEquals("mcq", exam.getStringExtra("exam_mode"));
        assertTrue(rules.isFinishing());
    }

    @Test
    public void anOnlineExamIsAnsweredThroughThePageAndFinished() throws Exception {
        ExamRulesActivity rules = start(ExamRulesActivity.class, examIntent(ExamRulesActivity.class, "1", "101", "online"));
        TextView startButton = rules.findViewById(R.id.start);
        waitFor(startButton::isEnabled);
        startButton.performClick();
        ExamActivityMCQ screen = start(ExamActivityMCQ.class, nextStarted(rules));
        TextView count = screen.findViewById(R.id.question_count);
        waitFor(() -> count.getText().toString().equals("1/2"));
        WebView web = screen.findViewById(R.id.container_view);
        // Options call getValue(this.id) from the page; the test skips the page script and calls
        // the Java bridge registered as "AndroidFunction" with an option value instead.
        assertTrue(page(web).contains("Which part of a plant") && page(web).contains("onclick=\"getValue(this.id)\""));

        ExamActivityMCQ.MyJavaScriptInterface bridge = (ExamActivityMCQ.MyJavaScriptInterface) shadowOf(web).getJavascriptInterface("AndroidFunction");
        // The value "1" on question 11 is stored as option 112, as checked below; it reaches the
        // server when Next is pressed, before the exam ends.
        bridge.receiveValueFromJs("1");
        screen.findViewById(R.id.btn_next).performClick();
        waitFor(() -> count.getText().toString().equals("2/2"));
        waitFor(() -> exam(1).optJSONArray("answers") != null);
        assertEquals(112, exam(1).getJSONArray("answers").getJSONObject(0).getInt("option_id"));
        // In online MCQ mode there is no way back: Previous stays hidden on the second question
        // and tapping the first bubble leaves the count at 2/2.
        assertEquals(View.GONE, screen.findViewById(R.id.btn_prev).getVisibility());
        RecyclerView bubbles = screen.findViewById(R.id.question_bubble);
        bubbles.measure(0, 0);
        bubbles.layout(0, 0, 1080, 200);
        bubbles.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("2/2", count.getText().toString());

        bridge.receiveValueFromJs("0");
        screen.findViewById(R.id.btn_next).performClick();
        AlertDialog finish = dialog("Are you sure you want to finish your exam?");
        // Leaving the app while the finish dialog is open must neither replace nor dismiss it; the
        // same dialog is still the latest afterwards.
        screen.onUserLeaveHint();
        waitFor(() -> true);
        assertEquals(finish, ShadowDialog.getLatestDialog());
        finish.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog("Exam Successfully Completed.");
        assertTrue(exam(1).getBoolean("submitted"));
        // The final submission lists both questions in order, the second carrying option 121 from
        // the value "0".
        assertEquals("[{\"q_id\":11,\"option_id\":112},{\"q_id\":12,\"option_id\":121}]", exam(1).getJSONArray("answers").toString());
    }

    @Test
    public void anOfflineExamMovesBackAndByBubbleAndKeepsTypedAnswers() throws Exception {
        // The offline descriptive runner gets its mode and a 45-minute duration from extras
        // instead of the rules screen.
        ExamActivityMCQ screen = start(ExamActivityMCQ.class, examIntent(ExamActivityMCQ.class, "2", "101", "offline")
                .putExtra("exam_mode", "descriptive").putExtra("duration", "45"));
        TextView count = screen.findViewById(R.id.question_count);
        waitFor(() -> count.getText().toString().equals("1/2"));
        EditText answer = screen.findViewById(R.id.answer_edittxt);
        answer.setText("Spring is mild.");
        screen.findViewById(R.id.btn_next).performClick();
        waitFor(() -> count.getText().toString().equals("2/2"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_prev).getVisibility());

        // Each question keeps its own typed text: going back shows the first answer, and the
        // bubble for question 2 restores the second.
        answer.setText("Dear Sam,");
        screen.findViewById(R.id.btn_prev).performClick();
        assertEquals("1/2", count.getText().toString());
        assertEquals("Spring is mild.", answer.getText().toString());
        RecyclerView bubbles = screen.findViewById(R.id.question_bubble);
        bubbles.measure(0, 0);
        bubbles.layout(0, 0, 1080, 200);
        bubbles.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("2/2", count.getText().toString());
        assertEquals("Dear Sam,", answer.getText().toString());
        // Moving between questions saves the current answer to the server, so the text typed on
        // question 2 appears there before finishing.
        waitFor(() -> exam(2).optJSONArray("answers") != null && exam(2).optJSONArray("answers").toString().contains("Dear Sam,"));

        answer.setText("Dear Sam, see you soon.");
        // Back also asks to finish, and the submission carries the latest edit, which no
        // navigation had saved.
        screen.onBackPressed();
        dialog("Are you sure you want to finish your exam?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog("Exam Successfully Completed.");
        assertTrue(exam(2).getJSONArray("answers").toString().contains("Dear Sam, see you soon."));
    }

    @Test
    public void anExamIsSubmittedWhenTheTimeIsUp() throws Exception {
        ExamActivityMCQ screen = start(ExamActivityMCQ.class, examIntent(ExamActivityMCQ.class, "1", "101", "online")
                .putExtra("exam_mode", "mcq").putExtra("duration", "1"));
        TextView count = screen.findViewById(R.id.question_count);
        waitFor(() -> count.getText().toString().equals("1/2"));
        WebView web = screen.findViewById(R.id.container_view);
        ((ExamActivityMCQ.MyJavaScriptInterface) shadowOf(web).getJavascriptInterface("AndroidFunction")).receiveValueFromJs("1");
        // With a one-minute duration, 61 seconds of looper time pass the 60-second limit by one
        // second, which shows "Time Up!" and submits on its own with finish_type "TimeUp"; the
        // unanswered question 12 goes out with option_id 0.
        idle(Duration.ofSeconds(61));
        assertEquals("Time Up!", ((TextView) screen.findViewById(R.id.time)).getText().toString());
        dialog("Exam Successfully Completed.");
        assertEquals("TimeUp", exam(1).getString("finish_type"));
        assertEquals("[{\"q_id\":11,\"option_id\":112},{\"q_id\":12,\"option_id\":0}]", exam(1).getJSONArray("answers").toString());
    }

    @Test
    public void theTextRunnerSendsTheTypedAnswerOnFinishAndClosesOnlyOnTheFinalReply() throws Exception {
        // The text runner reads answers from its own field; the closing check shows the last
        // answer as edited after the cancelled finish, joined to the first in one submission.
        ExamActivityNew screen = start(ExamActivityNew.class, examIntent(ExamActivityNew.class, "2", "101", "offline"));
        TextView count = screen.findViewById(R.id.question_count);
        waitFor(() -> count.getText().toString().equals("1/2"));
        ((EditText) screen.findViewById(R.id.answer)).setText("Spring is mild.");
        screen.findViewById(R.id.btn_next).performClick();
        waitFor(() -> count.getText().toString().equals("2/2"));
        ((EditText) screen.findViewById(R.id.answer)).setText("Dear Sam,");
        screen.findViewById(R.id.btn_next).performClick();
        AlertDialog finish = dialog("Are you sure you want to finish your exam?");
        screen.onUserLeaveHint();
        waitFor(() -> true);
        assertEquals(finish, ShadowDialog.getLatestDialog());
        // The negative button keeps the exam open, so the answer can still be changed and then
        // submitted through Back.
        finish.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        ((EditText) screen.findViewById(R.id.answer)).setText("Dear Sam, see you soon.");
        screen.onBackPressed();
        dialog("Are you sure you want to finish your exam?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog("Exam Successfully Completed.");
        assertTrue(exam(2).getJSONArray("answers").toString().contains("Spring is mild.\"},{\"q_id\":22,\"answer\":\"Dear Sam, see you soon."));
    }

    @Test
    public void theTextRunnerShowsAnExamWithoutQuestionsAndLoadsAfterTheUserLeft() {
        // Exam 3 has no questions for this runner, so the flash message is shown instead.
        ExamActivityNew empty = start(ExamActivityNew.class, examIntent(ExamActivityNew.class, "3", "101", "online"));
        FlashMessage message = empty.findViewById(R.id.flash_message);
        waitFor(() -> message.getVisibility() == View.VISIBLE);

        // The server method is wrapped so its reply is held until the latch opens. The second
        // screen is created, paused and stopped first, so the questions arrive only after the user
        // has left, and the test checks they are still shown.
        SchoolServer.Method questions = server.methods.get("getOnlineOfflineExamQuestions");
        CountDownLatch answered = new CountDownLatch(1);
        server.methods.put("getOnlineOfflineExamQuestions", params -> {
            answered.await();
            return questions.call(params);
        });
        ExamActivityNew left = Robolectric.buildActivity(ExamActivityNew.class, examIntent(ExamActivityNew.class, "2", "101", "offline")).setup().pause().stop().get();
        answered.countDown();
        TextView count = left.findViewById(R.id.question_count);
        waitFor(() -> count.getText().toString().equals("1/2"));
    }

    @Test
    public void anAttachmentExamUploadsTheFilesAndSubmitsThem() throws Exception {
        ExamRulesActivity rules = start(ExamRulesActivity.class, examIntent(ExamRulesActivity.class, "3", "101", "online"));
        TextView startButton = rules.findViewById(R.id.start);
        waitFor(startButton::isEnabled);
        startButton.performClick();
        Intent previewIntent = nextStarted(rules);
        assertEquals(QuestionPreviewActivity.class.getName(), previewIntent.getComponent().getClassName());
        QuestionPreviewActivity preview = start(QuestionPreviewActivity.class, previewIntent);
        waitFor(() -> preview.findViewById(R.id.go).isEnabled());
        assertTrue(page(preview.findViewById(R.id.preview)).contains("Draw a landscape"));
        preview.findViewById(R.id.go).performClick();
        Intent attachIntent = nextStarted(preview);
        ExamAttachmentActivity attach = start(ExamAttachmentActivity.class, attachIntent);

        // The document picker is answered with a three-byte file written to the cache directory
        // and passed back as a file Uri.
        attach.findViewById(R.id.add_file).performClick();
        Intent pick = nextStarted(attach);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        File photo = new File(attach.getCacheDir(), "landscape.png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(attach).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        TextView files = attach.findViewById(R.id.files);
        waitFor(() -> files.getText().toString().contains("landscape.png"));
        attach.findViewById(R.id.submit).performClick();
        dialog("Exam completed successfully.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(attach).getResultCode());
        String url = exam(3).getJSONArray("attachments").getString(0);
        assertTrue(exam(3).getBoolean("submitted"));
        // The upload lands under the server's attachments path, and the exam is marked submitted
        // with that URL.
        assertTrue(url.startsWith(server.getUrl() + "s3/uis-attachments/"));
        assertTrue(server.files.containsKey(url.substring(server.getUrl().length() - 1)));

        // The preview screen closes itself once the attachment screen returns RESULT_OK.
        shadowOf(preview).receiveResult(attachIntent, Activity.RESULT_OK, null);
        assertTrue(preview.isFinishing());
    }

    @Test
    public void theResultsListOpensAFinishedExamsResultMarkedFromItsAnswers() {
        OnlineExamActivity screen = openModule(Module.ModuleType.ONLINE_EXAM_REPORT);
        RecyclerView list = rows(screen, 2);
        assertEquals("Exam : History Quiz", text(row(list, 0), R.id.exam_name));
        row(list, 0).performClick();
        ExamResultActivity result = start(ExamResultActivity.class, nextStarted(screen));
        WebView web = result.findViewById(R.id.result_view);
        // The result page is marked from the stored answers: a score of 2 out of 4 and, for a
        // wrong answer, both the chosen and the correct option.
        waitFor(() -> page(web).contains("Score: 2 / 4"));
        assertTrue(page(web).contains("Your answer: Athens<br/>Correct answer: Rome"));
    }

    @Test
    public void resultLinksOpenThePdfAndImageViewersAndAnUnfinishedExamHasNoResult() {
        ExamResultActivity result = start(ExamResultActivity.class, examIntent(ExamResultActivity.class, "6", "101", "online"));
        WebView web = result.findViewById(R.id.result_view);
        waitFor(() -> page(web).contains("answer-sheet.pdf"));
        String base = server.getUrl() + "s3/uis-attachments/UIS01/uploads/online_exam/";
        // shouldOverrideUrlLoading is called directly, as a tapped link in the page would trigger
        // it; a PDF link opens the PDF viewer on the same URL, an image link the image preview
        // with "resultImage" set to the string "true".
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, base + "answer-sheet.pdf");
        Intent pdf = nextStarted(result);
        assertEquals(PDFViewActivity.class.getName(), pdf.getComponent().getClassName());
        PDFViewActivity viewer = start(PDFViewActivity.class, pdf);
        assertEquals(base + "answer-sheet.pdf", shadowOf((WebView) viewer.findViewById(R.id.web_view)).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, base + "drawing.png");
        Intent image = nextStarted(result);
        assertEquals(ImagePreviewActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("true", image.getStringExtra("resultImage"));

        // Exam 1 is not finished, so its result screen shows only the message.
        ExamResultActivity open = start(ExamResultActivity.class, examIntent(ExamResultActivity.class, "1", "101", "online"));
        FlashMessage message = open.findViewById(R.id.flash_message);
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("The result is not available yet", ((TextView) message.getChildAt(1)).getText().toString());
    }

    @Test
    public void aWebExamRowOpensTheExamPage() {
        OnlineExamActivity screen = openModule(Module.ModuleType.ONLINE_EXAM_WEB);
        RecyclerView list = rows(screen, 4);
        assertEquals("Exam : Geography Web Exam", text(row(list, 3), R.id.exam_name));
        // nextStarted returns null once nothing is queued, so this loop empties the queue and the
        // checks below see only the row taps.
        while (nextStarted(screen) != null) {
            // The home screen's own starts are not this list's.
        }
        // A tap on the first row starts nothing; the fourth opens the web screen at the server's
        // online-exam page for exam 7.
        row(list, 0).performClick();
        assertEquals(null, nextStarted(screen));
        row(list, 3).performClick();
        OnlineExamWebActivity web = start(OnlineExamWebActivity.class, nextStarted(screen));
        assertEquals(server.getUrl() + "online-exam?exam=7", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
