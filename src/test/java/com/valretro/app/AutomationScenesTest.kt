/*
 * Robolectric tests that log in through NonLoggedActivity, carry its next intent into
 * LoggedActivity, switch to the Workshop and open its scenes list. From there they drive Compose
 * semantics and Android views, and check the stub server's seed maps, which the app's requests
 * change. Every helper goes through waitFor, which runs the main looper in short rounds and lays
 * out the shown activity until its condition holds, so taps retry until their target exists.
 * Before each test, logIn puts back the seed entries kept in the companion; end tears down every
 * activity the test built.
 */
@file:Suppress("UNCHECKED_CAST")
@file:OptIn(ExperimentalComposeUiApi::class)

package com.valretro.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import com.valretro.app.activity.LoggedActivity
import com.valretro.app.activity.NonLoggedActivity
import com.valretro.app.fragment.logged.automation.add.AddAutomationActionsOverviewFragment
import com.valretro.app.fragment.logged.automation.add.addAction.AddAutomationAddActionActionsFragment
import com.valretro.app.fragment.logged.automation.add.addAction.AddAutomationAddActionDurationQuestionFragment
import com.valretro.app.fragment.logged.automation.automationscenes.add.AddAutomationSceneIconFragment
import com.valretro.app.fragment.logged.automation.automationscenes.add.AddAutomationSceneNameFragment
import com.valretro.app.fragment.logged.automation.automationscenes.add.AddAutomationSceneStartFragment
import com.valretro.app.fragment.logged.dashboard.DashboardFragment
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import org.junit.After
import org.junit.Assert.assertEquals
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
import kotlin.reflect.KClass

/** Automation scenes of the Workshop, an Infinity home, from the Control tab's "All" list. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class AutomationScenesTest {
    /**
     * The shared stub server: tests edit its seed directly and read it back as the server's state.
     */
    private val server = AppTest.server
    /**
     * Every controller built, in order: end tears each down, and the recreate test takes the last
     * one.
     */
    private val activities = mutableListOf<ActivityController<*>>()
    /**
     * The activity waitFor lays out each round; null until open sets it, so nothing is laid out
     * before then.
     */
    private var shown: Activity? = null

    @Before
    fun logIn() {
        // Runs before the edit below and before logging in, so each test starts from the seeded
        // scenes, automations and devices.
        AppTest.restore(saved)
        server.users[0]["activeServiceLocationId"] = 1L
        AppTest.useMockFarm()
        AppTest.logInAs("mock", "mock")
        AppTest.bindMqttService()
    }

    @After
    fun end() {
        // runCatching lets one controller that fails to wind down leave the others still torn
        // down.
        activities.forEach { runCatching { it.pause().stop().destroy() } }
        AppTest.runComposePosts()
    }

    /** Logs in, switches to the Workshop from the dashboard's homes menu and opens the Control tab's new scenes. */
    private fun open(): LoggedActivity {
        val start = Robolectric.buildActivity(NonLoggedActivity::class.java, Intent()).also { activities += it }.setup().get()
        // The start screen only starts the next activity; its intent is taken here and built as
        // LoggedActivity by hand.
        AppTest.idleUntil { shadowOf(start).peekNextStartedActivity() != null }
        val logged = Robolectric.buildActivity(LoggedActivity::class.java, shadowOf(start).nextStartedActivity)
            .also { activities += it }.setup().get().also { shown = it }
        // The dashboard counts only when it holds activity_content and is resumed.
        fun onDashboard() = logged.supportFragmentManager.findFragmentById(R.id.activity_content).let { it is DashboardFragment && it.isResumed }
        AppTest.idleUntil { onDashboard() }
        shadowOf(logged).clickMenuItem(R.id.menu_dashboard_homes)
        tap(logged, "Workshop")
        // the switch ends on a new dashboard, built when the home's devices come; a tab tapped before that is replaced by it
        waitFor { ValretroPreferenceModel.getActiveServiceLocation().name == "Workshop" && onDashboard() }
        logged.findViewById<View>(R.id.menu_navigation_control).performClick()
        tap(logged, "All")
        // Control tab, then All, then the new scenes entry.
        tap(logged, logged.getString(R.string.etc_control_all_option_scenes_new_title))
        return logged
    }

    private fun texts(activity: Activity) = AppTest.windows(activity).flatMap { AppTest.visibleTexts(it) }

    private fun tap(activity: Activity, text: String) = waitFor { AppTest.windows(activity).any { AppTest.tap(it, text) } }

    /**
     * Runs the main looper with a moving clock, as Compose needs for its frames, until the condition holds. A change
     * that keeps a composed screen's size only invalidates it, and Compose measures (and so fills a lazy list) when it
     * draws; Robolectric draws nothing, so each composed window is measured here, as Compose's own test rule does.
     */
    private fun waitFor(condition: () -> Boolean) = AppTest.idleUntil {
        // Pushes snapshot writes made outside composition so that this round's frames recompose
        // them.
        Snapshot.sendApplyNotifications()
        // Moves the clock 50 ms and runs the tasks that fall due, Compose's frame callbacks among
        // them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        shown?.let { AppTest.layOutComposed(it) }
        // Checked after the round, so it sees what the round produced.
        condition()
    }

    /** Taps the play button (a clickable without text) of the executable cell nearest to this text. */
    private fun play(activity: Activity, text: String) = waitFor {
        // This node and all its descendants, depth first.
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        // Climbs from the first node whose text is exactly this one, and at the first ancestor
        // whose subtree holds a clickable without text, invokes it. The result is true only when
        // the action reports it ran, so a list not yet filled is retried.
        AppTest.composedRoots(activity.window.decorView).flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
            .firstOrNull { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == text } == true }
            ?.let { generateSequence(it) { n -> n.parent } }
            ?.firstNotNullOfOrNull { n -> all(n).firstOrNull { c -> c.config.getOrNull(SemanticsProperties.Text) == null && c.config.getOrNull(SemanticsActions.OnClick) != null } }
            ?.config?.get(SemanticsActions.OnClick)?.action?.invoke() == true
    }

    /** Taps the list's add button: the clickable without text that no clickable holds. */
    private fun fab(activity: Activity) = waitFor {
        // Having no clickable ancestor leaves out the buttons inside clickable cells, such as the
        // play buttons play reaches.
        AppTest.composedRoots(activity.window.decorView).flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }.firstOrNull {
            it.config.getOrNull(SemanticsProperties.Text) == null && it.config.getOrNull(SemanticsActions.OnClick) != null &&
                generateSequence(it.parent) { n -> n.parent }.none { n -> n.config.getOrNull(SemanticsActions.OnClick) != null }
        }?.config?.get(SemanticsActions.OnClick)?.action?.invoke() == true
    }

    /**
     * This view and all its descendants, depth first.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /**
     * Unchecked cast; null when no shown view has the id.
     */
    private fun <T : View> shown(activity: LoggedActivity, id: Int) =
        views(activity.window.decorView).firstOrNull { it.id == id && it.isShown } as T?

    /** Presses the progress bar's right button of this step once it can be pressed. */
    private fun next(activity: LoggedActivity, step: KClass<out Fragment>) = waitFor {
        // performClick returns a Boolean, so the result is non-null whenever the click ran. It
        // runs only when this step is the resumed fragment and its button is shown and enabled.
        activity.supportFragmentManager.findFragmentById(R.id.activity_content)?.takeIf { step.isInstance(it) && it.isResumed }?.view
            ?.findViewById<View>(R.id.generic_progress_view_button_right)?.takeIf { it.isShown && it.isEnabled }?.performClick() != null
    }

    /**
     * The seed keeps each kind's lists per location id, as strings; "3" is the one these tests
     * read as the Workshop's.
     */
    private fun workshop(kind: String) = (server.seed[kind] as Json)["3"] as List<Json>
    /**
     * Ids are compared as strings, so numeric and string ids both match.
     */
    private fun device(kind: String, id: String) = (((server.seed["homeControl"] as Json)["3"] as Json)[kind] as List<Json>).first { it["id"].toString() == id }

    @Test
    fun anAutomationSceneRuns() {
        val activity = open()
        // The list must have loaded before the play button can be found.
        waitFor { texts(activity).contains("Good night") }
        play(activity, "Good night")
        // The seeded scene's effect: node 61 switched off, then output module 63 on configuration
        // 632.
        waitFor { device("controllableNodes", "61")["lastAction"] == "OFF" }
        // single also fails when none, or more than one, configuration is current.
        assertEquals("632", (device("outputModuleControls", "63")["configurations"] as List<Json>).single { it["current"] == true }["id"])
    }

    @Test
    fun anAutomationSceneIsCreated() {
        val activity = open()
        waitFor { texts(activity).contains("Good night") }
        fab(activity)
        // The start screen is pressed through only when the preference says it has not been shown
        // yet.
        if (!ValretroPreferenceModel.alreadyShownAutomationScenesStartFragment) next(activity, AddAutomationSceneStartFragment::class)
        // one action: the hall lamp goes off until changed
        tap(activity, activity.getString(R.string.automation_connected_actions_empty_button))
        tap(activity, "Hall lamp")
        tap(activity, "Off")
        next(activity, AddAutomationAddActionActionsFragment::class)
        tap(activity, activity.getString(R.string.automation_add_action_duration_question_unlimited))
        next(activity, AddAutomationAddActionDurationQuestionFragment::class)
        next(activity, AddAutomationActionsOverviewFragment::class)
        // setText returns Unit, non-null, so this holds as soon as the field is shown.
        waitFor { shown<EditText>(activity, R.id.general_fragment_progress_with_input_edit_text)?.setText("Movie night") != null }
        next(activity, AddAutomationSceneNameFragment::class)
        next(activity, AddAutomationSceneIconFragment::class)
        tap(activity, activity.getString(R.string.automationscene_recap_primary_button))
        // Waits for the server; single below then also checks that only one scene has this name.
        waitFor { workshop("automationScenes").any { it["name"] == "Movie night" } }
        val scene = workshop("automationScenes").single { it["name"] == "Movie night" }
        assertEquals("DEFAULT", scene["icon"])
        // Each action becomes its target's id and switch value; exactly one pair is expected.
        assertEquals(listOf("61" to "OFF"), (scene["actions"] as List<Json>).map { (it["target"] as Json)["id"] to (it["switchable"] as Json)["value"] })
    }

    @Test
    fun anAutomationSceneIsRenamedRunAndDeleted() {
        val activity = open()
        tap(activity, "Good night")
        // The detail has loaded once the icon field shows the night icon's label.
        waitFor { shown<EditText>(activity, R.id.item_form_clickable_edit)?.text.toString() == activity.getString(R.string.automationscene_icon_night) }
        // single: the name field must be the only shown EditText holding this text.
        val name = views(activity.window.decorView).filterIsInstance<EditText>().single { it.isShown && it.text.toString() == "Good night" }
        name.setText("Bedtime")
        // The done action is what submits the new name.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE)
        waitFor { workshop("automationScenes").single()["name"] == "Bedtime" }
        // The icon field was found shown by the wait above.
        shown<EditText>(activity, R.id.item_form_clickable_edit)!!.performClick()
        tap(activity, activity.getString(R.string.automationscene_icon_party))
        waitFor { workshop("automationScenes").single()["icon"] == "PARTY" }
        // Plays from the execute row's nearest button.
        play(activity, activity.getString(R.string.automationscene_detail_execute_body))
        waitFor { device("controllableNodes", "61")["lastAction"] == "OFF" }
        tap(activity, activity.getString(R.string.automationscene_detail_delete))
        tap(activity, activity.getString(R.string.general_yes))
        waitFor { workshop("automationScenes").isEmpty() }
    }

    /** A scene that an automation runs is not deleted: the dialog names the automation. */
    @Test
    fun aLinkedAutomationSceneIsKept() {
        // Stores the seeded scene in the seeded automation; single fails unless each list holds
        // exactly one.
        workshop("automations").single()["scene"] = workshop("automationScenes").single()
        val activity = open()
        tap(activity, "Good night")
        tap(activity, activity.getString(R.string.automationscene_detail_delete))
        // A text holding the name but not equal to it is the dialog's message, not the
        // automation's own label.
        waitFor { texts(activity).any { "Lights at sunset" in it && it != "Lights at sunset" } }
        // The scene is still on the server after the refused delete.
        assertEquals(1, workshop("automationScenes").size)
    }

    /** A scene's detail recreated (as on a theme change) shows the same scene again. */
    @Test
    fun aRecreatedSceneDetailShowsTheSameScene() {
        open()
        tap(shown!!, "Good night")
        // Reads shown each call, so after the recreate it checks the new activity.
        val name = { views(shown!!.window.decorView).filterIsInstance<EditText>().any { it.isShown && it.text.toString() == "Good night" } }
        waitFor(name)
        // Recreating builds a new activity, so shown is updated below, or waitFor would go on
        // laying out the old one.
        activities.last().recreate()
        shown = activities.last().get() as Activity
        waitFor(name)
    }

    /**
     * saved is built when the companion is first used, in the first logIn, before any test has
     * changed these seed entries.
     */
    companion object {

        /** The seeded data these tests change, put back before each. */
        private val saved = listOf("homeControl", "automations", "automationScenes").associateWith { AppTest.copy(AppTest.server.seed[it]) }
    }
}
