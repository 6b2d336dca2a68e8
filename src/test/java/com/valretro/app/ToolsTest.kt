/*
 * Logs in, switches to the Workshop home from the dashboard's homes menu, and drives the
 * dashboard's tool cards, checking results in the server's seed. Tests change the seeded
 * dashboards, devices, overload protections and planned items. So @Before restores them from
 * copies taken once in the companion object and resets the user's active location to 1. Every
 * start therefore begins on home 1 and switches. The view helpers walk only the activity's decor
 * view, and waitFor advances the main looper 50 ms before each check. logged holds the last
 * controller, so a test can reach the activity that replaces a recreated one.
 */
@file:Suppress("UNCHECKED_CAST")

package com.valretro.app

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.valretro.app.activity.LoggedActivity
import com.valretro.app.activity.NonLoggedActivity
import com.valretro.app.fragment.installation.energy.init.InstallLocationCoordinatesFragment
import com.valretro.app.fragment.logged.dashboard.DashboardFragment
import com.valretro.app.fragment.logged.dashboard.p1s1.P1S1ActivateUserPortFragment
import com.valretro.app.fragment.logged.dashboard.p1s1.P1S1RequestActivationQuestionFragment
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.view.map.ValretroMapView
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
import stubs.server.Home
import stubs.server.Json
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId

/** The dashboard tools, each opened from its card on the Workshop's dashboard. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h4000dp")
class ToolsTest {
    private val server = AppTest.server
    /**
     * Service location ids are Longs in the seed, hence 3L.
     */
    private val workshop get() = server.serviceLocations.first { it["id"] == 3L }
    /**
     * Set by startInWorkshop; reading it before then throws.
     */
    private lateinit var logged: ActivityController<LoggedActivity>

    @Before
    fun logIn() {
        // Restoring comes before the login, so the app's first requests already see the original
        // data.
        AppTest.restore(seed)
        // Location 1 active at start, so the Workshop has to be chosen through the homes menu.
        server.users[0]["activeServiceLocationId"] = 1L
        AppTest.useMockFarm()
        AppTest.logInAs("mock", "mock")
        AppTest.bindMqttService()
    }

    /** Logs in from the launcher and switches to the Workshop from the dashboard's homes menu. */
    private fun startInWorkshop(): LoggedActivity {
        val start = Robolectric.buildActivity(NonLoggedActivity::class.java).setup().get()
        AppTest.idleUntil { shadowOf(start).peekNextStartedActivity() != null }
        val activity = Robolectric.buildActivity(LoggedActivity::class.java, shadowOf(start).nextStartedActivity).also { logged = it }.setup().get()
        // The dashboard has to be resumed before its homes menu item is clicked.
        waitFor { current(activity) is DashboardFragment && current(activity)!!.isResumed }
        shadowOf(activity).clickMenuItem(R.id.menu_dashboard_homes)
        tap(activity, "Workshop")
        // The overload protection card's title shows once the Workshop's dashboard has loaded,
        // which marks the switch as done.
        waitFor { shown(activity, activity.getString(R.string.dashboard_configure_overload_protection_title)) != null }
        return activity
    }

    private fun current(activity: LoggedActivity) = activity.supportFragmentManager.findFragmentById(R.id.activity_content)

    private fun waitFor(condition: () -> Boolean) = AppTest.idleUntil {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        condition()
    }

    /**
     * Unlike shown(), this keeps hidden views and their children.
     */
    private fun views(view: View): List<View> =
            listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /**
     * The first shown TextView whose text equals the argument exactly, or null.
     */
    private fun shown(activity: LoggedActivity, text: String) =
            views(activity.window.decorView).firstOrNull { it.isShown && it is TextView && it.text.toString() == text }

    /** Taps a text as a user does: the tap reaches the nearest view that handles clicks. */
    private fun tap(activity: LoggedActivity, text: String) {
        waitFor { shown(activity, text) != null }
        // Climbs from the text through its parents to the first view with an OnClickListener.
        // first throws if none has one.
        generateSequence(shown(activity, text)) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }

    private fun next(activity: LoggedActivity) {
        // Looked up again on each call, because each step of the flow brings its own button. The
        // cast assumes a Button.
        val button = { views(activity.window.decorView).first { it.id == R.id.generic_progress_view_button_right && it.isShown } as Button }
        // The forward button turns on only when the step's input is valid, so the click waits for
        // it.
        waitFor { button().isEnabled }
        button().performClick()
    }

    @Test
    fun theMaximumGridCurrentIsSavedAndTheCardGoes() {
        val activity = startInWorkshop()
        tap(activity, activity.getString(R.string.dashboard_configure_overload_protection_button))
        // the prefix shows the phases of the Workshop's high-level configuration
        waitFor { shown(activity, "3 x") != null }
        // 25 entered as the maximum current; the recap has to show "25" with the unit before
        // saving.
        activity.findViewById<EditText>(R.id.general_fragment_progress_with_input_edit_text).setText("25")
        next(activity)
        waitFor { shown(activity, "25 ${activity.getString(R.string.dashboard_max_current_success_recap_maximum_current_unit)}") != null }
        tap(activity, activity.getString(R.string.dashboard_max_current_success_recap_save_button))
        waitFor { current(activity) is DashboardFragment && current(activity)!!.isResumed }
        // Overload protection of location "3" in the seed: saving must leave active = true and
        // maximumLoad 25 as a Long.
        val protection = (server.seed["overloadProtections"] as Json)["3"] as Json
        assertEquals(listOf(true, 25L), listOf(protection["active"], protection["maximumLoad"]))
        // the dashboard comes back without the card
        waitFor { shown(activity, "Grid") != null && shown(activity, activity.getString(R.string.dashboard_configure_overload_protection_title)) == null }
    }

    /** The Workshop's electricity used yesterday, as the metered load's page of yesterday shows it. */
    private fun yesterdaysUsage(): String {
        // Days are cut at midnight in Europe/Brussels to compute the expected figure.
        val zone = ZoneId.of("Europe/Brussels")
        // day(n) is midnight n days ago as epoch milliseconds; day(1) to day(0) covers all of
        // yesterday.
        val day = { ago: Long -> LocalDate.now(zone).minusDays(ago).atStartOfDay(zone).toInstant().toEpochMilli() }
        // Home computes the amount from the Workshop's seeded readings, key "3".
        val home = Home(workshop, (server.seed["readings"] as Json)["3"] as Json)
        // Formatted as the kWh unit formats it, so it can be matched as a shown text.
        return UnitTypeEnumModel.KILO_WATT_HOUR.format(home.amount("ELECTRICITY", day(1), day(0)))
    }

    @Test
    fun aMeteredLoadShowsItsMeasurementAndYesterdaysUsage() {
        // Marked as already shown, so the usage tutorial does not cover the graphs.
        ValretroPreferenceModel.alreadyShownUsageTutorial = true
        val activity = startInWorkshop()
        tap(activity, "Grid")
        waitFor { activity.supportActionBar?.title == "Grid" }
        // Page 1 is the page whose figure the expected yesterday's usage has to match.
        activity.findViewById<ViewPager2>(R.id.fragment_base_graph_viewpager).currentItem = 1
        val used = yesterdaysUsage()
        waitFor { shown(activity, used) != null }
    }

    /** The metered load's pages recreated (as on a theme change) each load their own period again. */
    @Test
    fun aRecreatedMeteredLoadPageShowsYesterdaysUsageAgain() {
        // Runs the previous test's steps first, then recreates the activity it reached.
        aMeteredLoadShowsItsMeasurementAndYesterdaysUsage()
        val activity = logged.get()
        val used = yesterdaysUsage()
        activity.recreate()
        // The identity check waits for the new activity, so the text is found on the rebuilt pages
        // and not on the old ones.
        waitFor { logged.get() !== activity && shown(logged.get(), used) != null }
    }

    @Test
    fun aConfiguredInputChannelIsRenamed() {
        val activity = startInWorkshop()
        tap(activity, activity.getString(R.string.dashboard_valretro_input_module_inputs_disclosure))
        // only the configured channel is listed
        tap(activity, "Door")
        // Waits for the channel's detail, recognised by a text it shows.
        waitFor { shown(activity, "1400000004") != null }
        tap(activity, activity.getString(R.string.input_module_channels_details_disclosure))
        waitFor { views(activity.window.decorView).any { it is EditText && it.isShown && it.text.toString() == "Door" } }
        (views(activity.window.decorView).first { it is EditText && it.text.toString() == "Door" } as EditText).setText("Front door")
        // Leaving the detail with back sends the rename; the wait ends when the server's first
        // channel is named "Front door".
        activity.onBackPressed()
        val channels = ((server.devices["3"]!!.first { it["type"] == "INPUT_MODULE" }["input"] as Json)["channels"] as List<Json>)
        waitFor { channels[0]["name"] == "Front door" }
        // The rename keeps the channel's valueType "STATE".
        assertEquals("STATE", channels[0]["valueType"])
    }

    @Test
    fun aPlannedRunStartsNow() {
        // The Workshop's first planned run, moved two hours ahead (2 × 3,600,000 ms), so it is
        // listed as planned.
        val run = ((server.seed["plannedItems"] as Json)["3"] as List<Json>)[0]
        run["startUTC"] = System.currentTimeMillis() + 2 * 3_600_000
        val activity = startInWorkshop()
        tap(activity, activity.getString(R.string.dashboard_card_planner_disclosure))
        waitFor { shown(activity, activity.getString(R.string.planner_planned_items_header)) != null }
        // Climbs from the "Washing machine" text to the first ancestor that contains the row's
        // dual button.
        val row = generateSequence(shown(activity, "Washing machine")) { it.parent as? View }.first { it.findViewById<View>(R.id.card_dual_button_btn) != null }
        row.findViewById<View>(R.id.card_dual_button_btn).performClick()
        // the run moves from the planned runs to the past ones
        waitFor { shown(activity, activity.getString(R.string.planner_past_items_header)) != null }
        // Starting now sets the run's start to a time not later than the moment of the check.
        assertTrue(run["startUTC"] as Long <= System.currentTimeMillis())
        assertTrue(shown(activity, activity.getString(R.string.planner_planned_items_header)) == null)
    }

    @Test
    fun withoutActivationRequestedTheQuestionsLeadToActivatingTheUserPort() {
        val activity = startInWorkshop()
        // Answering no on the dashboard opens the activation question.
        tap(activity, activity.getString(R.string.general_no))
        waitFor { current(activity) is P1S1RequestActivationQuestionFragment && current(activity)!!.isResumed }
        tap(activity, activity.getString(R.string.p1s1_module_dashboard_requested_activation_answer_no))
        // The forward button turns on after the answer, and next() waits for that.
        next(activity)
        waitFor { current(activity) is P1S1ActivateUserPortFragment && current(activity)!!.isResumed }
        next(activity)
        waitFor { current(activity) is DashboardFragment && current(activity)!!.isResumed }
    }

    @Test
    fun completingThePreconfigurationAsksForTheLocationOnAMap() {
        val activity = startInWorkshop()
        // Completing the preconfiguration has to open the location coordinates step, which holds a
        // ValretroMapView.
        tap(activity, activity.getString(R.string.dashboard_complete_preconfiguration_button))
        waitFor { current(activity) is InstallLocationCoordinatesFragment && current(activity)!!.isResumed }
        // without Google Play services the map is never ready: no marker is placed and Continue stays off
        assertTrue(activity.findViewById<View>(R.id.fragment_install_location_coordinates_map) is ValretroMapView)
    }

    /**
     * The seed copies are taken once when the class loads, before any test has changed them.
     */
    companion object {

        /** The seeded data the tools change, put back before each test. */
        private val seed = listOf("dashboards", "devices", "overloadProtections", "plannedItems").associateWith { AppTest.copy(AppTest.server.seed[it]) }
    }
}
