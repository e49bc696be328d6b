/*
 * Shows appointment time slots and tracks one selected slot in checkedposition, where -1 means
 * none. bind paints a row green when it is the selected one. onBindViewHolder then greys out
 * booked slots and attaches a click handler only to free ones. A click reports the slot to the
 * hosting context as a TimeClickListener, redraws the previously selected row and highlights the
 * tapped one. editData preselects a slot by its time, and getSelected returns the chosen
 * Appointment.
 */
package com.talrirex.uis.staffAppointment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.R;
import com.talrirex.uis.staffAppointment.TimeClickListener;
import com.talrirex.uis.staffAppointment.modal.Appointment;

import java.util.ArrayList;

public class AppointmentTimeAdapter extends RecyclerView.Adapter<AppointmentTimeAdapter.MyViewHolder> {
    Context context;
    ArrayList<Appointment> list = new ArrayList<>();

    /**
     * Index into list shared by bind, the click handler, editData and getSelected; setData leaves
     * it unchanged.
     */
    private int checkedposition = -1;

    private TimeClickListener mMyClickListener;

    public AppointmentTimeAdapter(ArrayList<Appointment> list, Context context){
        this.list = list;
        this.context = context;
    }

    public AppointmentTimeAdapter(Context context){
        this.context = context;
    }

    public void setData(ArrayList<Appointment> list){
        try {
            this.list = list;
            notifyDataSetChanged();
        }catch (Exception e){

        }

    }

    /**
     * Selects the first slot whose time matches, ignoring case. For example, with times 09:00 and
     * 09:30, editData("09:30") sets checkedposition to 1. With no match the current selection
     * stays.
     */
    public void editData(String time){
        for (int i =0;i<list.size();i++){
            if(list. get(i). getTime(). equalsIgnoreCase(time)){
                checkedposition = i;
                notifyDataSetChanged();
                break;
            }
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.timecard, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, final int position) {

        final Appointment model = list.get(position);
        // bind runs before the booked check below, so a booked slot's grey background and white
        // text override any selection colours.
        myViewHolder.bind(list.get(position),myViewHolder);

        myViewHolder.tv_time.setText(model.getTime());

        if (model.isBookingFlag()){
            // Booked slots are disabled so they cannot be tapped.
            myViewHolder.timeCard.setClickable(false);
            myViewHolder.timeCard.setEnabled(false);
            myViewHolder.tv_time.setBackgroundColor(context.getResources().getColor(R.color.gray_4));
            myViewHolder.tv_time.setTextColor(context.getResources().getColor(R.color.white));
        }else {
            myViewHolder.timeCard.setClickable(true);
            myViewHolder.timeCard.setEnabled(true);
            myViewHolder.tv_time.setBackgroundColor(context.getResources().getColor(R.color.transparent));


        myViewHolder.timeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!model.isBookingFlag()) {
                    // The hosting context must implement TimeClickListener, or this cast throws.
                    // From this adapter the third argument is always -1.
                    mMyClickListener = (TimeClickListener) context;
                    // position is the one captured when this row was bound.
                    mMyClickListener.setOnItemClickListener(position, model.getTime(), -1);

                    // Tapping a different slot redraws the old one so bind clears its highlight,
                    // then moves the selection there. Tapping the same slot skips the redraw.
                    if (checkedposition != myViewHolder.getAdapterPosition()){
                        notifyItemChanged(checkedposition);
                        checkedposition = myViewHolder.getAdapterPosition();
                    }

                    // checkedposition was just set, so this is normally non-null and the tapped
                    // row turns green at once, without a rebind.
                    if (getSelected() != null) {

                        myViewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.green_dark));
                        myViewHolder.tv_time.setTextColor(context.getResources().getColor(R.color.white));

                    }
                }
            }
        });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tv_time;
        CardView timeCard;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);


            tv_time = itemView.findViewById(R.id.tv_time);
            timeCard = itemView.findViewById(R.id.time_card);

        }

        public void bind(Appointment appointment, AppointmentTimeAdapter.MyViewHolder holder){

            // With nothing selected, every row gets the default transparent background and black
            // text.
            if(checkedposition == -1){
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                holder.tv_time.setTextColor(context.getResources().getColor(R.color.black));

            }else{
                // During a rebind the adapter position is not known yet; the position being bound is.
                if(checkedposition == getLayoutPosition()){

                    holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.green_dark));
                    holder.tv_time.setTextColor(context.getResources().getColor(R.color.white));

                }else{

                    holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                    holder.tv_time.setTextColor(context.getResources().getColor(R.color.black));

                }
            }
        }
    }

    /**
     * Returns the selected Appointment, or null while nothing is selected.
     */
    public Appointment getSelected(){

        if(checkedposition != -1){
            return list.get(checkedposition);
        }

        return null;
    }
}
