package com.talrirex.uis.aws;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient;

public class AppSyncClientFactory {

    private static volatile AWSAppSyncClient client;

    /**
     * Builds one client per process from the "Default" configuration section, signed with
     * credentials from that configuration's Cognito identity pool. Later calls return it and ignore
     * their context.
     */
    public static synchronized AWSAppSyncClient getInstance(Context context) {
        if (client == null) {
            AWSConfiguration configuration = new AWSConfiguration(context);
            configuration.setConfiguration("Default");

            client = AWSAppSyncClient.builder()
                    .context(context)
                    .credentialsProvider(new CognitoCachingCredentialsProvider(context, configuration))
                    .awsConfiguration(configuration)
                    .build();
        }
        return client;
    }
}
