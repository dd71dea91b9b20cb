// Stand-in for Play services' API call base: runs the call on a connected client and keeps the
// result the call sets; a call that cannot reach its service gets its failed result.
package com.google.android.gms.common.api.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class b_2 {
    private static final int INTERNAL_ERROR = 8;
    private w1.m_2 result;

    protected b_2(w1.a_2<?> api, w1.f_2 client) {
    }

    protected abstract w1.m_2 c(Status status);

    protected abstract void l(w1.a_2.b_2 client) throws RemoteException;

    public final void run(w1.a_2.b_2 client) {
        try {
            l(client);
        } catch (RemoteException e) {
            f(c(new Status(INTERNAL_ERROR, e.toString())));
        }
    }

    public final synchronized void f(w1.m_2 result) {
        this.result = result;
    }

    public final synchronized w1.m_2 getResult() {
        return result;
    }
}
