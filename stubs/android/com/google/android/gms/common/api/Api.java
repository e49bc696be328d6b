// Stand-in for Play services base's com.google.android.gms.common.api.Api: play-services-base is served, but its API clients cannot connect without Play services on a device; this one names an API a client adds.
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
