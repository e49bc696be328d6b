/*
 * Fills ListScreenActivity's three hooks for groups. The request is GetGroups for the default
 * student, and each row shows the group name and its unread text. A tap parcels the Group into
 * GroupMessageDetailsActivity. Loading, empty and error handling come from the base class.
 */
package com.talrirex.uis.userGroup;

import android.content.Intent;
import android.os.Bundle;

import com.talrirex.uis.R;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.userGroup.api.GetGroups;
import com.talrirex.uis.userGroup.models.Group;

import java.util.ArrayList;

import org.parceler.Parcels;

/** The child's user groups; a tap opens the group's messages. */
public class GroupListActivity extends ListScreenActivity<Group> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, which inflates the layout and sets up the action bar.
        setTitle(getString(R.string.user_groups));
    }

    @Override
    protected RPCRequest request(RPCRequest.OnResponseListener<ArrayList<Group>> listener) {
        GetGroups request = new GetGroups(this, listener);
        // Groups are fetched for the default student's id, so switching the default child changes
        // the list on the next start.
        request.addParam("member_id", User.getDefaultStudentId());
        return request;
    }

    @Override
    protected String[] row(Group group) {
        // Example: 3 unread gives "3 unread" as the second column, and 0 gives "".
        return new String[]{group.getGroupName(), unread(group.getUnread())};
    }

    @Override
    protected void open(Group group) {
        // Passed under "group", the key GroupMessageInfoActivity and MemberListActivity also read.
        startActivity(new Intent(this, GroupMessageDetailsActivity.class).putExtra("group", Parcels.wrap(group)));
    }
}
