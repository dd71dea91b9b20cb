// Stand-in for Play services' availability failure: carries the connection result of every API.
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

import java.util.Map;

public class AvailabilityException extends Exception {
    private final Map<?, ConnectionResult> results;

    public AvailabilityException(Map<?, ConnectionResult> results) {
        this.results = results;
    }

    public Map<?, ConnectionResult> getResults() {
        return results;
    }
}
