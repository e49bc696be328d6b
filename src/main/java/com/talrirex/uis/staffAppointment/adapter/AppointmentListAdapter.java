/*
 * Lists staff members as clickable cards. Tapping a card opens AppointmentBookingActivity with
 * that staff member parcelled under STAFF_PARCEL_KEY, then finishes the host activity. setData
 * swaps the backing list and redraws. getItem and getItemCount tolerate out-of-range positions and
 * a null list.
 */
package com.talrirex.uis.staffAppointment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talrirex.uis.R;
import com.talrirex.uis.staffAppointment.AppointmentBookingActivity;
import com.talrirex.uis.staffAppointment.modal.StaffList;

import java.util.ArrayList;

import org.parceler.Parcels;

public class AppointmentListAdapter extends RecyclerView.Adapter<AppointmentListAdapter.ViewHolder> {

    /**
     * BookingStatusAdapter writes the same key string literally, so AppointmentBookingActivity
     * gets staff the same way from both lists.
     */
    private static final String STAFF_PARCEL_KEY ="STAFF_PARCEL_KEY";
    private ArrayList<StaffList> rows = new ArrayList<>();
    private Context context;
    private int pos = 0;
    String type;



    /**
     * Returns null for a position outside the list instead of throwing, for example position 5 on
     * a 3-row list.
     */
    public StaffList getItem(int position) {
        try {
            return rows.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    public AppointmentListAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<StaffList> rows){
        // The caller's list is kept as is, so later changes to it only show after another notify.
        this.rows=rows;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.appointment_profile_list_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StaffList row = getItem(position);
        this.pos = position;
        holder.bind(row);
    }

    @Override
    public int getItemCount() {
        try {
            // A null list set through setData counts as empty here.
            return rows.size();
        } catch (NullPointerException e) {
            return 0;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView staffName,className,subject;
        ImageView profileImage;
        CardView card;
        private StaffList row;

        ViewHolder(View itemView) {
            super(itemView);

            staffName = (TextView) itemView.findViewById(R.id.staff_name);
            className = (TextView) itemView.findViewById(R.id.class_name);
            subject = (TextView) itemView.findViewById(R.id.subject);
            profileImage = (ImageView) itemView.findViewById(R.id.profile_image);
            card = (CardView) itemView.findViewById(R.id.list_card);

            // The whole card is the tap target, and the holder handles the click using the row
            // last bound to it.
            card.setOnClickListener(ViewHolder.this);

        }

        public void bind(StaffList row) {
            // Stored so onClick sends the row currently shown, since holders are reused across
            // positions.
            this.row = row;
            staffName.setText(row.getStaffName());
            className.setText(row.getStaffDesig());

            // Loads a half-size thumbnail first and falls back to the default profile drawable
            // when loading fails.
            Glide.with(context)
                    .load(row.getStaffImg())
                    .thumbnail(0.5f)
                    .error(R.drawable.profile_default)
                    .into(profileImage);

        }

        @Override
        public void onClick(View view) {

            Intent intent = new Intent(view.getContext(), AppointmentBookingActivity.class);
            intent.putExtra(STAFF_PARCEL_KEY, Parcels.wrap(StaffList.class, row));
            context.startActivity(intent);
            // Finishing the host means back navigation skips this list. If context is not an
            // Activity, the cast throws, the exception is ignored and the host stays open.
            try {
                ((Activity)context).finish();
            }catch (Exception e){

            }

        }

    }
}
