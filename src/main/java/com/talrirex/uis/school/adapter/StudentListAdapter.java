/*
 * Shows a list of Student rows, each with name, class, admission number, an optional batch and a
 * photo loaded by Glide. Rows come from the constructor or from setData, which replaces the list
 * and redraws. A tap on the row or on its photo reaches the same handler. That handler picks the
 * next screen from the adapter's type string and starts it for result from the hosting Activity,
 * passing the student parceled under "Student_PARCEL_KEY".
 */
package com.talrirex.uis.school.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talrirex.uis.R;
import com.talrirex.uis.modals.Student;
import com.talrirex.uis.school.OnImageClick;
import com.talrirex.uis.userProfile.IDCardActivity;
import com.talrirex.uis.userProfile.StudentDetailViewActivity;

import java.util.ArrayList;

import org.parceler.Parcels;

public class StudentListAdapter extends RecyclerView.Adapter<StudentListAdapter.ViewHolder> {
    public int v = 1;
    OnImageClick onImageClick;
    private ArrayList<Student> rows = new ArrayList<>();
    private Activity context;
    /**
     * Chooses the tap target: "id_card" in any letter case opens IDCardActivity, and any other
     * value opens StudentDetailViewActivity. It must not be null, because onClick calls
     * equalsIgnoreCase on it.
     */
    public String type ;

    public StudentListAdapter(Activity context, ArrayList<Student> students, String type) {
        this.rows = students;
        this.context = context;
        this.type=type;
    }

    /**
     * Returns null for an out-of-range index or a null list instead of throwing.
     */
    public Student getItem(int index) {
        try {
            return this.rows.get(index);
        } catch (Exception e) {
            return null;
        }

    }

    public void setData(ArrayList<Student> students) {
        this.rows = students;
        notifyDataSetChanged();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Student item = getItem(position);
        holder.bindStudent(item);
    }

    @Override
    public int getItemCount() {
        // Stays 0 when rows is null, so an adapter built with a null list shows nothing.
        int s = 0;
        try {
            s = this.rows.size();
        } catch (NullPointerException e) {
            return s;
        }
        return s;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        ImageView imageView;
        TextView className;
        TextView admissionNo;
        TextView batch;
        private Student row;

        ViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            imageView = v.findViewById(R.id.image);
            className = v.findViewById(R.id.class_name);
            admissionNo = v.findViewById(R.id.admsnNo);
            batch = v.findViewById(R.id.class_batch);
            // The photo and the whole row share this listener, so both taps behave the same.
            imageView.setOnClickListener(this);

            v.setOnClickListener(this);


        }

        public void bindStudent(Student row) {
            this.row = row;
            try {
                title.setText(row.getName());

                // The class label is set only when the division is non-null. Otherwise it is
                // cleared, so a recycled view does not keep another student's class.
                if (row.getFullDivisionToDisplay() != null)
                    className.setText(row.getFullClassName());
                else
                    className.setText("");
                admissionNo.setText(row.getAdmissionNo());
                // GONE rather than INVISIBLE, so a student without a batch takes no space for it.
                if (!TextUtils.isEmpty(row.getBatchName())) {
                    batch.setText(row.getBatchName());
                    batch.setVisibility(View.VISIBLE);
                } else {
                    batch.setVisibility(View.GONE);
                }
                row.getName();

                // thumbnail(0.5f) first shows a half-size version of the same image, and
                // profile_default appears if loading fails.
                Glide.with(imageView.getContext())
                        .load(row.getImageUrl())
                        .thumbnail(0.5f)
                        .error(R.drawable.profile_default)
                        .into(imageView);
            } catch (Exception e) {
                // Any failure is only logged. Views set before the failure keep their new values,
                // and the rest keep their old ones.
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {

            if (type.equalsIgnoreCase("id_card")) {
                Intent intent = new Intent(context, IDCardActivity.class);
                intent.putExtra("Student_PARCEL_KEY", Parcels.wrap(Student.class, row));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Started for result, so the hosting Activity receives the outcome in
                // onActivityResult with the STUDENT_DETAIL_VIEW_REQUEST code.
                context.startActivityForResult(intent, IDCardActivity.STUDENT_DETAIL_VIEW_REQUEST);
            } else {
                Intent intent = new Intent(context, StudentDetailViewActivity.class);
                intent.putExtra("Student_PARCEL_KEY", Parcels.wrap(Student.class, row));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivityForResult(intent, StudentDetailViewActivity.STUDENT_DETAIL_VIEW_REQUEST);
            }


        }
    }
}
