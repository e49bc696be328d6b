/*
 * Lists attachments by file name and opens them on tap, previewing images in ImagePreviewActivity
 * and handing any other file to the host activity's download. The list passed to setData is stored
 * as is, so addImage and outside changes act on the same list. The Context must be a BaseActivity
 * for downloads to work.
 */
package com.talrirex.uis.circular.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.circular.ImagePreviewActivity;
import com.talrirex.uis.circular.SpotLightImages;

import java.util.ArrayList;

/**
 * One row per attachment, showing its file name. A tap on a sent attachment opens an image in
 * ImagePreviewActivity and downloads any other file.
 */
public class AttachmentsListAdapter extends RecyclerView.Adapter<AttachmentsListAdapter.ViewHolder> {

    public interface ImageActionListener {
        void removeAttachmentFromServer(long imageIdFromServer);
    }

    private final Context context;
    /**
     * Starts empty so binding before setData shows no rows instead of failing.
     */
    private ArrayList<SpotLightImages> data = new ArrayList<>();
    private ImageActionListener imageActionListener;

    public AttachmentsListAdapter(Context context) {
        this.context = context;
    }

    public void setImageActionListener(ImageActionListener imageActionListener) {
        this.imageActionListener = imageActionListener;
    }

    /**
     * Keeps the caller's list object, so later changes to it show up only after a notify.
     */
    public void setData(ArrayList<SpotLightImages> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public ArrayList<SpotLightImages> getData() {
        return data;
    }

    /**
     * Adds to whatever list setData last stored, which may be a list the caller still holds.
     */
    public void addImage(SpotLightImages image) {
        data.add(image);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.attachments_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SpotLightImages image = data.get(position);
        String url = image.getAttachmentFileUrl();
        String name = image.getImageDisplayName();
        // Without a display name the last path segment is used, so ".../files/report.pdf" shows
        // "report.pdf"; with neither a name nor a URL the row is blank.
        holder.name.setText(name == null && url != null ? Uri.parse(url).getLastPathSegment() : name);
        // Attachments with no URL get no click listener, which also clears any listener left on a
        // recycled row.
        holder.itemView.setOnClickListener(url == null ? null : v -> {
            if (image.getType() == SpotLightImages.ArticleAssetTypes.IMAGE) {
                context.startActivity(new Intent(context, ImagePreviewActivity.class).putExtra("url", url));
            } else {
                ((BaseActivity) context).downloadFile(url);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.attachment_name);
        }
    }
}
