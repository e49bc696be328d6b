/*
 * Shows a list of exam rows in a RecyclerView and opens an exam's web page when a row that has a
 * URL is tapped. setData swaps in the list and redraws it; onBindViewHolder fetches each row
 * through getItem and hands it to the ViewHolder. The ViewHolder writes every text field and keeps
 * the row, so onClick can read its name and URL. The holder also carries helpers that turn UTC
 * date strings and epoch-second timestamps into local display text.
 */
package com.talrirex.uis.onlineExam.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.R;
import com.talrirex.uis.onlineExam.OnlineExamWebActivity;
import com.talrirex.uis.onlineExam.modal.ExamModal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class UpcomingWebListAdapter extends RecyclerView.Adapter<UpcomingWebListAdapter.ViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 before setData is called.
     */
    private ArrayList<ExamModal> rows = new ArrayList<>();
    private Context context;
    String type;
    private int pos = 0;

    /**
     * The context is kept because ViewHolder.onClick uses it to start the exam activity.
     */
    public UpcomingWebListAdapter(Context context,String type) {
        this.type = type;
        this.context = context;
    }

    /**
     * Returns null instead of throwing when i is outside rows.
     */
    public ExamModal getItem(int i) {
        try {
            return rows.get(i);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The adapter keeps the caller's list itself, and notifyDataSetChanged rebinds all visible
     * rows. Passing null is allowed, and getItemCount then reports 0.
     */
    public void setData(ArrayList<ExamModal> rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.online_exam_list_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ExamModal row = getItem(position);
        // Records the position of the most recent bind, which need not be the row on screen or the
        // row that is tapped.
        pos = position;
        holder.bindExam(row);
    }

    @Override
    public int getItemCount() {
        // rows is null only after setData(null), and that case counts as an empty list.
        try {
            return rows.size();
        } catch (NullPointerException e) {
            return 0;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView examName,examDate,examEndDate,examStatus,duration,studentName,examMode,subjectName,chapterName;
        private ExamModal row;

        ViewHolder(View itemView) {
            super(itemView);
            examName = itemView.findViewById(R.id.exam_name);
            examDate = itemView.findViewById(R.id.exam_date);
            examEndDate = itemView.findViewById(R.id.exam_end_date);
            examStatus = itemView.findViewById(R.id.status);
            duration = itemView.findViewById(R.id.duration);
            studentName = itemView.findViewById(R.id.student_name);
            examMode = itemView.findViewById(R.id.exam_mode);
            subjectName = itemView.findViewById(R.id.subject_name);
            chapterName = itemView.findViewById(R.id.chapter_name);
            // The whole cell is the click target, and onClick below handles it.
            itemView.setOnClickListener(this);
        }

        /**
         * Holders are recycled, so every field is written for each row. Any exception stops the
         * remaining fields from being set.
         */
        public void bindExam(ExamModal row) {
            this.row = row;
            try {
                examName.setText("Exam : "+row.getExamName());
                examStatus.setText(row.getExamStatus());
                studentName.setText(row.getStudentName()+" ("+row.getClassName()+")");
                // Only null hides the mode. An empty string still shows an empty, visible view.
                if(row.getExamMode() != null ){
                    examMode.setVisibility(View.VISIBLE);
                    examMode.setText(row.getExamMode());
                }else{
                    examMode.setVisibility(View.GONE);
                }
                examDate.setText("From : "+row.getExamDate());
                examEndDate.setText("To : "+row.getExamEndDate());
                duration.setText("Duration : "+row.getDuration()+" Minutes");
                subjectName.setText(row.getSubjectName());
                // The chapter line is shown only for a non-null, non-empty name. TextUtils.isEmpty
                // also returns true for null.
                if(row.getChapterName() != null & !TextUtils.isEmpty(row.getChapterName())){
                    chapterName.setText("Chapter - "+row.getChapterName());
                    chapterName.setVisibility(View.VISIBLE);
                }else{
                    chapterName.setVisibility(View.GONE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Parses a timestamp that carries a numeric zone offset such as +0000 and reformats it as
         * day-month-year with a 12-hour clock in the device's default zone. If parsing fails, d
         * stays null and setTime throws. The outer catch swallows that, and the input string is
         * returned unchanged. In a +05:30 zone, an input at 18:30 +0000 prints as 12:00 AM of the
         * following day.
         */
        private String utcToLocalOnline(String date){
            try {
                String inputPattern = "yyyy-MM-dd'T'HH:mm:ssZ";
                String outputPattern = "dd-MM-yyyy hh:mm a";

                SimpleDateFormat inputFormat;
                inputFormat = new SimpleDateFormat(inputPattern, Locale.getDefault());
                inputFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                try {
                    inputFormat.parse(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Date d = null;
                try {
                    d = inputFormat.parse(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
                calendar.setTime(d);
                Date currentLocalTime = calendar.getTime();

                SimpleDateFormat formatter = new SimpleDateFormat(outputPattern);

                date = formatter.format(currentLocalTime);
            }catch (Exception ignored){}
            return date;
        }

        /**
         * Uses the same parse as utcToLocalOnline but keeps only the day-month-year part. The
         * local zone can still move the result onto a neighbouring day.
         */
        private String utcToLocalOffline(String date){
            try {
                String inputPattern = "yyyy-MM-dd'T'HH:mm:ssZ";
                String outputPattern = "dd-MM-yyyy";

                SimpleDateFormat inputFormat;
                inputFormat = new SimpleDateFormat(inputPattern, Locale.getDefault());
                inputFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                try {
                    inputFormat.parse(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Date d = null;
                try {
                    d = inputFormat.parse(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
                calendar.setTime(d);
                Date currentLocalTime = calendar.getTime();

                SimpleDateFormat formatter = new SimpleDateFormat(outputPattern);

                date = formatter.format(currentLocalTime);
            }catch (Exception ignored){}
            return date;
        }

        /**
         * timeStamp is in seconds, and multiplying by 1000 gives milliseconds. The formatter uses
         * the device's default zone and locale.
         */
        private String getDate(long timeStamp){
            Date date = new Date(timeStamp*1000);
            String dateFormat = "EEE, dd MMM yyyy hh:mm a";
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);

            return sdf.format(date);
        }

        /**
         * Shifts the instant by the default zone's offset and then formats it in GMT, which prints
         * local wall-clock time. For timestamp 0 in a +05:30 zone, the offset is 19,800,000 ms, so
         * the time prints as 05:30 AM. Lowercase am and pm markers are uppercased, and any
         * exception gives an empty string.
         */
        public String getDateCurrentTimeZone(long timestamp) {
            try{
                Calendar calendar = Calendar.getInstance();
                TimeZone tz = TimeZone.getDefault();
                calendar.setTimeInMillis(timestamp * 1000);
                calendar.add(Calendar.MILLISECOND, tz.getOffset(calendar.getTimeInMillis()));
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy hh:mm a");
                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                Date localTime = calendar.getTime();
                return sdf.format(localTime).replace("am","AM").replace("pm","PM");
            }catch (Exception e){
                return "";
            }
        }

        /**
         * Expects parent to contain views with the ids key and value.
         */
        private void updateKeyValueView(ViewGroup parent, String key, String value) {
            TextView keyView = parent.findViewById(R.id.key);
            keyView.setText(key);

            TextView valueView = parent.findViewById(R.id.value);
            valueView.setText(value);
        }

        @Override
        public void onClick(View view) {
            // Rows without a URL do nothing on tap. The activity receives the exam name and the
            // URL as string extras named exam_name and url.
            if(!TextUtils.isEmpty(row.getExamUrl())){
                Intent intent = new Intent(view.getContext(), OnlineExamWebActivity.class);
                intent.putExtra("exam_name",String.valueOf(row.getExamName()));
                intent.putExtra("url",String.valueOf(row.getExamUrl()));
                context.startActivity(intent);
            }
        }
    }
}
