/*
 * Callback that reports a clicked view with a bus's imei, number and item.
 */
package com.talrirex.uis.tmslite.interfaces;

import android.view.View;

public interface OnClickListener {
    void onClick(View view, String imei, String number, Object obj);
}
