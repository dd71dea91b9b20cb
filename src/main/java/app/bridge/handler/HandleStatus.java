/*
 * Handler outcome: dispatched, rejected for bad parameters, or method not recognized.
 */
package app.bridge.handler;

public enum HandleStatus {
    SUCCESS, INVALID_PARAM, NOT_MATCH;
}
