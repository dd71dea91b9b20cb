/*
 * Its constant names are what ExecuteAnalysisUtil logs as each action's status, so renaming one
 * changes the logged text.
 */
package com.tuya.smart.scene.execute.model

/**
 * Where one action of a running scene stands, as monitorResult reports it.
 */
enum class ActionExecuteStatus {
    EXECUTE_ACTION_RESULT_LOADING,
    EXECUTE_ACTION_RESULT_DELAY,
    EXECUTE_ACTION_RESULT_SUCCESS,
    EXECUTE_ACTION_RESULT_OFFLINE,
    EXECUTE_ACTION_RESULT_TIME_OUT,
    EXECUTE_ACTION_RESULT_REMOVE
}
