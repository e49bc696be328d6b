// Stand-in for the AppSync client's com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient (not served): no AppSync service here.
package com.amazonaws.mobileconnectors.appsync;

import android.content.Context;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.Query;

public class AWSAppSyncClient {

    private AWSAppSyncClient() {
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The query is ignored in this stub, and the returned call always fails, whereas the real
     * client sends the query to AppSync.
     */
    public <D extends Operation.Data, T, V extends Operation.Variables> AppSyncQueryCall<T> query(Query<D, T, V> query) {
        return new AppSyncQueryCall<>();
    }

    public static class Builder {
        private Builder() {
        }

        public Builder context(Context context) {
            return this;
        }

        public Builder credentialsProvider(AWSCredentialsProvider credentialsProvider) {
            return this;
        }

        public Builder awsConfiguration(AWSConfiguration configuration) {
            return this;
        }

        public AWSAppSyncClient build() {
            return new AWSAppSyncClient();
        }
    }
}
