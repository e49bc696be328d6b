/*
 * Grid adapter over AlbumData entries whose file paths Glide loads into thumbnails, showing a
 * spinning progress placeholder and cross-fading to the image. A failed load is retried every two
 * seconds through a Handler. The tag set in onBindViewHolder lets a pending retry see that the
 * cell has been recycled to another image and stop. Tapping a cell passes its path to
 * Utils.openImageFromWeb.
 */
package com.talrirex.uis.gallery.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.talrirex.uis.R;
import com.talrirex.uis.gallery.model.AlbumData;
import com.talrirex.uis.utils.Utils;

import java.util.ArrayList;

public class GalleryChildAdapterNew extends RecyclerView.Adapter<GalleryChildAdapterNew.MyViewHolder> {

    private Context mContext;
    private ArrayList<AlbumData> images;
    /**
     * Retry counter shared by every cell of this adapter rather than kept per image, so failures
     * in different cells draw on the same budget.
     */
    public int loadingCount = 0;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView thumbnail;
        public String imageUrl;

        public MyViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
            thumbnail.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }
    }


    public GalleryChildAdapterNew(Context mContext, ArrayList<AlbumData> images) {
        this.mContext = mContext;
        this.images = images;
    }

    /**
     * Swaps the list without notifying; the caller must refresh the adapter.
     */
    public void setData(ArrayList<AlbumData> images) {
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
        AlbumData image = images.get(position);
        // The cell's current path, so a retry still pending from an earlier image is dropped.
        holder.thumbnail.setTag(R.id.thumbnail, image.getFilePath());
        loadNetworkImage(mContext, holder.thumbnail, image.getFilePath());
        // Replaces the holder's own listener from the constructor and captures this position's
        // path.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openImageFromWeb(mContext, image.getFilePath());
            }
        });
    }

    public void loadNetworkImage(Context context, ImageView imageView, String imageUrl) {

        // Each call makes a new Handler on the calling thread's looper; onBindViewHolder runs on
        // the main thread, so the retries run there too.
        Handler handler = new Handler();
        // retries a failed load up to five times, two seconds apart
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.equals(imageUrl, (String) imageView.getTag(R.id.thumbnail))) {
                    return;
                }
                // Trace for one failing cell: counts 0 through 4 each trigger a reload and an
                // increment, five retries in all. When a sixth failure finds the count at 5, the
                // count is reset to 0 and retrying stops.
                if (loadingCount < 5) {
                    loadingCount++;
                    loadNetworkImage(context, imageView, imageUrl);
                } else {
                    handler.removeCallbacksAndMessages(null);
                    loadingCount = 0;
                }
            }
        };
        // Spinner drawable used as the placeholder while the request is in flight.
        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
        circularProgressDrawable.setStrokeWidth(5f);
        circularProgressDrawable.setCenterRadius(30f);
        circularProgressDrawable.start();

        try {
            Glide.with(context)
                    .load(imageUrl)
                    .apply(new RequestOptions().placeholder(circularProgressDrawable).centerInside().error(R.drawable.ic_image_black_24dp))
                    .transition(DrawableTransitionOptions.withCrossFade()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning true tells Glide the failure is handled, so the error drawable is
                    // not set on the target; the retry is scheduled instead.
                    handler.postDelayed(runnable, 2000);
                    return true;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Returning false lets Glide set the drawable itself and run the cross-fade.
                    return false;
                }
            }).into(imageView);
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }
}
