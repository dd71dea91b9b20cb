// Stand-in for Play services' Result: anything a call answers with carries a status.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
