/*
 * Static lookups that go through PluginManager on every call, so each uses whatever scene service
 * and device list the plugins hold at that moment; nothing is cached here, and both getters' types
 * allow a null result.
 */
package com.tuya.smart.scene.execute

import com.tuya.sdk.core.PluginManager
import com.tuya.smart.interior.api.ITuyaDevicePlugin
import com.tuya.smart.scene.api.ISceneService
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.sdk.bean.GroupBean

/**
 * Where scene execution finds the scene service, and the devices and groups the phone has.
 */
object DeviceUtil {

    fun getSceneService(): ISceneService = PluginManager.service(ISceneService::class.java)

    fun getDevice(devId: String): DeviceBean? = deviceListManager().getDev(devId)

    fun getGroupDevice(groupId: Long): GroupBean? = deviceListManager().getGroupBean(groupId)

    private fun deviceListManager() =
        PluginManager.service(ITuyaDevicePlugin::class.java).tuyaSmartDeviceInstance
}
