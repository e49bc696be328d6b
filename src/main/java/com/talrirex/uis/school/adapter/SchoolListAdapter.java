/*
 * Shows a list of School rows in a RecyclerView, one school_selection_cell per row with name, logo
 * and address. The host supplies rows through setData, which replaces the list and redraws
 * everything, and rows are read by position through getItem. Tapping a row saves that school to
 * Realm with School.addSchool and then opens SchoolSearchStudent with the school parceled under
 * School.PARCEL_KEY.
 */
package com.talrirex.uis.school.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.R;
import com.talrirex.uis.extend.MYNetworkImageView;
import com.talrirex.uis.rpc.RequestQueue;
import com.talrirex.uis.school.SchoolSearchStudent;
import com.talrirex.uis.school.SchoolSelectionActivity;
import com.talrirex.uis.school.modal.School;

import java.util.ArrayList;

import org.parceler.Parcels;

public class SchoolListAdapter extends RecyclerView.Adapter<SchoolListAdapter.ViewHolder> {
    /**
     * Starts as TYPE_ADD, but the constructor always overwrites it with the caller's value.
     */
    private int modalType = SchoolSelectionActivity.TYPE_ADD;
    private Context context;
    private ArrayList<School> rows = new ArrayList<>();
    public School lastSelectedSchool;

    public SchoolListAdapter(Context context, int modalType) {
        this.modalType = modalType;
    }

    /**
     * Returns null instead of throwing when index is out of range or rows is null, so binding a
     * stale position shows no data rather than crashing.
     */
    public School getItem(int index) {
        try {
            return this.rows.get(index);
        } catch (Exception e) {
        }
        return null;
    }

    public void setData(ArrayList<School> schools) {
        // The caller's list is kept by reference, so later changes to it show up on the next bind.
        this.rows = schools;
        notifyDataSetChanged();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.school_selection_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        School item = getItem(position);
        holder.bindSchool(item);
    }

    @Override
    public int getItemCount() {
        // A null list passed to setData is reported as zero rows.
        int s;
        try {
            s = this.rows.size();
        } catch (NullPointerException e) {
            return 0;
        }
        return s;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        MYNetworkImageView image;
        TextView address;
        private School row;

        ViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            image = v.findViewById(R.id.image);
            address = v.findViewById(R.id.address);
            v.setOnClickListener(this);
        }

        public void bindSchool(School row) {
            this.row = row;
            // A null row throws at getName, and the catch leaves the recycled views showing
            // whatever they held before.
            try {
                title.setText(row.getName());
                image.setImageUrl(row.getImage(), RequestQueue.getImageLoader());
                address.setText(row.getAddress());
            } catch (NullPointerException e) {
            }
        }

        @Override
        public void onClick(View v) {
            // The school is written to Realm before the next screen starts.
            School.addSchool(row);

            Intent intent = new Intent(v.getContext(), SchoolSearchStudent.class);
            intent.putExtra(School.PARCEL_KEY, Parcels.wrap(School.class, row));
            v.getContext().startActivity(intent);
        }
    }


}
