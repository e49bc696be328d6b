/*
 * Pager adapter over a fixed list of SpotLightImages: each page is a zoomable PhotoView into which
 * Glide loads the image's attachment URL.
 */
package com.talrirex.uis.recognition.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.talrirex.uis.circular.SpotLightImages;

import java.util.ArrayList;

/**
 * One page per image of the preview pager: a PhotoView showing the image's attachment URL.
 */
public class SlidingImage_Adapter extends PagerAdapter {

    private final Context context;
    private final ArrayList<SpotLightImages> images;

    public SlidingImage_Adapter(Context context, ArrayList<SpotLightImages> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The page view itself is returned as the pager's key for this position, which is why
     * isViewFromObject only compares identity and destroyItem can remove it directly.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pages are not reused: every instantiateItem builds a fresh PhotoView, and destroyItem
        // drops it from the container.
        PhotoView page = new PhotoView(context);
        Glide.with(context).load(images.get(position).getAttachmentFileUrl()).into(page);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
