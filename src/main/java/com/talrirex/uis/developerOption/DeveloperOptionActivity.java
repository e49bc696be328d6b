/*
 * Loads the stored server URL and school code into two text fields. On save, it writes both back
 * through DeveloperPreferencesUtils, shows a short toast and closes the screen.
 */
package com.talrirex.uis.developerOption;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.utils.DeveloperPreferencesUtils;

/**
 * Shows and edits the developer preferences: the server and the school code.
 */
public class DeveloperOptionActivity extends BaseActivity {
    private EditText serverUrl;
    private EditText schoolCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer_option);
        ActionBarUtils.setActionBar(this, true);
        setTitle(getString(R.string.developer_option));
        serverUrl = findViewById(R.id.server_url);
        schoolCode = findViewById(R.id.school_code);
        // The fields start from the stored values, so saving without edits writes the same values
        // back.
        serverUrl.setText(DeveloperPreferencesUtils.getServerUrl(this));
        schoolCode.setText(DeveloperPreferencesUtils.getSchoolCode(this));
        findViewById(R.id.save).setOnClickListener(v -> {
            // Both values are trimmed before storing, so spaces typed around them are dropped; a
            // blank field is passed on as an empty string.
            DeveloperPreferencesUtils.setServerUrl(this, serverUrl.getText().toString().trim());
            DeveloperPreferencesUtils.setSchoolCode(this, schoolCode.getText().toString().trim());
            Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
            finish();
        });
    }
}
