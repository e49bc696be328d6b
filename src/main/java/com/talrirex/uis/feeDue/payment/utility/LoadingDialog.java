/*
 * Keeps one shared progress dialog that cannot be cancelled by back or an outside touch.
 * showLoadingDialog builds and shows a new dialog only when none is showing, and cancelLoading
 * cancels it only if it is showing.
 */
package com.talrirex.uis.feeDue.payment.utility;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog {

    static ProgressDialog progressDialog;

    public static void showLoadingDialog(Context context, String msg) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(msg);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    public static void cancelLoading() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.cancel();
    }
}
