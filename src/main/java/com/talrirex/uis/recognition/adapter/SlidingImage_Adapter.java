package com.talrirex.uis.recognition.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.talrirex.uis.circular.SpotLightImages;

import java.util.ArrayList;

/**
 * One swipe page per image.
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
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        Glide.with(context).load(images.get(position).getAttachmentFileUrl()).into(image);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
