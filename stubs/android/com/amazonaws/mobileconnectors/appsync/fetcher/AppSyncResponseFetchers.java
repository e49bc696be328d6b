// Stand-in for the AppSync client's com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers (not served).
package com.amazonaws.mobileconnectors.appsync.fetcher;

import com.apollographql.apollo.fetcher.ResponseFetcher;

public final class AppSyncResponseFetchers {

    public static final ResponseFetcher CACHE_AND_NETWORK = new ResponseFetcher() {
    };

    private AppSyncResponseFetchers() {
    }
}
