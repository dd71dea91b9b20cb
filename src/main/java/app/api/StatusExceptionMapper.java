/*
 * Supplies the ExceptionMapper that turns a Status into an Exception, keeping no state of its own.
 */
package app.api;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ApiExceptionUtil;

public class StatusExceptionMapper implements ExceptionMapper {
    @Override
    public final Exception getException(Status status) {
        // Delegates the whole Status-to-Exception conversion to ApiExceptionUtil.fromStatus.
        return ApiExceptionUtil.fromStatus(status);
    }
}
