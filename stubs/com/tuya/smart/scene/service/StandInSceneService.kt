// Stand-in for the Tuya scene SDK's service and its execute service, on StandInCloud's devices: a
// registration puts a device listener on each device it covers (the device, the group's devices,
// the bound devices of the mesh network), which hands on the dps that device reports, until the
// registration of that kind and id is taken back.
package com.tuya.smart.scene.service

import com.tuya.smart.android.network.StandInCloud
import com.tuya.smart.scene.api.IExecuteService
import com.tuya.smart.scene.api.ISceneService
import com.tuya.smart.sdk.api.IDevListener
import java.util.concurrent.ConcurrentHashMap

class StandInSceneService : ISceneService, IExecuteService {

    /** The device listeners of each registration, by kind and id. */
    private val registrations = ConcurrentHashMap<String, List<Pair<String, IDevListener>>>()

    override fun executeService(): IExecuteService = this

    override fun registerDeviceListener(devId: String?, listener: (String?, String?) -> Unit) =
        register("device/$devId", listOfNotNull(devId), listener)

    override fun registerGroupListener(groupId: Long, listener: (Long, String?) -> Unit) =
        register("group/$groupId", StandInCloud.get().getGroupBean(groupId)?.devIds.orEmpty()) { _, json ->
            listener(groupId, json)
        }

    override fun registerMeshDeviceListener(meshId: String?, listener: (String?, String?) -> Unit) =
        registerMesh("mesh/$meshId", meshId, listener)

    override fun registerSigMeshDeviceListener(meshId: String?, listener: (String?, String?) -> Unit) =
        registerMesh("sigmesh/$meshId", meshId, listener)

    override fun unRegisterDevListener(devId: String) = unregister("device/$devId")

    override fun unRegisterGroupListener(groupId: Long) = unregister("group/$groupId")

    override fun unRegisterMeshDevListener(meshId: String) = unregister("mesh/$meshId")

    override fun unRegisterSigMeshDevListener(meshId: String) = unregister("sigmesh/$meshId")

    /** A mesh listener hears each node by its node id. */
    private fun registerMesh(key: String, meshId: String?, listener: (String?, String?) -> Unit) =
        register(key, StandInCloud.get().getMeshDevIds(meshId)) { devId, json ->
            listener(StandInCloud.get().getDeviceBean(devId)?.nodeId, json)
        }

    private fun register(key: String, devIds: List<String>, listener: (String?, String?) -> Unit) {
        unregister(key)
        registrations[key] = devIds.map { devId ->
            val devListener = DpListener(listener)
            StandInCloud.get().addDevListener(devId, devListener)
            devId to devListener
        }
    }

    private fun unregister(key: String) {
        registrations.remove(key)?.forEach { (devId, devListener) ->
            StandInCloud.get().removeDevListener(devId, devListener)
        }
    }

    private class DpListener(private val listener: (String?, String?) -> Unit) : IDevListener {
        override fun onDpUpdate(devId: String?, dpStr: String?) = listener(devId, dpStr)

        override fun onRemoved(devId: String?) {}

        override fun onStatusChanged(devId: String?, online: Boolean) {}

        override fun onNetworkStatusChanged(devId: String?, status: Boolean) {}

        override fun onDevInfoUpdate(devId: String?) {}
    }
}
