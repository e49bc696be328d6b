/*
 * A centered vertical view with a title, a subtitle and a retry button, all built in code and
 * starting hidden. Callers set the texts and can show the button by giving it text. present() then
 * lifts the view above its siblings and fades it in, and hide() removes it. An empty title or
 * subtitle collapses that line, so no blank space remains.
 */
package com.talrirex.uis.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message shown over empty or failed content: title, subtitle and an optional retry button.
 * Hidden until present() is called.
 */
public class FlashMessage extends LinearLayout {

    public interface OnClickRefreshListener {
        void onClicked(FlashMessage flashMessage);
    }

    private TextView titleView;
    private TextView subTitleView;
    private Button button;
    private OnClickRefreshListener listener;

    public FlashMessage(Context context) {
        this(context, null);
    }

    public FlashMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Converts 16 dp to pixels and truncates the result, e.g. density 1.5 gives 24 px on each
        // side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        // setTextSize without a unit uses sp, so the title follows the user's font scale.
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        subTitleView = new TextView(context);
        subTitleView.setGravity(Gravity.CENTER);
        button = new Button(context);
        button.setVisibility(GONE);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before any listener is set does nothing.
                if (listener != null) {
                    listener.onClicked(FlashMessage.this);
                }
            }
        });
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(subTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    public void setSubTitleText(String subTitle) {
        subTitleView.setText(subTitle);
        subTitleView.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
    }

    public void setReTryButtonText(String text) {
        button.setText(text);
        // Setting the text is what shows the button; hideButton hides it again.
        button.setVisibility(VISIBLE);
    }

    public void hideButton() {
        button.setVisibility(GONE);
    }

    public void setOnButtonClickListener(OnClickRefreshListener listener) {
        this.listener = listener;
    }

    public void present() {
        // bringToFront moves this view to the top of its parent's drawing order, so it covers the
        // content beneath it.
        bringToFront();
        setVisibility(VISIBLE);
        startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
    }

    public void hide(boolean animated) {
        // The fade-out runs only when the view was showing; in every case the view ends up GONE.
        if (animated && getVisibility() == VISIBLE) {
            startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
        }
        setVisibility(GONE);
    }
}
