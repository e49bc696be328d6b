// Stand-in for Apollo's com.apollographql.apollo.exception.ApolloException (part of the AppSync client, not served).
package com.apollographql.apollo.exception;

public class ApolloException extends Exception {

    public ApolloException(String message) {
        super(message);
    }
}
