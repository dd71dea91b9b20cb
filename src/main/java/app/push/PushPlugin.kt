/*
 * A Flutter plugin that opens the push method channel on each engine attach and hands it to the
 * shared PushApi, together with the application context. On detach it passes back its own channel,
 * so PushApi can ignore a detach coming from an engine that is no longer current.
 */
package app.push

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel

class PushPlugin : FlutterPlugin {

    private var channel: MethodChannel? = null
    private lateinit var pushApi: PushApi

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "com.norrotia/push")
        val context = binding.applicationContext
        pushApi = PushApi.obtainInstance()
        println("push onAttachedToEngine")
        pushApi.attach(channel, context)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        pushApi.detach(channel)
    }

    companion object {
        @JvmStatic
        fun register(flutterEngine: FlutterEngine) {
            flutterEngine.plugins.add(PushPlugin())
        }
    }
}
