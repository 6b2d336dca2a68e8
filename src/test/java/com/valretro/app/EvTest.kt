/*
 * Drives the app's EV charging screens under Robolectric against the shared AppTest.server, whose
 * charging sessions are put back to their seeded state before every test. Each test logs in,
 * launches the launcher activity (optionally with a station link), and hands the intent it starts
 * to LoggedActivity. Steps are then followed by polling the main looper until the resumed content
 * fragment or a shown text matches. Helpers find views by id or visible text, climb to the nearest
 * clickable ancestor to tap, and press the progress view's right button once it is enabled.
 * Assertions read the server's session maps, the MQTT supervisor's observers, or shown dialogs and
 * texts.
 */
@file:Suppress("UNCHECKED_CAST")

package com.valretro.app

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputLayout
import com.valretro.app.activity.LoggedActivity
import com.valretro.app.activity.NonLoggedActivity
import com.valretro.app.fragment.logged.dashboard.DashboardFragment
import com.valretro.app.fragment.logged.evline.EVChargingFragment
import com.valretro.app.fragment.logged.evline.sessiondetails.EVChargingPreviousSessionDetailFragment
import com.valretro.app.fragment.logged.evline.sessiondetails.EVChargingPreviousSessionsFragment
import com.valretro.app.fragment.logged.evline.startcharging.EVChargingOptimizedTariffDurationFragment
import com.valretro.app.fragment.logged.evline.startcharging.EVChargingOptimizedTariffReachCustomFragment
import com.valretro.app.fragment.logged.evline.startcharging.EVChargingOptimizedTariffReachFragment
import com.valretro.app.fragment.logged.evline.startcharging.EVChargingScanFragment
import com.valretro.app.fragment.logged.evline.startcharging.EVChargingStationDetailFragment
import com.valretro.app.fragment.logged.evline.startcharging.EVChargingStationPlugAndChargeFragment
import com.valretro.app.fragment.logged.evline.startcharging.EVChargingStationRFIDFragment
import com.valretro.app.fragment.logged.evline.startcharging.registrationfee.EVChargingPaymentWebViewFragment
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.startCharging
import com.valretro.app.service.mqtt.MQTTSupervisor
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.server.EvBilling
import stubs.server.MonitorPublisher
import java.text.NumberFormat
import java.time.Duration
import java.util.Currency

/** EV charging as a driver and a station's link; the camera is granted but shows nothing here. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class EvTest {
    /**
     * The same server object serves every test class through AppTest, so whatever a test changes
     * in it stays changed unless logIn resets it.
     */
    private val server = AppTest.server
    /**
     * The live list the server answers from: tests read it to find the running session and write
     * into its maps (for example setting "to"), and the server sees those writes.
     */
    private val sessions = server.seed["chargingSessions"] as MutableList<MutableMap<String, Any?>>

    /**
     * Runs before each test; the sessions are reset before login so the dashboard loaded after
     * login already reflects the seeded state.
     */
    @Before
    fun logIn() {
        // Cleared and refilled in place rather than replaced, because the server holds this same
        // list object.
        sessions.clear()
        // Each seeded map is copied at its top level, so a test setting "to" or adding keys
        // changes the copy and leaves the companion's snapshot for the next test.
        sessions.addAll(seededSessions.map { LinkedHashMap(it) })
        // Every test starts with the registration fee unpaid; the tests that must start charging
        // by app set it to true first.
        EvBilling.paid = false
        MonitorPublisher.start(server)
        AppTest.useMockFarm()
        AppTest.logInAs("mock", "mock")
        AppTest.bindMqttService()
        // With the camera already granted, the scan step shows its camera preview instead of
        // asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
    }

    /** Starts from the launcher (with a link, if given) and opens the logged shell as showLogged does. */
    private fun startLogged(link: String? = null): LoggedActivity {
        // A null link gives a null intent, so the launcher starts as if opened from the home
        // screen.
        val start = Robolectric.buildActivity(NonLoggedActivity::class.java, link?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)) }).setup().get()
        // Robolectric does not launch activities that another activity starts; the test polls
        // until the launcher has recorded its start request, then builds LoggedActivity from that
        // intent itself.
        AppTest.idleUntil { shadowOf(start).peekNextStartedActivity() != null }
        val logged = Robolectric.buildActivity(LoggedActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
        // current only returns a resumed fragment, so this waits until the logged shell has shown
        // its first screen.
        waitFor { current(logged) != null }
        return logged
    }

    /** The dashboard's EV charging menu. */
    private fun openEvCharging(activity: LoggedActivity) {
        // The menu item only exists once the dashboard is up, so the click must wait for it.
        waitFor { current(activity) is DashboardFragment }
        shadowOf(activity).clickMenuItem(R.id.menu_dashboard_ev)
        waitFor { current(activity) is EVChargingFragment }
    }

    /** With no session running, the charge card's button starts charging. */
    private fun openScan(activity: LoggedActivity): View {
        // Ends every running session (one with no "to") by stamping the current time, so the
        // charge card offers to start charging instead of showing a live session.
        sessions.filter { it["to"] == null }.forEach { it["to"] = System.currentTimeMillis() }
        openEvCharging(activity)
        // the card comes with the dashboard the EV screen loads after it opens, so its button is looked for until shown
        waitFor { activity.findViewById<View>(R.id.card_dashboard_ev_charging_live_btn)?.isShown == true }
        activity.findViewById<View>(R.id.card_dashboard_ev_charging_live_btn).performClick()
        waitFor { current(activity) is EVChargingScanFragment }
        // the camera is allowed: its preview shows in place of the picture
        val scan = current(activity)!!.requireView()
        // Returns only once the preview is on screen, so a sticker typed afterwards goes to a
        // fully set-up scan step.
        waitFor { scan.findViewById<View>(R.id.general_fragment_progress_with_scan_camera_preview).isShown }
        return scan
    }

    /**
     * Sets the sticker text, then presses Continue through next, which waits until the typed text
     * has enabled the button.
     */
    private fun typeSticker(scan: View, sticker: String) {
        scan.findViewById<EditText>(R.id.general_fragment_progress_with_scan_edit_text).setText(sticker)
        next(scan)
    }

    /**
     * Filters on isResumed: during a transition the outgoing fragment still sits in the container
     * but is no longer resumed, so waits keep polling instead of matching the old step.
     */
    private fun current(activity: LoggedActivity): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.activity_content)?.takeIf { it.isResumed }

    /**
     * Each poll advances the main looper by 50 ms of virtual time, so posted and delayed work
     * (animations, debounces, network callbacks) can run before the condition is checked again.
     */
    private fun waitFor(condition: () -> Boolean) = AppTest.idleUntil {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        condition()
    }

    /**
     * Flattens the tree depth-first, parent before children; for a group holding two plain views
     * the result is [group, first child, second child].
     */
    private fun views(view: View): List<View> =
            listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /**
     * isShown is true only when the view and all its ancestors are visible, so texts inside hidden
     * containers never match.
     */
    private fun shown(root: View, text: (String) -> Boolean) = views(root).firstOrNull { it.isShown && it is TextView && text(it.text.toString()) }

    /** Taps a text as a user does: the tap reaches the nearest view that handles clicks. */
    private fun tap(root: View, text: (String) -> Boolean) {
        waitFor { shown(root, text) != null }
        // Walks up from the matched text through its parents to the first view with a click
        // listener; first throws if no ancestor handles clicks.
        generateSequence(shown(root, text)) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }

    /**
     * The button is looked up once, so this assumes the same view stays in place while waiting for
     * it to be enabled.
     */
    private fun next(root: View) {
        val button = root.findViewById<View>(R.id.generic_progress_view_button_right)
        waitFor { button.isEnabled }
        button.performClick()
    }

    /**
     * Formats in the default locale's currency style with the currency forced to euro, so the
     * expected text follows the same locale the app formats with.
     */
    private fun euros(value: Any?) = NumberFormat.getCurrencyInstance().apply { currency = Currency.getInstance("EUR") }.format(value)

    @Test
    fun theRunningSessionStopsAndShowsAmongThePreviousSessions() {
        val activity = startLogged()
        // the user dashboard's charge card shows the latest session: the running one
        val running = sessions.maxByOrNull { it["from"] as Long }!!
        openEvCharging(activity)
        val root = activity.window.decorView
        // while it charges, the card shows the energy the connector's meter counted since the start (the stand-in charges at 7.4 kW), and its range
        // the card comes with the dashboard the EV screen loads after it opens, so its values are looked for until shown
        waitFor { activity.findViewById<TextView>(R.id.card_dashboard_ev_charging_estimated_charge_value)?.run { isShown && text.endsWith(" kWh") } == true
                && activity.findViewById<TextView>(R.id.card_dashboard_ev_charging_estimated_range_value).text.endsWith(" km") }
        val charged = activity.findViewById<TextView>(R.id.card_dashboard_ev_charging_estimated_charge_value)
        // Expected energy is 7.4 kW times the hours since the start: 30 minutes in gives 7.4 ×
        // 1,800,000 / 3,600,000 = 3.7 kWh, read from "3.7 kWh" by taking the text before the
        // space, within 0.05.
        assertEquals(7.4 * (System.currentTimeMillis() - running["from"] as Long) / 3_600_000, charged.text.toString().split(" ")[0].toDouble(), 0.05)
        tap(root) { it == "Stop charging" }
        // The server fills in "to" when it handles the stop, so this confirms the stop reached the
        // server before the screen is checked.
        waitFor { running["to"] != null }
        waitFor { shown(root) { it == "Charging session completed" } != null }

        tap(root) { it == "Previous sessions" }
        val station = (running["station"] as Map<String, Any?>)["name"] as String
        // Previous session rows start with the station name and a colon, which is how the stopped
        // session's row is recognised.
        waitFor { current(activity) is EVChargingPreviousSessionsFragment && shown(root) { it.startsWith("$station:") } != null }
        // the newest first
        tap(root) { it.startsWith("$station:") }
        waitFor { current(activity) is EVChargingPreviousSessionDetailFragment }
        val texts = AppTest.visibleTexts(current(activity)!!.requireView())
        // The lazy message prints all visible texts when the station name or the formatted cost is
        // missing.
        assert(texts.containsAll(listOf(station, euros(running["cost"])))) { texts }
    }

    @Test
    fun aRepeatedChargingStateLeavesOneMeterSubscription() {
        val running = sessions.maxByOrNull { it["from"] as Long }!!
        // The session's controller map, mutated in place so the server reports the new statuses
        // for this session.
        val connector = running["controller"] as MutableMap<String, Any?>
        val charger = (connector["smartDevice"] as Map<String, Any?>)["carCharger"] as MutableMap<String, Any?>
        // the running session's car charges (the stop test may have unplugged it), and its station says so
        connector["previousIecStatus"] = "B1"
        charger["iecStatus"] = "C2"
        val topic = (charger["chargingStateUpdateChannel"] as Map<String, Any?>)["name"] as String
        // The same payload is sent every time, so the app sees repeats of one state rather than
        // changes.
        val state = """{"available":true,"chargingState":"STARTED","iecStatus":{"previous":"B1","current":"C2"}}""".toByteArray()
        // A separate MQTT client on the local broker plays the station publishing its charging
        // state.
        val station = MqttClient("tcp://localhost:1883", "station-again", MemoryPersistence()).apply { connect() }
        // Published retained at QoS 1, so the app's subscription, made later when the EV screen
        // opens, still receives it.
        station.publish(topic, state, 1, true)
        val activity = startLogged()
        openEvCharging(activity)
        // the card comes with the dashboard the EV screen loads after it opens, so its value is looked for until shown
        waitFor { activity.findViewById<TextView>(R.id.card_dashboard_ev_charging_estimated_charge_value)?.run { isShown && text.endsWith(" kWh") } == true }
        val charged = activity.findViewById<TextView>(R.id.card_dashboard_ev_charging_estimated_charge_value)
        // the station tells the same state three times more; each time the card starts again from the placeholder
        var placeholders = 0
        // Counts each time the card's value is reset to the placeholder, which is how each
        // repeated state shows on screen.
        charged.doAfterTextChanged { if (it.toString() == "---") placeholders++ }
        // The repeats are not retained, so only subscribers present now receive them.
        repeat(3) { station.publish(topic, state, 1, false) }
        station.disconnect()
        station.close()
        // At least three placeholders means all three repeats were handled before observers are
        // counted.
        waitFor { placeholders >= 3 }
        // and follows the session's meter once, not once per message
        val meter = ((running["updateChannels"] as Map<String, Any?>)["meterReadings"] as Map<String, Any?>)["name"]
        // Counts, for the session's meter topic, the registered entries whose subject still has
        // observers; exactly one must remain after four identical states.
        assertEquals(1, MQTTSupervisor.instance.externalChargePointMqttManager!!.topicHashMapObservers[meter]!!.count { it.second.hasObservers() })
    }

    @Test
    fun aTypedStickerShowsItsStationAndChargingStartsByApp() {
        // A paid fee lets the detail step start charging straight away.
        EvBilling.paid = true
        val activity = startLogged()
        // Typed in lower case; the station detail still finds the station, so the app does not
        // require the upper-case form used by the links.
        typeSticker(openScan(activity), "a12345678")
        waitFor { current(activity) is EVChargingStationDetailFragment }
        val detail = current(activity)!!.requireView()
        waitFor { shown(detail) { it == "Office car park" } != null && shown(detail) { it.endsWith("1111") } != null }
        next(detail)
        // A new session for module 11 with no end means the server accepted the start.
        waitFor { sessions.any { it["moduleId"] == 11L && it["to"] == null } }
        val started = sessions.single { it["moduleId"] == 11L && it["to"] == null }
        // The started session belongs to the logged-in user and is billed through the app.
        assertEquals(listOf("1", "APP"), listOf(started["userId"], started["paymentType"]))
        waitFor { current(activity) !is EVChargingStationDetailFragment }
    }

    @Test
    fun aCustomRangeThatIsNoNumberIsRefused() {
        EvBilling.paid = true
        val activity = startLogged("https://ev.charging.example/station/A12345678")
        // Waits for Smart charging to be enabled as well as shown, since a disabled row would
        // ignore the tap.
        waitFor { current(activity) is EVChargingStationDetailFragment && shown(activity.window.decorView) { it == "Smart charging" }?.isEnabled == true }
        tap(current(activity)!!.requireView()) { it == "Smart charging" }
        waitFor { current(activity) is EVChargingOptimizedTariffDurationFragment }
        next(current(activity)!!.requireView())
        waitFor { current(activity) is EVChargingOptimizedTariffReachFragment }
        val reach = current(activity)!!.requireView()
        tap(reach) { it == "Custom" }
        next(reach)
        waitFor { current(activity) is EVChargingOptimizedTariffReachCustomFragment }
        val custom = current(activity)!!.requireView()
        val range = custom.findViewById<EditText>(R.id.general_fragment_progress_with_input_edit_text)
        val start = custom.findViewById<View>(R.id.generic_progress_view_button_right)
        // Text that is not a number, typed into the custom range field.
        range.setText("abc")
        // the range is marked wrong and charging can't be started with it
        waitFor { custom.findViewById<TextInputLayout>(R.id.general_fragment_progress_with_input_layout).error != null || start.isEnabled }
        assertFalse(start.isEnabled)
    }

    @Test
    fun aStationsLinkOpensTheScanStepWithItsSerial() {
        val activity = startLogged("https://ev.charging.example/station/A12345678")
        waitFor { current(activity) is EVChargingStationDetailFragment && shown(current(activity)!!.requireView()) { it == "Office car park" } != null }
        // The scan step stays in the fragment manager under its tag while the detail is shown,
        // which lets the test read the serial taken from the link.
        val scan = activity.supportFragmentManager.findFragmentByTag(EVChargingScanFragment.TAG) as EVChargingScanFragment
        assertEquals("A12345678", scan.stickerSerialNumber)
    }

    @Test
    fun theStationsWayOfPaymentChoosesTheNextStepAndAnUnknownStickerIsRefused() {
        val activity = startLogged()
        openScan(activity)
        // Each sticker's station takes a different way of payment, and each must open its own next
        // step class.
        for ((sticker, step) in listOf("A23456789" to EVChargingStationPlugAndChargeFragment::class, "A34567890" to EVChargingStationRFIDFragment::class)) {
            typeSticker(current(activity)!!.requireView(), sticker)
            waitFor { step.isInstance(current(activity)) }
            // Back returns to the scan step so the next sticker can be typed there.
            activity.onBackPressedDispatcher.onBackPressed()
            waitFor { current(activity) is EVChargingScanFragment }
        }
        // A serial no station has, which the app must refuse with its error dialog.
        typeSticker(current(activity)!!.requireView(), "A99999999")
        // (without Play services, the camera's start also shows Play services' own dialog)
        val message = activity.getString(R.string.ev_charging_scan_not_a_charging_station_error_message)
        // Searches all shown dialogs rather than the latest, because another dialog may be on
        // screen at the same time.
        waitFor { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text == message } }
    }

    @Test
    fun withTheRegistrationFeeUnpaidThePaymentShowsTheProvidersError() {
        val activity = startLogged("https://ev.charging.example/station/A12345678")
        waitFor { current(activity) is EVChargingStationDetailFragment }
        tap(current(activity)!!.requireView()) { it == "Add payment method" }
        waitFor { shown(activity.window.decorView) { it == "Credit card" } != null }
        val methods = current(activity)!!.requireView()
        tap(methods) { it == "Credit card" }
        // single fails unless the methods screen has exactly one checkbox, which must be ticked
        // before Continue enables.
        views(methods).filterIsInstance<CheckBox>().single().performClick()
        next(methods)
        waitFor { current(activity) is EVChargingPaymentWebViewFragment }
        val root = current(activity)!!.requireView()
        // The payment web view shows the provider's message while the fee is unpaid
        // (EvBilling.paid was reset to false).
        waitFor { shown(root) { it.contains("The registration fee is not paid") } != null }
    }

    /** Charging started with no request (no duration or range given) starts a session at the server. */
    @Test
    fun chargingStartsWithoutARequest() {
        // Calls the API directly with empty success and error handlers; the test judges only by
        // the session the server records.
        ValretroApi.instance.startCharging("5010000002", 21).subscribe({}, {})
        waitFor { sessions.any { it["moduleId"] == 21L && it["to"] == null } }
    }

    companion object {
        /** The seeded sessions, put back before each test. */
        private val seededSessions = (AppTest.server.seed["chargingSessions"] as List<Map<String, Any?>>).map { LinkedHashMap(it) }
    }
}
