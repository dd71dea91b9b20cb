/*
 * Holds one named integer identifier as a compile-time constant.
 */
package app.resources;

public final class ResourceIds {
    public static final int smsRetrieverId = 2130903417;
}
