/*
 * Shows class test results in one of two modes chosen by whether arguments exist. Without
 * arguments it loads the default student's subjects with their average marks, and a tap hands that
 * subject's tests to the host activity, which must implement ClassTestListItemListener. With a
 * test list in its arguments it shows each test's mark and rows are not clickable. Both modes fill
 * the shared rows list of name and mark pairs that the adapter reads.
 */
package com.talrirex.uis.classTest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.BaseFragment;
import com.talrirex.uis.R;
import com.talrirex.uis.classTest.api.ClassTestListApi;
import com.talrirex.uis.classTest.models.ClassTestModel;
import com.talrirex.uis.classTest.models.ClassTestSubjectModel;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.utils.FlashMessage;

import org.parceler.Parcels;

import java.util.ArrayList;

/**
 * Without tests in its arguments it lists the default student's subjects and passes a tapped
 * subject's tests to the host; with them it lists those tests.
 */
public class ClassTestListFragment extends BaseFragment {

    /**
     * Each entry is a pair {name, mark text}; the adapter reads index 0 and 1.
     */
    private final ArrayList<String[]> rows = new ArrayList<>();
    /**
     * Only filled in subject mode, in the same order as rows, so a row position indexes its
     * subject.
     */
    private ArrayList<ClassTestSubjectModel> subjects = new ArrayList<>();
    private RecyclerView recyclerView;
    private FlashMessage flashMessage;

    public static ClassTestListFragment newInstance() {
        return new ClassTestListFragment();
    }

    public static ClassTestListFragment newInstance(ArrayList<ClassTestModel> classTestList) {
        ClassTestListFragment fragment = new ClassTestListFragment();
        Bundle args = new Bundle();
        // Wrapped with Parceler because the model is not a platform Parcelable.
        args.putParcelable(ClassTestModel.PARCEL_KEY, Parcels.wrap(classTestList));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_test_list, container, false);
        flashMessage = view.findViewById(R.id.flash_message);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new RowAdapter());
        if (getArguments() != null) {
            ArrayList<ClassTestModel> tests = Parcels.unwrap(getArguments().getParcelable(ClassTestModel.PARCEL_KEY));
            rows.clear();
            for (ClassTestModel test : tests) {
                // A null mark shows "-" and "AB" shows "Absent"; a test with mark "AB" and maximum
                // 20 reads "Absent / 20".
                String mark = test.getObtainedMark() == null ? "-" : "AB".equals(test.getObtainedMark()) ? "Absent" : test.getObtainedMark();
                rows.add(new String[]{test.getTestName(), mark + " / " + test.getMaxMark()});
            }
        } else {
            // Subject mode starts loading at once; the adapter shows nothing until the response
            // arrives.
            onStudentChange();
        }
        return view;
    }

    /**
     * Reloads the subjects of the default student.
     */
    public void onStudentChange() {
        ClassTestListApi request = new ClassTestListApi(getContext(), new RPCRequest.OnResponseListener<ArrayList<ClassTestSubjectModel>>() {
            @Override
            public void onSuccessResponse(RPCRequest request, ArrayList<ClassTestSubjectModel> response) {
                subjects = response;
                rows.clear();
                for (ClassTestSubjectModel subject : subjects) {
                    rows.add(new String[]{subject.getSubjectName(), subject.getAvgObtainedMark() + " / " + subject.getAvgMaxMark()});
                }
                recyclerView.getAdapter().notifyDataSetChanged();
                if (rows.isEmpty()) {
                    flashMessage.setTitleText("No records found");
                    // The empty subtitle clears any text a previous error left there.
                    flashMessage.setSubTitleText("");
                    flashMessage.present();
                } else {
                    flashMessage.hide(false);
                }
            }

            @Override
            public void onErrorResponse(RPCRequest request, ResponseError error) {
                flashMessage.setTitleText(error.getErrorTitle());
                flashMessage.setSubTitleText(error.getErrorSummary());
                flashMessage.setReTryButtonText("Try again");
                // Retry calls this method again without hiding the flash; the flash is hidden only
                // once a non-empty result arrives.
                flashMessage.setOnButtonClickListener(message -> onStudentChange());
                flashMessage.present();
            }
        });
        // Uses whichever student is the default at the time of the call.
        request.addParam("student_id", User.getInstance().getDefaultStudet().getId());
        request.fire();
    }

    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The anonymous subclass exists only because RecyclerView.ViewHolder is abstract; the
            // row has no fields of its own.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_class_test, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView.findViewById(R.id.name)).setText(rows.get(position)[0]);
            ((TextView) holder.itemView.findViewById(R.id.mark)).setText(rows.get(position)[1]);
            // Test mode clears the listener. In subject mode the position is read when tapped, not
            // when bound, and the host must implement ClassTestListItemListener or the cast fails.
            holder.itemView.setOnClickListener(getArguments() != null ? null : v ->
                    ((ClassTestListItemListener) getActivity()).onItemSelected(subjects.get(holder.getAdapterPosition()).getTestList()));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
