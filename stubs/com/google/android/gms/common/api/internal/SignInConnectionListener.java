// Stand-in for Play services' sign-in listener: told when a sign-in a client started has ended.
package com.google.android.gms.common.api.internal;

public interface SignInConnectionListener {
    void onComplete();
}
