@file:Suppress("UNCHECKED_CAST")

package com.valretro.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.fragment.app.Fragment
import com.valretro.app.activity.LoggedActivity
import com.valretro.app.activity.NonLoggedActivity
import com.valretro.app.fragment.logged.dashboard.DashboardFragment
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.HomeControlAddSceneCategoryInfoFragment
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.HomeControlAddSceneConfigurationFragment
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.HomeControlAddSceneDevicesFragment
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.HomeControlAddSceneInfoFragment
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.HomeControlAddSceneNameFragment
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import org.junit.After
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

/** Legacy scenes (J52, J53), from the Control tab's "All" list at the Home. */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(qualifiers = "h1600dp")
class ScenesTest {
    private val server = AppTest.server
    private val activities = mutableListOf<ActivityController<*>>()

    @Before
    fun logIn() {
        for ((key, value) in saved) when (val data = server.seed[key]) {
            is MutableMap<*, *> -> (data as Json).apply { clear(); putAll(copy(value) as Json) }
            else -> (data as MutableList<Any?>).apply { clear(); addAll(copy(value) as List<*>) }
        }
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

    /** The progress bar's right button on the screen, once that screen shows and the button can be pressed. */
    private fun next(activity: LoggedActivity, screen: KClass<out Fragment>) = waitFor {
        current(activity, screen)?.view?.findViewById<View>(R.id.generic_progress_view_button_right)?.takeIf { it.isShown && it.isEnabled }?.performClick() != null
    }

    private fun current(activity: LoggedActivity, screen: KClass<out Fragment>) =
        activity.supportFragmentManager.findFragmentById(R.id.activity_content)?.takeIf { screen.isInstance(it) && it.isResumed }

    @Test
    fun j52APlugIsLinkedToALegacyScene() {
        val activity = open()
        tap(activity, "Scenes")
        tap(activity, "Evening lights")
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
    fun j53ALegacySceneIsCreated() {
        val activity = open()
        tap(activity, "Scenes")
        waitFor { activity.findViewById<View>(R.id.fragment_home_control_scenes_fab)?.isShown == true }
        activity.findViewById<View>(R.id.fragment_home_control_scenes_fab).performClick()
        // intro, category, its info, the sentence (kept as it is: on, until changed, at sunrise), the name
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
    fun j54TheWorkshopsAutomationsAreListed() {
        val activity = open("Workshop")
        tap(activity, activity.getString(R.string.etc_control_all_option_automations))
        val names = (server.seed["automations"] as Json)["3"] as List<Json>
        waitFor { texts(activity).containsAll(names.map { it["name"] }) }
    }

    @Test
    fun j57AnAutomationIsDeleted() {
        val activity = open("Workshop")
        tap(activity, activity.getString(R.string.etc_control_all_option_automations))
        tap(activity, "Lights at sunset")
        tap(activity, activity.getString(R.string.automation_detail_delete))
        tap(activity, activity.getString(R.string.general_yes))
        waitFor { ((server.seed["automations"] as Json)["3"] as List<*>).isEmpty() }
    }

    companion object {
        private fun copy(value: Any?): Any? = when (value) {
            is Map<*, *> -> value.entries.associateTo(LinkedHashMap<String, Any?>()) { it.key as String to copy(it.value) }
            is List<*> -> value.mapTo(ArrayList()) { copy(it) }
            else -> value
        }

        /** The seeded data these tests change, put back before each. */
        private val saved = listOf("homeControl", "scenes", "automations", "automationScenes").associateWith { copy(AppTest.server.seed[it]) }
    }
}
