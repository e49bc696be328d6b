package com.talrirex.uis.messageCombined;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.talrirex.uis.R;
import com.talrirex.uis.messageCombined.api.GetConversations;
import com.talrirex.uis.messageCombined.models.Conversation;
import com.talrirex.uis.messages.StudentTeacherListActivity;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.userGroup.GroupMessageDetailsActivity;
import com.talrirex.uis.userGroup.ListScreenActivity;

import java.util.ArrayList;

/** The child's conversations; a tap opens one, the menu opens the list of the child's teachers. */
public class ConversationListActivity extends ListScreenActivity<Conversation> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.message));
    }

    @Override
    protected RPCRequest request(RPCRequest.OnResponseListener<ArrayList<Conversation>> listener) {
        GetConversations request = new GetConversations(this, listener);
        request.addParam("member_id", User.getDefaultStudentId());
        return request;
    }

    @Override
    protected String[] row(Conversation conversation) {
        return new String[]{conversation.name, conversation.lastMessage + "  " + unread(conversation.unread)};
    }

    @Override
    protected void open(Conversation conversation) {
        startActivity(new Intent(this, GroupMessageDetailsActivity.class)
                .putExtra("id", conversation.id)
                .putExtra("time", conversation.lastTime)
                .putExtra("from", String.valueOf(User.getDefaultStudentId())));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.conversation_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.teachers) {
            startActivity(new Intent(this, StudentTeacherListActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }
}
