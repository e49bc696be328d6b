package com.talrirex.uis.utils;

import com.talrirex.uis.App;
import com.talrirex.uis.R;

public class AppConfig {
    private static AppConfig instance;

    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public static String getAppId() {
        return App.instance().getString(R.string.app_code);
    }

    // Always ends with "/", so paths can be appended.
    public String getServerUrl() {
        String url = DeveloperPreferencesUtils.getServerUrl(App.instance());
        return url.endsWith("/") ? url : url + "/";
    }

    public String getSchoolCode() {
        return DeveloperPreferencesUtils.getSchoolCode(App.instance());
    }

    public String diaryAttachmentBucketName() {
        return App.instance().getString(R.string.s3_bucket);
    }

    // S3 uploads go to the S3 service at this address (path-style), on the app's own server.
    public String getS3Endpoint() {
        return getServerUrl() + "s3";
    }

    // Gallery file paths are served by the app's own server.
    public String galleryBaseUrl() {
        return getServerUrl();
    }
}
