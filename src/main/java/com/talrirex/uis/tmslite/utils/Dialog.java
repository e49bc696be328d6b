/*
 * Builds one DialogFragment that shows one of four dialog kinds, chosen by a "type" string stored
 * in its arguments: action, alert, validation or progress. The static factories put type, title
 * and message into the Bundle. onCreateView reads them back and returns the matching layout, and
 * onViewCreated wires that layout's buttons either to dismiss or to the shared static listener.
 * The listener and the latest progress dialog are static, so every instance sees whichever was
 * stored last, and getProgressDialog must run before dismissProgressDialog can act.
 */
package com.talrirex.uis.tmslite.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.talrirex.uis.R;
import com.talrirex.uis.tmslite.interfaces.OnClickListener;

public class Dialog extends DialogFragment {
    private String title = "";
    private String message = "";
    private String type = "alert";

    /**
     * Shared by every Dialog instance, and newInstance overwrites it. newAlertInstance leaves the
     * previous value in place, so an alert built that way uses the last listener given to
     * newInstance.
     */
    private static OnClickListener mListener;


    /**
     * The most recent dialog from getProgressDialog. dismissProgressDialog acts only on this one.
     */
    private static Dialog mDialog;

    public static Dialog newInstance(String type, String title, String message, OnClickListener mListener) {
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("title", title);
        args.putString("message", message);
        Dialog frag = new Dialog();
        frag.setArguments(args);
        Dialog.mListener = mListener;


        return frag;
    }

    /**
     * Only the type goes into the arguments, so title and message read back as null in
     * onCreateView.
     */
    public static Dialog newAlertInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        Dialog frag = new Dialog();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // All four layouts are inflated but only one is returned; a null or unmatched type falls
        // through to this alert layout.
        View view = inflater.inflate(R.layout.lite_dialog_alert, container, false);
        View action = inflater.inflate(R.layout.lite_dialog_action, container, false);
        View progress = inflater.inflate(R.layout.lite_dialog_progress, container, false);
        View validation = inflater.inflate(R.layout.lite_dialog_validation, container, false);

        // These fields are overwritten from the arguments before onViewCreated runs, and that
        // method branches on them.
        type = getArguments().getString("type");
        title = getArguments().getString("title");
        message = getArguments().getString("message");

        if (type != null && type.equals("action"))
            return action;
        else if (getDialog().getWindow() != null && type != null && type.equals("progress")) {
            // A transparent window background leaves only the progress layout's own content
            // visible over the screen.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            return progress;
        } else if (getDialog().getWindow() != null && type != null && type.equals("validation"))
            return validation;
        else
            return view;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (type.equals("action")) {
            TextView messageTextView = view.findViewById(R.id.message);
            getDialog().setTitle(title);
            messageTextView.setText(message);
            // Submit passes the clicked view to the listener with the other three arguments null;
            // the dialog stays open unless the listener dismisses it.
            view.findViewById(R.id.action_submit).setOnClickListener((v) -> {
                mListener.onClick(v, null, null, null);
            });
            view.findViewById(R.id.action_cancel).setOnClickListener((v) -> {
                dismiss();
            });

        } else if (type.equals("alert")) {
            getDialog().setTitle(title);
            ((TextView) view.findViewById(R.id.message)).setText(message);
            Button alert = view.findViewById(R.id.action_submit);
            // With a listener, submit is handed to it; without one, submit simply closes the
            // dialog.
            if (mListener != null) {
                alert.setOnClickListener((v) -> {
                    mListener.onClick(v, null, null, null);
                });
            } else {
                alert.setOnClickListener((v) -> {
                    dismiss();
                });
            }
        } else if (type.equals("validation")) {
            EditText messageEditText = view.findViewById(R.id.message);
            getDialog().setTitle(title);
            messageEditText.setText(message);
            view.findViewById(R.id.action_submit).setOnClickListener((v) -> {
                // Passes the text as the user has edited it, not the original message, as the
                // listener's second argument.
                mListener.onClick(v, messageEditText.getText().toString(), null, null);
            });
            view.findViewById(R.id.action_cancel).setOnClickListener((v) -> {
                dismiss();
            });
        }
    }

    /**
     * Also replaces mDialog, so dismissProgressDialog acts on this progress dialog.
     */
    public static Dialog getProgressDialog()
    {
        mDialog = Dialog.newAlertInstance("progress");
        return mDialog;
    }

    public static Dialog getmDialog() {
        return mDialog;
    }

    public static void dismissProgressDialog()
    {
        // The isAdded check skips a progress dialog that was never shown or has already been
        // removed.
        if(mDialog!=null&&mDialog.isAdded())
            mDialog.dismiss();
    }

}
