/*
 * Turns an ExecuteScene's actions into a Flow of per-action status lists, emitting a new list each
 * time an outcome becomes known. monitorResult walks the actions in order. Device and group
 * actions are resolved through the private monitor helpers under an 8-second timeout. Delay
 * actions suspend the flow and mark every later action as DELAY. Each resolved status is copied
 * onto all actions that share its entity id. The helpers use suspendCancellableCoroutine and
 * register an unregistering callback on cancellation, and releaseMonitor offers the same
 * unregistration for a single action.
 */
package com.tuya.smart.scene.execute

import com.tuya.smart.scene.execute.model.ActionExecuteResult
import com.tuya.smart.scene.execute.model.ActionExecuteStatus
import com.tuya.smart.scene.execute.model.ExecuteScene
import com.tuya.smart.scene.model.action.SceneAction
import com.tuya.smart.scene.model.constant.deviceTypeActionArray
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.sdk.bean.GroupBean

import kotlin.coroutines.resume

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Resolves a device action from the device's flags: a virtual or online device gives SUCCESS and
 * an offline one gives OFFLINE. The listener resumes SUCCESS only for a non-null payload whose
 * devId matches, and TIME_OUT for anything else. Its isActive check stops a second callback from
 * resuming a continuation that has already completed.
 */
private suspend fun monitorDeviceChange(device: DeviceBean): ActionExecuteStatus {
    return suspendCancellableCoroutine { continuation ->
        val deviceUpdateListener: ((deviceId: String?, json: String?) -> Unit) = { devId, json ->
            if (continuation.isActive) {
                if (json != null && devId == device.devId) {
                    continuation.resume(ActionExecuteStatus.EXECUTE_ACTION_RESULT_SUCCESS) {
                        continuation.cancel()
                    }
                } else {
                    continuation.resume(ActionExecuteStatus.EXECUTE_ACTION_RESULT_TIME_OUT) {
                        continuation.cancel()
                    }
                }
            }
        }
        if (device.isVirtual) {
            // 虚拟设备先不校验结果
            continuation.resume(ActionExecuteStatus.EXECUTE_ACTION_RESULT_SUCCESS)
        } else if (device.isOnline) {
            continuation.resume(ActionExecuteStatus.EXECUTE_ACTION_RESULT_SUCCESS)
        } else if (!device.isOnline) {
            continuation.resume(ActionExecuteStatus.EXECUTE_ACTION_RESULT_OFFLINE)
        } else {
            continuation.invokeOnCancellation {
                releaseDeviceMonitor(device.devId ?: "")
            }
            DeviceUtil.getSceneService().executeService()
                .registerDeviceListener(device.devId, deviceUpdateListener)
        }
    }
}

/**
 * Resolves a group action as SUCCESS when deviceNum is zero or more. The listener accepts a
 * payload only when the callback's groupId equals the group's id.
 */
private suspend fun monitorGroupChange(groupDevice: GroupBean): ActionExecuteStatus {
    return suspendCancellableCoroutine { continuation ->
        val groupUpdateListener: ((groupId: Long, json: String?) -> Unit) = { groupId, json ->
            if (continuation.isActive) {
                if (json != null && groupId == groupDevice.id) {
                    continuation.resume(ActionExecuteStatus.EXECUTE_ACTION_RESULT_SUCCESS) {
                        continuation.cancel()
                    }
                } else {
                    continuation.resume(ActionExecuteStatus.EXECUTE_ACTION_RESULT_TIME_OUT) {
                        continuation.cancel()
                    }
                }
            }
        }
        if (groupDevice.deviceNum >= 0) {
            continuation.resume(ActionExecuteStatus.EXECUTE_ACTION_RESULT_SUCCESS)
        } else {
            continuation.invokeOnCancellation {
                releaseGroupMonitor(groupDevice.id)
            }
            DeviceUtil.getSceneService().executeService()
                .registerGroupListener(groupDevice.id, groupUpdateListener)
        }
    }
}

/**
 * Uses the same flag checks as monitorDeviceChange, but its listener matches on nodeId rather than
 * devId. Registration is keyed by meshId, with separate Blue Mesh and SIG mesh services.
 */
private suspend fun monitorMeshChange(device: DeviceBean): ActionExecuteStatus {
    return suspendCancellableCoroutine { continuation ->
        val deviceUpdateListener: ((nodeId: String?, json: String?) -> Unit) = { nodeId, json ->
            if (continuation.isActive) {
                if (json != null && nodeId == device.nodeId) {
                    continuation.resume(ActionExecuteStatus.EXECUTE_ACTION_RESULT_SUCCESS) {
                        continuation.cancel()
                    }
                } else {
                    continuation.resume(ActionExecuteStatus.EXECUTE_ACTION_RESULT_TIME_OUT) {
                        continuation.cancel()
                    }
                }
            }
        }
        if (device.isVirtual) {
            // 虚拟设备先不校验结果
            continuation.resume(ActionExecuteStatus.EXECUTE_ACTION_RESULT_SUCCESS)
        } else if (device.isOnline) {
            continuation.resume(ActionExecuteStatus.EXECUTE_ACTION_RESULT_SUCCESS)
        } else if (!device.isOnline) {
            continuation.resume(ActionExecuteStatus.EXECUTE_ACTION_RESULT_OFFLINE)
        } else if (device.isBlueMesh) {
            continuation.invokeOnCancellation {
                releaseMeshMonitor(device.meshId ?: "")
            }
            DeviceUtil.getSceneService().executeService()
                .registerMeshDeviceListener(device.meshId, deviceUpdateListener)
        } else {
            continuation.invokeOnCancellation {
                releaseSigMeshMonitor(device.meshId ?: "")
            }
            DeviceUtil.getSceneService().executeService()
                .registerSigMeshDeviceListener(device.meshId, deviceUpdateListener)
        }
    }
}

/**
 * Returns a cold flow, so each collector runs the whole sequence again, delays included. For
 * actions A (device), B (delay), C (device), the emissions run as follows: all LOADING; A
 * resolved; B marks C as DELAY; then, after the wait, C resolved.
 */
fun ExecuteScene.monitorResult(): Flow<List<ActionExecuteResult>> {
    return flow {
        // 过滤掉已标记设备删除的动作
        val actionList = actions.filter {
            // Actions flagged isDevDelMark are dropped before indexing, so they never appear in
            // any emitted list.
            !it.isDevDelMark
        }
        // 所有动作，初始化加载中
        val result = actionList.map { action: SceneAction ->
            ActionExecuteResult(false, action, ActionExecuteStatus.EXECUTE_ACTION_RESULT_LOADING)
        }.toMutableList()
        // 初始更新
        emit(result.toList())
        // 处理过的动作
        val monitoredEntityIds = mutableSetOf<String>()
        actionList.forEachIndexed { index: Int, item: SceneAction ->
            val actionExecutor = item.actionExecutor
            val entityId = item.entityId
            // 设备类型动作，相同的实体，一个动作已经监听中，其余的动作等待执行结果
            val isDeviceExecutor =
                deviceTypeActionArray.contains(actionExecutor) || actionExecutor == "deviceGroupDpIssue"
            // A duplicate needs no work, because its status was written when the first action on
            // that entity resolved.
            if (isDeviceExecutor && monitoredEntityIds.contains(entityId)) {
                // 同一实体已在监听中，结果由该监听统一更新
            } else if (!isDeviceExecutor && actionExecutor == "delay") {
                // 延迟动作不进行状态监听，更新之后的动作为延迟状态
                val minute = item.executorProperty["minutes"]?.toString()?.toIntOrNull() ?: 0
                val second = item.executorProperty["seconds"]?.toString()?.toIntOrNull() ?: 0
                // With minutes = 1 and seconds = 30 the wait is (60 + 30) * 1000 = 90000 ms. A
                // missing or non-numeric value counts as 0, so an empty property map gives
                // delay(0).
                val delayMillis = ((minute * 60 + second) * 1000).toLong()
                // Every action after the delay is marked DELAY with underDelay=true. Its entity is
                // dropped from monitoredEntityIds so it gets monitored again once the delay ends.
                result.forEachIndexed { delayIndex, laterResult ->
                    // 是延迟动作之后的动作，那么就是等待
                    if (delayIndex > index) {
                        val action = laterResult.action
                        // 延迟之后的同一实体动作需要重新监听
                        if (action.entityId in monitoredEntityIds) {
                            monitoredEntityIds.remove(action.entityId)
                        }
                        result[delayIndex] =
                            ActionExecuteResult(
                                true,
                                laterResult.action,
                                ActionExecuteStatus.EXECUTE_ACTION_RESULT_DELAY
                            )
                    }
                }
                emit(result.toList())
                // 延迟动作阻塞，等待完成
                delay(delayMillis)
            } else {
                // An action that is neither device-type nor delay keeps this SUCCESS and is never
                // monitored.
                var executeStatus = ActionExecuteStatus.EXECUTE_ACTION_RESULT_SUCCESS
                if (isDeviceExecutor) {
                    // 标记monitoredEntityIds，后续同样的动作id不需要监听
                    monitoredEntityIds.add(entityId)
                    val device = DeviceUtil.getDevice(entityId)
                    // 动作类型为群组的，查找群组是否存在
                    val groupDevice =
                        if (actionExecutor == "deviceGroupDpIssue") {
                            // toLong throws NumberFormatException if a group action's entity id is
                            // not numeric. The group branch is checked before the device lookup
                            // result.
                            DeviceUtil.getGroupDevice(entityId.toLong())
                        } else {
                            null
                        }
                    if (groupDevice != null) {
                        // After 8000 ms withTimeoutOrNull cancels the suspended monitor and
                        // returns null, which is recorded as TIME_OUT. Cancellation runs any
                        // invokeOnCancellation callback the helper registered.
                        val monitoredStatus = withTimeoutOrNull(8_000) {
                            // 群组动作
                            monitorGroupChange(groupDevice)
                        }
                        if (monitoredStatus == null) {
                            executeStatus = ActionExecuteStatus.EXECUTE_ACTION_RESULT_TIME_OUT
                        } else {
                            executeStatus = monitoredStatus
                        }
                    } else if (device != null) {
                        // An irIssueVii action is counted as SUCCESS without waiting for any
                        // device callback.
                        val monitoredStatus = if (actionExecutor == "irIssueVii") {
                            ActionExecuteStatus.EXECUTE_ACTION_RESULT_SUCCESS
                        } else if (device.isBlueMesh || device.isSigMesh) {
                            withTimeoutOrNull(8_000) {
                                // mesh 动作
                                monitorMeshChange(device)
                            }
                        } else {
                            withTimeoutOrNull(8_000) {
                                // 非mesh设备动作
                                monitorDeviceChange(device)
                            }
                        }
                        if (monitoredStatus == null) {
                            executeStatus = ActionExecuteStatus.EXECUTE_ACTION_RESULT_TIME_OUT
                        } else {
                            executeStatus = monitoredStatus
                        }
                    } else {
                        // Reached when the entity matches neither a known group nor a known
                        // device.
                        executeStatus = ActionExecuteStatus.EXECUTE_ACTION_RESULT_REMOVE
                    }
                }
                // 拿到动作结果，更新所有同 entityId 的动作结果
                result.forEachIndexed { resultIndex, actionExecuteResult ->
                    if (entityId == actionExecuteResult.action.entityId) {
                        // The underDelay flag is copied from the current entry, so actions marked
                        // after a delay keep it while their status changes. Every action with the
                        // same entity is updated, including later ones not yet visited. For
                        // example, with A(dev1), B(dev2), C(dev1), resolving A also sets C.
                        result[resultIndex] = ActionExecuteResult(
                            result[resultIndex].underDelay,
                            actionExecuteResult.action,
                            executeStatus
                        )
                    }
                }
                var isSuccess = false
                // Every action in the list is reported on each pass, including those still LOADING
                // or DELAY. isSuccess becomes true as soon as any one action is SUCCESS.
                result.forEach { actionExecuteResult ->
                    ExecuteAnalysisUtil.analysisActionExecuteResult(
                        sceneId,
                        actionExecuteResult.action,
                        newLocalScene ?: false,
                        actionExecuteResult.executeStatus
                    )
                    if (!isSuccess && actionExecuteResult.executeStatus == ActionExecuteStatus.EXECUTE_ACTION_RESULT_SUCCESS) {
                        isSuccess = true
                    }
                }
                // The scene-level outcome is reported and the analysis cache is cleared once per
                // resolved non-delay action. A null newLocalScene is treated as false.
                ExecuteAnalysisUtil.analysisExecuteResult(sceneId, isSuccess, newLocalScene ?: false)
                ExecuteAnalysisUtil.clearDataCache()
                emit(result.toList())
            }
        }
    }
}

/**
 * Each release helper removes the execute-service listener for one key. They are called from the
 * monitors' cancellation callbacks and from releaseMonitor.
 */
private fun releaseDeviceMonitor(deviceId: String) {
    DeviceUtil.getSceneService().executeService().unRegisterDevListener(deviceId)
}

private fun releaseGroupMonitor(groupId: Long) {
    DeviceUtil.getSceneService().executeService().unRegisterGroupListener(groupId)
}

private fun releaseMeshMonitor(meshId: String) {
    DeviceUtil.getSceneService().executeService().unRegisterMeshDevListener(meshId)
}

private fun releaseSigMeshMonitor(meshId: String) {
    DeviceUtil.getSceneService().executeService().unRegisterSigMeshDevListener(meshId)
}

/**
 * Picks the unregister call from the device's type: Blue Mesh is checked before SIG mesh, and a
 * plain device is released by devId. If entityId is null or the device is not found, nothing is
 * released.
 */
fun SceneAction.releaseMonitor() {
    val actionExecutor = this.actionExecutor
    if (deviceTypeActionArray.contains(actionExecutor)) {
        entityId?.let {
            DeviceUtil.getDevice(it)
        }?.let {
            if (it.isBlueMesh) {
                releaseMeshMonitor(it.meshId)
            } else if (it.isSigMesh) {
                releaseSigMeshMonitor(it.meshId)
            } else {
                releaseDeviceMonitor(it.devId)
            }
        }
    } else if (actionExecutor == "deviceGroupDpIssue") {
        // Group listeners are keyed by the numeric group id, so a non-numeric entityId throws
        // here.
        releaseGroupMonitor(entityId.toLong())
    }
}
