@file:Suppress("UNCHECKED_CAST")
@file:OptIn(ExperimentalComposeUiApi::class)

package com.valretro.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.SeekBar
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import com.google.android.material.textfield.TextInputLayout
import com.valretro.app.activity.LoggedActivity
import com.valretro.app.activity.NonLoggedActivity
import com.valretro.app.coordinator.base.CoordinatorData
import com.valretro.app.coordinator.logged.etc.DeviceControlCoordinator
import com.valretro.app.coordinator.logged.homecontrol.HomeControlDetailCoordinator
import com.valretro.app.service.mqtt.MQTTSupervisor
import com.valretro.app.storage.ValretroPreferenceModel
import com.chibatching.kotpref.blockingBulk
import com.squareup.moshi.Moshi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import stubs.server.Json
import stubs.server.MonitorPublisher
import java.time.Duration

/** The control tab: the devices, favourites and all, and each device's detail. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
// the Compose overview comes first: after other screens in the same JVM it stays loading
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class ControlTest {
    private val server = AppTest.server
    private val activities = mutableListOf<ActivityController<*>>()

    @Before
    fun logIn() {
        MonitorPublisher.start(server)
        AppTest.useMockFarm()
        AppTest.logInAs("mock", "mock")
        AppTest.bindMqttService()
    }

    private val saved = listOf("homeControl", "smartDevices").associateWith { AppTest.copy(server.seed[it]) }
    private val activeHome = ValretroPreferenceModel.activeServiceLocationJson

    /**
     * Stores the active home in a bulk edit, as the log in reads it: a bulk edit keeps each value it read by the clock's
     * time, and Robolectric starts each test's clock again, so a value stored otherwise would not be seen.
     */
    private fun storeActiveHome(json: String) = ValretroPreferenceModel.blockingBulk { activeServiceLocationJson = json }
    private fun home(kind: String, location: String = "1") = ((server.seed["homeControl"] as Json)[location] as Json)[kind] as List<Json>
    private fun smart(id: String) = (server.seed["smartDevices"] as Json)["1"].let { it as List<Json> }
        .flatMap { listOf(it) + (it["childs"] as List<Json>? ?: emptyList()) }.first { it["id"] == id }
    private fun property(device: Json, name: String) = (device["properties"] as List<Json>)
        .first { (it["spec"] as Json)["name"] == name }.let { (it["values"] as List<Json>)[0]["String"] }
    private val lamp get() = home("controllableNodes").first { it["name"] == "Desk lamp" }

    /** Ends the test's activities and puts back the devices and the active home as seeded. */
    @After
    fun end() {
        activities.forEach { runCatching { it.pause().stop().destroy() } }
        AppTest.runComposePosts()
        AppTest.restore(saved)
        storeActiveHome(activeHome)
    }


    private fun open(): LoggedActivity {
        val start = Robolectric.buildActivity(NonLoggedActivity::class.java, Intent()).also { activities += it }.setup().get()
        AppTest.idleUntil { shadowOf(start).peekNextStartedActivity() != null }
        val logged = Robolectric.buildActivity(LoggedActivity::class.java, shadowOf(start).nextStartedActivity)
            .also { activities += it }.setup().get()
        logged.findViewById<View>(R.id.menu_navigation_control).performClick()
        return logged
    }

    /** Opens a device's detail as a push or a tapped cell does: the detail coordinator with the device's type and id. */
    private fun detail(type: String, id: String, serialNumber: String? = null) = open().also {
        HomeControlDetailCoordinator(it, data = CoordinatorData(type, id, serialNumber)).start()
    }

    private fun click(activity: Activity, id: Int) =
        waitFor { AppTest.windows(activity).flatMap { views(it) }.firstOrNull { it.id == id && it.isShown }?.performClick() ?: false }

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private fun texts(activity: Activity) = AppTest.windows(activity).flatMap { AppTest.visibleTexts(it) }

    private fun tap(activity: Activity, text: String) = waitFor { AppTest.windows(activity).any { AppTest.tap(it, text) } }

    /**
     * Waits for the server's data alone, the main looper left still: after a change the detail screens rebuild their
     * rows, and the name row's text watcher then sends the name again on every rebind, without end.
     */
    private fun serverShows(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!condition()) { check(System.currentTimeMillis() < end) { "timed out" }; Thread.sleep(20) }
    }

    /** Task by task, as idleFor (and idle) never returns on a screen that keeps posting (see serverShows). */
    private var stepwise = false

    /** Runs the main looper, its clock moving on so that Compose gets its frames, until the condition holds. */
    private fun waitFor(timeout: Long = 15000, condition: () -> Boolean) = if (stepwise) serverShows { step(condition) } else AppTest.idleUntil(timeout) { step(condition) }

    private fun step(condition: () -> Boolean): Boolean {
        Snapshot.sendApplyNotifications()
        val looper = shadowOf(Looper.getMainLooper())
        if (stepwise) {
            val until = SystemClock.uptimeMillis() + 50
            for (i in 0 until 500) looper.nextScheduledTaskTime.toMillis().takeIf { it in 1..until }?.let { looper.runOneTask() } ?: break
            if (SystemClock.uptimeMillis() < until) ShadowSystemClock.advanceBy(Duration.ofMillis(until - SystemClock.uptimeMillis()))
        } else looper.idleFor(Duration.ofMillis(50))
        // Robolectric draws nothing: Compose lays out on a draw, so the composed views get their layout pass here
        activities.mapNotNull { it.get() as? Activity }.forEach { AppTest.layOutComposed(it) }
        return condition()
    }

    /** The favourites show the favourite devices only; switching the plug on changes its state on the server; all the devices show the output module by name. */
    @Test
    fun aComposeOverviewShowsTheFavouriteDevicesAndSwitchesThem() {
        val activity = open()
        waitFor { "Desk lamp" in texts(activity) }
        val shown = texts(activity)
        assertTrue(listOf("Desk lamp", "Living room", "Washing machine").all { it in shown })
        assertTrue(listOf("Boiler", "Home battery", "Garden lights", "Car charger", "Pool pump").none { it in shown })
        tap(activity, "On")
        waitFor { lamp["lastAction"] == "ON" }
        // all the smart devices: the output module's card says which module it is
        stepwise = true
        tap(activity, "All")
        tap(activity, "Smart devices")
        waitFor { "Garden lights" in texts(activity) }
    }

    /** Starting the car charger from its detail starts it on the server. */
    @Test
    fun carChargerDetailStartsCharging() {
        val activity = detail("CAR_CHARGER", "51")
        click(activity, R.id.card_car_charger_live_segmented_control_charge_now)
        serverShows { property(smart("51"), "chargingState") == "STARTED" }
    }

    /** The charger's live card, bound again each time its detail comes back to the front, follows its power once, not once per return. */
    @Test
    fun carChargerDetailFollowsItsPowerOnceAfterReturns() {
        smart("51")["powerUpdateChannel"] = mutableMapOf("name" to "chargers/51/power", "protocol" to "MQTT")
        val activity = detail("CAR_CHARGER", "51")
        val followers = { MQTTSupervisor.instance.manager?.topicHashMapObservers?.get("chargers/51/power")?.size }
        waitFor { AppTest.windows(activity).flatMap { views(it) }.any { it.id == R.id.card_car_charger_live_label && it.isShown } && followers() != null }
        val once = followers()
        repeat(2) {
            activities.last().pause().resume()
            waitFor(3000) { followers() == once }
        }
    }

    /** The charger's properties screen saves a new name on the server. */
    @Test
    fun smartDevicePropertiesSaveTheName() {
        stepwise = true
        val activity = detail("CAR_CHARGER", "51")
        tap(activity, "Properties")
        waitFor { AppTest.windows(activity).flatMap { views(it) }.filterIsInstance<android.widget.EditText>().firstOrNull { it.isShown && it.text.toString() == "Car charger" }
            ?.also { it.setText("Wallbox"); it.onEditorAction(EditorInfo.IME_ACTION_DONE) } != null }
        shadowOf(activity).clickMenuItem(R.id.menu_update)
        waitFor { smart("51")["name"] == "Wallbox" }
    }

    /** A property that has no value yet, an empty list on the server, shows an empty row on the properties screen. */
    @Test
    fun aPropertyWithoutAValueShowsAnEmptyRow() {
        (smart("51")["configurationProperties"] as List<Json>)[0]["values"] = emptyList<Json>()
        stepwise = true
        val activity = detail("CAR_CHARGER", "51")
        tap(activity, "Properties")
        waitFor { AppTest.windows(activity).flatMap { views(it) }.any { it is TextInputLayout && it.isShown && it.hint == "Charging mode" && it.editText?.text.isNullOrEmpty() } }
    }

    /** A Long property beyond the Int range, a time in milliseconds, shows on the properties screen and a new one is saved. */
    @Test
    fun aLongPropertyBeyondTheIntRangeIsShownAndSaved() {
        val properties = { smart("51")["configurationProperties"] as List<Json> }
        smart("51")["configurationProperties"] = properties() + mutableMapOf<String, Any?>("values" to listOf(mapOf("Long" to 1704067200000L)),
            "spec" to mapOf("name" to "installedAt", "displayName" to "Installed at", "species" to "Long"))
        stepwise = true
        val activity = detail("CAR_CHARGER", "51")
        tap(activity, "Properties")
        waitFor { AppTest.windows(activity).flatMap { views(it) }.filterIsInstance<TextInputLayout>().firstOrNull { it.isShown && it.hint == "Installed at" && it.editText?.text.toString() == "1704067200000" }
            ?.editText?.also { it.setText("1735689600000"); it.onEditorAction(EditorInfo.IME_ACTION_DONE) } != null }
        shadowOf(activity).clickMenuItem(R.id.menu_update)
        waitFor { properties().any { (it["values"] as List<Json>?)?.firstOrNull()?.get("Long") == 1735689600000L } }
    }

    /** Pausing a station's connector from the station's modules pauses it on the server. */
    @Test
    fun anEVLineStationPausesAConnector() {
        val activity = open()
        DeviceControlCoordinator(activity).onGotoEVLineSmartDevices("52")
        click(activity, R.id.charging_state_segmented_control_stop_charging)
        serverShows { smart("53")["chargingMode"] == "PAUSED" }
    }

    /**
     * The station's connector set to smart charging gets a load management; its smart-charging row opens the
     * optimisation strategy, and the one chosen is stored in that load management on the server.
     */
    @Test
    fun optimisationStrategyIsSaved() {
        val activity = open()
        DeviceControlCoordinator(activity).onGotoEVLineSmartDevices("52")
        click(activity, R.id.charging_state_segmented_control_smart_charging)
        waitFor { smart("53")["chargingMode"] == "SMART" && smart("53")["loadManagement"] != null }
        click(activity, R.id.charging_state_smart_charging_container)
        tap(activity, "Schedules only")
        serverShows { (smart("53")["loadManagement"] as Json).get("optimizationStrategy") == "SCHEDULES_ONLY" }
    }

    /** The plug's detail switches it on, and the server's plug is on. */
    @Test
    fun plugDetailSwitchesThePlug() {
        stepwise = true
        val activity = detail("COMFORT_PLUG", "11")
        click(activity, R.id.card_detail_home_control_device_comfort_plug_control_on)
        serverShows { lamp["lastAction"] == "ON" }
    }

    /** The battery's sensors offer the channels no battery measures; choosing one connects it on the server. */
    @Test
    fun batteryDetailConnectsAnAvailableSensor() {
        stepwise = true
        val activity = detail("BATTERY", "31")
        waitFor { AppTest.windows(activity).flatMap { views(it) }.any { it is TextInputLayout && it.hint == "Brand" && it.editText?.text.toString() == "Battery maker" } }
        tap(activity, "Manage sensors")
        waitFor { "Battery L2" in texts(activity) }
        tap(activity, "Battery L2")
        serverShows { (home("batteries")[0]["inputChannels"] as List<Json>).map { (it["channel"] as Number).toInt() } == listOf(0, 1) }
    }

    /** A port too long for a number leaves the screen working: the port typed next is saved on the server. */
    @Test
    fun aPortTooLongForANumberLeavesTheNextOneSaved() {
        stepwise = true
        val activity = detail("BATTERY", "31")
        val port = { AppTest.windows(activity).flatMap { views(it) }.filterIsInstance<TextInputLayout>().firstOrNull { it.hint == "Port" }?.editText }
        waitFor { port() != null }
        port()!!.setText("99999999999")
        port()!!.setText("503")
        serverShows { (home("batteries")[0]["ipPort"] as Number).toInt() == 503 }
    }

    /**
     * The Workshop's output-module control lists the scene that sets it; switching it off makes its OFF
     * configuration the current one on the server, and the switch follows the control's report of it.
     */
    @Test
    fun outputModuleDetailSwitchesTheControl() {
        stepwise = true
        // at the Workshop, as a log in on this device that last used it would have stored it
        storeActiveHome(Moshi.Builder().build().adapter(Any::class.java).toJson(server.serviceLocations.first { it["id"] == 3L }))
        val activity = detail("OUTPUT_MODULE", "63", "5300000003")
        waitFor { AppTest.windows(activity).flatMap { views(it) }.any { it is TextInputLayout && it.hint == "Serial number" && it.editText?.text.toString() == "5300000003" } }
        waitFor { "Good night" in texts(activity) }
        fun switch() = AppTest.windows(activity).flatMap { views(it) }.filterIsInstance<ViewRootForTest>().firstNotNullOfOrNull { root ->
            root.semanticsOwner.getAllSemanticsNodes(true).firstOrNull { it.config.getOrNull(SemanticsProperties.ToggleableState) != null } }
        waitFor { switch()?.config?.getOrNull(SemanticsActions.OnClick)?.action?.invoke() == true }
        val configurations = home("outputModuleControls", "3")[0]["configurations"] as List<Json>
        serverShows { configurations.first { it["name"] == "OFF" }["current"] == true }
        assertEquals(false, configurations.first { it["name"] == "ON" }["current"])
        waitFor { switch()?.config?.getOrNull(SemanticsProperties.ToggleableState) == ToggleableState.Off }
    }

    /** Raising the thermostat's set-point sends the new one, after the debounce, to the server. */
    @Test
    fun thermostatDetailRaisesTheSetPoint() {
        val activity = detail("THERMOSTAT", "21")
        click(activity, R.id.view_thermostat_control_up)
        serverShows { (home("thermostats")[0]["setting"] as Number).toDouble() == 20.5 }
        waitFor { AppTest.windows(activity).flatMap { views(it) }.any { it is TextInputLayout && it.hint == "Name" && it.editText?.text.toString() == "Living room" } }
    }

    /** With no limit stored, the charger's slider stands at the 100 % its label shows, and charging now sends that limit. */
    @Test
    fun chargeNowSendsTheShownLimit() {
        ((smart("51")["type"] as Json)["actions"] as List<Json>).first { it["name"] == "startCharging" }["parameterSpecs"] =
            listOf(mutableMapOf("name" to "percentageLimit", "species" to "Integer"))
        val activity = detail("CAR_CHARGER", "51")
        click(activity, R.id.card_car_charger_live_segmented_control_charge_now)
        serverShows { property(smart("51"), "chargingState") == "STARTED" }
        val limit = (smart("51")["properties"] as List<Json>).first { (it["spec"] as Json)["name"] == "percentageLimit" }
        assertEquals(100, ((limit["values"] as List<Json>)[0]["Integer"] as Number).toInt())
    }

    /** With no limit stored, a station connector's slider stands at the 100 % its label shows. */
    @Test
    fun connectorSliderStandsAtTheShownLimit() {
        val activity = open()
        DeviceControlCoordinator(activity).onGotoEVLineSmartDevices("52")
        waitFor { AppTest.windows(activity).flatMap { views(it) }.any { it.id == R.id.charging_state_charge_now_seekbar && it.isShown } }
        val slider = AppTest.windows(activity).flatMap { views(it) }.first { it.id == R.id.charging_state_charge_now_seekbar } as SeekBar
        assertEquals(100, slider.progress)
    }

    /** The station's favourite star, tapped twice, makes it a favourite on the server and takes that back. */
    @Test
    fun anEVLineStationFavouriteTogglesBack() {
        val activity = open()
        DeviceControlCoordinator(activity).onGotoEVLineSmartDevices("52")
        waitFor { AppTest.windows(activity).flatMap { views(it) }.any { it.id == R.id.charging_state_segmented_control_stop_charging && it.isShown } }
        shadowOf(activity).clickMenuItem(R.id.menu_favourite)
        serverShows { smart("52")["favourite"] == true }
        val end = System.currentTimeMillis() + 1000
        waitFor { System.currentTimeMillis() > end }
        shadowOf(activity).clickMenuItem(R.id.menu_favourite)
        serverShows { smart("52")["favourite"] == false }
    }

    /** A favourite tap that fails leaves the plug a favourite, so the next tap takes it off the favourites on the server. */
    @Test
    fun aFailedFavouriteTapLeavesThePlugAsItWas() {
        stepwise = true
        val activity = detail("COMFORT_PLUG", "11")
        waitFor { AppTest.windows(activity).flatMap { views(it) }.any { it is TextInputLayout && it.editText?.text.toString() == "Desk lamp" } }
        // the server has lost the plug for a moment: the first tap fails
        val nodes = home("controllableNodes") as MutableList<Json>
        val plug = lamp
        nodes.remove(plug)
        shadowOf(activity).clickMenuItem(R.id.menu_favourite)
        waitFor { activity.getString(R.string.home_control_detail_favourite_comfort_plug_error_message) in texts(activity) }
        nodes.add(0, plug)
        shadowOf(activity).clickMenuItem(R.id.menu_favourite)
        serverShows { plug["favourite"] == false }
    }
}
