/*
 * Base for the sign-in calls: it binds each call to Auth.GOOGLE_SIGN_IN_API on the given
 * GoogleApiClient.
 */
package auth.signin;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.BaseImplementation;

abstract class BaseApiCall extends BaseImplementation.ApiMethodImpl {
    public BaseApiCall(GoogleApiClient client) {
        super(Auth.GOOGLE_SIGN_IN_API, client);
    }
}
