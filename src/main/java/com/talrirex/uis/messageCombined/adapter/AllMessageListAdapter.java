package com.talrirex.uis.messageCombined.adapter;

import com.talrirex.uis.messageCombined.models.AllMessage;
import com.talrirex.uis.userGroup.AdapterClick;
import com.talrirex.uis.userGroup.adapters.GroupMessageListAdapter;

import java.util.ArrayList;

/** A conversation's messages; those of fromId on the right. */
public class AllMessageListAdapter extends GroupMessageListAdapter {

    public AllMessageListAdapter(AdapterClick click) {
        super(click);
    }

    public AllMessageListAdapter(ArrayList<AllMessage> data, AdapterClick click, String fromId) {
        super(new ArrayList<>(data), click);
        this.fromId = String.valueOf(fromId);
    }
}
