/*
 * Mutable holder of an action's target, numeric status and protocol, all optional.
 */
package com.tuya.smart.scene.execute.model

data class ExecuteActionInfoBean(
    var target: String? = null,
    var status: Int? = null,
    var protocol: String? = null
)
