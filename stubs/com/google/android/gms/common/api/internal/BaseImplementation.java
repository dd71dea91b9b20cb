// Stand-in for Play services' BaseImplementation, with its API call base ApiMethodImpl: runs the
// call on a connected client and keeps the result the call sets; a call that cannot reach its
// service gets its failed result.
package com.google.android.gms.common.api.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class BaseImplementation {
    private BaseImplementation() {
    }

    public abstract static class ApiMethodImpl {
        private static final int INTERNAL_ERROR = 8;
        private Result result;

        protected ApiMethodImpl(Api<?> api, GoogleApiClient client) {
        }

        protected abstract Result createFailedResult(Status status);

        protected abstract void doExecute(Api.AnyClient client) throws RemoteException;

        /**
         * This stub swallows a DeadObjectException like any other RemoteException. Play services
         * also fails the call, but then throws the DeadObjectException on.
         */
        public final void run(Api.AnyClient client) {
            try {
                doExecute(client);
            } catch (RemoteException e) {
                setResult(createFailedResult(new Status(INTERNAL_ERROR, e.toString())));
            }
        }

        public final synchronized void setResult(Result result) {
            this.result = result;
        }

        public final synchronized Result getResult() {
            return result;
        }
    }
}
