// Stand-in for Flutter's standard codec (maps, lists, strings, numbers, booleans and null).
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
