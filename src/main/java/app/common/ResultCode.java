/*
 * Supplies one reply's code and message; ResultHelper.fromCode makes an error reply of it.
 */
package app.common;

/**
 * A reply code with its message, as sent to Flutter.
 */
public interface ResultCode {
    String code();

    String message();
}
