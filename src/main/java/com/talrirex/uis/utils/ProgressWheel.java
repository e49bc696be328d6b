/*
 * A view built in code that fills its parent, dims it and shows a progress spinner. Its title
 * stays hidden until non-empty text is set.
 */
package com.talrirex.uis.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A full-screen overlay with a spinning wheel and an optional title; it takes the touches under it.
 */
public class ProgressWheel extends LinearLayout {
    private TextView titleView;

    public ProgressWheel(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The 0x88 alpha makes the black backdrop about 53% opaque, so the content shows through,
        // dimmed.
        setBackgroundColor(0x88000000);
        // Being clickable makes it consume taps, so the views under it don't react while it is
        // showing.
        setClickable(true);
        addView(new ProgressBar(context));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        titleView.setVisibility(GONE);
        addView(titleView);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    public void hideTitleView() {
        titleView.setVisibility(GONE);
    }
}
