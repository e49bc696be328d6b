// Stand-in for the AppSync client's com.amazonaws.mobileconnectors.appsync.AppSyncQueryCall (not served): every call fails, as there is no service.
package com.amazonaws.mobileconnectors.appsync;

import com.apollographql.apollo.GraphQLCall;
import com.apollographql.apollo.exception.ApolloException;
import com.apollographql.apollo.fetcher.ResponseFetcher;

public class AppSyncQueryCall<T> implements GraphQLCall<T> {

    AppSyncQueryCall() {
    }

    public AppSyncQueryCall<T> responseFetcher(ResponseFetcher fetcher) {
        return this;
    }

    @Override
    public void enqueue(GraphQLCall.Callback<T> callback) {
        callback.onFailure(new ApolloException("no AppSync service"));
    }
}
