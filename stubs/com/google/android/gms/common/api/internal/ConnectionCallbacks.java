// Stand-in for Play services' connection callbacks type: the project's ConnectionCallbacks.
package com.google.android.gms.common.api.internal;

public interface ConnectionCallbacks extends app.api.ConnectionCallbacks {
}
