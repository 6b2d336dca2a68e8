/*
 * Robolectric tests for the app's entry points outside its screens: launcher shortcuts, Firebase
 * pushes and token refreshes, notification actions, geofence and system broadcasts, WorkManager
 * reminders, MQTT live tracking, the firmware service and the API's relogin retry. Before each
 * test, logIn resets the shared stub server's automations, starts the monitor publisher, switches
 * to the mock farm, logs in and binds the MQTT service. Most tests enter through startFrom, which
 * runs NonLoggedActivity and captures the intent it starts next, and logged, which feeds that
 * intent to LoggedActivity. Checks wait through AppTest.idleUntil for a condition instead of
 * asserting at once, because the app's work finishes asynchronously.
 */
@file:Suppress("UNCHECKED_CAST")

package com.valretro.app

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.ShortcutManager
import android.os.Parcel
import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.model.WorkGenerationalId
import com.google.android.gms.location.Geofence
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import com.valretro.app.activity.LoggedActivity
import com.valretro.app.activity.NonLoggedActivity
import com.valretro.app.fragment.logged.dashboard.DashboardFragment
import com.valretro.app.fragment.logged.etc.ETCControlFragment
import com.valretro.app.fragment.logged.event.EventsFragment
import com.valretro.app.fragment.logged.evline.EVChargingFragment
import com.valretro.app.fragment.logged.message.MessagesFragment
import com.valretro.app.fragment.logged.profileoptions.MyProfileFragment
import com.valretro.app.fragment.logged.profileoptions.homes.ServiceLocationDetailFragment
import com.valretro.app.fragment.logged.profileoptions.homes.tariffs.TariffsOverviewFragment
import com.valretro.app.fragment.logged.scoreboard.ScoreboardDetailFragment
import com.valretro.app.fragment.logged.survey.SurveyWelcomeFragment
import com.valretro.app.fragment.logged.usage.UsagesFragment
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.firebase.ValretroFirebaseInstanceIdService
import com.valretro.app.service.firebase.ValretroFirebaseMessagingService
import com.valretro.app.service.geofence.GeofenceTransitionsBroadcastReceiver
import com.valretro.app.service.worker.LocalNotificationWorker
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.util.ble.DfuService
import io.reactivex.Observable
import no.nordicsemi.android.dfu.DfuServiceInitiator
import okhttp3.ResponseBody.Companion.toResponseBody
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import retrofit2.HttpException
import retrofit2.Response
import stubs.server.Json
import stubs.server.MonitorPublisher
import stubs.server.triggered
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.reflect.KClass

/** The ways into the app that are not its screens, each as the system or the code starts it. */
@RunWith(RobolectricTestRunner::class)
class EntryTest {
    /**
     * A getter, so each access asks Robolectric for the application of the test that is running
     * now.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The stub server is shared through AppTest, so anything a test writes into its seed is still
     * there for later tests unless it is reset.
     */
    private val server = AppTest.server

    /**
     * This is the seed's own mutable list, so adding to it changes what the stub server answers;
     * the unchecked cast is covered by the file-level suppression.
     */
    private val automations = server.seed["locationAutomations"] as MutableList<Any?>

    /** The home's location automations: a legacy scene on leaving, an automation's scene on arriving. */
    private fun withHomeAutomations() = automations.add(mapOf("serviceLocationId" to 1L,
            "triggers" to listOf(mapOf("id" to "5", "locationArrival" to "LEAVE", "location" to mapOf("latitude" to 50.85, "longitude" to 4.35, "radius" to 200L))),
            "automations" to listOf(mapOf("id" to "a3", "type" to "LOCATION", "scene" to mapOf("id" to 7L),
                    "location" to mapOf("direction" to "ARRIVING", "latitude" to 50.85, "longitude" to 4.35, "radius" to 300L)))))

    @Before
    fun logIn() {
        // The list outlives each test, so without this, automations added by an earlier
        // withHomeAutomations would still be in place and would add a second set of geofences or
        // triggers.
        automations.clear()
        MonitorPublisher.start(server)
        AppTest.useMockFarm()
        AppTest.logInAs("mock", "mock")
        AppTest.bindMqttService()
    }

    /** Starts the app from an intent (a shortcut's, a notification's) as the launcher does: it logs in and asks for the logged shell. */
    private fun startFrom(intent: Intent = Intent()): Intent {
        // setup() drives the activity through create, start and resume; the login it runs hands
        // off to another activity later.
        val start = Robolectric.buildActivity(NonLoggedActivity::class.java, intent).setup().get()
        // Peeking does not consume the recorded intent, so the next line still gets it.
        AppTest.idleUntil { shadowOf(start).peekNextStartedActivity() != null }
        return shadowOf(start).nextStartedActivity
    }

    /**
     * The shell is built from the intent that NonLoggedActivity forwards, so a shortcut's or
     * notification's extras reach LoggedActivity only after they pass through the login.
     */
    private fun logged(intent: Intent = Intent()): ActivityController<LoggedActivity> =
            Robolectric.buildActivity(LoggedActivity::class.java, startFrom(intent)).setup()

    /**
     * Waits until a fragment of that class, or a subclass of it, is both attached and resumed, so
     * a screen that is added but not yet shown does not count.
     */
    private fun LoggedActivity.shows(screen: KClass<out Fragment>) =
            AppTest.idleUntil { supportFragmentManager.fragments.any { screen.isInstance(it) && it.isResumed } }

    private fun notifications() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /** Hands the messaging service a data message as Firebase delivers it; answers the notification it shows. */
    private fun push(data: Map<String, String>): Notification {
        // Clearing first lets single() below see only this message's notification; single() throws
        // if none or several are showing.
        app.getSystemService(NotificationManager::class.java).cancelAll()
        // The service is created by Robolectric and given the message directly, the same way the
        // messaging library calls it.
        Robolectric.setupService(ValretroFirebaseMessagingService::class.java).onMessageReceived(RemoteMessage.Builder("app").setData(data).build())
        return notifications().single()
    }

    @Test
    fun theShortcutsOpenControlAndEvCharging() {
        logged()
        // Shortcuts are keyed by their label, so the next assertion fails if a label is missing,
        // extra or repeated.
        val shortcuts = app.getSystemService(ShortcutManager::class.java).dynamicShortcuts.associateBy { it.shortLabel.toString() }
        assertEquals(setOf("EV charging", "Control"), shortcuts.keys)
        // The shortcut's own intent goes through the full login path, as a launcher tap would
        // start it.
        val control = logged(shortcuts["Control"]!!.intent!!).get()
        control.shows(ETCControlFragment::class)
        assertTrue(control.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.activity_logged_bottom_navigation)
                .menu.findItem(R.id.menu_navigation_control).isChecked)
        logged(shortcuts["EV charging"]!!.intent!!).get().shows(EVChargingFragment::class)
    }

    @Test
    fun aPushNotificationShowsAndItsTapOpensItsScreen() {
        // Each push type is paired with the screen its tap must end on; USAGES also carries a
        // notificationValue.
        for ((data, screen) in listOf(
                mapOf("notificationType" to "DASHBOARD") to DashboardFragment::class,
                mapOf("notificationType" to "USAGES", "notificationValue" to "ELECTRICITY") to UsagesFragment::class,
                mapOf("notificationType" to "EVENTS") to EventsFragment::class,
                mapOf("notificationType" to "NOTIFICATIONS") to MessagesFragment::class,
                mapOf("notificationType" to "SCOREBOARD") to ScoreboardDetailFragment::class,
                mapOf("notificationType" to "PROFILE_DETAIL") to MyProfileFragment::class,
                mapOf("notificationType" to "SURVEY") to SurveyWelcomeFragment::class,
                mapOf("notificationType" to "TARIFFS") to TariffsOverviewFragment::class,
                mapOf("notificationType" to "LOCATION_DETAIL") to ServiceLocationDetailFragment::class)) {
            // The body names the type, so each round's text differs, for example "About EVENTS".
            val notification = push(data + mapOf("title" to "News", "body" to "About ${data["notificationType"]}"))
            // Every push in this table is expected on channel "0", whatever its type.
            assertEquals("0", notification.channelId)
            assertEquals("About ${data["notificationType"]}", notification.extras.getString(Notification.EXTRA_TEXT))
            notification.contentIntent.send()
            // The tap first starts NonLoggedActivity, not the screen, so the login runs before the
            // shell opens.
            val tap = shadowOf(app).nextStartedActivity
            assertEquals(NonLoggedActivity::class.java.name, tap.component?.className)
            val controller = logged(tap)
            controller.get().shows(screen)
            // Each round's shell is torn down, so the loop does not leave a running LoggedActivity
            // for the next type.
            controller.pause().stop().destroy()
        }
    }

    @Test
    fun aNewPushTokenIsStoredAndSentToTheServer() {
        startFrom()
        // The activation is keyed "Android_" followed by the device id; it reads as null until the
        // app has posted one.
        fun activation() = server.activations["Android_" + ValretroPreferenceModel.deviceId] as Json?
        Robolectric.setupService(ValretroFirebaseMessagingService::class.java).onNewToken("token-from-messaging")
        AppTest.idleUntil { activation()?.get("deviceToken") == "token-from-messaging" }

        // the legacy service reads the token the instance id holds, as Firebase's servers hand it over
        val iid = FirebaseInstanceId.getInstance()
        fun field(name: String) = FirebaseInstanceId::class.java.getDeclaredField(name).apply { isAccessible = true }
        val metadata = field("metadata").get(iid)
        val version = metadata.javaClass.getDeclaredMethod("getAppVersionCode").apply { isAccessible = true }.invoke(metadata)
        // getDefaultSenderId is invoked with a null receiver, so it is called as a static method.
        val sender = metadata.javaClass.getDeclaredMethod("getDefaultSenderId", FirebaseApp::class.java).apply { isAccessible = true }
                .invoke(null, FirebaseApp.getInstance())
        // The store is read from a static field, hence get(null).
        val store = field("store").get(null)
        store.javaClass.getDeclaredMethod("saveToken", String::class.java, String::class.java, String::class.java, String::class.java, String::class.java)
                .apply { isAccessible = true }.invoke(store, "", sender, "*", "token-from-instance-id", version)
        Robolectric.setupService(ValretroFirebaseInstanceIdService::class.java).onTokenRefresh()
        // The second token must replace the first on the server and also in the preferences, which
        // the next line checks.
        AppTest.idleUntil { activation()?.get("deviceToken") == "token-from-instance-id" }
        assertEquals("token-from-instance-id", ValretroPreferenceModel.deviceToken)
    }

    @Test
    fun startNowOnTheNotificationStartsTheWashingMachine() {
        startFrom()
        // single() throws unless exactly one device with id "55" is seeded for location "1".
        val washer = (server.seed["smartDevices"] as Map<String, List<Json>>)["1"]!!.single { it["id"] == "55" }
        // Removing lastAction makes the wait below pass only once the notification's action has
        // set it.
        washer.remove("lastAction")
        val notification = push(mapOf("title" to "Washing machine", "body" to "Ready to start", "notificationActionType" to "CLICKABLE_WASHING_MACHINE",
                "serviceLocationId" to "1", "notificationValueId" to "55"))
        // The washing-machine push must carry exactly one action, labelled with the start-now
        // button text.
        val action = notification.actions.single()
        assertEquals(app.getString(R.string.etc_smart_device_planned_execution_start_now_button), action.title)
        action.actionIntent.send()
        AppTest.idleUntil { washer["lastAction"] == "startNow" }
        // Once the action has run, no notification is left showing.
        assertTrue(notifications().isEmpty())
    }

    @Test
    fun aPushWithAnActionTypeThisVersionLacksShowsWithoutAButton() {
        // An action type the app does not handle still produces a notification with its body; it
        // only loses the button.
        val notification = push(mapOf("title" to "Dryer", "body" to "Ready to start", "notificationActionType" to "CLICKABLE_DRYER"))
        assertEquals("Ready to start", notification.extras.getString(Notification.EXTRA_TEXT))
        // isNullOrEmpty because a notification with no actions can hold a null array.
        assertTrue(notification.actions.isNullOrEmpty())
    }

    /** The PendingIntent the geofencing client was handed, if the app made one. */
    private fun geofenceIntent(): PendingIntent? = PendingIntent.getBroadcast(app, 0,
            Intent(app, GeofenceTransitionsBroadcastReceiver::class.java).setAction(GeofenceTransitionsBroadcastReceiver.ACTION_GEOFENCE_TRANSITION),
            PendingIntent.FLAG_NO_CREATE)

    @Test
    fun theLoggedStartAndABootAddTheLocationGeofences() {
        withHomeAutomations()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        logged()
        AppTest.idleUntil { geofenceIntent() != null }
        // Cancelling makes the lookup return null again, so the next non-null result can only come
        // from the boot broadcast.
        geofenceIntent()!!.cancel()
        assertNull(geofenceIntent())
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        AppTest.idleUntil { geofenceIntent() != null }
    }

    @Test
    fun aGeofenceTransitionTriggersItsScene() {
        withHomeAutomations()
        startFrom()
        // Clearing leaves only this test's triggers for the set comparison below.
        server.triggered.clear()
        // as the location service reports it: the transition and the geofences, each as parcel bytes
        fun transition(requestId: String): Intent {
            val geofence = Geofence.Builder().setRequestId(requestId).setCircularRegion(50.85, 4.35, 300f)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).setExpirationDuration(Geofence.NEVER_EXPIRE).build()
            // Each geofence is flattened into parcel bytes and passed in a list, the form the
            // extras below carry.
            val parcel = Parcel.obtain()
            (geofence as Parcelable).writeToParcel(parcel, 0)
            return Intent(app, GeofenceTransitionsBroadcastReceiver::class.java).setAction(GeofenceTransitionsBroadcastReceiver.ACTION_GEOFENCE_TRANSITION)
                    .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                    .putExtra("com.google.android.location.intent.extra.geofence_list", arrayListOf(parcel.marshall()))
        }
        // The request ids follow the seeded automations: "1-7-a3" is location 1, scene 7,
        // automation a3, and "1-5" is location 1, trigger 5. The expected server calls are
        // "1/scenes/7" and "1/triggers/5".
        app.sendBroadcast(transition("1-7-a3"))
        app.sendBroadcast(transition("1-5"))
        // Compared as sets, so order and repeated calls do not matter.
        AppTest.idleUntil { server.triggered.toSet() == setOf("1/scenes/7", "1/triggers/5") }
    }

    @Test
    fun theLogInSchedulesInactivityRemindersThatComeAsNotifications() {
        startFrom()
        val work = WorkManager.getInstance(app)
        // get() blocks until WorkManager has answered the query.
        fun reminders() = work.getWorkInfosByTag(LocalNotificationWorker.TAG_INACTIVE_APP_NOTIFICATION).get()
        val enqueued = reminders().filter { it.state == WorkInfo.State.ENQUEUED }
        // The login must leave exactly three reminders waiting.
        assertEquals(3, enqueued.size)
        // weeks later, their delays met, WorkManager runs them
        for (reminder in enqueued) {
            app.getSystemService(NotificationManager::class.java).cancelAll()
            // startWork runs the worker for generation 0 of the reminder at once, skipping its
            // initial delay.
            WorkManagerImpl.getInstance(app).startWork(StartStopToken(WorkGenerationalId(reminder.id.toString(), 0)))
            AppTest.idleUntil { notifications().isNotEmpty() }
            // Each reminder shows exactly one notification, carrying the inactive-app message.
            assertEquals(app.getString(R.string.notifications_local_inactive_app_message), notifications().single().extras.getString(Notification.EXTRA_TEXT))
        }
        // Only the reminders counted above are checked; all of them must end SUCCEEDED.
        AppTest.idleUntil { reminders().filter { it.id in enqueued.map { e -> e.id } }.all { it.state == WorkInfo.State.SUCCEEDED } }
    }

    @Test
    fun aLocaleChangeLogsInAgain() {
        startFrom()
        val before = ValretroPreferenceModel.token
        app.sendBroadcast(Intent(Intent.ACTION_LOCALE_CHANGED))
        // The locale broadcast must lead to a new token, and that token must be one the server
        // issued.
        AppTest.idleUntil { ValretroPreferenceModel.token != before }
        assertTrue(ValretroPreferenceModel.token in server.tokens)
    }

    /** A call that the server still refuses after a relogin is tried once more, then reports its 401. */
    @Test
    fun aCallStillRefusedAfterARelogInReportsIt() {
        // The counter rises on every subscription to the deferred source, so each retry is
        // counted; every attempt fails with 401.
        val tries = AtomicInteger()
        var error: Throwable? = null
        val call = ValretroApi.instance.async(Observable.defer { tries.incrementAndGet(); Observable.error<Any>(HttpException(Response.error<Any>(401, "{}".toResponseBody()))) })
            .subscribe({}, { error = it })
        // The call is disposed even if the wait times out, so no retry keeps running into the next
        // test.
        try { AppTest.idleUntil { error != null } } finally { call.dispose() }
        assertEquals(401, (error as HttpException).code())
        // Two tries: the first call and one more after the relogin, with no third attempt.
        assertEquals(2, tries.get())
    }

    @Test
    fun liveTrackingFollowsTheLoggedActivitysLife() {
        val tracking = mutableListOf<String>()
        val uuid = server.serviceLocations[0]["uuid"]
        // A separate client on the local broker watches the first service location's tracking
        // topic.
        val listener = MqttClient("tcp://localhost:1883", "entry-test", MemoryPersistence()).apply { connect() }
        // The callback runs on the MQTT client's thread, so the list is guarded; the regex pulls
        // the "value" field, for example "ON" from "value":"ON", and throws if a payload lacks it.
        listener.subscribe("servicelocation/$uuid/tracking") { _, message -> synchronized(tracking) { tracking += Regex("\"value\":\"(\\w+)\"").find(message.toString())!!.groupValues[1] } }
        fun last() = synchronized(tracking) { tracking.lastOrNull() }
        try {
            val controller = logged()
            AppTest.idleUntil { last() == "ON" }
            // Pausing alone must switch tracking OFF, and resuming must switch it back ON.
            controller.pause()
            AppTest.idleUntil { last() == "OFF" }
            controller.resume()
            AppTest.idleUntil { last() == "ON" }
            controller.pause().stop().destroy()
            AppTest.idleUntil { last() == "OFF" }
        } finally {
            // Disconnecting in finally keeps the listener's connection from outliving a failed
            // test.
            listener.disconnect()
        }
    }

    /** The live connection drops and the logged shell closes before it is back: the closed shell's client does not connect again to track. */
    @Test
    fun liveTrackingStaysOffWhenTheLoggedActivityClosesWhileItsConnectionIsDown() {
        val tracking = mutableListOf<String>()
        val listener = MqttClient("tcp://localhost:1883", "entry-test", MemoryPersistence()).apply { connect() }
        listener.subscribe("servicelocation/${server.serviceLocations[0]["uuid"]}/tracking") { _, message -> synchronized(tracking) { tracking += message.toString() } }
        try {
            val controller = logged()
            AppTest.idleUntil { synchronized(tracking) { tracking.lastOrNull() } != null }
            // the broker drops the app's connection, as it does when another connects with the same client id
            val clientId = Regex("ValretroMQTT-Android-([^\"]+)").find(synchronized(tracking) { tracking.last() })!!.groupValues[1]
            MqttClient("tcp://localhost:1883", clientId, MemoryPersistence()).apply { connect(); disconnect(); close() }
            // Gives the broker time to drop the app's connection before the log is cleared.
            Thread.sleep(300)
            // Clearing means only messages sent after the drop and the teardown are checked.
            synchronized(tracking) { tracking.clear() }
            controller.pause().stop().destroy()
            // the client's automatic reconnect would come after a second
            val end = System.currentTimeMillis() + 5000
            // The wait is driven by a clock condition, so the main looper keeps running for five
            // seconds, which is longer than the client's reconnect delay.
            AppTest.idleUntil { System.currentTimeMillis() > end }
            // No payload sent after the shell closed may contain "ON".
            assertTrue(synchronized(tracking) { tracking.none { "\"ON\"" in it } })
        } finally {
            listener.disconnect()
        }
    }

    @Test
    fun theFirmwareServiceReportsInANotificationThatOpensTheApp() {
        // started as the Froggee firmware update starts it, once the firmware is downloaded
        val zip = File(app.filesDir, "firmware.zip")
        // A one-entry zip gives setZip a real file path to pass to the service.
        ZipOutputStream(zip.outputStream()).use { it.putNextEntry(ZipEntry("application.bin")); it.write(ByteArray(16)) }
        // The notification channel exists before the service starts and posts to it.
        DfuServiceInitiator.createDfuNotificationChannel(app)
        DfuServiceInitiator("AA:BB:CC:DD:EE:FF").setKeepBond(true).setZip(zip.absolutePath).start(app, DfuService::class.java)
        // Robolectric records the start request instead of running it, so the service is built
        // below from the recorded intent.
        val started = shadowOf(app).nextStartedService
        assertEquals(DfuService::class.java.name, started.component?.className)
        // startCommand with flags 0 and start id 1.
        Robolectric.buildService(DfuService::class.java, started).create().startCommand(0, 1)
        // no sensor answers over Bluetooth here: the service's notification says so, and its tap opens the logged shell
        AppTest.idleUntil { notifications().isNotEmpty() }
        // The last notification's tap must target LoggedActivity directly, not the login screen.
        assertEquals(LoggedActivity::class.java.name, shadowOf(notifications().last().contentIntent).savedIntent.component?.className)
    }
}
