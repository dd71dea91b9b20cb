// Stand-in for Flutter's message codec type: the in-process messenger passes objects as they are.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
