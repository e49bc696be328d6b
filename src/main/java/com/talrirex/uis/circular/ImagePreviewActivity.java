/*
 * Shows one image, loaded by Glide from the "url" extra, filling a bare ImageView set as the whole
 * screen.
 */
package com.talrirex.uis.circular;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talrirex.uis.BaseActivity;

/**
 * An image shown whole, from the "url" extra.
 */
public class ImagePreviewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        // Lets the view resize to the image's aspect ratio instead of keeping a fixed box.
        image.setAdjustViewBounds(true);
        setContentView(image);
        Glide.with(this).load(getIntent().getStringExtra("url")).into(image);
    }
}
