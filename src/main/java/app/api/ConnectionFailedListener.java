package app.api;

/**
 * The failure listener a client builder hands to the client it builds.
 */
public interface ConnectionFailedListener extends FailureCallback {
}
