// Stand-in for the Tuya scene SDK's SceneAction: what a scene does to one entity (a device, a
// group, ...): its executor names the kind ("dpIssue", "deviceGroupDpIssue", "irIssueVii", "delay",
// ...), executorProperty its settings (the dps to send; a delay's "minutes" and "seconds").
// isDevDelMark: the action's device was deleted.
package com.tuya.smart.scene.model.action

class SceneAction(
    var actionExecutor: String,
    var entityId: String,
    var executorProperty: Map<String, Any?> = emptyMap(),
    var isDevDelMark: Boolean = false
)
