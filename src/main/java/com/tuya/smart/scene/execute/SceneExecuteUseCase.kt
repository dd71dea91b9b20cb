/*
 * execute suspends until the cloud answers the scene.execute request, then returns Success for any
 * answer that is not an error, and otherwise Failure with the error's code and message. Cancelling
 * the coroutine calls business.onDestroy.
 */
package com.tuya.smart.scene.execute

import com.tuya.smart.android.network.Business
import com.tuya.smart.scene.execute.model.ExecuteScene
import com.tuya.smart.scene.execute.model.ExecuteStatus
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Runs a scene: sends its id and actions to the cloud, which carries the actions out on the
 * devices. The cloud's answer becomes the status.
 */
class SceneExecuteUseCase(private val executeScene: ExecuteScene) {

    private val business = Business()

    suspend fun execute(): ExecuteStatus = suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation { business.onDestroy() }
        business.asyncRequest(
            "scene.execute",
            Business.params("sceneId", executeScene.sceneId, "actions", executeScene.actions),
            Boolean::class.javaObjectType,
            Business.listener<Boolean>(
                { code, message -> continuation.resume(ExecuteStatus.Failure(code, message)) },
                { continuation.resume(ExecuteStatus.Success) }
            )
        )
    }
}
