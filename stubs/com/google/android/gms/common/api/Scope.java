// Stand-in for Google Play services' Scope (com.google.android.gms:play-services-base): an OAuth scope name.
package com.google.android.gms.common.api;

public final class Scope {

    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }

    @Override
    public String toString() {
        return scopeUri;
    }
}
