/*
 * Drives the messaging screens against the test server: feedback threads, teacher chat, user
 * groups and conversations, each reached from the home screen through openModule. Tests read and
 * change the server's stored JSON through chat and postOnServer, holding the lock on server.data()
 * while they write, and then advance the main looper's clock with idleFor so the screens' polling
 * picks up the change. refuse replaces a server method so that sends fail, and one group test
 * wraps getGroupMessages to hold back the page of older messages. list lays out a RecyclerView
 * once it shows the expected count, which row needs because only laid-out positions have view
 * holders.
 */
package com.talrirex.uis.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.HomeScreenActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.ServerTestCase;
import com.talrirex.uis.home.HomeListFragment;
import com.talrirex.uis.home.modal.Module;
import com.talrirex.uis.messageCombined.ConversationListActivity;
import com.talrirex.uis.messages.StudentTeacherListActivity;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.server.SchoolServer;
import com.talrirex.uis.userGroup.GroupListActivity;
import com.talrirex.uis.userGroup.GroupMessageDetailsActivity;
import com.talrirex.uis.userGroup.GroupMessageInfoActivity;
import com.talrirex.uis.userGroup.MemberListActivity;
import com.talrirex.uis.utils.FlashMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import co.intentservice.chatui.ChatView;

/** Feedback threads, teacher chat, user groups and conversations, from the home screen. */
public class MessagingTest extends ServerTestCase {

    /** Signs parent 1 in and opens the module's screen from the home screen. */
    private <T extends Activity> T openModule(Module.ModuleType type, Class<T> screen) {
        signIn(1);
        HomeScreenActivity home = start(HomeScreenActivity.class, new Intent());
        HomeListFragment.openModule(new Module(type), home);
        Intent intent = nextStarted(home);
        // A module that opens the wrong screen fails at this assertion, before start is given an
        // intent for another class.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    private static RecyclerView list(Activity screen, int count) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Both the adapter and the exact count are awaited. After a send or a poll, a caller asks
        // for the new count, such as list(thread, 3), which also waits for the new row to arrive.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        // An exact 1080 width and up to 20000 height, followed by layout, bind every row that
        // fits. All of these tests' lists fit, up to 14 group messages, so row can reach any of
        // their positions.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this throws unless list has laid out the position.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps a list row and starts the screen it opened. */
    private static <T extends Activity> T open(Activity from, RecyclerView list, int position, Class<T> screen) {
        row(list, position).performClick();
        // nextStarted returns the intent that from started in response to the click.
        return start(screen, nextStarted(from));
    }

    private static void idleFor(long millis) {
        // Moves the main looper's clock forward and runs every task due within that time, which
        // lets the screens' scheduled polls run. The tests use 5000 ms for feedback threads and
        // 10000 ms for groups and conversations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void type(Activity screen, String message) {
        ((EditText) screen.findViewById(R.id.message)).setText(message);
        // The message is sent by clicking the send button, so the screen's own empty-text check
        // and send request both run.
        screen.findViewById(R.id.action_send).performClick();
    }

    private JSONObject chat(String kind, int index) {
        // The opt calls return null for a missing key, so a missing feedback object or kind array
        // fails here with a NullPointerException. The tests use the kinds threads, teachers,
        // groups and conversations.
        return server.data().optJSONObject("feedback").optJSONArray(kind).optJSONObject(index);
    }

    /** Adds a message from someone else to the stored chat, as another member would. */
    private void postOnServer(JSONObject chat, String text) throws Exception {
        // The tests take this lock whenever they write the stored JSON, so other code holding the
        // same lock never sees the array half updated.
        synchronized (server.data()) {
            JSONArray messages = chat.getJSONArray("messages");
            // The id is one more than the current count, so a thread holding two messages gets a
            // new message with id "3".
            messages.put(new JSONObject().put("id", String.valueOf(messages.length() + 1)).put("sender_type", "staff")
                    .put("sender_id", 1).put("message", text).put("time", "2030-01-01T08:00:00Z"));
        }
    }

    private static String lastMessage(JSONObject chat) {
        JSONArray messages = chat.optJSONArray("messages");
        // With an empty array the index is -1, optJSONObject returns null, and optString then
        // throws.
        return messages.optJSONObject(messages.length() - 1).optString("message");
    }

    private FeedbackMessageDetailsActivity openThread() {
        StudentListActivity threads = openModule(Module.ModuleType.FEEDBACK, StudentListActivity.class);
        // The feedback list must show two threads before the first one is opened.
        return open(threads, list(threads, 2), 0, FeedbackMessageDetailsActivity.class);
    }

    @Test
    public void feedbackThreadsListTheParentsThreadsAndOpenOne() {
        StudentListActivity threads = openModule(Module.ModuleType.FEEDBACK, StudentListActivity.class);
        RecyclerView list = list(threads, 2);
        assertEquals("School canteen", text(row(list, 0), R.id.title));
        assertEquals("Sports day", text(row(list, 1), R.id.title));

        FeedbackMessageDetailsActivity thread = open(threads, list, 0, FeedbackMessageDetailsActivity.class);
        assertEquals("School canteen", thread.getSupportActionBar().getTitle().toString());
        RecyclerView messages = list(thread, 2);
        assertEquals("Thank you, we are adding one from next week.", text(row(messages, 1), R.id.message_text));
    }

    @Test
    public void feedbackMessagesSendPollAndRefuseAnEmptyMessage() throws Exception {
        FeedbackMessageDetailsActivity thread = openThread();
        list(thread, 2);

        type(thread, "");
        // An empty send must set an error on the input instead of sending, so the list stays at
        // two messages.
        assertNotNull(((EditText) thread.findViewById(R.id.message)).getError());
        type(thread, "Could it start this week?");
        RecyclerView messages = list(thread, 3);
        assertEquals("Could it start this week?", text(row(messages, 2), R.id.message_text));
        // A successful send clears the input, and the server now stores three messages in the
        // thread.
        assertEquals("", ((EditText) thread.findViewById(R.id.message)).getText().toString());
        assertEquals(3, chat("threads", 0).getJSONArray("messages").length());

        postOnServer(chat("threads", 0), "Yes, from Wednesday.");
        // Five seconds of looper time lets the thread poll and show the reply as a fourth row.
        idleFor(5000);
        assertEquals("Yes, from Wednesday.", text(row(list(thread, 4), 3), R.id.message_text));
    }

    /** Makes the server refuse the next messages sent with this method. */
    private void refuse(String method) {
        // The replacement throws on every call, so each send made with this method fails for the
        // rest of the test.
        server.methods.put(method, p -> {
            throw new SchoolServer.RpcError("Try later", "Not sent");
        });
    }

    @Test
    public void feedbackPollingGoesOnAfterAFailedSend() throws Exception {
        FeedbackMessageDetailsActivity thread = openThread();
        list(thread, 2);
        refuse("sendFeedback");
        type(thread, "Could it start this week?");
        // The refused message is not added to the list. The poll afterwards must still show the
        // server's new message as the third row, so a failed send may not stop the polling.
        waitFor(() -> thread.findViewById(R.id.flash_message).getVisibility() == View.VISIBLE);
        postOnServer(chat("threads", 0), "Yes, from Wednesday.");
        idleFor(5000);
        assertEquals("Yes, from Wednesday.", text(row(list(thread, 3), 2), R.id.message_text));
    }

    @Test
    public void longPressOnAFeedbackMessageShowsItsInfo() {
        FeedbackMessageDetailsActivity thread = openThread();
        RecyclerView messages = list(thread, 2);
        Toolbar toolbar = thread.findViewById(R.id.toolbar);
        waitFor(() -> toolbar.getMenu().findItem(R.id.info) != null);
        // The info action is in the menu from the start but is hidden until a message is selected
        // with a long press.
        assertFalse(toolbar.getMenu().findItem(R.id.info).isVisible());

        row(messages, 1).performLongClick();
        assertTrue(toolbar.getMenu().findItem(R.id.info).isVisible());
        shadowOf(thread).clickMenuItem(R.id.info);
        GroupMessageInfoActivity info = start(GroupMessageInfoActivity.class, nextStarted(thread));
        assertEquals("Thank you, we are adding one from next week.", ((TextView) info.findViewById(R.id.message_text)).getText().toString());
        assertTrue(((TextView) info.findViewById(R.id.message_info)).getText().toString().startsWith("Fatima Noor"));
    }

    @Test
    public void teacherChatLoadsHistoryMarksItSeenAndSends() throws Exception {
        ConversationListActivity conversations = openModule(Module.ModuleType.MESSAGES, ConversationListActivity.class);
        list(conversations, 1);
        // The teacher list is opened from the conversations screen's menu, not from the home
        // screen.
        shadowOf(conversations).clickMenuItem(R.id.teachers);
        StudentTeacherListActivity teachers = start(StudentTeacherListActivity.class, nextStarted(conversations));
        RecyclerView list = list(teachers, 2);
        assertEquals("Mariam Khan", text(row(list, 0), R.id.title));
        assertTrue(text(row(list, 0), R.id.subtitle).contains("1 unread"));

        FeedbackChatActivity chat = open(teachers, list, 0, FeedbackChatActivity.class);
        assertEquals("Mariam Khan", chat.getSupportActionBar().getTitle().toString());
        ChatView chatView = chat.findViewById(R.id.chat_view);
        // ChatView's first child holds the bubble list as its own first child. Its second child
        // holds the input at index 0 and the send button at index 1, and the lines below use the
        // same indices.
        ViewGroup bubbles = (ViewGroup) ((ViewGroup) chatView.getChildAt(0)).getChildAt(0);
        waitFor(() -> bubbles.getChildCount() == 3);
        assertEquals("Please sign the trip form by Monday.", ((TextView) ((ViewGroup) bubbles.getChildAt(2)).getChildAt(0)).getText().toString());
        // Opening the chat must mark the history seen on the server. This waits until the stored
        // teacher chat has no "seen":false left.
        waitFor(() -> !chat("teachers", 0).toString().contains("\"seen\":false"));

        ((EditText) ((ViewGroup) chatView.getChildAt(1)).getChildAt(0)).setText("Signed and sent back.");
        ((ViewGroup) chatView.getChildAt(1)).getChildAt(1).performClick();
        // The fourth bubble is already there right after the click; the wait below then checks
        // that the server stored the text.
        assertEquals(4, bubbles.getChildCount());
        waitFor(() -> "Signed and sent back.".equals(lastMessage(chat("teachers", 0))));
    }

    private GroupMessageDetailsActivity openGroup() {
        GroupListActivity groups = openModule(Module.ModuleType.USER_GROUP, GroupListActivity.class);
        RecyclerView list = list(groups, 2);
        assertEquals("Grade 3 B", text(row(list, 0), R.id.title));
        assertEquals("Football club", text(row(list, 1), R.id.title));
        GroupMessageDetailsActivity group = open(groups, list, 0, GroupMessageDetailsActivity.class);
        assertEquals("Grade 3 B", group.getSupportActionBar().getTitle().toString());
        return group;
    }

    @Test
    public void groupChatLoadsTheNewestPageMarksItReadSendsAndListsMembers() {
        GroupMessageDetailsActivity group = openGroup();
        // The group's first load shows ten messages, and row 9, the last, holds the newest.
        RecyclerView messages = list(group, 10);
        assertEquals("Please reply if your child has allergies.", text(row(messages, 9), R.id.message_text));
        assertTrue(text(row(messages, 9), R.id.message_info).startsWith("Mariam Khan"));
        // Read marks are stored in the group's read object under keys of the form "student:"
        // followed by the student's id.
        waitFor(() -> chat("groups", 0).optJSONObject("read").has("student:" + User.getDefaultStudentId()));

        type(group, "No allergies for Omar.");
        list(group, 11);
        assertEquals("No allergies for Omar.", lastMessage(chat("groups", 0)));

        shadowOf(group).clickMenuItem(R.id.userList);
        RecyclerView members = list(start(MemberListActivity.class, nextStarted(group)), 4);
        assertEquals("Omar Rahman (student)", text(row(members, 0), R.id.title));
        assertEquals("John Mathew (staff)", text(row(members, 3), R.id.title));
    }

    @Test
    public void longPressOnAGroupMessageShowsWhoReadIt() {
        GroupMessageDetailsActivity group = openGroup();
        RecyclerView messages = list(group, 10);
        Toolbar toolbar = group.findViewById(R.id.toolbar);
        waitFor(() -> toolbar.getMenu().findItem(R.id.info) != null);

        // The same row is kept so that the second long press toggles the selection off and hides
        // the info action again.
        View row = row(messages, 7);
        row.performLongClick();
        assertTrue(toolbar.getMenu().findItem(R.id.info).isVisible());
        shadowOf(group).clickMenuItem(R.id.info);
        GroupMessageInfoActivity info = start(GroupMessageInfoActivity.class, nextStarted(group));
        assertEquals("Noted, thanks.", ((TextView) info.findViewById(R.id.message_text)).getText().toString());
        assertTrue(((TextView) info.findViewById(R.id.read_by)).getText().toString().contains("Mariam Khan"));

        row.performLongClick();
        assertFalse(toolbar.getMenu().findItem(R.id.info).isVisible());
    }

    @Test
    public void scrollingToTheTopLoadsOlderMessages() {
        GroupMessageDetailsActivity group = openGroup();
        RecyclerView messages = list(group, 10);
        idleFor(600);
        // All ten rows fit on screen, so the list is already at its top, and a one-pixel scroll up
        // triggers the load of older messages. The list grows to 14, with the oldest message at
        // row 0 and the newest still last.
        messages.smoothScrollBy(0, -1);
        RecyclerView all = list(group, 14);
        assertEquals("Welcome to the Grade 3 group!", text(row(all, 0), R.id.message_text));
        assertEquals("Please reply if your child has allergies.", text(row(all, 13), R.id.message_text));
    }

    @Test
    public void aPollWhileOlderMessagesLoadKeepsTheirPlace() throws Exception {
        GroupMessageDetailsActivity group = openGroup();
        RecyclerView messages = list(group, 10);
        idleFor(600);
        CountDownLatch older = new CountDownLatch(1);
        SchoolServer.Method page = server.methods.get("getGroupMessages");
        // The stored method is wrapped so that a request for the TOP position, the older page,
        // waits on the latch for up to 20 seconds, while every other request passes straight
        // through.
        server.methods.put("getGroupMessages", p -> {
            if ("TOP".equals(p.optString("position"))) older.await(20, TimeUnit.SECONDS);
            return page.call(p);
        });
        messages.smoothScrollBy(0, -1);
        // Ten seconds of looper time while the older page is held lets a poll run first. After the
        // latch opens, the older messages must still end up at the top and the newest at the
        // bottom.
        idleFor(10000);
        older.countDown();
        RecyclerView all = list(group, 14);
        assertEquals("Welcome to the Grade 3 group!", text(row(all, 0), R.id.message_text));
        assertEquals("Please reply if your child has allergies.", text(row(all, 13), R.id.message_text));
    }

    @Test
    public void pollingBringsNewerMessages() throws Exception {
        GroupMessageDetailsActivity group = openGroup();
        list(group, 10);
        postOnServer(chat("groups", 0), "Fair photos are online.");
        idleFor(10000);
        assertEquals("Fair photos are online.", text(row(list(group, 11), 10), R.id.message_text));
    }

    @Test
    public void aFailedSendShowsTheErrorAndKeepsTheText() throws Exception {
        GroupMessageDetailsActivity group = openGroup();
        list(group, 10);
        // The real member list is kept here so it can be put back after the refused send.
        JSONArray members = chat("groups", 0).getJSONArray("members");
        synchronized (server.data()) {
            // With only staff 1 left as a member, the server refuses the parent's send, and the
            // screen shows "Not a member".
            chat("groups", 0).put("members", new JSONArray().put("staff:1"));
        }
        type(group, "Hello?");
        FlashMessage flash = group.findViewById(R.id.flash_message);
        waitFor(() -> flash.getVisibility() == View.VISIBLE);
        assertEquals("Not a member", ((TextView) flash.getChildAt(0)).getText().toString());
        assertEquals("Hello?", ((EditText) group.findViewById(R.id.message)).getText().toString());
        assertTrue(group.findViewById(R.id.action_send).isEnabled());
        // A failed send keeps the typed text, leaves the send button enabled and adds no row.
        assertEquals(10, list(group, 10).getAdapter().getItemCount());

        synchronized (server.data()) {
            // With the membership restored, the poll must still bring in a new message after the
            // failed send.
            chat("groups", 0).put("members", members);
        }
        postOnServer(chat("groups", 0), "Fair photos are online.");
        idleFor(10000);
        assertEquals("Fair photos are online.", text(row(list(group, 11), 10), R.id.message_text));
    }

    @Test
    public void conversationShowsItsMessagesMarksThemReadAndSends() throws Exception {
        ConversationListActivity conversations = openModule(Module.ModuleType.MESSAGES, ConversationListActivity.class);
        RecyclerView list = list(conversations, 1);
        assertEquals("Fatima Noor", text(row(list, 0), R.id.title));
        // The subtitle shows the last message's text and the unread count, with two spaces between
        // them.
        assertEquals("Thank you.  2 unread", text(row(list, 0), R.id.subtitle));

        GroupMessageDetailsActivity conversation = open(conversations, list, 0, GroupMessageDetailsActivity.class);
        RecyclerView messages = list(conversation, 3);
        assertEquals("Dear Omar, your library books are due.", text(row(messages, 0), R.id.message_text));
        // Opening the conversation stores a read time under student:102. The test waits for the
        // exact timestamp string.
        waitFor(() -> "2025-01-14T09:30:00Z".equals(chat("conversations", 0).optJSONObject("read").optString("student:102")));

        type(conversation, "Returned them today.");
        assertEquals("Returned them today.", text(row(list(conversation, 4), 3), R.id.message_text));
        assertEquals("Returned them today.", lastMessage(chat("conversations", 0)));

        refuse("sendConversationMessage");
        // The refused send adds no row, so the message polled afterwards becomes row 4 of five.
        type(conversation, "Thank you.");
        waitFor(() -> conversation.findViewById(R.id.flash_message).getVisibility() == View.VISIBLE);
        postOnServer(chat("conversations", 0), "You are welcome.");
        idleFor(10000);
        assertEquals("You are welcome.", text(row(list(conversation, 5), 4), R.id.message_text));
    }
}
