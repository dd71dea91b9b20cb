// Stand-in for the Tuya scene SDK's service, as PluginManager.service hands it out.
package com.tuya.smart.scene.api

interface ISceneService {
    fun executeService(): IExecuteService
}
