/*
 * Exposes the native side as a Flutter plugin: each engine attach opens the method channel and
 * hands it, with the application context, to one process-wide handler, and each detach asks that
 * handler to release that same channel.
 */
package app.tuya;

import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

public class TuyaFlutterPlugin implements FlutterPlugin {
    private MethodChannel channel;
    private TuyaMethodHandler handler;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        System.out.println("*** onAttachedToEngine ***");
        this.channel = new MethodChannel(binding.getBinaryMessenger(), "plugins.com.norrotia/tuya");
        Context appContext = binding.getApplicationContext();
        // getInstance returns the same singleton for every engine, so a second attach just rebinds
        // that shared handler to the new channel.
        if (handler == null) {
            handler = TuyaMethodHandler.getInstance();
        }else {
            System.out.println("*** Attached  tuyaApi is not null***");
        }
        this.handler.attachChannel(channel,appContext);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        System.out.println("*** onDetachedFromEngine ***");
        if(handler != null){
           handler.detachChannel(channel);
        }
        channel = null;
    }

}
