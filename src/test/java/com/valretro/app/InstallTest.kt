/*
 * Drives the app's installation flows under Robolectric: energy monitors, Infinity monitors and
 * their CT sensors, a 4G connect module, charging parks and stations, QR stickers and a Froggee,
 * each started where a user would start it. Before each test a fresh installer user without homes
 * is added and every server record for locations 10 and 11 is removed; after each test the stored
 * preferences and the HTTP proxy are cleared. Steps are awaited by fragment type, texts are tapped
 * in dialogs, plain views or Compose semantics nodes, and the progress view's right button moves
 * on. Assertions read what the server, the device objects in the companion and the local MQTT
 * broker received.
 */
@file:Suppress("UNCHECKED_CAST")

package com.valretro.app

import android.Manifest
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Proxy
import android.net.ProxyInfo
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.google.android.gms.vision.barcode.Barcode
import com.valretro.app.coordinator.installation.InstallLightEmittingMode
import com.valretro.app.coordinator.installation.infinity.InfinityInstallConfigurationCoordinator
import com.valretro.app.coordinator.logged.evline.EVInstallationConfigurationCoordinator
import com.valretro.app.fragment.logged.evline.installation.EVInstallationConfigurationFragment
import com.valretro.app.fragment.logged.evline.linkqrsticker.LinkQRStickerScanFragment
import com.valretro.app.fragment.logged.evline.linkqrsticker.LinkQRStickerStartFragment
import com.valretro.app.fragment.logged.evline.linkqrsticker.LinkQrStickerConnectorFragment
import com.valretro.app.fragment.logged.evline.mychargingstations.EVInstalledChargingStationDetailFragment
import com.valretro.app.fragment.logged.evline.mychargingstations.EVLineStationsOverviewFragment
import com.valretro.app.fragment.logged.profileoptions.SettingsFragment
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.model.evcharging.EVChargingStationModelEnumModel
import com.valretro.app.model.evcharging.EVChargingStationModuleModel
import com.chibatching.kotpref.blockingBulk
import com.valretro.app.activity.LoggedActivity
import com.valretro.app.activity.NonLoggedActivity
import com.valretro.app.fragment.installation.energy.color.InstallLightEmittingFragment
import com.valretro.app.fragment.installation.energy.configuration.InstallConfigurationPhaseSetupFragment
import com.valretro.app.fragment.installation.energy.configuration.InstallConfigurationStarDeltaFragment
import com.valretro.app.fragment.installation.energy.init.InstallLicenseKeyInputFragment
import com.valretro.app.fragment.installation.energy.init.InstallLocationCoordinatesFragment
import com.valretro.app.fragment.installation.energy.init.InstallLocationNameFragment
import com.valretro.app.fragment.installation.energy.init.InstallPlugInFragment
import com.valretro.app.fragment.installation.energy.init.InstallSerialInputFragment
import com.valretro.app.fragment.installation.energy.init.InstallWelcomeFragment
import com.valretro.app.fragment.installation.energy.photo.InstallPhotoFragment
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragment
import com.valretro.app.fragment.installation.fourg.InstallFourGSelectTypeFragment
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallChannelNameFragment
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallInputSelectorFragment
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallPulsesPerUnitFragment
import com.valretro.app.fragment.installation.froggee.intro.FroggeeInstallNameFragment
import com.valretro.app.fragment.installation.froggee.intro.FroggeeInstallScanFragment
import com.valretro.app.fragment.installation.infinity.InfinityInstallStartFragment
import com.valretro.app.fragment.installation.infinity.InstallPhysicalManualOverviewFragment
import com.valretro.app.fragment.installation.infinity.InstallPhysicalStartFragment
import com.valretro.app.fragment.installation.infinity.ctinstallation.InfinityInstallBlinkingFragment
import com.valretro.app.fragment.installation.infinity.ctinstallation.InfinityInstallConfigCheckFragment
import com.valretro.app.fragment.installation.infinity.ctinstallation.InfinityInstallCoupleFragment
import com.valretro.app.fragment.installation.infinity.ctinstallation.InfinityInstallSensorsFragment
import com.valretro.app.fragment.installation.infinity.highlevel.InfinityInstallHighLevelOverviewFragment
import com.valretro.app.fragment.installation.infinity.highlevel.InfinityInstallHighLevelStartFragment
import com.valretro.app.fragment.installation.infinity.highlevel.add.InfinityHighLevelAddNameFragment
import com.valretro.app.fragment.installation.infinity.highlevel.add.InfinityInstallHighLevelAddInfoFragment
import com.valretro.app.fragment.installation.infinity.highlevel.add.InfinityInstallHighLevelMaxCurrentFragment
import com.valretro.app.fragment.installation.infinity.highlevel.add.InfinityInstallHighLevelPickTypeFragment
import com.valretro.app.fragment.installation.wifi.InstallConnectToHotspotFragment
import com.valretro.app.fragment.installation.wifi.InstallWifiActivatingFragment
import com.valretro.app.fragment.installation.wifi.InstallWifiConfigureDataFragment
import com.valretro.app.fragment.installation.wifi.InstallWifiDetailFragment
import com.valretro.app.fragment.installation.wifi.InstallWifiListFragment
import com.valretro.app.fragment.installation.wifi.InstallWifiReconnectingFragment
import com.valretro.app.fragment.logged.dashboard.DashboardFragment
import com.valretro.app.fragment.nonlogged.WebViewFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.HighLevelMeasurementSetupStateEnumModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.storage.logout
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo
import stubs.froggee.FroggeeDevice
import stubs.server.ConnectivityCheck
import stubs.server.Json
import stubs.server.MonitorHotspot
import stubs.server.MonitorWifiConnect
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.time.Duration
import java.util.concurrent.TimeUnit

/** The installation flows, each started where a user starts it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h4000dp")
class InstallTest {
    /**
     * Shared through AppTest with other test classes, which is why logIn removes what earlier
     * tests added before adding its own.
     */
    private val server = AppTest.server

    @Before
    fun logIn() {
        // an installer of their own, without homes
        server.users.removeAll { it["userName"] == "installer" }
        // The installer starts with no service locations, so the dashboard offers the install card
        // that startInstall taps.
        server.users.add(mutableMapOf("userId" to "10", "userName" to "installer", "password" to "installer",
                "emailAddress" to "installer@example.com", "firstName" to "Ines", "userType" to "BASIC",
                "hasNewNotifications" to false, "serviceLocationIds" to mutableListOf<Long>()))
        // Location ids 10 and 11 are the home and its child used by withHome and withPark;
        // removing them makes each test start with neither.
        server.serviceLocations.removeAll { it["id"] == 10L || it["id"] == 11L }
        // The installed charging stations list is emptied in place, since the server holds this
        // same list.
        stations.clear()
        (server.seed["highLevelConfigurations"] as Json).remove("10")
        (server.seed["overloadProtections"] as Json).remove("10")
        (server.seed["infinitySensors"] as Json).remove("10")
        (server.seed["infinityConfigurations"] as Json?)?.remove("10")
        server.devices.remove("10")
        // Clears what a previous test may have stored, such as the active home, before this login.
        logOut()
        // no run calls the monitor's own addresses
        ValretroPreferenceModel.hotspotApiUrl = hotspot.url
        // The 4G connect module is reached on localhost, where the MonitorWifiConnect in the
        // companion listens.
        ValretroPreferenceModel.wifiConnectHost = "localhost"
        AppTest.useMockFarm()
        AppTest.logInAs("installer", "installer")
        AppTest.bindMqttService()
    }

    /**
     * The active home the install stored stays out of the other tests. Kotpref keeps a value set in a bulk edit (as
     * the login stores the active home) past Robolectric's clock reset, so that one is emptied in a bulk edit too.
     */
    @After
    fun logOut() {
        // Runs after each test and also at the start of logIn, so a failed test cannot leave its
        // login behind.
        ValretroPreferenceModel.logout()
        ValretroPreferenceModel.blockingBulk { activeServiceLocationJson = "" }
        // Removes the proxy onHotspotOf sets; later tests would otherwise send their traffic
        // through it.
        Proxy.setHttpProxyConfiguration(null)
    }

    /** Gives the installer a home without a monitor, as its active location. */
    private fun withHome() {
        // Home 10 lists only ENERGY and SOLAR device types; startInfinity widens them when an
        // Infinity must be accepted.
        server.serviceLocations.add(mutableMapOf("id" to 10L, "name" to "Cottage", "uuid" to "5d0c2a8e-1f3b-4c6d-8e9f-0a1b2c3d4e10",
                "electricityCurrency" to "EUR", "timeZoneId" to "Europe/Brussels", "type" to "RESIDENTIAL",
                "supportedDeviceTypes" to listOf("ENERGY", "SOLAR"), "historicDevice" to false, "hasSolar" to false,
                "hasChargingStations" to false, "functionType" to "DEFAULT"))
        val user = server.users.first { it["userName"] == "installer" }
        // Making the home the only and active location tells the install flow which home the
        // monitor goes to.
        user["serviceLocationIds"] = mutableListOf(10L)
        user["activeServiceLocationId"] = 10L
    }

    /** From the serial number to the monitor's lights, on the active home. */
    private fun identify(activity: LoggedActivity) {
        // After the serial, welcome and plug-in steps, the flow asks for a home name if the user
        // has none (as in aNewUsersFirstHomeIsCreatedWhereTheMarkerIsDropped) or goes straight to
        // the light step once withHome has run.
        type(activity, R.id.general_fragment_progress_with_scan_edit_text, "5000000010")
        next(activity)
        await<InstallWelcomeFragment>(activity)
        next(activity)
        await<InstallPlugInFragment>(activity)
        next(activity)
    }

    /**
     * Unlike in EvTest, current here does not filter on isResumed, so the wait checks it
     * explicitly.
     */
    private fun startLogged(): LoggedActivity {
        val start = Robolectric.buildActivity(NonLoggedActivity::class.java).setup().get()
        AppTest.idleUntil { shadowOf(start).peekNextStartedActivity() != null }
        val activity = Robolectric.buildActivity(LoggedActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
        waitFor { current(activity) is DashboardFragment && current(activity)!!.isResumed }
        return activity
    }

    /** From the entry dashboard's install card to the serial number. */
    private fun startInstall(): LoggedActivity {
        val activity = startLogged()
        // The dashboard's install card, then the first-action option for a monitor, then Apply,
        // which reaches the serial step.
        tap(activity, activity.getString(R.string.dashboard_install_monitor_cell_button))
        tap(activity, activity.getString(R.string.sign_up_first_action_option_install_monitor))
        tap(activity, activity.getString(R.string.general_apply))
        await<InstallSerialInputFragment>(activity)
        return activity
    }

    /**
     * Returns whatever fragment is in the content container, resumed or not; await adds the
     * resumed check.
     */
    private fun current(activity: LoggedActivity) = activity.supportFragmentManager.findFragmentById(R.id.activity_content)

    /**
     * Reified so the fragment type can be tested with is and named in the failure message.
     */
    private inline fun <reified T : Fragment> await(activity: LoggedActivity): T {
        try {
            waitFor { current(activity) is T && current(activity)!!.isResumed }
        } catch (e: IllegalStateException) {
            // Turns the wait's IllegalStateException into a test failure naming the awaited step,
            // the fragment actually shown and every visible text.
            throw AssertionError("${T::class.simpleName} awaited on ${current(activity)}: ${AppTest.visibleTexts(activity.window.decorView)}")
        }
        return current(activity) as T
    }

    private fun waitFor(condition: () -> Boolean) = AppTest.idleUntil {
        // Sends Compose snapshot changes made outside a composition, so composed screens recompose
        // when the looper idles below.
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        condition()
    }

    private fun views(view: View): List<View> =
            listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /**
     * Matches the whole text exactly and searches only the activity's own window, not dialogs.
     */
    private fun shown(activity: LoggedActivity, text: String) =
            views(activity.window.decorView).firstOrNull { it.isShown && it is TextView && it.text.toString() == text }

    /** The windows on screen: open dialogs, latest first, then the activity's. */
    private fun windows(activity: LoggedActivity): List<View> =
            ShadowDialog.getShownDialogs().filter { it.isShowing }.reversed().map { it.window!!.decorView } + activity.window.decorView

    /**
     * Taps a text as a user does: the tap reaches the nearest view that handles clicks (a header's title handles none),
     * or the composed node's click.
     */
    private fun tap(activity: LoggedActivity, text: String) {
        // Rebuilt on every call, because the view tree changes between polls; it yields the click
        // to perform, or null while the text is not yet shown or nothing handles it.
        val target = {
            windows(activity).flatMap { views(it) }.filter { it.isShown }.firstNotNullOfOrNull { view ->
                when (view) {
                    is TextView -> if (view.text.toString() == text) generateSequence(view as View) { it.parent as? View }
                            .firstOrNull { it.hasOnClickListeners() }?.let { { it.performClick(); Unit } } else null
                    is ViewRootForTest -> view.semanticsOwner.getAllSemanticsNodes(true).firstOrNull { node ->
                        node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true
                    }?.let { node -> generateSequence(node) { it.parent }.firstNotNullOfOrNull { it.config.getOrNull(SemanticsActions.OnClick)?.action } }
                            ?.let { { it(); Unit } }
                    else -> null
                }
            }
        }
        // Waits until some window shows the text with a clickable target.
        waitFor { target() != null }
        // The target is looked up again after the wait, so the click goes to the views on screen
        // now.
        target()!!()
    }

    /**
     * Takes the first shown view with the id; first throws when none is on screen.
     */
    private fun type(activity: LoggedActivity, id: Int, text: String) =
            (views(activity.window.decorView).first { it.id == id && it.isShown } as TextView).setText(text)

    /** A manual's button shows the manual's own page in the web view (not through the document viewer); Back leaves it. */
    private fun opensManual(activity: LoggedActivity, button: Int, url: Int) {
        tap(activity, activity.getString(button))
        val page = await<WebViewFragment>(activity)
        // Compares the URL the web view last loaded with the manual's URL string resource, so the
        // manual page loads directly and not through a document viewer.
        assertEquals(activity.getString(url), shadowOf(page.requireView().findViewById<WebView>(R.id.fragment_webview_webview)).lastLoadedUrl)
        // Back returns to the step that opened the manual, which callers then await again.
        activity.onBackPressed()
    }

    private fun next(activity: LoggedActivity) {
        // The button is found again on each call; only shown instances count, so a hidden progress
        // view with the same id is skipped.
        val button = { views(current(activity)!!.requireView()).first { it.id == R.id.generic_progress_view_button_right && it.isShown } as Button }
        waitFor { button().isEnabled }
        button().performClick()
    }

    /**
     * Without Google Play services the map is never ready: the test drops the marker, as onMarkerDragEnd would, and
     * turns Continue on, as the placed marker does, and goes on.
     */
    private fun dropMarker(activity: LoggedActivity, latitude: Double, longitude: Double) {
        val map = await<InstallLocationCoordinatesFragment>(activity)
        // Written straight into the fragment's device model, as a drag end would do.
        map.deviceModel.latitude = latitude
        map.deviceModel.longitude = longitude
        // The button is enabled by hand because the map never reports a placed marker here.
        map.requireView().findViewById<View>(R.id.generic_progress_view_button_right).isEnabled = true
        next(activity)
    }

    @Test
    fun aNewUsersFirstHomeIsCreatedWhereTheMarkerIsDropped() {
        val activity = startInstall()
        identify(activity)
        await<InstallLocationNameFragment>(activity)
        // The home name; the coordinates come from the marker dropped next.
        type(activity, R.id.general_fragment_progress_with_image_input_edit_text, "Cottage")
        next(activity)
        dropMarker(activity, 50.88, 4.70)
        await<InstallLightEmittingFragment>(activity)
        tap(activity, activity.getString(R.string.install_light_status_green_continuous))
        await<InstallWifiActivatingFragment>(activity)
        next(activity)
        await<InstallSuccessFragment>(activity)
        val home = server.serviceLocations.single { it["name"] == "Cottage" }
        // The server stored the marker's coordinates and the ENERGY device type on the new home.
        assertEquals(listOf(50.88, 4.70, "ENERGY"), listOf(home["latitude"], home["longitude"], home["deviceType"]))
        // The new home is now the installer's only location.
        assertEquals(listOf(home["id"]), server.users.first { it["userName"] == "installer" }["serviceLocationIds"])
        // Devices are keyed by the home id as a string; the monitor was registered there under the
        // typed serial.
        assertEquals(listOf("5000000010"), server.devices[home["id"].toString()]!!.map { it["serialNumber"] })
        // The new home also became the active location stored in preferences.
        assertEquals(home["id"], ValretroPreferenceModel.getActiveServiceLocation().id.toLong())
    }

    @Test
    fun aProMonitorsLicenceKeyIsRefused() {
        val activity = startInstall()
        // This serial leads to the licence key step instead of the welcome step.
        type(activity, R.id.general_fragment_progress_with_scan_edit_text, "2000000011")
        next(activity)
        await<InstallLicenseKeyInputFragment>(activity)
        type(activity, R.id.general_fragment_progress_with_license_key_edit_text, "123456789012")
        next(activity)
        // The refused key shows the validation error, and the flow stays on the licence key step.
        waitFor { shown(activity, activity.getString(R.string.error_message_validating_invalid_serial_number_or_license_key)) != null }
        assertTrue(current(activity) is InstallLicenseKeyInputFragment)
    }

    /**
     * The phone has joined the monitor's hotspot, and goes back to the home network, whose proxy (a network setting,
     * which Android applies as the http.proxyHost properties) reaches the network library's connectivity check here.
     */
    private fun onHotspotOf(serialNumber: String) {
        val app = RuntimeEnvironment.getApplication()
        // Location is granted and turned on because Android reveals the connected Wi-Fi's SSID
        // only with location permission and location services enabled.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        // The phone reports the hotspot's SSID, "valretro" followed by the serial, as its
        // connected network.
        shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("valretro$serialNumber") })
        // The active network is a connected Wi-Fi one, so the app treats the phone as online over
        // Wi-Fi.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // Routes HTTP through ConnectivityCheck's port on localhost, with localhost excluded, so
        // calls to the local server and devices go direct while other hosts reach the connectivity
        // check.
        Proxy.setHttpProxyConfiguration(ProxyInfo.buildDirectProxy("localhost", internet.port, listOf("localhost")))
    }

    /** A new monitor identified in a new home, its light blue: the app has joined its hotspot. */
    private fun joinedToHotspot(): LoggedActivity {
        withHome()
        // Must be set before the install starts so the app already sees the hotspot when it
        // checks.
        onHotspotOf("5000000010")
        val activity = startInstall()
        identify(activity)
        await<InstallLightEmittingFragment>(activity)
        // A blue flashing light sends the flow to the hotspot steps instead of activation.
        tap(activity, activity.getString(R.string.install_light_status_blue_flashing))
        await<InstallConnectToHotspotFragment>(activity)
        next(activity)
        return activity
    }

    /** Picks the home's network among those the monitor sees, gives its password and sends it on to the monitor. */
    private fun joinCottageWifi(activity: LoggedActivity) {
        await<InstallWifiListFragment>(activity)
        // The network name MonitorHotspot offers in its list of access points.
        tap(activity, "Cottage Wi-Fi")
        await<InstallWifiDetailFragment>(activity)
        type(activity, R.id.fragment_wifi_detail_password, "secret99")
        next(activity)
        await<InstallWifiConfigureDataFragment>(activity)
        // Sends the chosen network and its password to the monitor.
        next(activity)
    }

    @Test
    fun theMonitorJoinsTheHomeWifiOverItsHotspot() {
        val activity = joinedToHotspot()
        joinCottageWifi(activity)
        // The hotspot received the access point id and password exactly as chosen and typed.
        assertEquals(mapOf("accesspointId" to "ap1", "wifiPassword" to "secret99"), hotspot.credentials)
        // Then told to join that access point.
        assertEquals("ap1", hotspot.joined)
        await<InstallWifiReconnectingFragment>(activity)
        next(activity)
        await<InstallLightEmittingFragment>(activity)
        tap(activity, activity.getString(R.string.install_light_status_green_continuous))
        await<InstallWifiActivatingFragment>(activity)
        next(activity)
        await<InstallSuccessFragment>(activity)
        // After activation the monitor is registered on home 10, which takes its ENERGY type.
        assertEquals(listOf("5000000010"), server.devices["10"]!!.map { it["serialNumber"] })
        assertEquals("ENERGY", server.serviceLocations.first { it["id"] == 10L }["deviceType"])
        // The home the monitor went to remains the active location.
        assertEquals(10, ValretroPreferenceModel.getActiveServiceLocation().id)
    }

    @Test
    fun a4gConnectJoinsTheHomeWifiOverItsConnectModule() {
        // The hotspot SSID of the connect module, set before the flow starts.
        onHotspotOf("3000000015")
        val activity = mountInfinity("3000000015")
        tap(activity, activity.getString(R.string.install_light_status_blue_flashing))
        await<InstallFourGSelectTypeFragment>(activity)
        // Wi-Fi with LTE fallback, which the final assertion finds stored as
        // WIFI_WITH_4G_FALLBACK.
        tap(activity, activity.getString(R.string.install_4g_connect_type_wifi_lte_fallback))
        next(activity)
        await<InstallConnectToHotspotFragment>(activity)
        next(activity)
        // the networks the module sees
        joinCottageWifi(activity)
        await<InstallWifiReconnectingFragment>(activity)
        next(activity)
        await<InstallLightEmittingFragment>(activity)
        // The connect module's step expects a green breathing light, not a continuous one.
        tap(activity, activity.getString(R.string.install_light_status_green_breathing))
        await<InstallWifiActivatingFragment>(activity)
        next(activity)
        await<InstallSuccessFragment>(activity)
        // The module received the network, the password and the MQTT broker address the app passed
        // on.
        assertEquals(mapOf("ssid" to "Cottage Wi-Fi", "password" to "secret99", "mqttUrl" to "tcp://localhost:1883"), connect.config)
        // The serial and the MAC address the module reported are registered together on home 10.
        assertEquals(listOf(listOf("3000000015", "02:00:5e:10:00:15")), server.devices["10"]!!.map { listOf(it["serialNumber"], it["macAddress"]) })
        // The registration status text is built by the app from the status map the module reports
        // (see connect in the companion), so the expected key spelling and spacing are the app's
        // own.
        assertEquals(mapOf("connectivityConfiguration" to "WIFI_WITH_4G_FALLBACK", "registrationStatus" to "SimPresent: 1, SimSlot: 1, PinStatus: 0, " +
                "Imsi: 206011234567890, Reg: 1, Rat: 7, Mcc: 206, Mnc: 1, Rsrp: -95 , Rsrq: -10, Sinr: 12, Ip: 10.64.0.15, ErrorCode: 100"),
                (server.seed["hardware"] as List<Json>).first { it["serialNumber"] == "3000000015" }["installationInfo"])
    }

    /** A monitor whose light is already green is activated on the home: the success step. */
    private fun activate(): LoggedActivity {
        withHome()
        val activity = startInstall()
        identify(activity)
        await<InstallLightEmittingFragment>(activity)
        // A green continuous light means the monitor is already online, so the hotspot steps are
        // skipped.
        tap(activity, activity.getString(R.string.install_light_status_green_continuous))
        await<InstallWifiActivatingFragment>(activity)
        next(activity)
        await<InstallSuccessFragment>(activity)
        return activity
    }

    @Test
    fun theMonitorsPhasesAreConfigured() {
        val activity = activate()
        // Yes on the success step goes on to the phase configuration.
        current(activity)!!.requireView().findViewById<View>(R.id.fragment_install_success_button_yes).performClick()
        await<InstallConfigurationPhaseSetupFragment>(activity)
        // Three phases leads to the star or delta choice; Continue keeps the preselected one.
        tap(activity, activity.getString(R.string.install_configuration_phase_three))
        next(activity)
        await<InstallConfigurationStarDeltaFragment>(activity)
        next(activity)
        await<InstallSuccessFragment>(activity)
        // Yes on the second success step goes on to the installation photos.
        current(activity)!!.requireView().findViewById<View>(R.id.fragment_install_success_button_yes).performClick()
        // then photos of the installation
        await<InstallPhotoFragment>(activity)
        // Answers are stored by the server under the home id.
        val answers = (server.seed["installConfigurations"] as Json)["10"] as Json
        assertEquals(listOf("THREE", "STAR"), listOf(answers["phaseType"], answers["threePhaseConfiguration"]))
    }

    @Test
    fun aScannedChargingStationsParkIsCreatedWhereTheMarkerIsDropped() {
        val activity = startLogged()
        tap(activity, activity.getString(R.string.dashboard_install_monitor_cell_button))
        // The EV base option instead of the monitor option; the serial below is a charging
        // station's.
        tap(activity, activity.getString(R.string.sign_up_first_action_option_install_ev_base))
        tap(activity, activity.getString(R.string.general_apply))
        await<InstallSerialInputFragment>(activity)
        type(activity, R.id.general_fragment_progress_with_scan_edit_text, "6000000012")
        next(activity)
        await<InstallLocationNameFragment>(activity)
        type(activity, R.id.general_fragment_progress_with_image_input_edit_text, "Car park")
        next(activity)
        dropMarker(activity, 50.84, 4.36)
        // The physical installation start follows once the locations exist.
        await<InstallPhysicalStartFragment>(activity)
        // the new park, and the station's own location in it
        val (park, station) = server.serviceLocations.filter { it["name"] == "Car park" }
        // The park is created as a commercial location at the dropped coordinates.
        assertEquals(listOf(50.84, 4.36, "COMMERCIAL"), listOf(park["latitude"], park["longitude"], park["type"]))
        assertEquals(listOf(park["id"]), server.users.first { it["userName"] == "installer" }["serviceLocationIds"])
        // The station's location is a child of the park.
        assertEquals(park["id"], station["parentId"])
    }

    /** An Infinity monitor (or connect monitor) identified on the home, which now takes Infinity. */
    private fun startInfinity(serialNumber: String = "7000000013"): LoggedActivity {
        withHome()
        // Adding VALRETRO2 and FOURG_CONNECT lets home 10 accept the Infinity monitor and the 4G
        // connect module.
        server.serviceLocations.first { it["id"] == 10L }["supportedDeviceTypes"] = listOf("ENERGY", "SOLAR", "VALRETRO2", "FOURG_CONNECT")
        val activity = startInstall()
        type(activity, R.id.general_fragment_progress_with_scan_edit_text, serialNumber)
        next(activity)
        await<InfinityInstallStartFragment>(activity)
        return activity
    }

    /** An Infinity monitor (or connect monitor) on a home whose loads are known, mounted up to the step that asks for its light. */
    private fun mountInfinity(serialNumber: String = "7000000013"): LoggedActivity {
        (server.seed["highLevelConfigurations"] as Json)["10"] = mutableMapOf("phaseType" to "THREE_STAR",
                "measurements" to mutableListOf(mutableMapOf("id" to "101", "name" to "Grid", "type" to "GRID", "sourceType" to "CT")))
        // The loads are seeded before the flow starts so the start step can fetch them.
        val activity = startInfinity(serialNumber)
        // Next is shown before the loads arrive; a tap before that goes on as for a home without them
        val start = current(activity)!!
        // Reads the start step's private infinityConfigModel by reflection until it is set,
        // meaning the loads have arrived and Next takes the path for a known configuration.
        waitFor { InfinityInstallStartFragment::class.java.getDeclaredField("infinityConfigModel").apply { isAccessible = true }.get(start) != null }
        next(activity)
        await<InstallSuccessFragment>(activity)
        // Yes on the success step goes on to the physical mounting steps.
        current(activity)!!.requireView().findViewById<View>(R.id.fragment_install_success_button_yes).performClick()
        await<InstallPhysicalStartFragment>(activity)
        next(activity)
        await<InstallPhysicalManualOverviewFragment>(activity)
        // Checks the manual opens and Back returns, before mounting goes on.
        opensManual(activity, R.string.infinity_install_physical_manual_overview_infinity_button, R.string.device_detail_manual_infinity_url)
        await<InstallPhysicalManualOverviewFragment>(activity)
        next(activity)
        await<InstallLightEmittingFragment>(activity)
        return activity
    }

    @Test
    fun anInfinityWithItsLoadsKnownIsMountedAndActivated() {
        val activity = mountInfinity()
        tap(activity, activity.getString(R.string.install_light_status_green_continuous))
        await<InstallWifiActivatingFragment>(activity)
        next(activity)
        await<InstallSuccessFragment>(activity)
        // The Infinity is registered on home 10, which now takes the VALRETRO2 device type.
        assertEquals(listOf("7000000013"), server.devices["10"]!!.map { it["serialNumber"] })
        assertEquals("VALRETRO2", server.serviceLocations.first { it["id"] == 10L }["deviceType"])
    }

    @Test
    fun anInfinitysPhasesAndLoadsAreConfiguredBeforeMounting() {
        val activity = startInfinity()
        // With no loads seeded, Next leads to the load setup instead of mounting.
        next(activity)
        await<InfinityInstallHighLevelStartFragment>(activity)
        next(activity)
        await<InstallConfigurationPhaseSetupFragment>(activity)
        tap(activity, activity.getString(R.string.install_configuration_phase_three))
        next(activity)
        await<InstallConfigurationStarDeltaFragment>(activity)
        next(activity)
        await<InfinityInstallHighLevelOverviewFragment>(activity)
        // no loads yet: the empty list's button adds the first, the grid connection
        tap(activity, activity.getString(R.string.infinity_high_level_overview_empty_button))
        await<InfinityInstallHighLevelPickTypeFragment>(activity)
        tap(activity, activity.getString(R.string.infinity_ct_type_grid))
        await<InfinityInstallHighLevelAddInfoFragment>(activity)
        next(activity)
        await<InfinityHighLevelAddNameFragment>(activity)
        type(activity, R.id.general_fragment_progress_with_image_input_edit_text, "Mains")
        next(activity)
        await<InfinityInstallHighLevelMaxCurrentFragment>(activity)
        // Maximum current for the grid load; anExistingOverloadProtectionKeepsItsChargingStations
        // expects it back as the maximum load.
        type(activity, R.id.general_fragment_progress_with_input_edit_text, "25")
        next(activity)
        await<InfinityInstallHighLevelOverviewFragment>(activity)
        // Leaving the overview with one load saves the configuration.
        next(activity)
        await<InstallSuccessFragment>(activity)
        current(activity)!!.requireView().findViewById<View>(R.id.fragment_install_success_button_yes).performClick()
        await<InstallPhysicalStartFragment>(activity)
        val loads = (server.seed["highLevelConfigurations"] as Json)["10"] as Json
        assertEquals("THREE_STAR", loads["phaseType"])
        // Exactly one load, named as typed and of the grid type.
        assertEquals(listOf(listOf("Mains", "GRID")), (loads["measurements"] as List<Json>).map { listOf(it["name"], it["type"]) })
    }

    @Test
    fun anInfinitysSolidCoreCtIsCoupledToItsGridMeasurement() {
        withHome()
        // Creates the configurations map when no earlier test left one.
        server.seed.getOrPut("infinityConfigurations") { mutableMapOf<String, Any?>() }
        (server.seed["infinityConfigurations"] as Json)["10"] = mutableMapOf("phaseType" to "THREE_STAR", "measurements" to mutableListOf(
                mutableMapOf("id" to "101", "name" to "Grid", "type" to "GRID", "phase" to "PHASEA", "sourceType" to "CT")))
        (server.seed["infinitySensors"] as Json)["10"] = mutableListOf(mutableMapOf("serialNumber" to "8000000014", "type" to "CLOSED",
                "location" to mutableMapOf("name" to "A", "value" to "1")))
        val activity = startLogged()
        // where the monitor's success step goes on for an Infinity whose loads measure with CTs
        InfinityInstallConfigurationCoordinator(activity, DeviceModel(type = DeviceTypeEnumModel.VALRETRO2, serialNumber = "7000000013")
                .apply { highLevelMeasurementSetupState = HighLevelMeasurementSetupStateEnumModel.SHOULD_CONFIGURE_CT }, ServiceLocationModel(id = 10)).start()
        await<InfinityInstallConfigCheckFragment>(activity)
        next(activity)
        await<InfinityInstallSensorsFragment>(activity)
        // The sensor row's text is the location label, a colon and the sensor's location value,
        // "1" as seeded.
        tap(activity, activity.getString(R.string.infinity_install_sensors_row_location) + ": 1")
        await<InfinityInstallBlinkingFragment>(activity)
        next(activity)
        val couple = await<InfinityInstallCoupleFragment>(activity)
        val list = couple.requireView().findViewById<RecyclerView>(R.id.fragment_infinity_install_couple_list)
        // Position 1 is the list's second row; the click waits until the RecyclerView has bound
        // it.
        waitFor { list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        await<InstallSuccessFragment>(activity)
        current(activity)!!.requireView().findViewById<View>(R.id.fragment_install_success_button_yes).performClick()
        // The server marks the home as linked when the coupling is saved.
        waitFor { server.serviceLocations.first { it["id"] == 10L }["infinityLinked"] == true }
        val grid = (((server.seed["infinityConfigurations"] as Json)["10"] as Json)["measurements"] as List<Json>).first()
        // The seeded grid measurement now carries the coupled sensor's serial.
        assertEquals("8000000014", (grid["sensor"] as Json)["serialNumber"])
    }

    /** A charging park of the installer's with one base station installed on its child location. */
    private fun withPark() {
        withHome()
        // Turning the home into a charging park makes the settings show the EV line stations.
        server.serviceLocations.first { it["id"] == 10L }["functionType"] = "CHARGINGPARK"
        // The station's own location, a child of the park.
        server.serviceLocations.add(mutableMapOf("id" to 11L, "name" to "Gate", "parentId" to 10L))
        // A base station with a Wi-Fi connect module and one car charge controller at position 1.
        stations.add(mutableMapOf("serialNumber" to "6000000020", "name" to "Gate charger", "model" to "BASE",
                "serviceLocation" to mutableMapOf("id" to 11L, "name" to "Gate"), "modules" to mutableListOf(
                mutableMapOf("id" to 1L, "type" to "WIFI_CONNECT", "serialNumber" to "6000000020"),
                mutableMapOf("id" to 2L, "type" to "AC_CAR_CHARGE_CONTROLLER", "serialNumber" to "6000000021", "position" to 1L))))
    }

    /** From the settings tab's EV line row to the installed station's detail. */
    private fun openStation(): LoggedActivity {
        withPark()
        val activity = startLogged()
        // The profile options tab in the bottom navigation, which shows the settings.
        activity.findViewById<View>(R.id.menu_navigation_profile_options).performClick()
        await<SettingsFragment>(activity)
        tap(activity, activity.getString(R.string.settings_install_valretro_ev_line))
        await<EVLineStationsOverviewFragment>(activity)
        tap(activity, activity.getString(R.string.ev_line_charging_station_type_base))
        await<EVInstalledChargingStationDetailFragment>(activity)
        return activity
    }

    @Test
    fun anInstalledStationsConnectorsAreConfigured() {
        withPark()
        val activity = startLogged()
        // where the monitor's success step goes on for a charging station
        val station = EVChargingStationModel(serialNumber = "6000000020", model = EVChargingStationModelEnumModel.BASE,
                modules = listOf(EVChargingStationModuleModel(type = DeviceTypeEnumModel.AC_CAR_CHARGE_CONTROLLER, serialNumber = "6000000021", position = 1)))
        // Started directly with the controller at position 1, on the station's child location.
        EVInstallationConfigurationCoordinator(activity, station, InstallLightEmittingMode.INSTALL_CHARGING_STATION, ServiceLocationModel(id = 11)).start()
        await<EVInstallationConfigurationFragment>(activity)
        // Tapping the shown 32 opens the choice of currents; tapping 30 picks it.
        tap(activity, "32")
        tap(activity, "30")
        waitFor { shown(activity, "30") != null }
        next(activity)
        await<InstallSuccessFragment>(activity)
        current(activity)!!.requireView().findViewById<View>(R.id.fragment_install_success_button_yes).performClick()
        // Yes on this success step starts NonLoggedActivity.
        assertEquals(NonLoggedActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The server stored the controller's new maximum current with all three phases.
        assertEquals(mapOf("controllers" to listOf(mapOf("serialNumber" to "6000000021", "maxCurrent" to 30L, "phases" to listOf("PHASEA", "PHASEB", "PHASEC")))),
                stations.first()["configuration"])
    }

    @Test
    fun anInstalledStationIsRemoved() {
        val activity = openStation()
        // The manual button is checked first; Back returns to the detail.
        opensManual(activity, R.string.etc_car_charger_detail_manual_button, R.string.ev_base_installation_manual_url)
        await<EVInstalledChargingStationDetailFragment>(activity)
        tap(activity, activity.getString(R.string.ev_line_installed_charging_station_detail_delete))
        tap(activity, activity.getString(R.string.general_yes))
        // Waits until the server has removed the station.
        waitFor { stations.isEmpty() }
        // Deleting the station also removed its child location 11.
        assertTrue(server.serviceLocations.none { it["id"] == 11L })
    }

    @Test
    fun aQrStickerIsLinkedToTheSecondConnector() {
        val activity = openStation()
        tap(activity, activity.getString(R.string.ev_line_installed_charging_station_link_qr_new_title))
        await<LinkQRStickerStartFragment>(activity)
        next(activity)
        await<LinkQrStickerConnectorFragment>(activity)
        // Connector 2, a position no module holds yet.
        tap(activity, "2")
        next(activity)
        // the camera reads the sticker
        await<LinkQRStickerScanFragment>(activity).onBarcodeDetected(Barcode().apply { format = Barcode.QR_CODE; rawValue = "A12345670" })
        await<InstallSuccessFragment>(activity)
        // The sticker is added as the last module, id 3 at position 2.
        assertEquals(mapOf("id" to 3L, "type" to "AC_CAR_CHARGE_STICKER", "serialNumber" to "A12345670", "position" to 2L),
                (stations.first()["modules"] as List<Json>).last())
        // Linking the sticker keeps the station's name.
        assertEquals("Gate charger", stations.first()["name"])
    }

    /** The Froggee being installed, a stand-alone one (no monitor at the Cottage). */
    private val froggee = FroggeeDevice("8000000006", "C0:FF:EE:00:00:06", null)

    /** Continues from the step on screen, once the next step is there. */
    private fun onward(activity: LoggedActivity) {
        // The step shown before pressing Continue, so the wait knows when it has been replaced.
        val step = current(activity)
        next(activity)
        // Compared by identity, so a new instance of the same step class still counts as moving
        // on.
        waitFor { current(activity) !== step && current(activity)!!.isResumed }
    }

    /**
     * From the entry dashboard's install card, with the serial number of the Froggee that advertises nearby, through
     * its stand-alone introduction and the scan that finds it, to its name and the screen saying it is installed.
     */
    private fun nameFroggee(): LoggedActivity {
        withHome()
        // Bluetooth is on and the Froggee advertises before the flow starts, so the scan step can
        // find it.
        FroggeeDevice.bluetoothOn()
        froggee.advertise()
        val activity = startInstall()
        type(activity, R.id.general_fragment_progress_with_scan_edit_text, froggee.serialNumber)
        // Four introduction steps, each one awaited before the next is pressed.
        repeat(4) { onward(activity) }
        await<FroggeeInstallScanFragment>(activity)
        // The scan lists the device by the serial number label, a space and its serial.
        tap(activity, "${activity.getString(R.string.my_valretro_devices_cell_serial_number)} ${froggee.serialNumber}")
        await<FroggeeInstallNameFragment>(activity)
        type(activity, R.id.general_fragment_progress_with_image_input_edit_text, "Kitchen meter")
        next(activity)
        await<InstallSuccessFragment>(activity)
        return activity
    }

    @Test
    fun aFroggeeTheScanFindsIsNamedForItsChannelSetup() {
        val activity = nameFroggee()
        // its serial number as read from it over Bluetooth
        waitFor { shown(activity, froggee.serialNumber) != null }
        tap(activity, activity.getString(R.string.froggee_install_success_intro_button))
        val channelSetup = await<FroggeeInstallInputSelectorFragment>(activity)
        // The channel setup receives the typed name, the serial and MAC read over Bluetooth, and
        // the stand-alone flag.
        assertEquals(listOf("Kitchen meter", froggee.serialNumber, froggee.macAddress, true),
                channelSetup.froggeeModel.let { listOf(it.name, it.serialNumber, it.macAddress, it.standAlone) })
    }

    @Test
    fun theFroggeesGasChannelIsWrittenToItAndTheFroggeeRegistered() {
        val activity = nameFroggee()
        tap(activity, activity.getString(R.string.froggee_install_success_intro_button))
        await<FroggeeInstallInputSelectorFragment>(activity)
        // input 1 on a gas meter with numbers and no reflective part: the magnetic sensor counts its pulses
        listOf("Input 1", "Gas").forEach { tap(activity, it); onward(activity) }
        await<FroggeeInstallChannelNameFragment>(activity)
        type(activity, R.id.general_fragment_progress_with_image_input_edit_text, "Gas meter")
        onward(activity)
        // A null entry moves on without tapping anything, keeping that step's current selection.
        listOf("Numbers", "Not reflective", null, null, "Cubic metres (m³)").forEach { choice -> choice?.let { tap(activity, it) }; onward(activity) }
        await<FroggeeInstallPulsesPerUnitFragment>(activity)
        type(activity, R.id.general_fragment_progress_with_input_edit_text, "100")
        onward(activity)
        tap(activity, activity.getString(R.string.froggee_install_success_configured_input_button_save))
        // Registration is sent after the save, so the test waits for the server to list a FROGGEE
        // on home 10.
        waitFor { server.devices["10"].orEmpty().any { it["type"] == "FROGGEE" } }
        val registered = server.devices["10"]!!.single { it["type"] == "FROGGEE" }
        // its firmware version as read from it
        assertEquals(listOf("Kitchen meter", froggee.serialNumber, froggee.macAddress, true, froggee.firmwareVersion),
                listOf(registered["name"], registered["serialNumber"], registered["macAddress"], registered["standAlone"], registered["firmwareVersion"]))
        val channel = (registered["inputChannels"] as List<Json>).single()
        // The single input channel as the server stored it: input 1, named as typed, a gas meter
        // counting magnetic pulses at 100 per cubic metre, enabled.
        assertEquals(listOf(1L, "Gas meter", "GAS", "CUBIC_METER", "MAGNETIC", 100L, true),
                listOf("id", "name", "type", "unit", "measuringType", "pulsesPerUnit", "enabled").map { channel[it] })
        // input 1 counts magnetically, input 2 is off; no optical thresholds
        assertArrayEquals(byteArrayOf(2, 0, 0, 0), froggee.channelSettings)
    }

    /** Back from the network's password to the list, the network picked again shows the same step as before. */
    @Test
    fun theNetworkPickedAgainShowsTheSameStep() {
        val activity = joinedToHotspot()
        // Awaits the detail step and reads its progress bar, once each time it is called.
        val step = { await<InstallWifiDetailFragment>(activity).requireView().findViewById<ProgressBar>(R.id.generic_progress_view_progressbar).progress }
        await<InstallWifiListFragment>(activity)
        tap(activity, "Cottage Wi-Fi")
        val first = step()
        activity.onBackPressed()
        await<InstallWifiListFragment>(activity)
        tap(activity, "Cottage Wi-Fi")
        // The progress after picking the network again equals the first time's.
        assertEquals(first, step())
    }

    @Test
    fun anExistingOverloadProtectionKeepsItsChargingStations() {
        val protections = server.seed["overloadProtections"] as Json
        // An overload protection already on home 10, inactive with 16 as its maximum load and one
        // charging station.
        protections["10"] = mutableMapOf("active" to false, "maximumLoad" to 16L, "chargingStations" to mutableListOf(mutableMapOf("id" to "7", "name" to "Carport")))
        // Runs the whole Infinity load configuration flow, which sets a grid maximum current of
        // 25.
        anInfinitysPhasesAndLoadsAreConfiguredBeforeMounting()
        val protection = protections["10"] as Json
        // The flow turned the protection on and set its maximum load to the 25 typed for the grid.
        assertEquals(listOf(true, 25L), listOf(protection["active"], protection["maximumLoad"]))
        // The existing charging station stays in the protection.
        assertEquals(listOf("7"), (protection["chargingStations"] as List<Json>).map { it["id"] })
    }

    @Test
    fun aDeniedCameraIsNotAskedForAgainWhenTheScanResumes() {
        withHome()
        val activity = startInstall()
        // The serial step asks for the camera as soon as it opens.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        // The request is answered as denied, which shows the app's explanation dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        // the phone's permission dialog closes: the scan screen pauses and resumes
        listOf(Lifecycle.State.STARTED, Lifecycle.State.RESUMED).forEach {
            // Setting the fragment's maximum state to STARTED and then RESUMED pauses and resumes
            // the scan step, as closing the system dialog does.
            activity.supportFragmentManager.beginTransaction().setMaxLifecycle(current(activity)!!, it).commitNow()
        }
        // The last request is still the same object, so resuming asked for nothing new.
        assertSame(request, shadowOf(activity).lastRequestedPermission)
    }

    @Test
    fun theReconnectedStepStaysReadyAMinuteLater() {
        val activity = joinedToHotspot()
        // the reconnecting step's timers run on this clock
        val clock = TestScheduler()
        // Set after joining the hotspot and before the Wi-Fi steps, so timers the reconnecting
        // step starts on the computation scheduler run on this clock.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        try {
            joinCottageWifi(activity)
            val step = await<InstallWifiReconnectingFragment>(activity)
            val button = views(step.requireView()).first { it.id == R.id.generic_progress_view_button_right && it.isShown }
            waitFor { button.isEnabled }
            // Two minutes of virtual time pass at once, firing every timer due in that time.
            clock.advanceTimeBy(2, TimeUnit.MINUTES)
            // Runs what those timers posted to the main thread before the button is checked.
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(button.isEnabled)
        } finally {
            // Restores the default scheduler even when the test fails, so later tests run on real
            // time.
            RxJavaPlugins.setComputationSchedulerHandler(null)
        }
    }

    companion object {
        /** The monitor being installed, seeing one network. */
        private val stations get() = AppTest.server.seed["installedChargingStations"] as MutableList<Json>
        /**
         * Listens on the given port and offers one access point, the Cottage Wi-Fi that
         * joinCottageWifi picks.
         */
        private val hotspot = MonitorHotspot(8792, listOf(mapOf("accesspointId" to "ap1", "ssid" to "Cottage Wi-Fi", "strength" to "signal1")))
        /** The 4G connect module being installed, on the code's port, seeing the same network and registered on its mobile network. */
        private val connect = MonitorWifiConnect(ValretroApp.wifiConnectPort, listOf("Cottage Wi-Fi"), "02:00:5e:10:00:15", mapOf("SimPresent" to 1,
                "SimSlot" to 1, "PinStatus" to 0, "Imsi" to 206011234567890, "Reg" to 1, "Rat" to 7, "MCC" to 206, "MNC" to 1, "RSRP" to -95,
                "RSRQ" to -10, "SINR" to 12, "IP" to "10.64.0.15", "ErrorCode" to 100))
        /**
         * Receives the traffic that onHotspotOf's proxy routes to its port.
         */
        private val internet = ConnectivityCheck()
    }
}
