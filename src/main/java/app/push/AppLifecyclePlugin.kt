/*
 * Pushes events from native code to Dart over an event channel through one shared plugin instance.
 * register adds that instance to an engine, and attaching rebinds the channel to the newest
 * messenger. When Dart starts listening, the event sink is stored, and sendEvent writes maps with
 * method and parameter keys to it. sendEvent silently drops events while no sink is set.
 */
package app.push

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel

class AppLifecyclePlugin private constructor() : FlutterPlugin, EventChannel.StreamHandler {

    private var channel: EventChannel? = null
    private var messenger: BinaryMessenger? = null
    private var sink: EventChannel.EventSink? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        messenger = flutterPluginBinding.binaryMessenger
        channel = EventChannel(flutterPluginBinding.binaryMessenger, "com.norrotia/app_lifecycle").apply {
            setStreamHandler(this@AppLifecyclePlugin)
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // An older engine leaves the stream and channel of the engine attached since.
        if (binding.binaryMessenger !== messenger) return
        // The stream is ended before the handler is unhooked so Dart listeners get completion; the
        // sink field itself is cleared only by onCancel.
        sink?.endOfStream()
        channel?.setStreamHandler(null)
    }

    override fun onListen(args: Any?, sink: EventChannel.EventSink?) {
        this.sink = sink
    }

    override fun onCancel(args: Any?) {
        sink = null
    }

    companion object {
        @Volatile
        private var instance: AppLifecyclePlugin? = null

        @JvmStatic
        fun register(flutterEngine: FlutterEngine) {
            flutterEngine.plugins.add(
                obtainInstance()
            )
        }

        /**
         * 懒汉单例模式
         */
        private fun obtainInstance(): AppLifecyclePlugin {
            // Double-checked locking: instance is volatile, so once it is created the unlocked
            // check skips synchronization, and the locked recheck stops two threads from each
            // building an instance.
            if (instance == null) {
                synchronized(AppLifecyclePlugin::class.java) {
                    if (instance == null) {
                        instance = AppLifecyclePlugin()
                    }
                }
            }
            return instance!!
        }

        @JvmStatic
        fun sendEvent(method: String, data: Any) {
            obtainInstance().sink?.success(mapOf("method" to method, "parameter" to data))
        }
    }
}
