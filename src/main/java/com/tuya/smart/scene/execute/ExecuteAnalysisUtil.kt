/*
 * Gathers one map per action result into a single in-memory list shared by all scenes, and logs a
 * scene's result as one JSON line through L.i. All three methods synchronize on the object, so
 * feeding, reporting and clearing from different threads do not interleave.
 */
package com.tuya.smart.scene.execute

import com.alibaba.fastjson.JSON
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.scene.execute.model.ActionExecuteStatus
import com.tuya.smart.scene.model.action.SceneAction

/**
 * Collects the results of running scenes for reporting: each action's result as it is fed, then
 * the scene's result, which is reported to the SDK's log with the action results collected for that
 * scene. clearDataCache forgets what was collected.
 */
object ExecuteAnalysisUtil {

    private const val TAG = "SceneExecuteAnalysis"

    private val actionResults = mutableListOf<Map<String, Any>>()

    @Synchronized
    fun analysisActionExecuteResult(
        sceneId: String,
        action: SceneAction,
        newLocalScene: Boolean,
        status: ActionExecuteStatus
    ) {
        actionResults.add(
            mapOf(
                "sceneId" to sceneId,
                "entityId" to action.entityId,
                "actionExecutor" to action.actionExecutor,
                "newLocalScene" to newLocalScene,
                "status" to status.name
            )
        )
    }

    @Synchronized
    fun analysisExecuteResult(sceneId: String, success: Boolean, newLocalScene: Boolean) {
        val event = mapOf(
            "sceneId" to sceneId,
            "success" to success,
            "newLocalScene" to newLocalScene,
            "actions" to actionResults.filter { it["sceneId"] == sceneId }
        )
        L.i(TAG, JSON.toJSONString(event))
    }

    @Synchronized
    fun clearDataCache() {
        actionResults.clear()
    }
}
