/*
 * Lists the member names of the parcelled group through ListScreenActivity. Each name fills the
 * first column of its row. Tapping a member does nothing.
 */
package com.talrirex.uis.userGroup;

import android.os.Bundle;

import com.talrirex.uis.R;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.userGroup.api.GetGroupMembers;
import com.talrirex.uis.userGroup.models.Group;

import java.util.ArrayList;

import org.parceler.Parcels;

/** The members of the group passed under "group" (a conversation has none: the server says so). */
public class MemberListActivity extends ListScreenActivity<String> {
    /**
     * Read in onCreate; null when the extra is missing.
     */
    private Group group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before onStart runs request(), which reads it.
        group = Parcels.unwrap(getIntent().getParcelableExtra("group"));
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.group_members));
    }

    @Override
    protected RPCRequest request(RPCRequest.OnResponseListener<ArrayList<String>> listener) {
        GetGroupMembers request = new GetGroupMembers(this, listener);
        // Without a group the request goes out without user_group_id.
        if (group != null) {
            request.addParam("user_group_id", group.getId());
        }
        return request;
    }

    @Override
    protected String[] row(String member) {
        // Members have no second line, so the second column is empty.
        return new String[]{member, ""};
    }

    /**
     * Left empty, so tapping a member has no effect.
     */
    @Override
    protected void open(String member) {
    }
}
