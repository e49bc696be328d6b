package com.talrirex.uis.utils;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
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

    // S3 uploads go to the S3 service on the app's own server (path-style).
    public void useS3Endpoint(AmazonS3Client s3) {
        s3.setEndpoint(getServerUrl() + "s3");
        s3.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
    }

    // Gallery file paths are served by the app's own server.
    public String galleryBaseUrl() {
        return getServerUrl();
    }
}
