/*
 * Serves the push method channel for Dart as a lazily created singleton. Dart's init_push call
 * marks push enabled when FCM is unavailable. Otherwise it asks Firebase for a registration token,
 * and it creates notification channels in both cases. The token goes back to Dart as JSON on the
 * main thread through update_push_token. attach must run first, since it supplies the channel and
 * the weakly held context. detach clears them only for the channel that is currently attached.
 */
package app.push

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.device.DeviceUtils
import com.alibaba.fastjson.JSON
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.lang.ref.WeakReference

class PushApi private constructor() : MethodChannel.MethodCallHandler {


    private var contextRef: WeakReference<Context>? = null


    private var registered = false


    private var enabled = false


    /**
     * Set only after a successful fetch, so a failed fetch lets a later init_push try again.
     */
    private var tokenSent = false

    private var channel: MethodChannel? = null

    fun attach(methodChannel: MethodChannel?, context: Context) {
        System.out.println("attach push channel")
        channel = methodChannel
        contextRef?.clear()
        contextRef = WeakReference(context)
        NotificationChannels.setContext(context)
        channel?.setMethodCallHandler(this)
    }

    fun detach(methodChannel: MethodChannel?) {
        // The given channel is unhooked even when it is stale; only the current channel also
        // clears the stored state below.
        methodChannel?.setMethodCallHandler(null)
        // An older engine's channel leaves the newer one attached.
        if (methodChannel != channel) {
            return
        }
        System.out.println("detach push Channel")
        channel = null
        contextRef?.clear()
    }

    fun markEnabled() {
        if (DeviceUtils.isFcmUnavailable() && !enabled) {
            enabled = true
        }
    }

    /**
     * register all notification channels
     */
    private fun createNotificationChannels() {
        if (registered) return
        NotificationChannels.createChannels(contextRef?.get())
    }

    private fun requestFcmToken() {
        if (tokenSent || DeviceUtils.isFcmUnavailable()) return
        // Completion arrives later through the listener, and the token reaches Dart only if a
        // channel is attached at that moment.
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Log.w("PUSH_API", "Fetching FCM registration token failed", task.exception)
                    return@OnCompleteListener
                }

                tokenSent = true
                val token = task.result
                Log.d("PUSH_API", "google msg token:::$token")
                sendPushToken("fcm", token)
            })
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if ("init_push" != call.method) {
            result.notImplemented()
            return
        }
        markEnabled()
        requestFcmToken()
        createNotificationChannels()
        result.success(null)
    }


    fun sendPushToken(provider: String?, token: String?) {
        val map = mapOf(
            "provider" to provider,
            "token" to token
        )
        invokeOnMain("update_push_token", map)
    }


    private fun invokeOnMain(method: String, arg: Any?) {
        // The channel is captured now, so a detach before the posted runnable runs still delivers
        // to this channel; with no channel the message is dropped.
        val attachedChannel = channel ?: return
        Handler(Looper.getMainLooper()).post {
            attachedChannel.invokeMethod(method, toJsonString(arg), PushResultHandler(method))
        }
    }

    private fun toJsonString(arg: Any?): String {
        // Strings pass through unchanged, while the provider/token map becomes a JSON object with
        // provider and token keys.
        return if (arg is String) arg else JSON.toJSONString(arg)
    }


    companion object {
        @Volatile
        private var instance: PushApi? = null

        @JvmStatic
        fun obtainInstance(): PushApi {
            if (instance == null) {
                synchronized(PushApi::class.java) {
                    if (instance == null) {
                        instance = PushApi()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Reply callback for native-to-Dart calls that ignores successes and prints errors and missing
     * handlers with the method name.
     */
    private class PushResultHandler(private val methodName: String) : MethodChannel.Result {
        /**
         * 成功 返回结果的结果
         */
        override fun success(result: Any?) {
        }

        /**
         * flutter 异常返回的结果
         */
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            println("push api $methodName error, msg:$errorMessage")
        }

        /**
         * 结果未定义
         */
        override fun notImplemented() {
            println("$methodName notImplemented")
        }
    }
}
