/*
 * Grid adapter over a list of SpotLightImages in which each cell loads its image URL with Glide.
 * Tapping any thumbnail opens ImagePreviewActivityNew with the whole list wrapped by Parceler
 * under the "image" key that the preview unwraps.
 */
package com.talrirex.uis.gallery.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talrirex.uis.R;
import com.talrirex.uis.circular.SpotLightImages;
import com.talrirex.uis.gallery.ImagePreviewActivityNew;

import java.util.List;

import org.parceler.Parcels;

public class GalleryChildAdapter extends RecyclerView.Adapter<GalleryChildAdapter.MyViewHolder> {

    private Context mContext;
    private List<SpotLightImages> images;


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView thumbnail;
        public String imageUrl;

        public MyViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);

            // The holder is its own click listener, so the handler reads the adapter's images
            // field at tap time.
            thumbnail.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            Intent intent = new Intent(mContext, ImagePreviewActivityNew.class);
            // The tapped position is not sent, so the preview always starts on its first page.
            intent.putExtra("image", Parcels.wrap(images));
            view.getContext().startActivity(intent);


        }
    }


    public GalleryChildAdapter(Context mContext, List<SpotLightImages> images) {
        this.mContext = mContext;
        this.images = images;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gallery_thumbnail, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SpotLightImages image = images.get(position);
        holder.imageUrl = image.getAttachmentFileUrl();
        // thumbnail(0.5f) has Glide load a half-size version first and show it until the full
        // image is ready.
        Glide.with(holder.thumbnail.getContext())
                .load(image.getAttachmentFileUrl())
                .thumbnail(0.5f)
                .into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        // images must be non-null; it is set only in the constructor.
        return images.size();
    }
}
