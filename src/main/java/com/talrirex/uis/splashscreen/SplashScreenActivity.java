/*
 * Entry screen that routes the user by stored state. Missing credentials or unfinished
 * registration go to email verification first. A sync runs when the intent asks for UserSync or no
 * child is stored; otherwise the home screen opens at once. After a sync, an empty child list
 * shows a tappable message leading to school selection instead of home. Every route except the
 * no-children message ends through open(), which finishes this screen.
 */
package com.talrirex.uis.splashscreen;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.HomeScreenActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.api.SyncUser;
import com.talrirex.uis.modals.Student;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.registration.EmailVerificationActivity;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.school.SchoolSelectionActivity;

/**
 * The launcher: sends a parent with no stored user to sign-in, runs the user sync when asked to (or
 * when no child is stored yet), then opens the home screen.
 */
public class SplashScreenActivity extends BaseActivity {

    /**
     * Passed as the "SplashScreenTask" intent extra to force a user sync even when children are
     * stored.
     */
    public enum SplashScreenTask {
        UserSync
    }

    /**
     * Status line reused for loading text, the no-children prompt and sync errors.
     */
    private TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        message = findViewById(R.id.message);

        // This check comes first: any status other than COMPLETED_STEPS goes to verification, even
        // with credentials.
        if (!User.getInstance().hasCredentials()
                || User.getInstance().getRegistrationStatus() != User.RegistrationStatus.COMPLETED_STEPS) {
            open(new Intent(this, EmailVerificationActivity.class));
            return;
        }
        // The == test works because enum serialization hands back the same constant. With no
        // children stored, a sync runs even without the extra.
        if (getIntent().getSerializableExtra("SplashScreenTask") == SplashScreenTask.UserSync
                || Student.getAll().size() == 0) {
            syncUser();
        } else {
            open(new Intent(this, HomeScreenActivity.class));
        }
    }

    private void syncUser() {
        // The layout's message text is replaced by the loading text while the sync runs.
        message.setText(R.string.loading_user);
        new SyncUser(this, new RPCRequest.OnResponseListener<User>() {
            @Override
            public void onSuccessResponse(RPCRequest request, User response) {
                // With no child the home screen would send the parent straight back here.
                if (Student.getAll().size() == 0) {
                    message.setText(R.string.no_children);
                    // This screen is not finished here, so Back from school selection returns to
                    // this prompt.
                    message.setOnClickListener(v -> startActivity(new Intent(SplashScreenActivity.this, SchoolSelectionActivity.class)));
                } else {
                    open(new Intent(SplashScreenActivity.this, HomeScreenActivity.class));
                }
            }

            @Override
            public void onErrorResponse(RPCRequest request, ResponseError error) {
                // Only the summary is shown; nothing retries the sync, and the screen stays open.
                message.setText(error.getErrorSummary());
            }
        }).fire();
    }

    /**
     * CLEAR_TOP plus finish() keeps the splash screen out of the back stack.
     */
    private void open(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
