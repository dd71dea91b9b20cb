// Stand-in for Flutter's EventChannel. The Dart side sends the method calls "listen" and "cancel";
// events go back as {event}, errors as {code, message, details}, the end of the stream as null.
package io.flutter.plugin.common;

public final class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        final EventSink[] active = new EventSink[1];
        messenger.setMessageHandler(name, (message, reply) -> {
            MethodCall call = (MethodCall) message;
            if ("listen".equals(call.method)) {
                // A second listen replaces the sink without calling onCancel first, unlike
                // Flutter.
                active[0] = new Sink(active);
                handler.onListen(call.arguments, active[0]);
            } else {
                // Any method but listen cancels, even with no active stream; Flutter answers that
                // with an error, and an unknown method with null.
                active[0] = null;
                handler.onCancel(call.arguments);
            }
            reply.reply(new Object[]{null});
        });
    }

    /** Drops whatever is sent once its subscription is cancelled or replaced. */
    private final class Sink implements EventSink {
        private final EventSink[] active;

        Sink(EventSink[] active) {
            this.active = active;
        }

        private void send(Object envelope) {
            if (active[0] == this) {
                messenger.send(name, envelope, null);
            }
        }

        @Override
        public void success(Object event) {
            send(new Object[]{event});
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            send(new Object[]{errorCode, errorMessage, errorDetails});
        }

        @Override
        public void endOfStream() {
            send(null);
        }
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
