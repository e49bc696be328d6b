/*
 * Hosts the parent's profile fragment and offers a logout confirmation dialog whose Yes clears the
 * stored user and restarts at the email sign-in screen.
 */
package com.talrirex.uis.userProfile;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.talrirex.uis.App;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.registration.EmailVerificationActivity;

/**
 * The parent's profile screen (UserProfileFragment), and the logout confirmation.
 */
public class UserProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        com.talrirex.uis.ActionBarUtils.setActionBar(this, true);
        setTitle(getString(R.string.profile));
        // Only on a fresh start: after a configuration change the fragment manager restores the
        // fragment itself, and replacing it here would build a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new UserProfileFragment()).commit();
        }
    }

    public static class LogoutConfirmDialogFragment extends DialogFragment {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The No button has no handler, so it only dismisses the dialog.
            return new AlertDialog.Builder(requireActivity())
                    .setTitle(R.string.logout)
                    .setMessage(R.string.logout_confirm)
                    .setPositiveButton(R.string.yes, (dialog, which) -> logout())
                    .setNegativeButton(R.string.no, null)
                    .create();
        }

        /** Clears the stored user and returns to sign-in. */
        public static void logout() {
            User.getInstance().clearUser();
            Intent intent = new Intent(App.instance(), EmailVerificationActivity.class);
            // The start goes through the application context rather than an activity, which is why
            // NEW_TASK is required. CLEAR_TASK drops the existing activities, so Back cannot
            // return to a signed-in screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            App.instance().startActivity(intent);
        }
    }
}
