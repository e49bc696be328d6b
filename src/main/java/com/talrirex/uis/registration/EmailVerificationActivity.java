/*
 * Sign-in screen. login() checks that both fields are filled and sends them with LoginRequest. On
 * success it writes the returned id and pin, the e-mail and COMPLETED_STEPS into the User
 * singleton, then opens SplashScreenActivity with the UserSync task and closes itself. Errors are
 * shown in an alert.
 */
package com.talrirex.uis.registration;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.registration.api.LoginRequest;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.splashscreen.SplashScreenActivity;

import org.json.JSONObject;

/**
 * Sign-in with the parent's registered e-mail and password. A right pair stores the user and runs
 * the user sync.
 */
public class EmailVerificationActivity extends BaseActivity {
    private EditText email;
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_verification);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        findViewById(R.id.login).setOnClickListener(v -> login());
    }

    private void login() {
        // Only the e-mail is trimmed; the password is sent exactly as typed, so spaces in it
        // count.
        String mail = email.getText().toString().trim();
        String pass = password.getText().toString();
        // Both fields must be non-empty before any request is made; otherwise an alert appears and
        // nothing is sent.
        if (TextUtils.isEmpty(mail) || TextUtils.isEmpty(pass)) {
            showAlert(getString(R.string.login_fields_required), getString(R.string.login));
            return;
        }
        showProgressWheel();
        LoginRequest request = new LoginRequest(this, new RPCRequest.OnResponseListener<JSONObject>() {
            @Override
            public void onSuccessResponse(RPCRequest request, JSONObject result) {
                hideProgressWheel(false);
                User user = User.getInstance();
                // optInt and optString give 0 and "" when the result lacks "id" or "pin", and
                // those values are stored as they are.
                user.setId(result.optInt("id"));
                user.setPinCode(result.optString("pin"));
                user.setEmailId(mail);
                user.setRegistrationStatus(User.RegistrationStatus.COMPLETED_STEPS);
                Intent sync = new Intent(EmailVerificationActivity.this, SplashScreenActivity.class);
                sync.putExtra("SplashScreenTask", SplashScreenActivity.SplashScreenTask.UserSync);
                sync.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(sync);
                // finish() removes this screen once the sync screen has been started.
                finish();
            }

            @Override
            public void onErrorResponse(RPCRequest request, ResponseError error) {
                hideProgressWheel(false);
                showAlert(error.getErrorSummary(), error.getErrorTitle());
            }
        });
        // Params are added after construction and before fire(); fire() also adds user_id when the
        // stored user has a nonzero id.
        request.addParam("email", mail);
        request.addParam("password", pass);
        request.fire();
    }
}
