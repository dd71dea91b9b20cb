// Stand-in for Play services' account response that an authorized client receives.
package com.google.android.gms.common.internal;

/**
 * This class is empty here. Play services' class carries a connection result and an account
 * accessor.
 */
public final class ResolveAccountResponse {
}
