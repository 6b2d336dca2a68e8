@file:Suppress("UNCHECKED_CAST")

package com.valretro.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.widget.SwitchCompat
import androidx.compose.runtime.snapshots.Snapshot
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputLayout
import com.valretro.app.activity.LoggedActivity
import com.valretro.app.activity.NonLoggedActivity
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragment
import com.valretro.app.fragment.logged.automation.AutomationDetailConnectedActionsFragment
import com.valretro.app.fragment.logged.automation.AutomationsOverviewFragment
import com.valretro.app.fragment.logged.automation.add.AddAutomationActionsOverviewFragment
import com.valretro.app.fragment.logged.automation.add.AddAutomationNameFragment
import com.valretro.app.fragment.logged.automation.add.AddAutomationSelectTypeFragment
import com.valretro.app.fragment.logged.automation.add.AddAutomationStartFragment
import com.valretro.app.fragment.logged.automation.add.addAction.AddAutomationAddActionActionsFragment
import com.valretro.app.fragment.logged.automation.add.addAction.AddAutomationAddActionDurationFragment
import com.valretro.app.fragment.logged.automation.add.addAction.AddAutomationAddActionDurationQuestionFragment
import com.valretro.app.fragment.logged.automation.add.addAction.AddAutomationAddActionParameterSpecFragment
import com.valretro.app.fragment.logged.automation.add.addAction.AddAutomationAddActionsTargetFragment
import com.valretro.app.fragment.logged.automation.add.`when`.AddAutomationCategoryActivityWhenFragment
import com.valretro.app.fragment.logged.automation.add.`when`.AddAutomationCategoryApplianceEventTypeFragment
import com.valretro.app.fragment.logged.automation.add.`when`.AddAutomationCategoryExcessAvailableWhenFragment
import com.valretro.app.fragment.logged.automation.add.`when`.AddAutomationCategoryImportExportWhenFragment
import com.valretro.app.fragment.logged.automation.add.`when`.AddAutomationCategoryInputModuleWhenFragment
import com.valretro.app.fragment.logged.automation.add.`when`.AddAutomationCategoryLocationWhenFragment
import com.valretro.app.fragment.logged.automation.add.`when`.AddAutomationCategoryPowerWhenFragment
import com.valretro.app.fragment.logged.automation.add.`when`.AddAutomationCategoryScheduleWhenFragment
import com.valretro.app.fragment.logged.automation.add.`when`.AddAutomationCategorySunWhenFragment
import com.valretro.app.fragment.logged.automation.add.permission.AddAutomationLocationPermissionInfoFragment
import com.valretro.app.fragment.logged.dashboard.DashboardFragment
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.HomeControlAddSceneCategoryInfoFragment
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.HomeControlAddSceneConfigurationFragment
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.HomeControlAddSceneDevicesFragment
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.HomeControlAddSceneInfoFragment
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.HomeControlAddSceneNameFragment
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.storage.sceneTypes
import org.junit.After
import org.junit.Assert.assertEquals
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
import stubs.server.Json
import java.time.Duration
import kotlin.reflect.KClass

/** Legacy scenes at the Home and automations at the Workshop, from the Control tab's "All" list. */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(qualifiers = "h1600dp")
class ScenesTest {
    private val server = AppTest.server
    private val activities = mutableListOf<ActivityController<*>>()

    @Before
    fun logIn() {
        AppTest.restore(saved)
        ValretroPreferenceModel.hasHomeControlDevices = false
        server.users[0]["activeServiceLocationId"] = 1L
        AppTest.useMockFarm()
        AppTest.logInAs("mock", "mock")
        AppTest.bindMqttService()
    }

    @After
    fun end() = activities.forEach { runCatching { it.pause().stop().destroy() } }

    /** Logs in at the Home (or switches to the home named, from the dashboard's homes menu) and opens the Control tab's "All" list. */
    private fun open(home: String? = null): LoggedActivity {
        val start = Robolectric.buildActivity(NonLoggedActivity::class.java, Intent()).also { activities += it }.setup().get()
        AppTest.idleUntil { shadowOf(start).peekNextStartedActivity() != null }
        val logged = Robolectric.buildActivity(LoggedActivity::class.java, shadowOf(start).nextStartedActivity)
            .also { activities += it }.setup().get()
        AppTest.idleUntil { logged.supportFragmentManager.findFragmentById(R.id.activity_content).let { it is DashboardFragment && it.isResumed } }
        home?.let {
            shadowOf(logged).clickMenuItem(R.id.menu_dashboard_homes)
            tap(logged, it)
            waitFor { ValretroPreferenceModel.getActiveServiceLocation().name == it && current(logged, DashboardFragment::class) != null }
        }
        logged.findViewById<View>(R.id.menu_navigation_control).performClick()
        tap(logged, "All")
        return logged
    }

    private fun texts(activity: Activity) = AppTest.windows(activity).flatMap { AppTest.visibleTexts(it) }

    /** Taps a text as a user does: the tap reaches the nearest view (or composable) that handles clicks. */
    private fun tap(activity: Activity, text: String) = AppTest.idleUntil { AppTest.windows(activity).any { AppTest.tap(it, text) } }

    /** Runs the main looper with a moving clock, as Compose needs for its frames, until the condition holds. */
    private fun waitFor(condition: () -> Boolean) = AppTest.idleUntil {
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        condition()
    }

    private fun idle(ms: Long = 2000) { val e = System.currentTimeMillis() + ms; runCatching { waitFor { System.currentTimeMillis() > e } } }

    private fun plug(home: String, id: String) =
        (((server.seed["homeControl"] as Json)[home] as Json)["controllableNodes"] as List<Json>).first { it["id"] == id }

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /** Presses the progress bar's right button on the screen, if that screen shows and the button can be pressed. */
    private fun press(activity: LoggedActivity, screen: KClass<out Fragment>) =
        current(activity, screen)?.view?.findViewById<View>(R.id.generic_progress_view_button_right)?.takeIf { it.isShown && it.isEnabled }?.performClick() != null

    /** The progress bar's right button on the screen, once that screen shows and the button can be pressed. */
    private fun next(activity: LoggedActivity, screen: KClass<out Fragment>) = waitFor { press(activity, screen) }

    /** The form field with this hint, on the screen shown. */
    private fun field(activity: Activity, hint: Int) = AppTest.windows(activity).flatMap { views(it) }
        .firstOrNull { it is TextInputLayout && it.isShown && it.hint == activity.getString(hint) }?.let { (it as TextInputLayout).editText }

    /** Types into the form field with this hint. */
    private fun type(activity: Activity, hint: Int, text: String) = waitFor { field(activity, hint)?.setText(text) != null }

    /** Opens the form field with this hint and picks a value in the sheet it opens. */
    private fun choose(activity: Activity, hint: Int, value: String) {
        waitFor { field(activity, hint)?.performClick() != null }
        tap(activity, value)
        waitFor { field(activity, hint)?.text?.toString() == value }
    }

    /** From the Workshop's automations (opened, unless shown already), the "+" and the intro (shown once) to the list of trigger kinds. */
    private fun addAutomation(activity: LoggedActivity = open("Workshop").also { tap(it, it.getString(R.string.etc_control_all_option_automations)) }): LoggedActivity {
        waitFor { current(activity, AutomationsOverviewFragment::class)?.view?.findViewById<View>(R.id.fragment_automations_overview_fab)?.takeIf { it.isShown }?.performClick() != null }
        waitFor { press(activity, AddAutomationStartFragment::class); current(activity, AddAutomationSelectTypeFragment::class) != null }
        return activity
    }

    /** Opens the time field with this hint and sets the time in the sheet it opens. */
    private fun time(activity: Activity, hint: Int, hours: Int, minutes: Int) {
        waitFor { field(activity, hint)?.performClick() != null }
        waitFor {
            AppTest.windows(activity).firstNotNullOfOrNull { it.findViewById<TimePicker>(R.id.fragment_bottom_sheet_select_with_time_timerpicker)?.takeIf { p -> p.isShown } }
                ?.apply { hour = hours; minute = minutes }?.rootView?.findViewById<View>(R.id.fragment_bottom_sheet_select_with_time_button)?.performClick() == true
        }
    }

    /** The sun trigger: 15 minutes before sunset. */
    private fun beforeDusk(activity: LoggedActivity) {
        tap(activity, activity.getString(R.string.home_control_scene_category_sun_title))
        type(activity, R.string.automation_category_sun_when_number_of_minutes_placeholder, "15")
        choose(activity, R.string.automation_category_sun_when_before_after_placeholder, activity.getString(R.string.automation_when_before))
        choose(activity, R.string.automation_category_sun_when_sunset_sunrise_placeholder, activity.getString(R.string.automation_sunrise_sunset_enum_sunset))
        next(activity, AddAutomationCategorySunWhenFragment::class)
    }

    /** Runs the rest of a new automation: the reusable scene "Good night", the name, and the recap's confirmation. */
    private fun finish(activity: LoggedActivity, name: String) {
        tap(activity, "Good night")
        waitFor { current(activity, AddAutomationNameFragment::class)?.view?.findViewById<EditText>(R.id.general_fragment_progress_with_input_edit_text)?.setText(name) != null }
        next(activity, AddAutomationNameFragment::class)
        waitFor { current(activity, InstallSuccessFragment::class)?.view?.findViewById<View>(R.id.fragment_install_success_button_yes)?.performClick() != null }
    }

    private fun automation(name: String) = ((server.seed["automations"] as Json)["3"] as List<Json>).firstOrNull { it["name"] == name }

    private fun current(activity: LoggedActivity, screen: KClass<out Fragment>) =
        activity.supportFragmentManager.findFragmentById(R.id.activity_content)?.takeIf { screen.isInstance(it) && it.isResumed }

    @Test
    fun aLegacySceneGetsAPlugLinked() {
        val activity = open()
        tap(activity, "Scenes")
        // the row tells the scene's own settings
        waitFor { texts(activity).any { it.endsWith("15 minutes after sunset") } }
        tap(activity, "Evening lights")
        waitFor { field(activity, R.string.home_control_scene_name)?.text?.toString() == "Evening lights" }
        idle(1500)
        tap(activity, activity.getString(R.string.home_control_scene_add_another_device))
        idle(1500)
        AppTest.idleUntil {
            views(activity.window.decorView).firstOrNull { it is TextView && it.isShown && it.text.toString() == "Desk lamp" }
                ?.let { generateSequence(it) { v -> v.parent as? View }.mapNotNull { v -> v.findViewById<SwitchCompat>(R.id.general_body_switch_list_item_switch) }.firstOrNull() }
                ?.performClick() != null
        }
        AppTest.idleUntil { plug("1", "11")["triggerIds"] == listOf("1") }
    }

    @Test
    fun aLegacySceneIsCreated() {
        val activity = open()
        tap(activity, "Scenes")
        waitFor { activity.findViewById<View>(R.id.fragment_home_control_scenes_fab)?.isShown == true }
        activity.findViewById<View>(R.id.fragment_home_control_scenes_fab).performClick()
        // intro, category, its info, the sentence (kept as it is: on, until changed, at sunrise), the name
        // the category step lists the scene types the intro has asked for, read once as it opens
        waitFor { current(activity, HomeControlAddSceneInfoFragment::class) != null && ValretroPreferenceModel.sceneTypes.isNotEmpty() }
        next(activity, HomeControlAddSceneInfoFragment::class)
        tap(activity, activity.getString(R.string.home_control_scene_category_sun_title))
        next(activity, HomeControlAddSceneCategoryInfoFragment::class)
        next(activity, HomeControlAddSceneConfigurationFragment::class)
        waitFor { current(activity, HomeControlAddSceneNameFragment::class)?.view?.findViewById<EditText>(R.id.general_fragment_progress_with_input_edit_text)?.setText("Porch light") != null }
        next(activity, HomeControlAddSceneNameFragment::class)
        // once the Control tab has counted the home's plugs, a devices step comes last (none chosen)
        waitFor {
            current(activity, HomeControlAddSceneDevicesFragment::class)?.view?.findViewById<View>(R.id.generic_progress_view_button_right)?.takeIf { it.isEnabled }?.performClick()
            (server.seed["scenes"] as List<Json>).any { it["name"] == "Porch light" && it["type"] == "SUNRISE" }
        }
    }

    @Test
    fun theWorkshopsAutomationsAreListed() {
        val activity = open("Workshop")
        tap(activity, activity.getString(R.string.etc_control_all_option_automations))
        val names = (server.seed["automations"] as Json)["3"] as List<Json>
        waitFor { texts(activity).containsAll(names.map { it["name"] }) }
    }

    @Test
    fun anAutomationIsDeleted() {
        val activity = open("Workshop")
        tap(activity, activity.getString(R.string.etc_control_all_option_automations))
        tap(activity, "Lights at sunset")
        tap(activity, activity.getString(R.string.automation_detail_delete))
        tap(activity, activity.getString(R.string.general_yes))
        waitFor { ((server.seed["automations"] as Json)["3"] as List<*>).isEmpty() }
    }

    @Test
    fun aSunAutomationIsCreated() {
        val activity = addAutomation()
        beforeDusk(activity)
        finish(activity, "Before dusk")
        waitFor { automation("Before dusk") != null }
        val created = automation("Before dusk")!!
        assertEquals("SUN", created["type"])
        assertEquals(mapOf("offsetMinutes" to -15L, "when" to "SUNSET"), created["sun"])
        assertEquals(321L, (created["scene"] as Json)["id"])
    }

    @Test
    fun loadAndSolarExcessAutomationsKeepTheirRules() {
        // a load's trigger: picking the load makes the power a load's, with its id and name
        val activity = addAutomation()
        tap(activity, activity.getString(R.string.automation_type_power_load))
        // the load field is shown at once, and opens its sheet of loads only once the home's measurements have come
        waitFor { (current(activity, AddAutomationCategoryPowerWhenFragment::class) as AddAutomationCategoryPowerWhenFragment?)?.viewModel?.measurements?.isNotEmpty() == true }
        choose(activity, R.string.automation_category_threshold_when_load_placeholder, "Grid")
        choose(activity, R.string.automation_category_threshold_when_below_above_placeholder, activity.getString(R.string.automation_when_above))
        waitFor { field(activity, R.string.automation_category_threshold_when_number_of_watts_placeholder)?.apply { setText("2000"); onEditorAction(EditorInfo.IME_ACTION_DONE) } != null }
        next(activity, AddAutomationCategoryPowerWhenFragment::class)
        finish(activity, "Grid peak")
        waitFor { automation("Grid peak") != null }
        assertEquals(mapOf("type" to "LOAD", "threshold" to mapOf("type" to "ABOVE", "numberOfWatts" to 2000L), "load" to mapOf("id" to 31L, "name" to "Grid")),
            automation("Grid peak")!!["power"])

        // solar excess: an end before the start is refused, a later one kept
        addAutomation(activity)
        tap(activity, activity.getString(R.string.automation_type_excess_available))
        type(activity, R.string.automation_when_excess_available_number_of_watts, "1500")
        type(activity, R.string.automation_when_excess_available_number_of_minutes, "30")
        waitFor { current(activity, AddAutomationCategoryExcessAvailableWhenFragment::class)?.view?.findViewById<View>(R.id.btn_saturday)?.performClick() != null }
        time(activity, R.string.automation_when_excess_available_begin_time, 10, 0)
        time(activity, R.string.automation_when_excess_available_end_time, 9, 0)
        tap(activity, activity.getString(R.string.general_ok))
        assertEquals(false, current(activity, AddAutomationCategoryExcessAvailableWhenFragment::class)!!.requireView().findViewById<View>(R.id.generic_progress_view_button_right).isEnabled)
        time(activity, R.string.automation_when_excess_available_end_time, 16, 0)
        next(activity, AddAutomationCategoryExcessAvailableWhenFragment::class)
        finish(activity, "Sunny afternoon")
        waitFor { automation("Sunny afternoon") != null }
        assertEquals(mapOf("numberOfWatts" to 1500L, "durationMinutes" to 30L, "days" to listOf("SATURDAY"),
            "start" to mapOf("hours" to 10L, "minutes" to 0L), "end" to mapOf("hours" to 16L, "minutes" to 0L)), automation("Sunny afternoon")!!["excessAvailable"])
    }

    /** A new automation at the Workshop of the trigger kind with this title, its when screen filled in, run to its end: its type and the kind's own part (the key), as stored. */
    private fun created(activity: LoggedActivity, kind: Int, key: String, name: String, fill: () -> Unit): List<Any?> {
        // the "+" answers once the list has loaded
        waitFor { current(activity, AutomationsOverviewFragment::class) != null && texts(activity).containsAll(((server.seed["automations"] as Json)["3"] as List<Json>).map { it["name"] }) }
        addAutomation(activity)
        tap(activity, activity.getString(kind))
        fill()
        finish(activity, name)
        waitFor { automation(name) != null }
        return automation(name)!!.let { listOf(it["type"], it[key]) }
    }

    @Test
    fun otherTriggersAreStoredAsChosen() {
        val activity = open("Workshop").also { tap(it, it.getString(R.string.etc_control_all_option_automations)) }
        assertEquals(listOf("SCHEDULE", mapOf("days" to listOf("MONDAY"), "hours" to 7L, "minutes" to 30L)),
            created(activity, R.string.home_control_scene_category_schedule_title, "schedule", "Opening time") {
                waitFor { current(activity, AddAutomationCategoryScheduleWhenFragment::class)?.view?.findViewById<View>(R.id.btn_monday)?.performClick() != null }
                time(activity, R.string.automation_category_schedule_when_time_input_placeholder, 7, 30)
                next(activity, AddAutomationCategoryScheduleWhenFragment::class)
            })
        assertEquals(listOf("ACTIVITY", mapOf("type" to "ABSENCE")),
            created(activity, R.string.home_control_scene_category_activity_title, "activity", "All out") {
                tap(activity, activity.getString(R.string.automation_when_absence))
                next(activity, AddAutomationCategoryActivityWhenFragment::class)
            })
        // the Workshop's appliances that support scenes, then what the appliance does
        assertEquals(listOf("APPLIANCE_ACTIVITY", mapOf("id" to "7", "name" to "Compressor", "type" to "MOTOR", "eventType" to "ON")),
            created(activity, R.string.home_control_scene_category_appliance_activity_title, "appliance", "Compressor on") {
                tap(activity, "Compressor")
                tap(activity, activity.getString(R.string.automation_category_appliance_event_type_on))
                next(activity, AddAutomationCategoryApplianceEventTypeFragment::class)
            })
        assertEquals(listOf("IMPORT_EXPORT", mapOf("direction" to "EXPORT", "threshold" to mapOf("type" to "BELOW", "numberOfWatts" to 500L))),
            created(activity, R.string.home_control_scene_category_import_export_title, "grid", "Little export") {
                choose(activity, R.string.automation_category_import_export_when_import_export_placeholder, activity.getString(R.string.automation_when_export))
                choose(activity, R.string.automation_category_import_export_when_below_above_placeholder, activity.getString(R.string.automation_when_below))
                type(activity, R.string.automation_category_import_export_when_number_of_watts_placeholder, "500")
                next(activity, AddAutomationCategoryImportExportWhenFragment::class)
            })
        assertEquals(listOf("POWER_INCLUSIVE_SOLAR", mapOf("type" to "PRODUCTION", "threshold" to mapOf("type" to "ABOVE", "numberOfWatts" to 3000L))),
            created(activity, R.string.home_control_scene_category_active_power_title, "power", "Solar peak") {
                choose(activity, R.string.automation_category_threshold_when_produced_used_placeholder, activity.getString(R.string.automation_when_produced))
                choose(activity, R.string.automation_category_threshold_when_below_above_placeholder, activity.getString(R.string.automation_when_above))
                type(activity, R.string.automation_category_threshold_when_number_of_watts_placeholder, "3000")
                next(activity, AddAutomationCategoryPowerWhenFragment::class)
            })
        // the configured state channels of the Workshop's input module, then one of the channel's states
        val channel = (((server.devices["3"]!!.first { it["type"] == "INPUT_MODULE" }["input"] as Json)["channels"] as List<Json>)[0])
        assertEquals(listOf("INPUT_MODULE_INPUT", mapOf("id" to 1L, "name" to channel["name"], "sensor" to channel["sensor"], "state" to mapOf("value" to "ON", "displayValue" to "Open"))),
            created(activity, R.string.automation_type_input_module_input, "inputModule", "Door opened") {
                // the field is shown at once, and its sheet lists the channels once the home's devices have come
                waitFor { (current(activity, AddAutomationCategoryInputModuleWhenFragment::class) as AddAutomationCategoryInputModuleWhenFragment?)?.viewModel?.inputChannels?.isNotEmpty() == true }
                choose(activity, R.string.automation_category_input_module_when_input_module_channel_placeholder, channel["name"] as String)
                choose(activity, R.string.automation_category_input_module_when_state_placeholder, "Open")
                next(activity, AddAutomationCategoryInputModuleWhenFragment::class)
            })
        // with location access granted, the place is the home's own (the Workshop has no coordinates); the map only moves it
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        assertEquals(listOf("LOCATION", mapOf("direction" to "ARRIVING", "latitude" to 0L, "longitude" to 0L, "radius" to 250L, "name" to "Workshop gate")),
            created(activity, R.string.home_control_scene_category_location_title, "location", "Arriving at work") {
                choose(activity, R.string.automation_category_location_when_reach_leave_placeholder, activity.getString(R.string.automation_when_reach))
                type(activity, R.string.automation_category_location_when_name_placeholder, "Workshop gate")
                type(activity, R.string.automation_category_location_when_radius_placeholder, "250")
                next(activity, AddAutomationCategoryLocationWhenFragment::class)
            })
    }

    @Test
    fun anActionIsAddedToAnAutomation() {
        val activity = addActionToLightsAtSunset()
        // the hall lamp has its action already, so the fan is offered
        tap(activity, "Workshop fan")
        tap(activity, activity.getString(R.string.general_on))
        next(activity, AddAutomationAddActionActionsFragment::class)
        tap(activity, activity.getString(R.string.automation_add_action_duration_question_limited))
        next(activity, AddAutomationAddActionDurationQuestionFragment::class)
        tap(activity, activity.getString(R.string.automation_action_duration_min_15))
        next(activity, AddAutomationAddActionDurationFragment::class)
        val actions = (automation("Lights at sunset")!!["scene"] as Json)["actions"] as List<Json>
        waitFor { actions.size == 2 }
        assertEquals("63", (actions[1]["target"] as Json)["id"])
        assertEquals(mapOf("state" to "631", "displayValue" to "ON", "seconds" to 900L), actions[1]["stateful"])
    }

    /** The targets of an action added to "Lights at sunset", from its connected actions' "+". */
    private fun addActionToLightsAtSunset(): LoggedActivity {
        val activity = open("Workshop")
        tap(activity, activity.getString(R.string.etc_control_all_option_automations))
        tap(activity, "Lights at sunset")
        tap(activity, activity.getString(R.string.automation_detail_connected_actions_manage))
        // the automation's action is listed under its target's name
        waitFor { current(activity, AutomationDetailConnectedActionsFragment::class) != null && "Hall lamp" in texts(activity) }
        // the "+" answers once the actions have loaded
        waitFor { activity.findViewById<View>(R.id.fragment_automation_detail_connected_actions_fab)?.takeIf { it.isShown }?.performClick(); current(activity, AddAutomationAddActionsTargetFragment::class) != null }
        return activity
    }

    /** The parameter step recreated (as after a rotation) still adds the notification to the automation at the server. */
    @Test
    fun anActionIsAddedToAnAutomationFromARecreatedParameterStep() {
        val activity = addActionToLightsAtSunset()
        tap(activity, "Send a notification")
        waitFor { current(activity, AddAutomationAddActionParameterSpecFragment::class) != null }
        activities.last().recreate()
        next(activities.last().get() as LoggedActivity, AddAutomationAddActionParameterSpecFragment::class)
        val actions = (automation("Lights at sunset")!!["scene"] as Json)["actions"] as List<Json>
        waitFor { actions.size == 2 }
        assertEquals("NOTIFICATION", (actions[1]["target"] as Json)["id"])
    }

    /** The target list recreated (as after a rotation) still adds the action to the automation at the server. */
    @Test
    fun anActionIsAddedToAnAutomationFromARecreatedTargetList() {
        addActionToLightsAtSunset()
        activities.last().recreate()
        val recreated = activities.last().get() as LoggedActivity
        tap(recreated, "Workshop fan")
        tap(recreated, recreated.getString(R.string.general_on))
        next(recreated, AddAutomationAddActionActionsFragment::class)
        tap(recreated, recreated.getString(R.string.automation_add_action_duration_question_unlimited))
        next(recreated, AddAutomationAddActionDurationQuestionFragment::class)
        val actions = (automation("Lights at sunset")!!["scene"] as Json)["actions"] as List<Json>
        waitFor { actions.size == 2 }
    }

    /** A load's trigger while the Workshop's loads can't be read (its configuration is gone for a moment) says so. */
    @Test
    fun theWorkshopsLoadsThatFailToLoadShowAnError() {
        val configurations = server.seed["highLevelConfigurations"] as Json
        val activity = addAutomation()
        val workshop = configurations.remove("3")
        try {
            tap(activity, activity.getString(R.string.automation_type_power_load))
            waitFor { current(activity, AddAutomationCategoryPowerWhenFragment::class) != null && activity.getString(R.string.general_error_title) in texts(activity) }
        } finally {
            configurations["3"] = workshop
        }
    }

    /** A sun trigger set to 15 minutes before sunset, then, back on its screen, to after: it is stored as after. */
    @Test
    fun aSunAutomationTurnedFromBeforeToAfterIsStoredAfter() {
        val activity = addAutomation()
        beforeDusk(activity)
        waitFor { current(activity, AddAutomationActionsOverviewFragment::class) != null }
        activity.onBackPressed()
        choose(activity, R.string.automation_category_sun_when_before_after_placeholder, activity.getString(R.string.automation_when_after))
        next(activity, AddAutomationCategorySunWhenFragment::class)
        finish(activity, "After dusk")
        waitFor { automation("After dusk") != null }
        assertEquals(mapOf("offsetMinutes" to 15L, "when" to "SUNSET"), automation("After dusk")!!["sun"])
    }

    /** On Android 11 and later, location access allowed all the time in the phone's settings while the info screen shows: its continue goes on. */
    @Test
    fun aLocationTriggerGoesOnOnceLocationIsAllowedAllTheTime() {
        val activity = open("Workshop").also { tap(it, it.getString(R.string.etc_control_all_option_automations)) }
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        addAutomation(activity)
        tap(activity, activity.getString(R.string.home_control_scene_category_location_title))
        waitFor { current(activity, AddAutomationLocationPermissionInfoFragment::class) != null }
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        next(activity, AddAutomationLocationPermissionInfoFragment::class)
        waitFor { current(activity, AddAutomationCategoryLocationWhenFragment::class) != null }
    }

    /** Editing a scene, its delay's sheet opens on the scene's own delay (15 minutes), so confirming it keeps them. */
    @Test
    fun aLegacyScenesDelaySheetOpensOnItsDelay() {
        val activity = open()
        tap(activity, "Scenes")
        tap(activity, "Evening lights")
        waitFor { field(activity, R.string.home_control_scene_name)?.text?.toString() == "Evening lights" }
        idle(1500)
        shadowOf(activity).clickMenuItem(R.id.menu_edit)
        waitFor { current(activity, HomeControlAddSceneConfigurationFragment::class) != null }
        tap(activity, "15 minutes")
        waitFor { AppTest.windows(activity).any { it.findViewById<NumberPicker>(R.id.fragment_bottom_sheet_select_with_delay_picker)?.isShown == true } }
        val picker = AppTest.windows(activity).firstNotNullOf { it.findViewById<NumberPicker>(R.id.fragment_bottom_sheet_select_with_delay_picker)?.takeIf { p -> p.isShown } }
        assertEquals(15, picker.value)
    }

    companion object {

        /** The seeded data these tests change, put back before each. */
        private val saved = listOf("homeControl", "scenes", "automations", "automationScenes").associateWith { AppTest.copy(AppTest.server.seed[it]) }
    }
}
