package app.api;

import com.google.android.gms.common.api.Status;

import app.api.m_2;

import z1.b_2;

public class StatusExceptionMapper implements m_2 {
    @Override
    public final Exception a(Status status) {
        // Delegates the whole Status-to-Exception conversion to b_2.a.
        return b_2.a(status);
    }
}
