package app.api;

import com.google.android.gms.common.api.Status;

import app.api.ExceptionMapper;

import z1.b_2;

public class StatusExceptionMapper implements ExceptionMapper {
    @Override
    public final Exception getException(Status status) {
        // Delegates the whole Status-to-Exception conversion to b_2.a.
        return b_2.a(status);
    }
}
