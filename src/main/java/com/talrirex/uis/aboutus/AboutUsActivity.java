/*
 * Fills the about-us screen once in onCreate, with an Up button. The title and address views show
 * the default student's school and keep the layout's text when there is no default student or
 * school. The version view joins the app name and BuildConfig.VERSION_NAME with a space.
 */
package com.talrirex.uis.aboutus;

import android.os.Bundle;
import android.widget.TextView;

import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.BuildConfig;
import com.talrirex.uis.R;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.school.modal.School;

/**
 * About us: the school and the app.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ActionBarUtils.setActionBar(this, true);
        setTitle(getString(R.string.about_us));
        School school = User.getInstance().getDefaultStudet() != null ? User.getInstance().getDefaultStudet().getSchool() : null;
        if (school != null) {
            ((TextView) findViewById(R.id.title)).setText(school.getName());
            ((TextView) findViewById(R.id.address)).setText(school.getAddress());
        }
        ((TextView) findViewById(R.id.version)).setText(getString(R.string.app_name) + " " + BuildConfig.VERSION_NAME);
    }
}
