package com.talrirex.uis.onlineExam;

/**
 * A tap on the question bubble at a position.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
