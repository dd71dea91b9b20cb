// Stand-in for the Tuya scene SDK's NormalScene: a scene the user runs by hand, and its actions.
package com.tuya.smart.scene.model

import com.tuya.smart.scene.model.action.SceneAction

class NormalScene(
    var id: String,
    var actions: List<SceneAction>? = null,
    var isNewLocalScene: Boolean? = null
)
