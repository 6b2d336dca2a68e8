/*
 * Robolectric tests that walk the add-device flows of the logged-in activity against the shared
 * stub server. They tap texts and buttons as a user would, then check what each flow wrote into
 * the server's seed data. Each test logs in through the launcher activity and reaches the add
 * screen with openAdd. It steps through the flow with helpers built on waitFor, which pumps the
 * main looper until a condition holds or 15 s pass. The seed is one object for the whole JVM, so
 * tests that add records remove them afterwards, most inside a finally. Every activity built is
 * recorded so end can tear it down and run Compose's pending posts.
 */
@file:Suppress("UNCHECKED_CAST")

package com.valretro.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.google.android.material.textfield.TextInputLayout
import com.valretro.app.activity.LoggedActivity
import com.valretro.app.activity.NonLoggedActivity
import com.valretro.app.coordinator.logged.etc.DeviceControlCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.installation.plug.HomeControlAddPlugTickFragment
import com.valretro.app.storage.ValretroPreferenceModel
import com.squareup.moshi.Moshi
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import stubs.server.Json
import java.time.Duration

/** Adding devices from the control tab's add button. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class AddDevicesTest {
    /**
     * AppTest.server is a lazy val in an object, so every test class in the JVM shares this one
     * server and its seed.
     */
    private val server = AppTest.server
    /**
     * Every controller openAdd builds goes here, so end can take each one through pause, stop and
     * destroy.
     */
    private val activities = mutableListOf<ActivityController<*>>()

    @Before
    fun logIn() {
        // Runs before each test, so each openAdd starts from settings that point at the stub, with
        // these credentials and no stored token.
        AppTest.useMockFarm()
        AppTest.logInAs("mock", "mock")
        AppTest.bindMqttService()
    }

    @After
    fun end() {
        // runCatching wraps each controller, so one activity failing in teardown doesn't stop the
        // rest from being destroyed.
        activities.forEach { runCatching { it.pause().stop().destroy() } }
        // Runs after the teardown, so posts left by the destroyed activities run before the next
        // test starts.
        AppTest.runComposePosts()
    }

    /** Logs in, opens the control tab and taps its add button. */
    private fun openAdd(button: Boolean = false): LoggedActivity {
        // Builds the launcher with an empty Intent. The logged activity is then built from the
        // very Intent the launcher started, so it gets whatever the launcher put in it.
        val start = Robolectric.buildActivity(NonLoggedActivity::class.java, Intent()).also { activities += it }.setup().get()
        // Plain idling is enough here: the loop ends as soon as the launcher has started its next
        // activity.
        AppTest.idleUntil { shadowOf(start).peekNextStartedActivity() != null }
        val logged = Robolectric.buildActivity(LoggedActivity::class.java, shadowOf(start).nextStartedActivity)
            .also { activities += it }.setup().get()
        logged.findViewById<View>(R.id.menu_navigation_control).performClick()
        // Only offersTheServersDeviceTypes passes true. It first taps "All" and then "Smart
        // devices", each retried until it lands.
        if (button) {
            tap(logged, "All")
            tap(logged, "Smart devices")
        }
        // after the first test Compose no longer redraws the overview in this JVM: the later tests take the add button's own entry
        if (button) waitFor { AppTest.windows(logged).any { tapAdd(it) } } else DeviceControlCoordinator(logged).onGotoAddDevice()
        return logged
    }

    /** The add button: the one button with neither text nor description. */
    private fun tapAdd(view: View): Boolean = when {
        // A view that isn't shown, by itself or through an ancestor, is skipped along with its
        // whole subtree.
        !view.isShown -> false
        // This branch comes before the ViewGroup one, so a composed root's child views are never
        // walked. It invokes the first button node that has a click action but no text or
        // description. A root with no such node yields false, and the search moves on.
        view is ViewRootForTest -> view.semanticsOwner.getAllSemanticsNodes(true).firstOrNull { node ->
            node.config.getOrNull(SemanticsProperties.Role) == androidx.compose.ui.semantics.Role.Button && node.config.getOrNull(SemanticsActions.OnClick) != null &&
                node.config.getOrNull(SemanticsProperties.Text) == null && node.config.getOrNull(SemanticsProperties.ContentDescription) == null
        }?.config?.getOrNull(SemanticsActions.OnClick)?.action?.invoke() ?: false
        // Depth first; any stops at the first subtree whose tap succeeded.
        view is ViewGroup -> (0 until view.childCount).any { tapAdd(view.getChildAt(it)) }
        else -> false
    }

    /**
     * Dialog windows come first, newest first, then the activity's own texts.
     */
    private fun texts(activity: Activity) = AppTest.windows(activity).flatMap { AppTest.visibleTexts(it) }

    /**
     * Retries until AppTest.tap hits the text in some window. After 15 s, check throws "timed
     * out".
     */
    private fun tap(activity: Activity, text: String) = waitFor { AppTest.windows(activity).any { AppTest.tap(it, text) } }

    /**
     * Runs the main looper, its clock moving on so that Compose gets its frames, until the condition holds. State written
     * outside a composition is announced by hand: after the first test the global snapshot observer no longer does it.
     */
    private fun waitFor(timeout: Long = 15000, condition: () -> Boolean) = AppTest.idleUntil(timeout) {
        Snapshot.sendApplyNotifications()
        // Each round moves the looper's clock on by 50 ms, so delayed posts and frame callbacks
        // run. idleUntil then idles again and sleeps 20 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        condition()
    }

    /**
     * Waits by wall clock while the looper keeps running. With the default 1500 ms, the timeout is
     * 2500 ms, so the condition turns true well before idleUntil gives up.
     */
    private fun idle(ms: Long = 1500) { val e = System.currentTimeMillis() + ms; waitFor(ms + 1000) { System.currentTimeMillis() > e } }

    /**
     * Succeeds only once the view exists, is shown and enabled, and performClick reports the click
     * handled; a disabled next button is retried until it enables.
     */
    private fun click(activity: Activity, id: Int) = waitFor { activity.findViewById<View>(id)?.takeIf { it.isShown && it.isEnabled }?.performClick() ?: false }

    private fun type(activity: Activity, id: Int, text: String) = waitFor {
        // Sets the text directly, with no key events; the wait ends once the field is found shown.
        activity.findViewById<TextView>(id)?.takeIf { it.isShown }?.also { it.text = text } != null
    }

    /** Waits for a text on screen, saying what the screen shows if it never comes. */
    private fun see(activity: Activity, text: String) = runCatching { waitFor { text in texts(activity) } }
        .getOrElse { throw AssertionError("'$text' not shown: " + texts(activity)) }

    /**
     * Location 1's home-control record. !! fails at once if the seed lacks it.
     */
    private val home get() = (server.seed["homeControl"] as Map<String, Json>)["1"]!!
    /**
     * Read afresh on each call, so waits see nodes the server adds. A missing location or missing
     * list gives an empty list.
     */
    private fun nodes(location: String = "1") = (server.seed["homeControl"] as Map<String, Json>)[location]?.get("controllableNodes") as List<Json>? ?: emptyList()

    @Test
    fun offersTheServersDeviceTypes() {
        val activity = openAdd(button = true)
        see(activity, "What do you want to add?")
        // containsAll checks presence only, not order or position on screen.
        assertTrue(texts(activity).containsAll(listOf("Batteries", "LED", "Custom device", "Control devices", "Buy devices in the web shop")))
        // a switched appliance is not added from this list
        assertFalse("Washing machine" in texts(activity))
    }

    @Test
    fun addsAComfortPlug() {
        val activity = openAdd()
        tap(activity, "Control devices")
        tap(activity, "Comfort plug")
        type(activity, R.id.general_fragment_progress_with_input_edit_text, "Reading lamp")
        click(activity, R.id.generic_progress_view_button_right)
        // Waits on the server rather than the screen, so the node exists under its name before the
        // flow moves on.
        waitFor { nodes().any { it["name"] == "Reading lamp" } }
        see(activity, "Unplug the plug")
        click(activity, R.id.generic_progress_view_button_right)
        see(activity, "Link the plug")
        click(activity, R.id.generic_progress_view_button_right)
        click(activity, R.id.fragment_home_control_plug_tick_button_yes)
        // the flow ends back where it started, the plug linked; the control tab's devices load with it
        waitFor { activity.supportFragmentManager.findFragmentById(R.id.activity_content) !is HomeControlAddPlugTickFragment }
        assertEquals("CONNECTED", nodes().first { it["name"] == "Reading lamp" }["status"])
        DeviceControlCoordinator(activity).start()
        // Each round lays the composed views out again, since the device list may arrive after an
        // earlier layout.
        waitFor { AppTest.layOutComposed(activity); "Reading lamp" in texts(activity) }
        (home["controllableNodes"] as MutableList<Json>).removeAll { it["name"] == "Reading lamp" }
    }

    @Test
    fun cancellingAPlugRemovesItsNode() {
        val activity = openAdd()
        tap(activity, "Control devices")
        tap(activity, "Comfort plug")
        type(activity, R.id.general_fragment_progress_with_input_edit_text, "Half made")
        click(activity, R.id.generic_progress_view_button_right)
        waitFor { nodes().any { it["name"] == "Half made" } }
        // Waits 1.5 s on the next screen. The cancel item is then clicked through the activity's
        // shadow, not through a view.
        idle()
        shadowOf(activity).clickMenuItem(R.id.menu_cancel)
        tap(activity, "Yes")
        // Passes only when the server has removed the node again.
        waitFor { nodes().none { it["name"] == "Half made" } }
    }

    @Test
    fun addsAHomeBattery() {
        // This is the seed's own list, so its size grows when the server stores the new battery.
        val batteries = home["batteries"] as MutableList<Json>
        val before = batteries.size
        val activity = openAdd()
        tap(activity, "Batteries")
        tap(activity, "Battery maker")
        type(activity, R.id.general_fragment_progress_with_input_edit_text, "Garage battery")
        // The dropdown field opens a list, and "Home 20" is then tapped there.
        click(activity, R.id.general_fragment_progress_with_input_dropdown_edit_text)
        tap(activity, "Home 20")
        click(activity, R.id.generic_progress_view_button_right)
        type(activity, R.id.general_fragment_progress_with_ip_and_port_input_1_edit_text, "127.0.0.1")
        type(activity, R.id.general_fragment_progress_with_ip_and_port_input_2_edit_text, "502")
        click(activity, R.id.generic_progress_view_button_right)
        // the channel the seeded battery measures is not offered
        see(activity, "Battery L2")
        assertFalse("Battery L1" in texts(activity))
        tap(activity, "Battery L2")
        click(activity, R.id.generic_progress_view_button_right)
        click(activity, R.id.fragment_install_success_button_yes)
        // Waits for the server to store the battery before the assertions below run.
        waitFor { batteries.size > before }
        // Takes the newest battery as the one added last in the list.
        val battery = batteries.last()
        try {
            assertEquals("Garage battery", battery["name"])
            assertEquals("Home 20", (battery["deviceType"] as Json)["name"])
            // The channel compares as 1L, a Long, just as the seed's whole numbers are compared
            // elsewhere here (for example id 3L).
            assertEquals(listOf(1L), (battery["inputChannels"] as List<Json>).map { it["channel"] })
        } finally {
            // Removal runs even when an assertion fails, so other tests see the seed's battery
            // list as it was.
            batteries.remove(battery)
        }
    }

    @Test
    fun addsASmartDeviceFromTheCatalogue() {
        // Smart devices are kept per location; "1" is the location the other lookups here use.
        val devices = (server.seed["smartDevices"] as Map<String, MutableList<Json>>)["1"]!!
        val activity = openAdd()
        tap(activity, "LED")
        tap(activity, "LED controller")
        type(activity, R.id.general_fragment_progress_with_input_edit_text, "Hall lights")
        click(activity, R.id.generic_progress_view_button_right)
        // The second next press passes the step that follows the name as it is shown.
        click(activity, R.id.generic_progress_view_button_right)
        click(activity, R.id.fragment_install_success_button_yes)
        waitFor { devices.any { it["name"] == "Hall lights" } }
        try {
            // The stored type is the catalogue's "ledcontroller", matching the "LED controller"
            // entry tapped above.
            assertEquals("ledcontroller", (devices.first { it["name"] == "Hall lights" }["type"] as Json)["name"])
        } finally {
            devices.removeAll { it["name"] == "Hall lights" }
        }
    }

    /** A property in a group of its own is chosen in the sheet of its values, and the device is stored with it. */
    @Test
    fun aSmartDevicesGroupedPropertyIsChosenFromItsValues() {
        val devices = (server.seed["smartDevices"] as Map<String, MutableList<Json>>)["1"]!!
        // This is the seed's own device type, so changes made to it are seen by the server until
        // the finally removes them.
        val led = (server.seed["deviceTypes"] as List<Json>).first { it["name"] == "ledcontroller" }
        // Two properties: "power", a plain Integer with no group, and "colour", a String in the
        // group "light" whose possible values are WARM and COLD.
        led["configurationProperties"] = listOf(mapOf("name" to "power", "displayName" to "Power (W)", "species" to "Integer"),
            mapOf("name" to "colour", "displayName" to "Colour", "species" to "String", "group" to mapOf("name" to "light", "displayName" to "Light"),
                "possibleValues" to mapOf("values" to listOf(mapOf("String" to "WARM"), mapOf("String" to "COLD")))))
        // Flattens a view tree, root first, depth first.
        fun views(view: View): List<View> = listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()
        try {
            val activity = openAdd()
            tap(activity, "LED")
            tap(activity, "LED controller")
            type(activity, R.id.general_fragment_progress_with_input_edit_text, "Hall lights")
            click(activity, R.id.generic_progress_view_button_right)
            // The grouped property shows as a TextInputLayout whose hint is its displayName. The
            // wait ends once that view is found and clicked, and its values are then offered for
            // tapping.
            waitFor { views(activity.window.decorView).firstOrNull { it is TextInputLayout && it.isShown && it.hint == "Colour" }?.performClick() != null }
            tap(activity, "COLD")
            click(activity, R.id.generic_progress_view_button_right)
            click(activity, R.id.fragment_install_success_button_yes)
            waitFor { devices.any { it["name"] == "Hall lights" } }
            // Each stored property names its type through "spec"; the one named "colour" is picked
            // here.
            val colour = (devices.first { it["name"] == "Hall lights" }["configurationProperties"] as List<Json>).first { (it["spec"] as Json)["name"] == "colour" }
            assertEquals(listOf(mapOf("String" to "COLD")), colour["values"])
        } finally {
            // The key is removed rather than restored from a copy, so the type ends up with no
            // configurationProperties at all.
            led.remove("configurationProperties")
            devices.removeAll { it["name"] == "Hall lights" }
        }
    }

    @Test
    fun addsASwitch() {
        // Granted before the flow starts, so the scan step opens without asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val activity = openAdd()
        tap(activity, "Control devices")
        tap(activity, "Switch")
        type(activity, R.id.general_fragment_progress_with_input_edit_text, "Fish tank")
        click(activity, R.id.generic_progress_view_button_right)
        tap(activity, "Aquarium")
        // the camera shows nothing here: the serial number is typed
        type(activity, R.id.general_fragment_progress_with_scan_edit_text, "4012345678")
        click(activity, R.id.generic_progress_view_button_right)
        see(activity, "Learn mode")
        click(activity, R.id.generic_progress_view_button_right)
        see(activity, "Switch added")
        click(activity, R.id.generic_progress_view_button_right)
        // The node is looked up by name once the server has stored it.
        waitFor { nodes().any { it["name"] == "Fish tank" } }
        try {
            val node = nodes().first { it["name"] == "Fish tank" }
            // The category picked as "Aquarium" is stored as "AQUARIUM", next to the typed serial
            // number.
            assertEquals(listOf("4012345678", "AQUARIUM"), listOf(node["serialNumber"], node["category"]))
        } finally {
            (home["controllableNodes"] as MutableList<Json>).removeAll { it["name"] == "Fish tank" }
        }
    }

    @Test
    fun addsAnOutputModulesFreeOutput() {
        // the Workshop (an Infinity home), last used on this device, has an output module with its second output free
        val before = ValretroPreferenceModel.activeServiceLocationJson
        // Stores location 3 as the active location, written as JSON by a plain Moshi adapter from
        // the server's own map. before keeps the old value for the finally.
        ValretroPreferenceModel.activeServiceLocationJson = Moshi.Builder().build().adapter(Any::class.java).toJson(server.serviceLocations.first { it["id"] == 3L })
        // Index 1 is the module's second output channel, the one the flow should switch on.
        val output2 = ((server.devices["3"]!!.first { it["type"] == "OUTPUT_MODULE" }["output"] as Json)["channels"] as List<Json>)[1]
        // Output controls belong to location 3's home-control record, not to location 1's.
        val controls = (server.seed["homeControl"] as Map<String, Json>)["3"]!!["outputModuleControls"] as MutableList<Json>
        try {
            val activity = openAdd()
            tap(activity, "Control devices")
            tap(activity, "Output module")
            tap(activity, "Workshop outputs")
            tap(activity, "Output 2")
            click(activity, R.id.generic_progress_view_button_right)
            type(activity, R.id.general_fragment_progress_with_input_edit_text, "Gate")
            click(activity, R.id.generic_progress_view_button_right)
            // the first view type, by its name
            tap(activity, "On and off")
            see(activity, "Connect the output")
            click(activity, R.id.generic_progress_view_button_right)
            tap(activity, "Save")
            waitFor { controls.any { it["name"] == "Gate" } }
            // The stored channel is 2 for the entry at index 1: channels are numbered from 1.
            assertEquals(listOf(2L), controls.first { it["name"] == "Gate" }["channels"])
            assertEquals(true, output2["enabled"])
        } finally {
            ValretroPreferenceModel.activeServiceLocationJson = before
            controls.removeAll { it["name"] == "Gate" }
            // Put back to false, the state this test expects this output to be in before it
            // starts.
            output2["enabled"] = false
        }
    }
}
