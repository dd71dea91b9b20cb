// Stand-in for the Tuya scene SDK's constants: the executors of actions on a single device.
package com.tuya.smart.scene.model.constant

val deviceTypeActionArray = arrayOf("dpIssue", "irIssueVii")
