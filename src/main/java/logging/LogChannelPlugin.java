/*
 * Flutter plugin that receives log records from Dart over a BasicMessageChannel and forwards them
 * to xlog. Each message is a map with integer keys: key -1 requests a flush, and otherwise keys 0,
 * 1 and 2 give the level, tag and text. The channel is created when the plugin attaches to an
 * engine, and its handler is cleared on detach only when the detaching engine is the one that made
 * it. getInstance shares one instance.
 */
package logging;

import com.tencent.mars.xlog.Log;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.Map;

public class LogChannelPlugin implements FlutterPlugin {

    private BasicMessageChannel<Object> channel;
    private BinaryMessenger messenger;

    private static volatile LogChannelPlugin INSTANCE;

    private LogChannelPlugin() {
    }

    /**
     * Double-checked locking on the volatile field, so concurrent first calls still create only
     * one instance.
     */
    public static LogChannelPlugin getInstance() {
        if (INSTANCE == null) {
            synchronized (LogChannelPlugin.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LogChannelPlugin();
                }
            }
        }
        return INSTANCE;
    }

    private <K, V> V getOrDefaultValue(Map<K, V> map, K key, V defaultValue) {
        return map.getOrDefault(key, defaultValue);
    }

    /**
     * Every message is answered with true, including a null one or one that logs nothing.
     */
    private void handleLogMessage(Object messageData, BasicMessageChannel.Reply<Object> reply) {
        if (messageData != null) {
            // A message that is not a map throws ClassCastException here, before any reply is
            // sent.
            Map<Integer, String> data = (Map<Integer, String>) messageData;
            if (data.containsKey(-1)) {
                Log.appenderFlush();
            } else {
                // Missing keys default to level "d" and an empty tag and text.
                String levelStr = getOrDefaultValue(data, 0, "d");
                String tag = getOrDefaultValue(data, 1, "");
                String msg = getOrDefaultValue(data, 2, "");
                // Empty text is dropped, and a level other than f, w, i, d, e or v logs nothing in
                // XlogHelper.
                if (!msg.isEmpty()) {
                    XlogHelper.printLog(levelStr, tag, msg);
                }
            }
        }
        reply.reply(true);
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        // The messenger is kept so onDetachedFromEngine can tell whether the detaching engine is
        // the one this channel belongs to.
        messenger = flutterPluginBinding.getBinaryMessenger();
        this.channel = new BasicMessageChannel<>(
                flutterPluginBinding.getBinaryMessenger(),
                "com.norrotia/log_channel",
                StandardMessageCodec.INSTANCE
        );
        channel.setMessageHandler(this::handleLogMessage);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // An older engine leaves the channel of the engine attached since.
        if (binding.getBinaryMessenger() != messenger) {
            return;
        }
        channel.setMessageHandler(null);
        channel = null;
    }
}
