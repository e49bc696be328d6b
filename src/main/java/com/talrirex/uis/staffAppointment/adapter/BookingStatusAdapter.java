/*
 * Renders booking history records as cards showing time, date, staff, token and a status label
 * tinted from the record's own colour string. Data arrives through setData, which replaces the
 * list and redraws. The remark row appears only when the record has a staff remark. The edit
 * button is shown only for editable records and opens AppointmentBookingActivity with staff
 * details rebuilt from the record plus the record itself.
 */
package com.talrirex.uis.staffAppointment.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talrirex.uis.R;
import com.talrirex.uis.staffAppointment.AppointmentBookingActivity;
import com.talrirex.uis.staffAppointment.modal.BookingHistory;
import com.talrirex.uis.staffAppointment.modal.StaffList;

import java.util.ArrayList;

import org.parceler.Parcels;

public class BookingStatusAdapter extends RecyclerView.Adapter<BookingStatusAdapter.MyViewHolder> {
    Context context;
    ArrayList<BookingHistory> list;

    public BookingStatusAdapter(Context context){
        // Starts empty so getItemCount works before the first setData.
        list = new ArrayList<>();
        this.context = context;
    }

    public void setData(ArrayList<BookingHistory> list){
        try {
            this.list = list;
            notifyDataSetChanged();
        }catch (Exception e){

        }

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.bookingstatus, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        final BookingHistory bs = list.get(position);

        holder.time.setText(bs.getAppoint_time());
        holder.date.setText(bs.getAppoint_date());
        holder.staff_dept.setText(bs.getStaff_desg());
        holder.staff_name.setText(bs.getStaff_name());

        Glide.with(context)
                .load(bs.getStaff_image())
                .thumbnail(0.5f)
                .error(R.drawable.profile_default)
                .into(holder.bs_profileimage);

        holder.token.setText(bs.getToken());
        holder.status.setText(bs.getStatus());
        // Hidden for null or empty remarks. Both branches set visibility because holders are
        // reused across records.
        if (!TextUtils.isEmpty(bs.getStaffRemark())){

            holder.remarkLL.setVisibility(View.VISIBLE);
            holder.cancelReason.setText(bs.getStaffRemark());

        }else {
            holder.remarkLL.setVisibility(View.GONE);
        }


        try {
            // The string goes to Color.parseColor, for example "#4CAF50". A null or unparsable
            // value throws, the exception is ignored and the label keeps the tint it already had.
            holder.status.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(bs.getStatusColor())));
        }catch (Exception e){

        }

        // Visibility follows isEditable on every bind, while the click listener below is attached
        // in either case.
        if (bs.isEditable()){
            holder.edit.setVisibility(View.VISIBLE);
        }else {
            holder.edit.setVisibility(View.GONE);
        }

        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The booking screen is handed a StaffList, so one is built from the record's
                // staff fields; only id, name, designation and image are copied.
                StaffList staff = new StaffList();
                staff.setStaffId(bs.getStaff_id());
                staff.setStaffName(bs.getStaff_name());
                staff.setStaffDesig(bs.getStaff_desg());
                staff.setStaffImg(bs.getStaff_image());

                Intent intent = new Intent(v.getContext(), AppointmentBookingActivity.class);
                // Uses the same key string as AppointmentListAdapter; the extra history record is
                // added only on this path.
                intent.putExtra("STAFF_PARCEL_KEY", Parcels.wrap(StaffList.class, staff));
                intent.putExtra("HISTORY_PARCEL_KEY",Parcels.wrap(BookingHistory.class,bs));
                context.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView time, date, staff_name,staff_dept,token,status,cancelReason;
        ImageView img,bs_profileimage;
        Button edit;
        LinearLayout remarkLL;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            time = itemView.findViewById(R.id.bs_time);
            date = itemView.findViewById(R.id.bs_date);
            staff_name = itemView.findViewById(R.id.bs_staffname);
            staff_dept = itemView.findViewById(R.id.bs_department);
            token = itemView.findViewById(R.id.bs_tokenno);
            status = itemView.findViewById(R.id.status);
            cancelReason = itemView.findViewById(R.id.cancel_reason);
            remarkLL = itemView.findViewById(R.id.remark_ll);
            edit = itemView.findViewById(R.id.edt_editbooking);
            bs_profileimage = itemView.findViewById(R.id.bs_profileimage);

        }
    }
}
