package com.talrirex.uis;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class ActionBarUtils {

    /**
     * Installs R.id.toolbar as the action bar once; a later call only adds the Up button, it never
     * removes it.
     */
    public static void setActionBar(AppCompatActivity activity, boolean showBack) {
        if (activity.getSupportActionBar() == null) {
            Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
            if (toolbar == null) {
                return;
            }
            activity.setSupportActionBar(toolbar);
        }
        ActionBar actionBar = activity.getSupportActionBar();
        if (showBack && actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
