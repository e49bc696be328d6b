/*
 * Lays out albums as a vertical list of sections. Each section binds its title and a nested
 * four-column grid, where GalleryChildAdapter shows the album's images.
 */
package com.talrirex.uis.gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.R;
import com.talrirex.uis.gallery.model.Album;

import java.util.ArrayList;

/**
 * One row per Album (the AppSync albums of GalleryActivity.fetchData): its title over a four-column
 * grid of its images, filled by GalleryChildAdapter.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MyViewHolder> {

    private ArrayList<Album> albums = new ArrayList<>();

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView sectionTitle;
        RecyclerView childRecyclerView;

        MyViewHolder(View view) {
            super(view);
            sectionTitle = view.findViewById(R.id.albumTitle);
            childRecyclerView = view.findViewById(R.id.rv_child);
        }
    }

    public void setData(ArrayList<Album> albums) {
        // Only swaps the list and does not notify, so the caller has to call notifyDataSetChanged
        // for the change to show; a null list counts as empty.
        this.albums = albums;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gallery_child_recycler_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Album album = albums.get(position);
        holder.sectionTitle.setText(album.getTitle());
        // A new layout manager and child adapter are made on every bind, so a recycled row shows
        // the new album's images, not the old one's.
        holder.childRecyclerView.setLayoutManager(new GridLayoutManager(holder.childRecyclerView.getContext(), 4));
        holder.childRecyclerView.setAdapter(new GalleryChildAdapter(holder.childRecyclerView.getContext(), album.getImages()));
    }

    @Override
    public int getItemCount() {
        return albums == null ? 0 : albums.size();
    }
}
