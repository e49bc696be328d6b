/*
 * Outer list adapter for the gallery: each row shows one AlbumListData's name above its own nested
 * RecyclerView. On every bind that nested list gets a four-column grid and a fresh
 * GalleryChildAdapterNew over the album's image data. The owner supplies data through setData and
 * must call notifyDataSetChanged itself.
 */
package com.talrirex.uis.gallery.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.R;
import com.talrirex.uis.gallery.model.Album;
import com.talrirex.uis.gallery.model.AlbumListData;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapterNew extends RecyclerView.Adapter<GalleryAdapterNew.MyViewHolder> {


    private List<AlbumListData> albums = new ArrayList<>();
    private List<String> images;
    private List<Album> album = new ArrayList<>();

    private Activity mContext;
    /**
     * Overwritten on every bind, so it holds only the child adapter of the most recently bound
     * row.
     */
    private GalleryChildAdapterNew mAdapter;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView sectionTitle;
        public ImageView removeImg;
        public RecyclerView childRecyclerView;
        public Button addMore;

        public MyViewHolder(View view) {
            super(view);
            childRecyclerView = (RecyclerView) view.findViewById(R.id.rv_child);
            sectionTitle = (TextView) view.findViewById(R.id.albumTitle);
        }

        @Override
        public void onClick(View view) {

        }
    }

    public GalleryAdapterNew(Activity mContext) {
        this.mContext = mContext;
    }

    /**
     * Stores the reference without notifying; null is allowed and counts as zero rows.
     */
    public void setData(ArrayList<AlbumListData> data) {
        this.albums = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gallery_child_recycler_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // bind the data with view
        holder.sectionTitle.setText(albums.get(position).getAlbumName());
        // A new child adapter and layout manager are built on each bind because a recycled row may
        // have shown a different album; the grid has four thumbnails per row.
        mAdapter = new GalleryChildAdapterNew(mContext, albums.get(position).getAlbumData());

        GridLayoutManager layoutManager = new GridLayoutManager(holder.childRecyclerView.getContext(),4);
        holder.childRecyclerView.setLayoutManager(layoutManager);

        holder.childRecyclerView.setItemAnimator(new DefaultItemAnimator());
        holder.childRecyclerView.setAdapter(mAdapter);


    }

    @Override
    public int getItemCount() {
        // Null-safe, so setData(null) after an error empties the list.
        return albums == null ? 0 : albums.size();
    }

}
