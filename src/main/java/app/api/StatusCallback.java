/*
 * Binder-style interface with one onResult(Status) method; its abstract stub hands the interface
 * descriptor string to its superclass and turns incoming transactions into onResult calls.
 */
package app.api;

import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.common.api.Status;

import k2.b_2;

import k2.c_2;

public interface StatusCallback extends IInterface {
    void onResult(Status status);

    public abstract static class StatusCallbackStub extends b_2 implements StatusCallback {
        public StatusCallbackStub() {
            super("com.google.android.gms.common.api.internal.IStatusCallback");
        }

        @Override
        protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
            // Transaction code 1 reads a Status from data and calls onResult, returning true; any
            // other code returns false.
            switch (code) {
                case 1:
                    onResult(c_2.createParcelable(data, Status.CREATOR));
                    return true;
                default:
                    return false;
            }
        }
    }
}
