/*
 * Base for method-channel handlers: each subclass keeps the shared PluginContext and implements
 * handle, saying through HandleStatus whether a call was recognized and accepted.
 */
package app.bridge.handler;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import app.common.PluginContext;

public abstract class BaseChannelHandler {
    protected PluginContext host;
    public BaseChannelHandler(PluginContext host) {
        this.host = host;
    }

    public abstract HandleStatus handle(String method, Map<String, Object> params, MethodChannel.Result result);
}
