/*
 * SceneExecuteUseCase returns Failure with whatever code and message the error callback passes,
 * null included.
 */
package com.tuya.smart.scene.execute.model

/**
 * How a request to run a scene ended: the cloud took it, or refused it with its code and message.
 */
sealed class ExecuteStatus {
    object Success : ExecuteStatus()

    data class Failure(val errorCode: String?, val errorMessage: String?) : ExecuteStatus()
}
