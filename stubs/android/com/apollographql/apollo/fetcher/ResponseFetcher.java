// Stand-in for Apollo's com.apollographql.apollo.fetcher.ResponseFetcher (part of the AppSync client, not served).
package com.apollographql.apollo.fetcher;

public interface ResponseFetcher {
}
