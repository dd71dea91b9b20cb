/*
 * Builds an execution request from a normal scene, runs it through the scene execute use case and
 * hands the resulting status to the caller's callback.
 */
package com.tuya.smart.scene.execute

import com.tuya.smart.scene.api.IResultCallback
import com.tuya.smart.scene.execute.model.ExecuteScene
import com.tuya.smart.scene.execute.model.ExecuteStatus
import com.tuya.smart.scene.model.NormalScene
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ExecuteUtil {

    /**
     * Parent of every coroutine launched here, so all runs share one lifetime.
     */
    private val job = Job()

    private val coroutineScope = CoroutineScope(Dispatchers.Default + job)

    // Runs the scene off the main thread and reports the result on the main thread.
    fun executeManual(scene: NormalScene, callback: IResultCallback<ExecuteStatus>) {
        coroutineScope.launch(Dispatchers.Main) {
            val status = withContext(Dispatchers.Default) {
                val executeScene = ExecuteScene(
                    sceneId = scene.id,
                    actions = scene.actions ?: emptyList(),
                    newLocalScene = scene.isNewLocalScene
                )
                SceneExecuteUseCase(executeScene = executeScene).execute()
            }
            // Only a completed execution reaches onSuccess; an exception thrown inside withContext
            // ends the coroutine before the callback runs.
            callback.onSuccess(status)
        }
    }
}
