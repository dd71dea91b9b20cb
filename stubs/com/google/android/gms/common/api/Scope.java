// Stand-in for Play services' Scope: an OAuth scope named by its URI.
package com.google.android.gms.common.api;

/**
 * Scope defines no equals or hashCode here, so two scopes with the same URI stay separate in a
 * set. Play services' Scope compares scopes by their URI.
 */
public final class Scope {
    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }

    public String getScopeUri() {
        return uri;
    }
}
