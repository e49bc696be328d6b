/*
 * Adapter that draws NotificationModal rows and, when a row is tapped, opens the item it points
 * to. The rows list is held by reference and swapped by setData, which redraws every row.
 * ViewHolder.bind fills in the title, the module icon, the message and a "label - time ago" line
 * worked out from the row's UTC date text. onClick builds a Module from the row's type and item
 * id. It then either starts the module's detail activity with extras or hands the module to
 * HomeListFragment.openModule.
 */
package com.talrirex.uis.notifications;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.R;
import com.talrirex.uis.home.HomeListFragment;
import com.talrirex.uis.home.modal.Module;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.notifications.modal.NotificationModal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import me.gujun.android.taggroup.TagGroup;

import org.joda.time.DateTime;

public class BottomNotificationsListAdapter extends RecyclerView.Adapter<BottomNotificationsListAdapter.ViewHolder> {

    private ArrayList<NotificationModal> rows = new ArrayList<>();
    private ArrayList<Long> selectedIds = new ArrayList<>();

    private Context context;

    public BottomNotificationsListAdapter(Context context, ArrayList<NotificationModal> rows) {
        this.context = context;
        // Keeps the caller's list itself, so rows the caller adds show up after a notify call.
        this.rows = rows;
    }

    /**
     * Returns null rather than throwing when the index is out of range or the rows are null.
     */
    public NotificationModal getItem(int i) {
        try {
            return rows.get(i);
        } catch (Exception err) {
            return null;
        }
    }

    /**
     * Accepts null, which makes getItemCount report 0 and empties the list on screen.
     */
    public void setData(ArrayList<NotificationModal> newRows) {
        rows = newRows;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bottom_notification_list_item, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.bind(getItem(position));
    }

    @Override
    public int getItemCount() {
        try {
            return rows.size();
        } catch (NullPointerException e) {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so a row's id changes when rows before it are added or removed.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView details;
        ImageView image;
        ImageView leftIcon;
        ImageView readStatusIcon;
        TagGroup tagGroup;
        TextView moduleName;
        /**
         * The row last bound, kept for onClick to read.
         */
        private NotificationModal row;

        TextView date;


        ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            details = (TextView) view.findViewById(R.id.details);
            image = (ImageView) view.findViewById(R.id.image);
            leftIcon = (ImageView) view.findViewById(R.id.left_icon);
            date = (TextView) view.findViewById(R.id.date);

            view.setOnClickListener(this);
            view.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.white));
        }

        public void bind(NotificationModal row) {
            this.row = row;

            // The title has its own try, so it is still set when a later field fails.
            try {
                title.setText(row.getTitle());
            } catch (Exception err) {
            }

            // If any later step throws, for example on a null module type, the outer catch leaves
            // the remaining views holding whatever an earlier bind of this recycled holder put
            // there.
            try {
                leftIcon.setBackgroundResource(row.getModuleType().getColor());
                leftIcon.setImageResource(row.getModuleType().getIcon48());
                details.setText (row.getMessage());
                Log.d("xxxxxxxxxxxxx",row.getUtcDate());

                DateTime dt2 = new DateTime(row.getDate());
                // The text is parsed as day-month-year with a 12-hour clock and an English AM/PM
                // marker, in UTC.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy h:mm a", Locale.ENGLISH);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date pastDate = new Date();

                   try {
                       pastDate = sdf.parse(row.getUtcDate());

                       long now = System.currentTimeMillis();
                       // A minimum resolution of 1 ms with abbreviated relative format gives a
                       // short span, in minutes or hours ago, measured from now.
                       String timeAgo = (String) DateUtils.getRelativeTimeSpanString(pastDate.getTime(),
                               now, 1L, DateUtils.FORMAT_ABBREV_RELATIVE);
                       Log.d("LOG", "Time Ago==>" + timeAgo);
                       String label = row.getModuleType().getLabel();
                       date.setText(label + "  - " + timeAgo);
                       }
                   catch (ParseException e) {
                       e.printStackTrace();
                   }
            }
            catch (Exception err){
                Log.d("xxxxxxxxxxxxx",err.getMessage());
                err.fillInStackTrace();

            }
        }

        @Override
        public void onClick(View view) {


            Module module=new Module();
            Module.ModuleType moduleType=row.getModuleType();
            module.setType(moduleType);
            module.setId( row.getItemId());


            // These seven types open a detail activity directly. Every other type goes through
            // HomeListFragment.openModule.
            if(module.getType() == Module.ModuleType.DIARY || module.getType() == Module.ModuleType.CIRULARS || module.getType() == Module.ModuleType.CLASS_NOTE || module.getType() == Module.ModuleType.HOMEWORK || module.getType() == Module.ModuleType.NOTICE || module.getType() == Module.ModuleType.ASSIGNMENT ||module.getType() == Module.ModuleType.PROJECT) {


                Intent intent = new Intent(context, Module.getDetailViewActivity(module));
                // The id goes through its text form to an Integer, which throws
                // NumberFormatException if that text is not an int.
                intent.putExtra("detailArticleId", Integer.valueOf(String.valueOf(module.getId())));
                try {
                    // The student id is optional. Any failure while getting it just leaves this
                    // extra out.
                    intent.putExtra("student_id", User.getInstance().getDefaultStudet().getId());
                } catch (Exception ex){}

                intent.putExtra("fromList","true");
                if (module.getType() == Module.ModuleType.CIRULARS){
                    intent.putExtra("TYPE","circular");
                }else if (module.getType() == Module.ModuleType.CLASS_NOTE){
                    intent.putExtra("TYPE","classwork");
                }else if (module.getType() == Module.ModuleType.NOTICE){
                    intent.putExtra("TYPE","notice");
                }else if (module.getType() == Module.ModuleType.ASSIGNMENT){
                    intent.putExtra("TYPE", "assignment");
                }else if (module.getType() == Module.ModuleType.PROJECT){
                    intent.putExtra("TYPE", "project");
                }else {
                    // Covers DIARY and HOMEWORK, the only other two of the seven. The enum name is
                    // lowercased and its underscores dropped, so HOMEWORK becomes "homework".
                    intent.putExtra("TYPE", module.getType().toString().toLowerCase().replace("_", ""));
                }
                context.startActivity(intent);

            } else {

                HomeListFragment.openModule(module,view.getContext());
            }
        }

    }

}
