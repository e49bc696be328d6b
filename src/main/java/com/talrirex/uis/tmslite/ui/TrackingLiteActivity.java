package com.talrirex.uis.tmslite.ui;

import android.os.Bundle;

import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.tmslite.ui.fragments.BusListFragment;
import com.talrirex.uis.tmslite.utils.Utils;

/**
 * The transport module: the bus list, then a bus's details, in R.id.container.
 */
public class TrackingLiteActivity extends BaseActivity {

    /**
     * Now, as "yyyy-MM-dd'T'HH:mm:ssZ" in UTC, taken when the screen opens.
     */
    public static String todayDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        todayDate = Utils.getUTCFromTimeStamp(String.valueOf(System.currentTimeMillis() / 1000));
        setContentView(R.layout.lite_activity_tracking);
        ActionBarUtils.setActionBar(this, true);
        setTitle(getModule().getName());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new BusListFragment()).commit();
        }
    }
}
