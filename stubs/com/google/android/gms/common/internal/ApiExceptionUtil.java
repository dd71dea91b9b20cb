// Stand-in for Play services' ApiExceptionUtil: the exception that reports a failed status.
package com.google.android.gms.common.internal;

import com.google.android.gms.common.api.Status;

public final class ApiExceptionUtil {
    private ApiExceptionUtil() {
    }

    public static Exception fromStatus(Status status) {
        String message = status.getStatusMessage();
        // This stub returns a plain Exception, where Play services returns an ApiException.
        return new Exception(message == null ? String.valueOf(status.getStatusCode()) : status.getStatusCode() + ": " + message);
    }
}
