/*
 * Listener told when a connection opens, with a hint bundle, or is suspended.
 */
package app.api;

import android.os.Bundle;

public interface ConnectionCallbacks {
    void onConnected(Bundle hint);

    void onConnectionSuspended(int cause);
}
