/*
 * Shows the parent's name, email, phone and birth date, lists the children, and has buttons to
 * edit the user and to edit the default child's address. The layout and click handlers are set up
 * once in onCreateView. The text fields are filled in onResume from User.getInstance(), so changes
 * made in EditUser appear when the user comes back.
 */
package com.talrirex.uis.userProfile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrirex.uis.R;
import com.talrirex.uis.modals.Student;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.school.adapter.StudentListAdapter;

import org.parceler.Parcels;

/**
 * The parent's details and children: a child opens its profile, Edit opens EditUser and Address
 * opens the default child's address.
 */
public class UserProfileFragment extends Fragment {
    /**
     * Kept from onCreateView so onResume can reach the text views; the fragment lifecycle runs
     * onCreateView before onResume.
     */
    private View view;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_user_profile, container, false);
        view.findViewById(R.id.edit).setOnClickListener(v -> startActivity(new Intent(getActivity(), EditUser.class)));
        // The default student is read when the button is tapped, so the address screen gets the
        // current default, wrapped with Parcels under "Student_PARCEL_KEY".
        view.findViewById(R.id.address).setOnClickListener(v -> startActivity(new Intent(getActivity(), AddOrUpdateAddressActivity.class)
                .putExtra("Student_PARCEL_KEY", Parcels.wrap(Student.class, User.getInstance().getDefaultStudet()))));
        RecyclerView children = view.findViewById(R.id.children);
        children.setLayoutManager(new LinearLayoutManager(getActivity()));
        children.setAdapter(new StudentListAdapter(getActivity(), Student.getAll(), "profile"));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        User user = User.getInstance();
        ((TextView) view.findViewById(R.id.full_name)).setText(user.getFirstName() + " " + user.getLastName());
        ((TextView) view.findViewById(R.id.email)).setText(user.getEmailId());
        ((TextView) view.findViewById(R.id.mobile_no)).setText(user.getPhoneNumber());
        ((TextView) view.findViewById(R.id.dob)).setText(user.getDisplayDate());
    }
}
