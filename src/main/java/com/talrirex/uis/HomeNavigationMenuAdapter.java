/*
 * Backs the side navigation drawer's RecyclerView, turning each HomeMenuItem into a row with a
 * title, an optional notification badge and a round icon loaded by Glide. Tapping a row passes the
 * item's module to the hosting context. Each bind casts that context to SideMenuClickListener, so
 * the context given to the constructor must implement it. setData swaps the list and redraws every
 * row.
 */
package com.talrirex.uis;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class HomeNavigationMenuAdapter extends RecyclerView.Adapter <HomeNavigationMenuAdapter.Holder>{
    private List<HomeMenuItem> data;
    private List<HomeMenuItem> mItems = new ArrayList<>();
    Context context;
    SideMenuClickListener sideMenuClickListener;



    public HomeNavigationMenuAdapter(List<HomeMenuItem> data, Context context){
        this.data = data;
        this.context = context;
    }

    public void setData(List<HomeMenuItem> data){
        this.data = data;
        // A full refresh redraws every row, since no per-item change is reported.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new Holder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.navigation_drawer_item,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int i) {
        holder.bindData(data.get(i));
    }



    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }


    class Holder extends RecyclerView.ViewHolder{

        TextView title;
        TextView count;
        CircleImageView menuIcon;
        LinearLayout menuRow;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.menu_title);
            count = itemView.findViewById(R.id.notifcation_count);
            menuIcon = itemView.findViewById(R.id.menu_icon);
            menuRow = itemView.findViewById(R.id.ll_menu);
        }

        public void bindData(final HomeMenuItem homeMenuItem) {

            // The cast runs on every bind; a context that does not implement SideMenuClickListener
            // throws ClassCastException here.
            sideMenuClickListener = (SideMenuClickListener) context;
            title.setText(homeMenuItem.getTitle());

            // The else branch resets the typeface because recycled holders keep the previous row's
            // bold style.
            if(homeMenuItem.getTitle().contains("Version")) {
                title.setTypeface(null, Typeface.BOLD);
            } else {
                title.setTypeface(null, Typeface.NORMAL);
            }

            // The badge shows only positive counts, e.g. 3 shows "3"; zero or less hides it, which
            // also clears a badge left on a recycled row.
            if(homeMenuItem.getNotificationCount() > 0) {
                count.setVisibility(View.VISIBLE);
                count.setText(""+homeMenuItem.getNotificationCount());
            } else {
                count.setVisibility(View.GONE);
            }

            Glide.with(context).load(homeMenuItem.getImage()).into(menuIcon);

            menuRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener receives the module of the item bound to this row.
                    sideMenuClickListener.onClick(homeMenuItem.getModule());
                }
            });
        }
    }


}
