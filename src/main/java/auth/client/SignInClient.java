/*
 * Api.Client with two extra operations: release(), and attachClient(), which takes an s2.f_2
 * object.
 */
package auth.client;

import com.google.android.gms.common.api.Api;

public interface SignInClient extends Api.Client {

    void release();

    void attachClient(s2.f_2 authEndpoint);
}
