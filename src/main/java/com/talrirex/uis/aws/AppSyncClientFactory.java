package com.talrirex.uis.aws;

import android.content.Context;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.internal.StaticCredentialsProvider;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient;
import com.talrirex.uis.utils.Utils;

public class AppSyncClientFactory {

    private static volatile AWSAppSyncClient client;

    /**
     * Builds one client per process from the "Default" configuration section. Later calls return
     * it and ignore their context.
     */
    public static synchronized AWSAppSyncClient getInstance(Context context) {
        if (client == null) {
            AWSCredentialsProvider credentialsProvider = new StaticCredentialsProvider(Utils.getAwsBasicCredentialsGallery());
            AWSConfiguration configuration = new AWSConfiguration(context);
            configuration.setConfiguration("Default");

            client = AWSAppSyncClient.builder()
                    .context(context)
                    .credentialsProvider(credentialsProvider)
                    .awsConfiguration(configuration)
                    .build();
        }
        return client;
    }
}
