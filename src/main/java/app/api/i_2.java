package app.api;

/**
 * The failure listener a client builder hands to the client it builds.
 */
public interface i_2 extends FailureCallback {
}
