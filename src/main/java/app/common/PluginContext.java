package app.common;

/**
 * What the channel handlers need from the plugin that hosts them: a way to send events to Flutter.
 */
public interface PluginContext {
    /**
     * Sends info to Flutter; method names the event for the log.
     */
    void sendCallback(String method, Object info);
}
