/*
 * Drives the logged-in app under Robolectric through a charger's load management and a washing
 * machine's operating windows, then checks what the seeded server data holds afterwards. Each test
 * first edits the seeded smart devices of service location "1" (charger "51", washer "55"). It
 * then opens the app through NonLoggedActivity, optionally with a push's extras, continues into
 * LoggedActivity, and moves on by tapping texts or clicking view ids. The helpers read views from
 * every window, Compose semantics nodes included, and poll through waitFor, which advances the
 * main looper 50 ms before each check. The @Before login has to run before open(), which waits for
 * the launcher to start LoggedActivity, and every controller built is kept so end() can tear it
 * down.
 */
@file:Suppress("UNCHECKED_CAST")

package com.valretro.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.recyclerview.widget.RecyclerView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.valretro.app.activity.LoggedActivity
import com.valretro.app.activity.NonLoggedActivity
import com.valretro.app.fragment.logged.etc.loadmanagement.ETCLoadManagementScheduleDetailFragment
import com.valretro.app.fragment.logged.etc.loadmanagement.setup.ETCLoadManagementSetupSchedulesFragment
import com.valretro.app.fragment.logged.etc.operatingwindows.ETCOperatingWindowSchedulesFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import stubs.server.Json
import java.time.Duration

/** Smart charging and a smart device's operating windows, from the control tab. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class SmartChargingTest {
    /**
     * Every controller that open() builds is added here, so end() can tear it down; the recreate
     * test also reads the last one to reach the new activity.
     */
    private val activities = mutableListOf<ActivityController<*>>()
    /**
     * Read again from the server's seed on each access: the device list of service location "1".
     * The cast assumes the seed maps location ids to lists of device maps, and !! throws if
     * location "1" has no entry.
     */
    private val devices get() = (AppTest.server.seed["smartDevices"] as Map<String, List<Json>>)["1"]!!
    /**
     * The car charger, device "51"; first throws if it is missing. Tests write its
     * "loadManagement" entry straight into this map, which changes what the server answers without
     * any request.
     */
    private val charger get() = devices.first { it["id"] == "51" }

    /**
     * Points the app at the mock farm, stores credentials so the launcher logs in, and binds the
     * MQTT service, in that order, before any activity starts.
     */
    @Before
    fun logIn() {
        AppTest.useMockFarm()
        AppTest.logInAs("mock", "mock")
        AppTest.bindMqttService()
    }

    /**
     * runCatching wraps each controller on its own, so one that throws while pausing, stopping or
     * destroying does not keep the others from being torn down.
     */
    @After
    fun end() = activities.forEach { runCatching { it.pause().stop().destroy() } }

    /** The launcher with the intent (a push's extras), then, if given, the control tab's "All" and the option. */
    private fun open(option: String?, intent: Intent = Intent()): LoggedActivity {
        // The launcher receives the intent's extras, and setup() runs its start flow, which ends
        // by asking to start LoggedActivity.
        val start = Robolectric.buildActivity(NonLoggedActivity::class.java, intent).also { activities += it }.setup().get()
        // Robolectric does not launch a started activity by itself. The test waits until the
        // launcher has asked for one, then builds LoggedActivity from that same intent, so push
        // extras reach the logged screens.
        AppTest.idleUntil { shadowOf(start).peekNextStartedActivity() != null }
        val logged = Robolectric.buildActivity(LoggedActivity::class.java, shadowOf(start).nextStartedActivity)
            .also { activities += it }.setup().get()
        // With a null option the app stays wherever the intent led, for example a device detail
        // opened by its push.
        if (option == null) return logged
        // The bottom navigation's control item, then "All", then the option. Each tap waits for
        // its text, so each screen has to show before the next tap.
        logged.findViewById<View>(R.id.menu_navigation_control).performClick()
        tap(logged, "All")
        tap(logged, option)
        return logged
    }

    /**
     * Depth-first list of the view and its descendants, keeping only shown views. A hidden group's
     * whole subtree is skipped, because isShown is false under a hidden parent: a GONE container
     * holding three TextViews adds nothing.
     */
    private fun views(view: View): List<View> =
        if (!view.isShown) emptyList() else listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Searches every window that AppTest.windows returns, so dialogs and bottom sheets count.
     * Compose hosts add the Text semantics of all their nodes, one entry per text piece, and
     * classic TextViews add their text. Blank strings are dropped.
     */
    private fun texts(activity: Activity) = AppTest.windows(activity).flatMap { views(it) }.flatMap { view ->
        if (view is ViewRootForTest) view.semanticsOwner.getAllSemanticsNodes(true).flatMap { node ->
            node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList() }
        else listOfNotNull((view as? TextView)?.text?.toString()) }.filter { it.isNotBlank() }

    /**
     * Diagnostic output only: prints the texts and the fragment manager's fragment class names,
     * tagged with the step. No assertion reads it, and the cast throws for an activity other than
     * LoggedActivity.
     */
    private fun show(activity: Activity, step: String) = println("SMART $step: " + texts(activity) + " " +
        (activity as LoggedActivity).supportFragmentManager.fragments.map { it.javaClass.simpleName })

    /** Clicks the first shown view or composable with the text (or its clickable parent), once one shows. */
    private fun tap(activity: Activity, text: String) = waitFor {
        // In a Compose host: takes the first semantics node whose text equals the argument
        // exactly, climbs through its parents to the first one with an OnClick action, and counts
        // only when that action returns true. In classic views: clicks the matching TextView or
        // its nearest clickable ancestor. any stops at the first success, and waitFor retries
        // until 15 s pass.
        AppTest.windows(activity).flatMap { views(it) }.any { view ->
            if (view is ViewRootForTest) view.semanticsOwner.getAllSemanticsNodes(true)
                .firstOrNull { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
                ?.let { node -> generateSequence(node) { it.parent }.firstNotNullOfOrNull { it.config.getOrNull(SemanticsActions.OnClick)?.action } }
                ?.invoke() == true
            else view is TextView && view.text.toString() == text &&
                generateSequence(view as View) { it.parent as? View }.firstOrNull { it.isClickable }?.performClick() == true
        }
    }

    /**
     * Among shown, enabled views with the id across all windows, in traversal order, takes the
     * index. A negative index counts from the end, so -1 is the last match. An out-of-range index
     * gives null, and the wait keeps polling.
     */
    private fun click(activity: Activity, id: Int, index: Int = 0) = waitFor {
        AppTest.windows(activity).flatMap { views(it) }.filter { it.id == id && it.isEnabled }
            .let { it.getOrNull(if (index < 0) it.size + index else index) }?.performClick() == true
    }

    /** Picks the time on the time sheet that the field at the index opens. */
    private fun pickTime(activity: Activity, index: Int = 0) {
        // The form field at the index opens the time sheet, and its select button takes the time
        // the sheet shows. The tests below expect 09:00 from it.
        click(activity, R.id.card_item_form_clickable_edit, index)
        click(activity, R.id.fragment_bottom_sheet_select_with_time_button)
        idle()
    }

    /**
     * Each poll first advances the main looper clock by 50 ms, so posted work and delays move on
     * between checks. The default timeout is 15000 ms, passed to AppTest.idleUntil.
     */
    private fun waitFor(timeout: Long = 15000, condition: () -> Boolean) = AppTest.idleUntil(timeout) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        condition()
    }

    /**
     * Lets about 1.5 s of wall-clock time pass (System.currentTimeMillis, not looper time) while
     * pumping the looper in 50 ms steps. runCatching keeps a failure of that wait from failing the
     * test.
     */
    private fun idle() = runCatching { val e = System.currentTimeMillis() + 1500; waitFor { System.currentTimeMillis() > e } }

    /**
     * The charger's current load management in the seed, re-read each call; null once it has been
     * removed.
     */
    private fun loadManagement() = charger["loadManagement"] as Json?

    /** The charger's load management, on or off, with one schedule: Mondays at 07:30, 100 km. */
    private fun mondaySchedule(active: Boolean) {
        // Written straight into the seed as the charger's load management. The whole management is
        // on or off by the argument, and its one schedule (id "1") is active: Monday, 7 h 30,
        // minimumDrivingRange 100.
        charger["loadManagement"] = mutableMapOf<String, Any?>("active" to active, "optimizationStrategy" to "SCHEDULES_ONLY",
            "minimumProductionPercentage" to 0, "schedules" to mutableListOf(mutableMapOf<String, Any?>("id" to "1", "active" to true,
                "dayTypes" to listOf("MONDAY"), "minimumDrivingRange" to 100, "hours" to 7, "minutes" to 30)))
    }

    /** The overview lists the charger with its schedules; its switch turns load management on at the server. */
    @Test
    fun overviewSwitchesLoadManagement() {
        // Starting off means only the switch's request can make "active" true.
        mondaySchedule(active = false)
        val activity = open("Load management")
        // The charger's row shows only once the load management list has loaded.
        waitFor { "Car charger" in texts(activity) }
        show(activity, "overview")
        // One schedule, and it is active, so the overview reads "All schedules enabled".
        assertTrue("All schedules enabled" in texts(activity))
        // performClick returns a non-null Boolean, so this is true as soon as any switch exists:
        // the first CompoundButton found is clicked once.
        waitFor { AppTest.windows(activity).flatMap { views(it) }.filterIsInstance<CompoundButton>().firstOrNull()?.performClick() != null }
        // Polls the seed until the server has stored active = true, which shows that the switch
        // sent an update.
        waitFor { loadManagement()!!["active"] == true }
    }

    /** Goes through a schedule's timing (Monday, the sheet's time) and minimum range, up to its recap, and confirms it. */
    private fun addSchedule(activity: Activity, range: String) {
        // Expects the schedule's timing step on screen. Each forward click is followed by idle(),
        // so the next step's views exist before they are searched.
        show(activity, "timing")
        click(activity, R.id.btn_monday)
        pickTime(activity)
        click(activity, R.id.generic_progress_view_button_right)
        idle()
        show(activity, "reach")
        // first throws if the range field is not shown. setText fills it directly, without a
        // keyboard.
        AppTest.windows(activity).flatMap { views(it) }.filterIsInstance<EditText>().first { it.id == R.id.fragment_etc_load_management_schedule_reach_edit_text }.setText(range)
        click(activity, R.id.generic_progress_view_button_right)
        idle()
        show(activity, "recap")
        // The recap's yes button confirms the schedule.
        click(activity, R.id.fragment_install_success_button_yes)
        idle()
    }

    /** With no load management yet, setup starts for the only charger, takes a schedule and creates it at the server. */
    @Test
    fun setupCreatesLoadManagement() {
        // With no "loadManagement" entry the list shows its empty state, whose button starts
        // setup.
        charger.remove("loadManagement")
        val activity = open("Load management")
        idle()
        show(activity, "empty")
        click(activity, R.id.view_recycler_empty_button)
        idle()
        show(activity, "setup schedules")
        // -1 clicks the last enabled empty-state button found, where the previous click took the
        // first.
        click(activity, R.id.view_recycler_empty_button, -1)
        addSchedule(activity, "80")
        show(activity, "setup schedules")
        // Back on the setup's schedules, forward leads to the setup recap, and yes submits it.
        click(activity, R.id.generic_progress_view_button_right)
        idle()
        show(activity, "setup recap")
        click(activity, R.id.fragment_install_success_button_yes)
        // The safe call waits both for the entry to exist and for it to be active.
        waitFor { loadManagement()?.get("active") == true }
        show(activity, "setup done")
        // single throws unless exactly one schedule was stored; the typed "80" must come back as
        // 80.
        assertEquals(80, ((loadManagement()!!["schedules"] as List<Json>).single()["minimumDrivingRange"] as Number).toInt())
    }

    /** A schedule added from the charger's smart-charging detail is stored with its day, time and range. */
    @Test
    fun addScheduleStoresIt() {
        // Active with an empty schedule list, so the detail opens with no schedules and its FAB
        // adds the first one.
        charger["loadManagement"] = mutableMapOf<String, Any?>("active" to true, "optimizationStrategy" to "SCHEDULES_ONLY",
            "minimumProductionPercentage" to 0, "schedules" to mutableListOf<Json>())
        val activity = open("Load management")
        tap(activity, "Car charger")
        idle()
        show(activity, "detail")
        click(activity, R.id.fragment_etc_load_management_detail_fab)
        idle()
        addSchedule(activity, "150")
        // Waits until the server has stored at least one schedule; single() below then demands
        // exactly one.
        waitFor { (loadManagement()!!["schedules"] as List<Json>).isNotEmpty() }
        show(activity, "detail again")
        val schedule = (loadManagement()!!["schedules"] as List<Json>).single()
        assertEquals(listOf("MONDAY"), schedule["dayTypes"])
        assertEquals(150, (schedule["minimumDrivingRange"] as Number).toInt())
        // Hour 9 comes from the time sheet in pickTime.
        assertEquals(9, (schedule["hours"] as Number).toInt())
    }

    /** On the washing machine's detail (opened by its push), an operating window added for Monday is stored at the server and listed. */
    @Test
    fun smartDeviceOperatingWindowStoresIt() {
        // The washer "55" loses its load management, so its operating windows start empty. apply
        // returns the same map, so the server's later writes show in washer.
        val washer = devices.first { it["id"] == "55" }.apply { remove("loadManagement") }
        // The push extras lead the launcher to washer 55's detail at location 1. The option is
        // null, so no tab navigation follows.
        val activity = open(null, Intent().putExtra("notificationType", "SMART_DEVICE_DETAIL").putExtra("notificationValue", "WASHING_MACHINE")
            .putExtra("notificationValueId", "55").putExtra("serviceLocationId", "1"))
        idle()
        show(activity, "detail")
        tap(activity, "Manage")
        idle()
        show(activity, "windows")
        click(activity, R.id.view_recycler_empty_button)
        idle()
        show(activity, "add window")
        click(activity, R.id.btn_monday)
        // Index 0 is the window's start field and index 1 its end. Both take the sheet's 09:00, so
        // the list reads "from 09:00 to 09:00".
        pickTime(activity, 0)
        pickTime(activity, 1)
        click(activity, R.id.generic_progress_view_button_right)
        waitFor { "Monday: Washing machine from 09:00 to 09:00" in texts(activity) }
        // The server stores the window as a schedule in the washer's load management, with
        // operatingWindow.from and .to.
        val window = ((washer["loadManagement"] as Json)["schedules"] as List<Json>).single()
        assertEquals(listOf("MONDAY"), window["dayTypes"])
        assertEquals(9, (((window["operatingWindow"] as Json)["to"] as Json)["hours"] as Number).toInt())
    }

    /** The washing machine's operating windows, recreated (as after a rotation), load the machine's windows again. */
    @Test
    fun recreatedOperatingWindowsLoadAgain() {
        // Starts the operating windows empty, so the empty-state button marks a loaded list.
        devices.first { it["id"] == "55" }.remove("loadManagement")
        val activity = open(null, Intent().putExtra("notificationType", "SMART_DEVICE_DETAIL").putExtra("notificationValue", "WASHING_MACHINE")
            .putExtra("notificationValueId", "55").putExtra("serviceLocationId", "1"))
        tap(activity, "Manage")
        // True only when the content fragment is the operating window schedules and its
        // empty-state button sits in the activity's decor view, which means the windows loaded
        // with none.
        val empty = { a: Activity -> (a as LoggedActivity).supportFragmentManager.findFragmentById(R.id.activity_content) is ETCOperatingWindowSchedulesFragment &&
            views(a.window.decorView).any { it.id == R.id.view_recycler_empty_button } }
        waitFor { empty(activity) }
        // Recreating the last controller (the LoggedActivity) replaces its activity, so the check
        // below reads activities.last().get() and not the old instance.
        activities.last().recreate()
        waitFor { empty(activities.last().get() as Activity) }
    }

    /** A schedule's detail saves only an edit: Update on the unchanged detail stays there; a new range is stored. */
    @Test
    fun scheduleDetailSavesOnlyAnEdit() {
        // An active Monday schedule at 07:30, so the detail lists a row starting "Monday at
        // 07:30".
        mondaySchedule(active = true)
        val activity = open("Load management")
        tap(activity, "Car charger")
        waitFor { texts(activity).any { it.startsWith("Monday at 07:30") } }
        // tap matches whole texts exactly, so the full row text is looked up by its prefix first.
        tap(activity, texts(activity).first { it.startsWith("Monday at 07:30") })
        val detail = { activity.supportFragmentManager.findFragmentById(R.id.activity_content) is ETCLoadManagementScheduleDetailFragment }
        waitFor(condition = detail)
        idle()
        // Update on the unchanged detail must leave the detail fragment showing.
        shadowOf(activity).clickMenuItem(R.id.menu_update)
        idle()
        assertTrue(detail())
        // Changing the range to 120 makes the second Update send it; the wait ends when the server
        // holds 120.
        AppTest.windows(activity).flatMap { views(it) }.filterIsInstance<EditText>().first { it.id == R.id.card_item_form_edit_unit_edit }.setText("120")
        shadowOf(activity).clickMenuItem(R.id.menu_update)
        waitFor { ((loadManagement()!!["schedules"] as List<Json>).single()["minimumDrivingRange"] as Number).toInt() == 120 }
    }

    /** A washing machine linked to no appliance still shows its detail's rows, its operating windows among them. */
    @Test
    fun smartDeviceWithoutApplianceShowsItsDetail() {
        val washer = devices.first { it["id"] == "55" }.apply { remove("loadManagement") }
        // remove returns the old value, possibly null, which the finally block puts back even when
        // the wait fails.
        val applianceId = washer.remove("applianceId")
        try {
            val activity = open(null, Intent().putExtra("notificationType", "SMART_DEVICE_DETAIL").putExtra("notificationValue", "WASHING_MACHINE")
                .putExtra("notificationValueId", "55").putExtra("serviceLocationId", "1"))
            // "Manage" is one of the detail's rows, so its showing means the rows rendered without
            // the appliance link.
            waitFor { "Manage" in texts(activity) }
        } finally {
            washer["applianceId"] = applianceId
        }
    }

    /** In setup, switching off the second of two new schedules stores that one, and only that one, inactive. */
    @Test
    fun setupSwitchesTheScheduleSwitched() {
        charger.remove("loadManagement")
        val activity = open("Load management")
        idle()
        click(activity, R.id.view_recycler_empty_button)
        idle()
        // Same as in setupCreatesLoadManagement: the last enabled empty-state button.
        click(activity, R.id.view_recycler_empty_button, -1)
        addSchedule(activity, "80")
        // The setup's FAB starts the second schedule.
        click(activity, R.id.fragment_etc_load_management_setup_schedules_fab)
        idle()
        addSchedule(activity, "120")
        show(activity, "setup schedules")
        // Index 1 is the second switch in traversal order, the second schedule's. It throws if
        // fewer than two switches show, and it is clicked before moving forward.
        AppTest.windows(activity).flatMap { views(it) }.filterIsInstance<CompoundButton>()[1].performClick()
        click(activity, R.id.generic_progress_view_button_right)
        idle()
        click(activity, R.id.fragment_install_success_button_yes)
        waitFor { loadManagement()?.get("active") == true }
        val schedules = loadManagement()!!["schedules"] as List<Json>
        // Stored in the order created: 80 active and 120 inactive.
        assertEquals(listOf(80 to true, 120 to false), schedules.map { (it["minimumDrivingRange"] as Number).toInt() to it["active"] })
    }

    /** A charger that charges smartly: its "Manage schedules" save that fails (the server has lost its load management) stays and says so. */
    @Test
    fun aFailedSchedulesSaveStaysAndSaysSo() {
        mondaySchedule(active = true)
        // Appending the smartCharging action to the charger's type makes its detail offer "Manage
        // schedules". The finally block removes the last entry again.
        val actions = (charger["type"] as Json)["actions"] as MutableList<Json>
        actions += mutableMapOf<String, Any?>("name" to "smartCharging", "displayName" to "Smart charging")
        try {
            val activity = open(null, Intent().putExtra("notificationType", "SMART_DEVICE_DETAIL").putExtra("notificationValue", "CAR_CHARGER")
                .putExtra("notificationValueId", "51").putExtra("serviceLocationId", "1"))
            idle()
            show(activity, "charger detail")
            tap(activity, "Manage schedules")
            val schedules = { activity.supportFragmentManager.findFragmentById(R.id.activity_content) is ETCLoadManagementSetupSchedulesFragment }
            waitFor(condition = schedules)
            idle()
            // Removed only after the schedules screen has loaded, so the screen holds the old data
            // while the server's save fails.
            charger.remove("loadManagement")
            click(activity, R.id.generic_progress_view_button_right)
            // The update error message must appear, and the screen must stay on the schedules
            // fragment.
            waitFor { activity.getString(R.string.load_management_update_error_message) in texts(activity) }
            assertTrue(schedules())
        } finally {
            actions.removeAt(actions.lastIndex)
        }
    }
}
