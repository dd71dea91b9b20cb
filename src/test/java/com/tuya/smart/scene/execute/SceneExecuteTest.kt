/*
 * Checks manual scene execution end to end against StandInCloud: the status executeManual hands
 * its callback and the looper that callback runs on, the error code a refused scene answers with,
 * and the status lists that monitorResult() emits as a flow. It also checks how a delay action
 * advances virtual time, the JSON reports logged under the SceneExecuteAnalysis tag, and which
 * kind of listener releaseMonitor() removes. Every test starts from a reset cloud holding the same
 * home and five bound device ids, so no device state carries over from an earlier test.
 */
package com.tuya.smart.scene.execute

import android.os.Looper
import com.alibaba.fastjson.JSON
import com.tuya.sdk.Waits
import com.tuya.smart.android.network.StandInCloud
import com.tuya.smart.scene.api.IResultCallback
import com.tuya.smart.scene.execute.model.ActionExecuteResult
import com.tuya.smart.scene.execute.model.ActionExecuteStatus.*
import com.tuya.smart.scene.execute.model.ExecuteScene
import com.tuya.smart.scene.execute.model.ExecuteStatus
import com.tuya.smart.scene.model.NormalScene
import com.tuya.smart.scene.model.action.SceneAction
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SceneExecuteTest {

    /**
     * The reset must come before createHome so each test gets a new home. Ids that the tests use
     * but do not bind here, such as "gone" and "lock-front", stay unknown to the cloud, and the
     * remove results below rely on that.
     */
    @Before
    fun bindDevices() {
        StandInCloud.reset()
        val home = StandInCloud.get().createHome("Home", "Town", 0.0, 0.0)
        for (devId in listOf("plug-desk", "plug-garage", "bulb-hall", "light-porch", "plug-demo")) {
            StandInCloud.get().bindDevice(home, devId)
        }
    }

    /**
     * Blocks until onSuccess has stored its answer, and records Looper.myLooper() inside the
     * callback so the caller can see which thread answered. Only onSuccess is overridden, so the
     * Failure statuses checked below must also arrive through onSuccess; if Waits.until returns
     * while answer is still null, answer!! throws.
     */
    private fun run(scene: NormalScene): Pair<ExecuteStatus, Looper?> {
        var answer: Pair<ExecuteStatus, Looper?>? = null
        ExecuteUtil.executeManual(scene, object : IResultCallback<ExecuteStatus> {
            override fun onSuccess(result: ExecuteStatus) {
                answer = result to Looper.myLooper()
            }
        })
        Waits.until { answer != null }
        return answer!!
    }

    /**
     * Reads data point "1" from the cloud's device bean, which is the point the scenes below
     * switch with mapOf("1" to true).
     */
    private fun dp(devId: String) = StandInCloud.get().getDeviceBean(devId).dps["1"]

    @Test
    fun executeManualRunsTheSceneAndAnswersOnTheMainThread() {
        val (status, looper) = run(NormalScene("s1", listOf(SceneAction("dpIssue", "plug-desk", mapOf("1" to true)))))
        assertSame(ExecuteStatus.Success, status)
        // The answer must come on the main looper even though the scene was executed from run().
        assertSame(Looper.getMainLooper(), looper)
        assertEquals(true, dp("plug-desk"))
    }

    @Test
    fun aSceneTheCloudRefusesAnswersItsCode() {
        // A null action list is refused outright with SCENE_NO_ACTION rather than run as an empty
        // scene.
        val (status, _) = run(NormalScene("s2", null))
        assertEquals("SCENE_NO_ACTION", (status as ExecuteStatus.Failure).errorCode)
        // A delay or a group id that is not a number is refused, the devices are left as they
        // were, and later scenes still run.
        for (bad in listOf(SceneAction("delay", "delay", mapOf("seconds" to "soon")), SceneAction("deviceGroupDpIssue", "hall"))) {
            // The valid dpIssue comes before the bad action, yet plug-desk stays false afterwards,
            // so the whole scene is refused before any of its actions is issued.
            val (refused, _) = run(NormalScene("s8", listOf(SceneAction("dpIssue", "plug-desk", mapOf("1" to true)), bad)))
            assertEquals("PARAM_ILLEGAL", (refused as ExecuteStatus.Failure).errorCode)
        }
        assertEquals(false, dp("plug-desk"))
        assertSame(ExecuteStatus.Success, run(NormalScene("s9", listOf(SceneAction("dpIssue", "plug-desk", mapOf("1" to true))))).first)
    }

    /**
     * Turns one emitted snapshot into its list of statuses, one per result entry.
     */
    private fun statuses(results: List<ActionExecuteResult>) = results.map { it.executeStatus }

    @Test
    fun monitorResultStartsLoadingThenResolvesEachAction() = runTest {
        // toList() collects until the flow completes. Each emission is a whole snapshot, so a
        // one-action scene gives two lists: LOADING first, then SUCCESS.
        val snapshots = ExecuteScene("s3", listOf(SceneAction("dpIssue", "plug-desk")), null).monitorResult().toList()
        assertEquals(listOf(listOf(EXECUTE_ACTION_RESULT_LOADING), listOf(EXECUTE_ACTION_RESULT_SUCCESS)),
            snapshots.map(::statuses))
    }

    @Test
    fun deviceActionsResolveByTheirTargetAndShareTheFirstResultOfAnEntity() = runTest {
        // plug-garage is taken offline before any action addresses it, and it stays offline for
        // the separate s5 scene at the end of this test.
        StandInCloud.get().setDeviceOnline("plug-garage", false)
        val actions = listOf(
            SceneAction("dpIssue", "plug-demo"),               // virtual and offline
            SceneAction("dpIssue", "bulb-hall"),               // sig mesh
            SceneAction("dpIssue", "light-porch"),             // blue mesh
            SceneAction("deviceGroupDpIssue", "4001"),
            SceneAction("dpIssue", "gone"),
            SceneAction("deviceGroupDpIssue", "999"),
            SceneAction("dpIssue", "lock-front", isDevDelMark = true),
            SceneAction("irIssueVii", "plug-garage"),          // offline, yet no wait
            SceneAction("dpIssue", "plug-garage"),
            SceneAction("ruleTrigger", "rule-1")
        )
        // Only the final snapshot is checked. Ten actions give nine results because plug-garage's
        // two actions share one entry.
        val last = ExecuteScene("s4", actions, false).monitorResult().toList().last()
        assertEquals(listOf(EXECUTE_ACTION_RESULT_SUCCESS, EXECUTE_ACTION_RESULT_SUCCESS, EXECUTE_ACTION_RESULT_SUCCESS,
            EXECUTE_ACTION_RESULT_SUCCESS, EXECUTE_ACTION_RESULT_REMOVE, EXECUTE_ACTION_RESULT_REMOVE,
            EXECUTE_ACTION_RESULT_SUCCESS, EXECUTE_ACTION_RESULT_SUCCESS, EXECUTE_ACTION_RESULT_SUCCESS), statuses(last))

        // On its own, a dpIssue to the offline plug-garage ends OFFLINE. So the SUCCESS it shares
        // above is the result of the earlier irIssueVii action, which does not wait for the
        // device.
        val offline = ExecuteScene("s5", listOf(SceneAction("dpIssue", "plug-garage")), false).monitorResult().toList()
        assertEquals(listOf(EXECUTE_ACTION_RESULT_OFFLINE), statuses(offline.last()))
    }

    @Test
    fun aDelayHoldsBackTheLaterActionsForItsMinutesAndSeconds() = runTest {
        val actions = listOf(
            SceneAction("dpIssue", "plug-desk"),
            SceneAction("delay", "delay", mapOf("minutes" to "2", "seconds" to 30)),
            SceneAction("dpIssue", "plug-desk")
        )
        val snapshots = ExecuteScene("s6", actions, null).monitorResult().toList()
        // Under runTest the delay passes in virtual time: 2 minutes given as the string "2" plus
        // 30 seconds given as a number is 2 × 60 + 30 = 150 s, or 150,000 ms, so both value forms
        // are accepted.
        assertEquals(150_000L, testScheduler.currentTime)
        // The third snapshot is taken mid-delay: the first action has succeeded, the delay itself
        // shows LOADING, and the action behind it shows DELAY with underDelay true until the last
        // snapshot turns it to SUCCESS.
        assertEquals(listOf(EXECUTE_ACTION_RESULT_SUCCESS, EXECUTE_ACTION_RESULT_LOADING, EXECUTE_ACTION_RESULT_DELAY),
            statuses(snapshots[2]))
        assertEquals(listOf(false, false, true), snapshots[2].map { it.underDelay })
        assertEquals(EXECUTE_ACTION_RESULT_SUCCESS, snapshots.last()[2].executeStatus)
    }

    @Test
    fun eachStepReportsEveryActionsOwnResultThenForgetsThem() = runTest {
        // Cleared first so that only this scene's reports are parsed.
        ShadowLog.clear()
        val actions = listOf(SceneAction("dpIssue", "gone"), SceneAction("dpIssue", "plug-desk"))
        ExecuteScene("s7", actions, true).monitorResult().toList()
        val reports = ShadowLog.getLogsForTag("SceneExecuteAnalysis").map { JSON.parseObject(it.msg) }
        // success follows the action just resolved. The second report is true even though it still
        // lists the removed "gone" entry.
        assertEquals(listOf(false, true), reports.map { it.getBoolean("success") })
        val last = reports[1].getJSONArray("actions").map { it as Map<*, *> }
        assertEquals(listOf("gone", "plug-desk"), last.map { it["entityId"] })
        assertEquals(listOf("EXECUTE_ACTION_RESULT_REMOVE", "EXECUTE_ACTION_RESULT_SUCCESS"), last.map { it["status"] })
    }

    @Test
    fun releaseMonitorUnregistersTheKindOfListenerItsTargetTakes() {
        val heard = mutableListOf<String?>()
        // One listener of each kind is registered; the labels in heard show which of them fired.
        val service = DeviceUtil.getSceneService().executeService()
        service.registerSigMeshDeviceListener("mesh-hall") { nodeId, _ -> heard.add("sigmesh $nodeId") }
        service.registerDeviceListener("bulb-hall") { devId, _ -> heard.add("device $devId") }
        service.registerMeshDeviceListener("bmesh-porch") { nodeId, _ -> heard.add("mesh $nodeId") }
        service.registerGroupListener(4001) { groupId, _ -> heard.add("group $groupId") }
        service.registerDeviceListener("plug-garage") { devId, _ -> heard.add("device $devId") }

        for (action in listOf(SceneAction("dpIssue", "bulb-hall"), SceneAction("irIssueVii", "light-porch"),
                SceneAction("deviceGroupDpIssue", "4001"), SceneAction("dpIssue", "plug-garage"))) {
            // bulb-hall is a sig mesh device, so releasing its action is expected to drop the
            // sig-mesh listener rather than its plain device listener. plug-garage is an ordinary
            // device and loses its device listener.
            action.releaseMonitor()
        }
        for (devId in listOf("bulb-hall", "light-porch", "plug-desk", "plug-garage")) {
            StandInCloud.get().issueDps(devId, mapOf("1" to true))
        }
        // The listener calls are posted to the main looper, so it is drained before the list is
        // compared.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("device bulb-hall"), heard)
    }
}
