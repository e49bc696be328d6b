/*
 * Draws one month as a seven-column calendar grid. onCreate reads the month that the pager adapter
 * stored under "ATTENDANCE". onViewCreated then builds the cell list from leading blanks, one cell
 * per day, and trailing blanks, and hands it to an AttendanceListAdapter on the GridView.
 */
package com.talrirex.uis.attendance;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

import com.talrirex.uis.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.parceler.Parcels;

public class AttendanceViewFragment extends Fragment {


    AttendanceListAdapter adapter;
    GridView gridView;
    AttendanceMonth attendanceMonth;

    ArrayList<Attendance> list = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If there are no arguments, the NullPointerException is caught and printed and
            // attendanceMonth stays null.
            attendanceMonth = Parcels.unwrap(getArguments().getParcelable("ATTENDANCE"));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.attendance_month_grid_fragment, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment may outlive its view, so the list is cleared to avoid adding cells twice.
        list.clear();

        // Adds getFirstWeekDay() - 1 blank cells, so a value of 4 gives three leading blanks.
        for (int i = 1; i < attendanceMonth.getFirstWeekDay(); i++) {
            list.add(new Attendance());
        }
        // Indexes the recorded days by day key. If two records share a key, the later one wins.
        ArrayMap<String, Attendance> rows = new ArrayMap<>();
        for (Attendance presentRows : attendanceMonth.daysList) {
            rows.put(presentRows.getDayKey(), presentRows);

        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(attendanceMonth.getFirstDayOfMonth());

        for (int i = 1; i <= attendanceMonth.getNumberOfDaysInMonth(); i++) {
            calendar.set(Calendar.DATE, i);
            // The "d" pattern gives the day number without padding, for example "7", so record
            // keys must use the same form to match.
            String formattedDate = DateFormat.format("d", calendar.getTime()).toString();
            Attendance row = rows.get(formattedDate);
            // A day with no record gets an empty Attendance that carries only its day key.
            if (row == null) {
                row = new Attendance();
                row.setDayKey(formattedDate);
            }

            list.add(row);

        }
        // Pad the last week row with empty cells
        int rem = list.size() % 7;
        // For example, 3 blanks plus 30 days makes 33 cells, so rem is 5 and 2 cells are added to
        // reach 35. When rem is 0, (7 - 0) % 7 adds nothing.
        int needed = (7 - rem) % 7;

        for (int i = 0; i < needed; i++) {
            list.add(new Attendance());
        }

        AttendanceListAdapter adapter = new AttendanceListAdapter(getActivity());
        adapter.setData(list);
        gridView = (GridView) getView().findViewById(R.id.grid_view);
        gridView.setAdapter(adapter);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
}
