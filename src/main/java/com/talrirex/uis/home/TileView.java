/*
 * Builds the view for one tile. It sizes and positions itself inside a RelativeLayout using the
 * tile's computed pixel rectangle, adds a full-size image when the tile has an image URL, and adds
 * a badge label that starts hidden in the top-right corner.
 */
package com.talrirex.uis.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class TileView extends AbstractTileView {

    final static private String TAG = TileView.class.getName();

    public TextView badgeCount;
    View touchView;

    public TileView(final Context context,
                    HomeTileNew htn,
                    int screenW) {
        super(context, htn, screenW);

        // Configuring the root view
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(htn.getActualWidth(), htn.getActualHeight());
        // Absolute placement through margins: the parent must be a RelativeLayout, and the tile's
        // screenWidth, margin and neighbours must already be set for these values to be correct.
        layoutParams.leftMargin = htn.getActualX();
        layoutParams.topMargin = htn.getActualY();
        this.setLayoutParams(layoutParams);

        // Empty or one-character URLs are skipped, so no image view is added for them.
        if (htn.getImgURL() != null && htn.getImgURL().length() > 1) {

            final ImageView imageView = new ImageView(context);
            imageView.setScaleType(htn.getScaleType());
            RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );

            this.addView(imageView, imageParam);

            // thumbnail(0.5f) makes Glide show a half-resolution version first while the full
            // image loads.
            Glide.with(context)
                    .load(htn.getImgURL())
                    .thumbnail(0.5f)
                    .into(imageView);
        }


        badgeCount = createLabel(context, htn.badge);
        badgeCount.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        badgeParams.alignWithParent = true;
        badgeParams.rightMargin = 20;
        badgeParams.topMargin = 9;
        badgeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Starts hidden; callers show it through the public badgeCount field.
        badgeCount.setVisibility(View.GONE);
        this.addView(badgeCount, badgeParams);

    }


    private TextView createLabel(Context context,
                                 String text) {

        TextView tv = new TextView(context);
        tv.setBackgroundColor(Color.parseColor("#D50000"));
        tv.setTextColor(Color.WHITE);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        // Padding grows with screen width at about 2 pixels per 320, rounded. For example, 1080
        // gives 6.75 + 0.5, which truncates to 7.
        int padding =  (int) (2.0f * this.screenWidth / 320.0f + 0.5f);
        tv.setPadding(padding, 0, padding, 0);
        return tv;
    }
}
