/*
 * Adapter that turns a list of recognition images into ImageViews. Glide loads each image's
 * attachment URL, and taps go to the OnImageClick given at construction; setData swaps in a new
 * list and redraws.
 */
package com.talrirex.uis.recognition.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talrirex.uis.recognition.OnImageClick;
import com.talrirex.uis.recognition.models.RecognitionImageModel;

import java.util.ArrayList;

/**
 * The images of a recognition, one per flipper page; a tap goes to the OnImageClick.
 */
public class ImageViewFlipperAdapter extends BaseAdapter {
    private final Context context;
    private final OnImageClick onImageClick;
    private ArrayList<RecognitionImageModel> data = new ArrayList<>();

    public ImageViewFlipperAdapter(Context context, OnImageClick onImageClick) {
        this.context = context;
        this.onImageClick = onImageClick;
    }

    /**
     * The list is stored as given, not copied, and notifyDataSetChanged makes the flipper ask for
     * its views again.
     */
    public void setData(ArrayList<RecognitionImageModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public RecognitionImageModel getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view is reused only when it is already an ImageView; otherwise a new one is
        // made.
        ImageView image = view instanceof ImageView ? (ImageView) view : new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(getItem(position).getAttachmentFileUrl()).into(image);
        // The listener is set again on every bind, so a reused view reports the item at its
        // current position, not the one it first showed.
        image.setOnClickListener(v -> onImageClick.OnImageClick(getItem(position)));
        return image;
    }
}
