// Stand-in for the Tuya scene SDK's execute service: scene code listens through it for the reports
// (dps as JSON) of a device, a group, or the nodes of a blue mesh or sig mesh network, and stops
// listening by the same kind and id.
package com.tuya.smart.scene.api

interface IExecuteService {
    fun registerDeviceListener(devId: String?, listener: (devId: String?, json: String?) -> Unit)

    fun registerGroupListener(groupId: Long, listener: (groupId: Long, json: String?) -> Unit)

    fun registerMeshDeviceListener(meshId: String?, listener: (nodeId: String?, json: String?) -> Unit)

    fun registerSigMeshDeviceListener(meshId: String?, listener: (nodeId: String?, json: String?) -> Unit)

    fun unRegisterDevListener(devId: String)

    fun unRegisterGroupListener(groupId: Long)

    fun unRegisterMeshDevListener(meshId: String)

    fun unRegisterSigMeshDevListener(meshId: String)
}
