// Stand-in for Play services' ApiExceptionUtil: the exception that reports a failed status.
package z1;

import com.google.android.gms.common.api.Status;

public final class b_2 {
    private b_2() {
    }

    public static Exception a(Status status) {
        String message = status.getStatusMessage();
        return new Exception(message == null ? String.valueOf(status.getStatusCode()) : status.getStatusCode() + ": " + message);
    }
}
