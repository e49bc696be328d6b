/*
 * Read-only view of one group message taken from two parcelled extras. The message text goes in
 * one field, and sender name with display time in another. The readers list is joined with ", "
 * into the read_by string; for example, readers A and B become "A, B". An empty list shows
 * read_by_nobody instead.
 */
package com.talrirex.uis.userGroup;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.userGroup.models.Group;
import com.talrirex.uis.userGroup.models.GroupMessage;

import org.parceler.Parcels;

/** One message of the group ("group", "group_message"): its text, sender, time and who read it. */
public class GroupMessageInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_message_info);
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();
        // The group is optional and only supplies the title.
        Group group = Parcels.unwrap(getIntent().getParcelableExtra("group"));
        // The message extra is required; its fields are read below without a null check.
        GroupMessage message = Parcels.unwrap(getIntent().getParcelableExtra("group_message"));
        // Falls back to the generic message_info title when no group was passed.
        setTitle(group != null ? group.getGroupName() : getString(R.string.message_info));
        ((TextView) findViewById(R.id.message_text)).setText(message.getMessage());
        ((TextView) findViewById(R.id.message_info)).setText(message.getSenderName() + "  " + message.getDisplayTime());
        ((TextView) findViewById(R.id.read_by)).setText(message.getReadBy().isEmpty()
                ? getString(R.string.read_by_nobody) : getString(R.string.read_by, TextUtils.join(", ", message.getReadBy())));
    }
}
