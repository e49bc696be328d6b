package com.talrirex.uis.userProfile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.talrirex.uis.R;
import com.talrirex.uis.modals.User;

/**
 * The parent's details and children.
 */
public class UserProfileFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);
        User user = User.getInstance();
        ((TextView) view.findViewById(R.id.full_name)).setText(user.getFirstName() + " " + user.getLastName());
        ((TextView) view.findViewById(R.id.email)).setText(user.getEmailId());
        return view;
    }
}
