package com.valretro.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.squareup.moshi.Moshi
import com.valretro.app.activity.LoggedActivity
import com.valretro.app.activity.NonLoggedActivity
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.coordinator.installation.InstallWifiCoordinator
import com.valretro.app.fragment.installation.wifi.InstallConnectToHotspotFragment
import com.valretro.app.fragment.logged.profileoptions.devices.DeviceConfigurationFragment
import com.valretro.app.fragment.logged.profileoptions.devices.MyValretroDevicesFragment
import com.valretro.app.fragment.logged.profileoptions.devices.configuration.base.BaseEditConfigurationFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule.AddInputModuleInputNameFragment
import com.valretro.app.service.mqtt.MQTTSupervisor
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.util.ble.DfuService
import com.valretro.app.view.recyclerview.decoration.DeviceConfigurationItemDecorator
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel
import no.nordicsemi.android.dfu.DfuBaseService
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import stubs.froggee.FroggeeDevice
import stubs.server.Json
import java.io.ByteArrayInputStream
import java.io.File
import java.net.URL
import java.time.Duration
import java.util.Collections

/** My devices: the monitor, its Froggee and the Infinity components, from the profile tab's "Your monitors". */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class DevicesTest {
    private val server = AppTest.server
    private val saved = AppTest.copy(server.seed) as Json
    private val activities = mutableListOf<ActivityController<*>>()
    private val monitor get() = server.devices["1"]!!.first()
    private fun home(key: String, id: String = "1") = (server.seed[key] as Json)[id]
    private val infinity get() = server.devices["4"]!!
    private val sensor get() = server.devices["1"]!!.first { it["type"] == "FROGGEE" }
    /** The Home's Froggee, near its energy monitor. */
    private val froggee = FroggeeDevice("8000000005", "C0:FF:EE:00:00:05", "1000000001")

    @Before
    fun logIn() {
        AppTest.useMockFarm()
        AppTest.logInAs("mock", "mock")
        AppTest.bindMqttService()
    }

    /** Ends the test's activities and puts back the server's data as seeded and the stored home. */
    @After
    fun reset() {
        activities.forEach { runCatching { it.pause().stop().destroy() } }
        server.seed.keys.retainAll(saved.keys)
        AppTest.restore(saved)
    }


    /** Logs in from the launcher, taps the Profile tab, then "Your monitors", and waits for the device list. */
    private fun open(user: String = "mock"): LoggedActivity {
        AppTest.logInAs(user, user)
        // the home this user last used, as a log in on this device would have stored it
        val home = server.users.first { it["userName"] == user }["activeServiceLocationId"]
        ValretroPreferenceModel.activeServiceLocationJson = Moshi.Builder().build().adapter(Any::class.java).toJson(server.serviceLocations.first { it["id"] == home })
        val start = Robolectric.buildActivity(NonLoggedActivity::class.java, Intent()).also { activities += it }.setup().get()
        AppTest.idleUntil { shadowOf(start).peekNextStartedActivity() != null }
        val logged = Robolectric.buildActivity(LoggedActivity::class.java, shadowOf(start).nextStartedActivity)
            .also { activities += it }.setup().get()
        logged.findViewById<View>(R.id.menu_navigation_profile_options).performClick()
        tap(logged, "Your monitors")
        shown<MyValretroDevicesFragment>(logged)
        return logged
    }

    private inline fun <reified T : Fragment> shown(activity: Activity): T {
        var fragment: Fragment? = null
        AppTest.idleUntil {
            fragment = (activity as LoggedActivity).supportFragmentManager.findFragmentById(R.id.activity_content)
            fragment is T && fragment!!.isResumed
        }
        return fragment as T
    }

    /** Taps the row or button showing this text, as a person does; waits until it is on screen. */
    private fun tap(activity: Activity, text: String) = AppTest.idleUntil { AppTest.windows(activity).any { AppTest.tap(it, text) } }

    /** Clicks the view with this id once it is on screen and enabled. */
    private fun click(activity: Activity, id: Int) = AppTest.idleUntil {
        AppTest.windows(activity).firstNotNullOfOrNull { it.findViewById<View>(id)?.takeIf { v -> v.isShown && v.isEnabled } }?.performClick() ?: false
    }

    private fun texts(activity: Activity) = AppTest.windows(activity).flatMap { AppTest.visibleTexts(it) }

    /** Your monitors, with Bluetooth on and the Home's Froggee in range. */
    private fun nearFroggee(): LoggedActivity {
        FroggeeDevice.bluetoothOn()
        froggee.inRange()
        return open()
    }

    /** Types into the shown field holding this text, and confirms it as the keyboard's Done does. */
    private fun edit(activity: Activity, text: String, newText: String) = AppTest.idleUntil {
        ArrayList<View>().apply { activity.window.decorView.findViewsWithText(this, text, View.FIND_VIEWS_WITH_TEXT) }
            .filterIsInstance<EditText>().firstOrNull { it.isShown }?.apply { setText(newText); onEditorAction(EditorInfo.IME_ACTION_DONE) } != null
    }

    @Test
    fun devicesListTheMonitorWithItsActions() {
        val activity = open()
        AppTest.idleUntil { texts(activity).contains("Energy monitor details") }
        assertTrue(texts(activity).containsAll(listOf("Repeat installation", "Change Wi-Fi password", "Configuration", "Photos")))
    }

    /** In the configuration list, a dual row takes the big space above it and no divider. */
    @Test
    fun aDualRowInTheConfigurationListHasTheBigSpaceAndNoDivider() {
        val adapter = GeneralListItemAdapter(arrayListOf(GeneralDualItemViewModel(title = "Solar panels")))
        val holder = adapter.createViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(0))
        val decorator = DeviceConfigurationItemDecorator(RuntimeEnvironment.getApplication())
        assertTrue(decorator.shouldHaveBigSpace(holder) && decorator.shouldNotBeDecorated(holder))
    }

    /** Each edit of the monitor's configuration is saved, and the configuration is shown again with the saved value. */
    @Test
    fun monitorConfigurationEditsAreSavedAndShown() {
        val activity = open()
        tap(activity, "Configuration")
        fun edit(row: String, choice: String, saved: Pair<String, Any>, shows: List<String>) {
            shown<DeviceConfigurationFragment>(activity)
            tap(activity, row)
            shown<BaseEditConfigurationFragment<*>>(activity)
            tap(activity, choice)
            click(activity, R.id.fragment_device_edit_configuration_submit)
            AppTest.idleUntil { (home("installConfigurations") as Json)[saved.first] == saved.second }
            shown<DeviceConfigurationFragment>(activity)
            AppTest.idleUntil { texts(activity).containsAll(shows) }
        }
        edit("No solar panels", "Solar panels", "isSolar" to true, listOf("Solar panels", "Only the surplus is exported", "Single phase"))
        edit("Only the surplus is exported", "All production is exported", "export" to "ALL", listOf("Solar panels", "All production is exported"))
        edit("Single phase", "Three phase", "phaseType" to "THREE", listOf("Three phase", "Star"))
        assertEquals("STAR", (home("installConfigurations") as Json)["threePhaseConfiguration"])
        edit("Star", "Delta", "threePhaseConfiguration" to "DELTA", listOf("Three phase", "Delta"))
    }

    @Test
    fun channelPhaseIsSaved() {
        monitor["type"] = "PRO"
        val activity = open()
        tap(activity, "Channel configuration")
        tap(activity, "Heat pump")
        AppTest.idleUntil { ArrayList<View>().apply { activity.window.decorView.findViewsWithText(this, "Heat pump", View.FIND_VIEWS_WITH_TEXT) }.any { it is EditText && it.isShown } }
        tap(activity, "Phase 2")
        tap(activity, "Phase 3")
        click(activity, R.id.generic_progress_view_button_right)
        val channel = (home("channelConfigurations") as List<Json>)[1]
        AppTest.idleUntil { channel["phase"] == 2L }
    }

    @Test
    fun installationPhotoIsRemoved() {
        val activity = open()
        tap(activity, "Photos")
        tap(activity, "Overview")
        tap(activity, "Remove photo")
        AppTest.idleUntil { (home("images") as List<*>).isEmpty() }
    }

    /** Whether a view with this id is on screen, in this view or below it. */
    private fun shows(view: View, id: Int): Boolean =
        view.id == id && view.isShown || view is ViewGroup && (0 until view.childCount).any { shows(view.getChildAt(it), id) }

    /**
     * The phone's image picker, which the photo cell's "Choose from library" starts, answers with this result (what
     * else the app started for a result, as its permission requests, stays unanswered).
     */
    private fun answerPicker(activity: Activity, resultCode: Int, data: Intent?) {
        var request: Intent? = null
        AppTest.idleUntil {
            request = shadowOf(activity).nextStartedActivityForResult?.intent
            request?.action == Intent.ACTION_GET_CONTENT
        }
        shadowOf(activity).receiveResult(request, resultCode, data)
    }

    @Test
    fun infinityPhotoIsUploadedAndListed() {
        val activity = open("installer")
        // the image server is the code's fixed address; its stored setting points it here
        ValretroPreferenceModel.imageUrl = "http://localhost:${server.port}/"
        tap(activity, "Photos")
        tap(activity, "Electricity meter")
        tap(activity, "Choose from library")
        val photo = Uri.parse("content://media/external/images/media/7")
        val picture = byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0x37, 0xFF.toByte(), 0xD9.toByte())
        shadowOf(activity.contentResolver).registerInputStream(photo, ByteArrayInputStream(picture))
        answerPicker(activity, Activity.RESULT_OK, Intent().setData(photo))
        // the uploaded picture is kept, listed as the meter's and shown in its cell
        AppTest.idleUntil { shows(activity.window.decorView, R.id.list_item_camera_image) }
        val image = (home("images", "4") as List<Json>).single()
        assertEquals("VALRETRO2_ELECTRICITY_METER", image["source"])
        assertTrue(picture.contentEquals((server.seed["imageFiles"] as Json)["images/4/${image["sourceFileName"]}"] as ByteArray))
    }

    @Test
    fun aCancelledPickLeavesNoCellUploading() {
        val activity = open()
        tap(activity, "Photos")
        tap(activity, "Fuse box")
        tap(activity, "Choose from library")
        AppTest.idleUntil { shows(activity.window.decorView, R.id.list_item_camera_icon_loading) }
        answerPicker(activity, Activity.RESULT_CANCELED, null)
        AppTest.idleUntil { !shows(activity.window.decorView, R.id.list_item_camera_icon_loading) }
    }

    /** "Choose a new one from library" on the Overview that has a photo: the server keeps the new one only. */
    @Test
    fun aRetakenPhotoReplacesTheOldOne() {
        val activity = open()
        ValretroPreferenceModel.imageUrl = "http://localhost:${server.port}/"
        tap(activity, "Photos")
        tap(activity, "Overview")
        tap(activity, "Choose a new one from library")
        val photo = Uri.parse("content://media/external/images/media/8")
        shadowOf(activity.contentResolver).registerInputStream(photo, ByteArrayInputStream(byteArrayOf(0xFF.toByte(), 0xD9.toByte())))
        answerPicker(activity, Activity.RESULT_OK, Intent().setData(photo))
        val images = home("images") as List<Json>
        AppTest.idleUntil { images.map { it["source"] } == listOf("OVERVIEW") && images[0]["sourceFileName"] != "overview.jpg" }
    }

    @Test
    fun changingTheWifiStartsAtTheMonitorsLight() {
        val activity = open()
        tap(activity, "Change Wi-Fi password")
        AppTest.idleUntil { shown<Fragment>(activity).javaClass.simpleName != "MyValretroDevicesFragment" }
        assertEquals("InstallEndFlowFragment", shown<Fragment>(activity).javaClass.simpleName)
    }

    /** Done, once the monitor is back online on the new network, returns to the device list it started from. */
    @Test
    fun doneAfterTheWifiChangeReturnsToTheDeviceList() {
        val activity = open()
        tap(activity, "Change Wi-Fi password")
        AppTest.idleUntil { shown<Fragment>(activity).javaClass.simpleName == "InstallEndFlowFragment" }
        click(activity, R.id.generic_progress_view_button_right)
        val hotspot = shown<InstallConnectToHotspotFragment>(activity)
        // where the reconnecting step goes on once the monitor is online on the home's network
        (hotspot.coordinator as InstallWifiCoordinator).didInstallReconnectToWifi(null)
        tap(activity, "Done")
        shown<MyValretroDevicesFragment>(activity)
    }

    @Test
    fun aRepeatedInstallationReplacesTheMonitor() {
        val activity = open()
        tap(activity, "Repeat installation")
        AppTest.idleUntil { activity.findViewById<View>(R.id.general_fragment_progress_with_scan_edit_text)?.isShown == true }
        activity.findViewById<EditText>(R.id.general_fragment_progress_with_scan_edit_text).setText("5000000010")
        next(activity)
        next(activity)
        next(activity)
        tap(activity, activity.getString(R.string.install_light_status_green_continuous))
        AppTest.idleUntil { monitor["serialNumber"] == "5000000010" }
        assertEquals(listOf("5000000010", sensor["serialNumber"]), server.devices["1"]!!.map { it["serialNumber"] })
    }

    @Test
    fun froggeeShowsWhatTheServerHoldsAndIsRenamed() {
        val activity = open()
        AppTest.idleUntil { texts(activity).contains("Meter cupboard") }
        tap(activity, "Information")
        AppTest.idleUntil { texts(activity).containsAll(listOf("8000000005", "1.2.0")) }
        edit(activity, "Meter cupboard", "Utility room")
        AppTest.idleUntil { sensor["name"] == "Utility room" }
    }

    @Test
    fun realtimeStatusAndConnectionTestAreReadFromTheFroggee() {
        val activity = nearFroggee()
        tap(activity, "Information")
        tap(activity, "Check")
        AppTest.idleUntil { texts(activity).containsAll(listOf("87.0 %", "21.5 °C", "48.0 %")) }
        activity.onBackPressedDispatcher.onBackPressed()
        tap(activity, "Test")
        // the Froggee pings the Home's monitor and is read five seconds later
        AppTest.idleUntil(20000) { texts(activity).contains(activity.getString(R.string.froggee_test_connection_status_high)) }
    }

    @Test
    fun collectedDataIsUploadedToTheServer() {
        sensor["standAlone"] = true
        val activity = nearFroggee()
        tap(activity, "Collect data")
        click(activity, R.id.fragment_froggee_collect_data_start_collect_btn)
        AppTest.idleUntil { froggee.recordsIndicated == froggee.records.size }
        // the collection ends two seconds after the last record reaches the app. Background loopers can run Robolectric's
        // clock past the app's five-second wait for the first record while the link is set up; then no readings are shown,
        // and the collection is opened and started again, as a person would.
        AppTest.idleUntil(45000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            if (texts(activity).contains(activity.getString(R.string.froggee_collect_data_step_empty_readings))) {
                activity.onBackPressedDispatcher.onBackPressed()
                tap(activity, "Collect data")
                click(activity, R.id.fragment_froggee_collect_data_start_collect_btn)
            }
            AppTest.windows(activity).any { shows(it, R.id.fragment_froggee_collect_data_start_uploading_btn) }
        }
        click(activity, R.id.fragment_froggee_collect_data_start_uploading_btn)
        AppTest.idleUntil { (sensor["lastReading"] as Json?)?.get("timestamp") == froggee.records.last()[0] * 1000L }
        assertEquals(froggee.records.map { listOf(it[0] * 1000L, it[1].toLong(), it[2].toLong()) },
            (sensor["readings"] as List<Json>).map { listOf(it["timestamp"], it["value1"], it["value2"]) })
    }

    @Test
    fun firmwareUpdateHandsTheDownloadedPackageToTheDfuService() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        app.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = nearFroggee()
        tap(activity, "Information")
        tap(activity, "Update")
        click(activity, R.id.fragment_froggee_firmware_update_install_btn)
        var dfu: Intent? = null
        // the download's progress bar fills before the update starts
        AppTest.idleUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            dfu = generateSequence { app.nextStartedService }.firstOrNull { it.component?.className == DfuService::class.java.name }
            dfu != null
        }
        assertEquals("C0:FF:EE:00:00:05", dfu!!.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS))
        val latest = URL("http://localhost:${server.port}/firmware/froggee-${(server.seed["froggeeFirmware"] as Json)["version"]}.zip")
        assertArrayEquals(latest.readBytes(), File(dfu!!.getStringExtra(DfuBaseService.EXTRA_FILE_PATH)!!).readBytes())
    }

    @Test
    fun reconfiguredChannelIsWrittenToTheFroggeeAndStored() {
        val activity = nearFroggee()
        tap(activity, "Configure input 1")
        AppTest.idleUntil { texts(activity).containsAll(listOf("Gas meter", "Cubic metres (m³)", "Optical")) }
        tap(activity, "Reconfigure")
        listOf("Gas", null, "Numbers", "Reflective", null, null, null, null).forEach { choice ->
            choice?.let { tap(activity, it) }
            next(activity)
        }
        // the optical sensor's samples set the threshold between the dial's dark and bright
        next(activity)
        next(activity)
        listOf("Cubic metres (m³)", "2 decimals", "Custom").forEach { tap(activity, it); next(activity) }
        AppTest.idleUntil { activity.findViewById<EditText>(R.id.general_fragment_progress_with_input_edit_text)?.isShown == true }
        activity.findViewById<EditText>(R.id.general_fragment_progress_with_input_edit_text).setText("8")
        next(activity)
        tap(activity, "On")
        next(activity)
        click(activity, R.id.fragment_install_success_button_yes)
        val channel = { (sensor["inputChannels"] as List<Json>).first { it["id"] == 1L } }
        AppTest.idleUntil { channel()["threshold"] == 120L }
        assertEquals(listOf("OPTICAL", 10L, mapOf("consumption" to 8L), mapOf("hours" to 1L)),
            listOf("measuringType", "pulsesPerUnit", "excessive", "leak").map { channel()[it] })
        // input 1 optical with its threshold, input 2 magnetic as it was
        assertArrayEquals(byteArrayOf(1, 2, 120, 0), froggee.channelSettings)
    }

    /** A channel's new name that the server fails to store is not kept: the channel shows its stored name again. */
    @Test
    fun aChannelRenameTheServerFailsToStoreIsUndone() {
        val activity = open()
        tap(activity, "Configure input 1")
        // for a moment the server can read the Froggee but not change it: the rename fails
        server.devices["1"]!!.let { it[it.indexOf(sensor)] = Collections.unmodifiableMap(sensor) }
        edit(activity, "Gas meter", "Boiler")
        AppTest.idleUntil {
            activity.getString(R.string.froggee_update_mac_state_failed) in texts(activity) &&
                ArrayList<View>().apply { activity.window.decorView.findViewsWithText(this, "Gas meter", View.FIND_VIEWS_WITH_TEXT) }.any { it is EditText && it.isShown }
        }
    }

    @Test
    fun scanFindsTheNewModule() {
        val activity = open("installer")
        tap(activity, "Installation overview")
        tap(activity, "Scan")
        AppTest.idleUntil { infinity.any { it["serialNumber"] == "3500000001" } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        AppTest.idleUntil { texts(activity).contains("Serial number: 3500000001") }
    }

    @Test
    fun aCTHubIsRemoved() {
        val activity = open("installer")
        tap(activity, "Installation overview")
        tap(activity, "CT hub")
        AppTest.idleUntil { ArrayList<View>().apply { activity.window.decorView.findViewsWithText(this, "5500000001", View.FIND_VIEWS_WITH_TEXT) }.any { it is EditText && it.isShown } }
        tap(activity, "Remove CT hub")
        tap(activity, "Yes")
        AppTest.idleUntil { infinity.none { it["serialNumber"] == "5500000001" } }
    }

    @Test
    fun inputIsConfiguredForElectricityPulses() {
        val input = configureInput(openUnconfiguredInput())
        assertEquals("Meter inputs", infinity.first { it["serialNumber"] == "3300000001" }["name"])
        assertEquals(listOf("CUMULATIVE", "ELECTRICITY", "KILO_WATT_HOUR", 1000L), listOf(input["valueType"], input["type"], input["unit"], input["pulsesPerUnit"]))
    }

    /** The name step recreated (as after a rotation) still names the input it was opened on. */
    @Test
    fun inputNamedOnARecreatedStepIsSaved() {
        shown<AddInputModuleInputNameFragment>(openUnconfiguredInput())
        activities.last().recreate()
        val recreated = activities.last().get() as Activity
        shown<AddInputModuleInputNameFragment>(recreated)
        configureInput(recreated)
    }

    /** The input module's name step for its input that is not configured yet. */
    private fun openUnconfiguredInput(): Activity {
        val activity = open("installer")
        tap(activity, "Installation overview")
        tap(activity, "Meter inputs 1 of 2 inputs configured")
        tap(activity, "Not configured")
        return activity
    }

    /** From its name step, the input is named "Heat pump meter" and set to count electricity pulses, 1000 a unit; the input stored once it has that name. */
    private fun configureInput(activity: Activity): Json {
        AppTest.idleUntil { activity.findViewById<View>(R.id.general_fragment_progress_with_input_edit_text)?.isShown == true }
        activity.findViewById<EditText>(R.id.general_fragment_progress_with_input_edit_text).setText("Heat pump meter")
        next(activity)
        tap(activity, "Pulses")
        next(activity)
        tap(activity, "Electricity")
        next(activity)
        AppTest.idleUntil { shown<Fragment>(activity).javaClass.simpleName == "AddInputModuleInputPulsesFragment" }
        activity.findViewById<EditText>(R.id.general_fragment_progress_with_input_edit_text).setText("1000")
        next(activity)
        click(activity, R.id.fragment_install_success_button_yes)
        val input = ((infinity.first { it["serialNumber"] == "3300000001" }["input"] as Json)["channels"] as List<Json>)[1]
        AppTest.idleUntil { input["name"] == "Heat pump meter" }
        return input
    }

    @Test
    fun aCTHubIsReplaced() {
        val activity = open("installer")
        tap(activity, "Installation overview")
        tap(activity, "CT hub")
        tap(activity, "Replace")
        next(activity)
        AppTest.idleUntil { activity.findViewById<View>(R.id.general_fragment_progress_with_scan_edit_text)?.isShown == true }
        activity.findViewById<EditText>(R.id.general_fragment_progress_with_scan_edit_text).setText("5500000009")
        next(activity)
        click(activity, R.id.fragment_install_success_button_yes)
        AppTest.idleUntil { infinity.any { it["serialNumber"] == "5500000009" } }
    }

    /** The serial-number step of a CT hub's replacement, recreated (as after a rotation), still replaces that hub. */
    @Test
    fun aCTHubIsReplacedFromARecreatedSerialNumberStep() {
        val activity = open("installer")
        tap(activity, "Installation overview")
        tap(activity, "CT hub")
        tap(activity, "Replace")
        next(activity)
        AppTest.idleUntil { activity.findViewById<View>(R.id.general_fragment_progress_with_scan_edit_text)?.isShown == true }
        activities.last().recreate()
        val recreated = activities.last().get() as Activity
        AppTest.idleUntil { recreated.findViewById<View>(R.id.general_fragment_progress_with_scan_edit_text)?.isShown == true }
        recreated.findViewById<EditText>(R.id.general_fragment_progress_with_scan_edit_text).setText("5500000009")
        next(recreated)
        click(recreated, R.id.fragment_install_success_button_yes)
        AppTest.idleUntil { infinity.any { it["serialNumber"] == "5500000009" } }
    }

    @Test
    fun chargingControllersConnectionIsSaved() {
        val activity = open("installer")
        tap(activity, "Installation overview")
        tap(activity, "AC charging controller")
        next(activity)
        tap(activity, "Case B: cable attached to the station")
        tap(activity, "Case C: cable attached to the car")
        next(activity)
        AppTest.idleUntil {
            val station = (infinity.first { it["serialNumber"] == "3600000001" }["chargingController"] as Json)["chargingStation"] as Json
            (station["configurationProperties"] as List<Json>)[0]["values"] == listOf(mapOf("String" to "CASEC"))
        }
    }

    @Test
    fun loadsApplianceCategoryIsSaved() {
        val activity = open("installer")
        tap(activity, "Measurements")
        tap(activity, "Pool pump")
        tap(activity, "Fan")
        tap(activity, "Heat pump")
        AppTest.idleUntil { (load("42")["appliance"] as Json)["type"] == "HEAT_PUMP" }
    }

    @Test
    fun loadRenamedBackToItsNameIsSaved() {
        val activity = open("installer")
        tap(activity, "Measurements")
        tap(activity, "Pool pump")
        edit(activity, "Pool pump", "Pump")
        AppTest.idleUntil { load("42")["name"] == "Pump" }
        edit(activity, "Pump", "Pool pump")
        AppTest.idleUntil { load("42")["name"] == "Pool pump" }
    }

    @Test
    fun storageLoadIsAdded() {
        val activity = open("installer")
        tap(activity, "Measurements")
        click(activity, R.id.fragment_infinity_channel_config_fab)
        tap(activity, "Storage")
        next(activity)
        AppTest.idleUntil { activity.findViewById<View>(R.id.general_fragment_progress_with_image_input_edit_text)?.isShown == true }
        activity.findViewById<EditText>(R.id.general_fragment_progress_with_image_input_edit_text).setText("Home battery")
        next(activity)
        tap(activity, "50 A")
        click(activity, R.id.generic_progress_view_button_right)
        AppTest.idleUntil { loads().any { it["name"] == "Home battery" && it["type"] == "STORAGE" } }
    }

    @Test
    fun sensorIsCoupledToTheLoad() {
        val activity = open("installer")
        tap(activity, "Measurements")
        tap(activity, "Pool pump")
        tap(activity, "Couple sensors")
        tap(activity, "Location: B")
        AppTest.idleUntil { shown<Fragment>(activity).javaClass.simpleName == "InfinityPairSensorBlinkingFragment" }
        next(activity)
        click(activity, R.id.fragment_install_success_button_yes)
        AppTest.idleUntil { ((load("42")["actuals"] as List<Json>)[0]["sensor"] as Json?)?.get("serialNumber") == "5500000002" }
    }

    /** A sensor's CT type that the server refuses is not kept: the sensor shows its stored type again. */
    @Test
    fun aRefusedCtTypeIsUndone() {
        val actuals = load("41")["actuals"] as MutableList<Json>
        actuals[0]["ctType"] = 3L // SCT2 50 A
        val activity = open("installer")
        tap(activity, "Measurements")
        tap(activity, "Grid")
        tap(activity, "5500000001 - A")
        tap(activity, "SCT2 50 A")
        // the server has lost the sensor's measurement for a moment: the change fails
        actuals.clear()
        tap(activity, "SCT2 100 A")
        AppTest.idleUntil { texts(activity).containsAll(listOf(activity.getString(R.string.general_error), "SCT2 50 A")) && "SCT2 100 A" !in texts(activity) }
    }

    /** A load's or a sensor's live active power, on its own channel. */
    private fun activePower(topic: String) = mapOf("activePower" to mapOf("name" to topic, "protocol" to "MQTT", "aspectPaths" to listOf(mapOf("path" to "\$.value"))))

    /** How many of the screen's rows follow this channel. */
    private fun following(topic: String) = MQTTSupervisor.instance.manager!!.topicHashMapObservers[topic].orEmpty().count { it.second.hasObservers() }

    /** The app loses the foreground for a moment (a window comes over it) and gets it back: the screen builds its rows again. */
    private fun leaveAndReturn() {
        activities.last().pause().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun aLoadsLivePowerIsFollowedOnceWhenTheAppIsReturnedTo() {
        load("41")["updateChannels"] = activePower("infinity/4/measurements/41/activepower")
        val activity = open("installer")
        tap(activity, "Measurements")
        AppTest.idleUntil { following("infinity/4/measurements/41/activepower") > 0 }
        leaveAndReturn()
        // the rows dropped with the list's old build stop following it
        assertEquals(1, following("infinity/4/measurements/41/activepower"))
    }

    @Test
    fun aSensorsLiveValuesAreFollowedOnceWhenTheAppIsReturnedTo() {
        (load("41")["actuals"] as List<Json>)[0]["updateChannels"] = activePower("infinity/4/sensors/5500000001/activepower")
        val activity = open("installer")
        tap(activity, "Measurements")
        tap(activity, "Grid")
        AppTest.idleUntil { following("infinity/4/sensors/5500000001/activepower") > 0 }
        leaveAndReturn()
        // the sensor's row, bound again, follows the new build only
        assertEquals(1, following("infinity/4/sensors/5500000001/activepower"))
    }

    private fun loads() = (home("highLevelConfigurations", "4") as Json)["measurements"] as List<Json>
    private fun load(id: String) = loads().first { it["id"] == id }

    /** Taps the continue button of the step on screen, once the step has moved on from the last one. */
    private fun next(activity: Activity) {
        val step = shown<Fragment>(activity)
        click(activity, R.id.generic_progress_view_button_right)
        AppTest.idleUntil { shown<Fragment>(activity) !== step }
    }
}
