/*
 * Robolectric tests of the logged-in shell and its dashboard, run against an in-process stub
 * server. Each test logs in through the launcher activity, follows the intent it starts into
 * LoggedActivity, and waits until the dashboard fragment is resumed. The tests find what to touch
 * by text in the view tree, by Compose semantics nodes, or as dialog fragments found by tag.
 * waitFor moves the main looper's clock on in 50 ms steps until a condition holds. Results are
 * checked in the stub server's seed maps, whose dashboards are put back before every test. The
 * unchecked casts come from reading those untyped maps.
 */
@file:Suppress("UNCHECKED_CAST")

package com.valretro.app

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.activity.LoggedActivity
import com.valretro.app.activity.NonLoggedActivity
import com.valretro.app.adapter.dashboard.DashboardAdapter
import com.valretro.app.fragment.logged.appliance.AppliancesFragment
import com.valretro.app.fragment.logged.dashboard.DashboardFragment
import com.valretro.app.fragment.logged.etc.ETCControlFragment
import com.valretro.app.fragment.logged.profileoptions.SettingsFragment
import com.valretro.app.fragment.logged.scoreboard.ScoreboardDetailFragment
import com.valretro.app.model.CardModel
import com.valretro.app.model.ScoreboardGradeEnumModel
import com.valretro.app.fragment.logged.dashboard.rateapp.NPSFeedbackFragment
import com.valretro.app.fragment.logged.dashboard.rateapp.NPSRatingFragment
import com.valretro.app.fragment.logged.dashboard.rateinstaller.RateInstallerFeedbackFragment
import com.valretro.app.fragment.logged.dashboard.rateinstaller.RateInstallerRatingFragment
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.updateSpec
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel
import com.valretro.app.viewmodel.base.GeneralValueItemViewModel
import kotlinx.android.synthetic.main.activity_logged.*
import kotlinx.android.synthetic.main.fragment_dashboard.*
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowPopupMenu
import stubs.server.Home
import stubs.server.Json
import stubs.server.MonitorPublisher
import java.time.Duration

/** The logged shell and the dashboard tab, on a screen tall enough for every card. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class DashboardTest {
    private val server = AppTest.server
    /**
     * The server's own mutable map of card lists, keyed by service location id as a string; tests
     * read it to check order and logIn writes the seeded lists back into it.
     */
    private val dashboards = server.seed["dashboards"] as MutableMap<String, Any?>
    private lateinit var controller: ActivityController<LoggedActivity>

    @Before
    fun logIn() {
        // putAll replaces each seeded location's list with a fresh copy, so cards moved, added or
        // deleted by an earlier test come back in their seeded order.
        dashboards.putAll(AppTest.copy(seedDashboards) as Map<String, Any?>)
        // Drops any app rating and installer ratings left by an earlier test, so the rating flows
        // begin with nothing stored.
        server.users[0].remove("appRating")
        server.seed.remove("installerRatings")
        MonitorPublisher.start(server)
        AppTest.useMockFarm()
        AppTest.logInAs("mock", "mock")
        AppTest.bindMqttService()
    }

    /** Logs in from the launcher with the stored credentials, then opens the logged shell as showLogged does. */
    private fun startLogged(): LoggedActivity {
        val start = Robolectric.buildActivity(NonLoggedActivity::class.java).setup().get()
        // The launcher logs in asynchronously; peek leaves the started intent in the queue so the
        // next line can take it.
        AppTest.idleUntil { shadowOf(start).peekNextStartedActivity() != null }
        // Building LoggedActivity from the exact intent the launcher started keeps its extras; the
        // controller is kept so the recreate tests can reach the new instance through
        // controller.get().
        val logged = Robolectric.buildActivity(LoggedActivity::class.java, shadowOf(start).nextStartedActivity).also { controller = it }.setup().get()
        waitFor { dashboard(logged)?.isResumed == true }
        return logged
    }

    /**
     * Null while another fragment fills the content area, so callers can poll it.
     */
    private fun dashboard(activity: LoggedActivity) = activity.supportFragmentManager.findFragmentById(R.id.activity_content) as? DashboardFragment

    /**
     * Sorts by sequenceNumber, which the stub stores as Long, and keeps only the ids; after the
     * drag below, location 1 reads ["1", "3", "2"].
     */
    private fun cardIds(location: String) = (dashboards[location] as List<Map<String, Any?>>).sortedBy { it["sequenceNumber"] as Long }.map { it["id"] }

    /** Runs the main looper, its clock moving on so that layout and animation frames come, until the condition holds. */
    private fun waitFor(condition: () -> Boolean) = AppTest.idleUntil {
        // Each poll moves the clock 50 ms, so posted delays and animation frames also run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        condition()
    }

    /**
     * Depth-first, each parent before its children, starting with the root itself.
     */
    private fun views(view: View): List<View> =
            listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /**
     * Matches the whole text exactly; isShown leaves out views under a hidden parent.
     */
    private fun shown(root: View, text: String) = views(root).firstOrNull { it.isShown && it is TextView && it.text.toString() == text }

    /** Taps a text as a user does: the tap reaches the nearest view that handles clicks. */
    private fun tap(root: View, text: String) {
        waitFor { shown(root, text) != null }
        // Walks from the text view up through its parents; first throws NoSuchElementException if
        // no ancestor has a click listener.
        generateSequence(shown(root, text)) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }

    /**
     * takeIf isResumed keeps a dialog that is being dismissed or is not yet shown from counting,
     * so a wait for the next step's dialog is not met by the old one.
     */
    private fun dialog(activity: LoggedActivity, tag: String): View? =
            (activity.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.takeIf { it.isResumed }?.view

    /** Taps a composed button by its text. */
    private fun tapCompose(root: View, text: String) {
        fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }
        // The ViewRootForTest views in the tree host Compose content; each one's semantics tree is
        // walked from its root node, and first throws if no node carries the text.
        val node = views(root).filterIsInstance<ViewRootForTest>().flatMap { nodes(it.semanticsOwner.rootSemanticsNode) }
                .first { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == text } == true }
        // Runs the node's click action directly instead of sending touch events; the action is
        // nullable, hence the !!.
        node.config[SemanticsActions.OnClick].action!!()
    }

    private fun next(root: View) {
        val button = root.findViewById<Button>(R.id.generic_progress_view_button_right)
        // Waits until the step enables its continue button before pressing it.
        waitFor { button.isEnabled }
        button.performClick()
    }

    @Test
    fun theTabsOpenTheirAreas() {
        val activity = startLogged()
        // Each tab id is paired with the fragment it should show; the dashboard comes last, so the
        // loop ends back on the start tab.
        for ((tab, screen) in listOf(R.id.menu_navigation_control to ETCControlFragment::class, R.id.menu_navigation_appliances to AppliancesFragment::class,
                R.id.menu_navigation_profile_options to SettingsFragment::class, R.id.menu_navigation_dashboard to DashboardFragment::class)) {
            activity.findViewById<View>(tab).performClick()
            waitFor { screen.isInstance(activity.supportFragmentManager.findFragmentById(R.id.activity_content)) }
        }
    }

    @Test
    fun liveDashboardShowsTheServersCardsWithLiveValuesAndKeepsTheirOrder() {
        val activity = startLogged()
        val nav = activity.activity_logged_bottom_navigation.menu
        // A home with a monitor shows four tabs; compare the home without one, further down, where
        // only two show.
        assertEquals(4, (0 until nav.size()).count { nav.getItem(it).isVisible })
        val root = activity.window.decorView
        // Both cards must be laid out before their rows can be found for the drag.
        waitFor { shown(root, "Spent this month") != null && shown(root, "Rate your installer") != null }
        // the monitor stand-in publishes 180 W always-on while the app tracks the home
        waitFor { views(root).any { it.isShown && it is TextView && it.text.startsWith("180") } }

        // drag the spendings card below the rate-installer card
        val list: RecyclerView = dashboard(activity)!!.fragment_dashboard_list
        // findContainingItemView maps a text view to the list row that holds it.
        val from = list.findContainingItemView(shown(root, "Spent this month")!!)!!
        val to = list.findContainingItemView(shown(root, "Rate your installer")!!)!!
        val t = SystemClock.uptimeMillis()
        val x = from.left + from.width / 2f
        val y = from.top + from.height / 2f
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // Keeps the finger down past the long-press timeout so a long-press drag can begin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
        for (step in 1..10) {
            // Ten moves, each a tenth of (to.height + 20) px further down; for a 180 px row that
            // is 20 px per step, ending 200 px lower, past the next row's middle.
            list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + step * (to.height + 20) / 10f, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + to.height + 20, 0))
        // The order saved on the server puts card 2, the spendings card, after card 3.
        waitFor { cardIds("1") == listOf("1", "3", "2") }

        // delete the spendings card from its menu
        val overflow = list.findContainingItemView(shown(root, "Spent this month")!!)!!.findViewById<View>(R.id.item_dashboard_parent_overflow)
        overflow.performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // ShadowPopupMenu exposes the popup's listener, which is called as if the delete item had
        // been chosen.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.menu_dashboard_card_delete))
        waitFor { shown(root, "Spent this month") == null }
        assertEquals(listOf("1", "3"), cardIds("1"))
    }

    @Test
    fun addingACardPutsTheChosenTypeOnTheDashboard() {
        val activity = startLogged()
        val root = activity.window.decorView
        tap(root, activity.getString(R.string.dashboard_card_types_title))
        tap(root, "SCOREBOARD")
        // the card shows the consumption score of the scoreboard over the last 30 days, and opens the scoreboard
        val score = (Home(server.serviceLocations[0], (server.seed["readings"] as Json)["1"] as Json)
            .scoreboard((server.seed["surveys"] as Json)["1"] as Json, server.seed["scoreboard"] as Json)["total"] as Map<String, Json>)["last30Days"]!!
        val grade = activity.getString(ScoreboardGradeEnumModel.valueOf(score["grade"] as String).nameResId!!).lowercase()
        val consumption = activity.getString(R.string.dashboard_scoreboard_subtitle_electricity, activity.getString(R.string.dashboard_scoreboard_type_last_30_days), grade)
        waitFor { dashboard(activity)?.isResumed == true && shown(root, consumption) != null }
        // The new card is stored as id "4", after the three seeded cards.
        assertEquals(listOf("1", "2", "3", "4"), cardIds("1"))
        // The last entry in the server's list for location 1 is the card just added, so its type
        // must be the one chosen.
        assertEquals("SCOREBOARD", (dashboards["1"] as List<Map<String, Any?>>).last()["type"])
        tap(root, consumption)
        waitFor { activity.supportFragmentManager.findFragmentById(R.id.activity_content) is ScoreboardDetailFragment }
    }

    @Test
    fun switchingToAHomeWithoutMonitorShowsItsEntryDashboard() {
        val activity = startLogged()
        val root = activity.window.decorView
        // The options menu's homes item opens the home picker.
        shadowOf(activity).clickMenuItem(R.id.menu_dashboard_homes)
        tap(root, "Holiday home")
        waitFor { shown(root, activity.getString(R.string.dashboard_install_monitor_cell_title)) != null }
        assertEquals(2, ValretroPreferenceModel.getActiveServiceLocation().id)
        assertEquals("Holiday home", activity.supportActionBar?.title)
        val nav = activity.activity_logged_bottom_navigation.menu
        // For a home without a monitor, only the dashboard and profile tabs are visible.
        assertEquals(listOf(R.id.menu_navigation_dashboard, R.id.menu_navigation_profile_options),
                (0 until nav.size()).map { nav.getItem(it) }.filter { it.isVisible }.map { it.itemId })
    }

    @Test
    fun theFifteenthLogInAsksToRateTheAppAndSendsTheRating() {
        // Set before launch, so the log in in startLogged makes the counter reach fifteen.
        ValretroPreferenceModel.engagementCounter = 14
        val activity = startLogged()
        waitFor { dialog(activity, NPSRatingFragment.TAG) != null }
        // The score buttons are composed, so they are tapped through semantics rather than views.
        tapCompose(dialog(activity, NPSRatingFragment.TAG)!!, "6")
        next(dialog(activity, NPSRatingFragment.TAG)!!)
        waitFor { dialog(activity, NPSFeedbackFragment.getTAG()) != null }
        next(dialog(activity, NPSFeedbackFragment.getTAG())!!)
        // The rating is sent asynchronously; the assertion waits until the server has stored it.
        waitFor { server.users[0]["appRating"] != null }
        assertEquals(6L, (server.users[0]["appRating"] as Map<String, Any?>)["value"])
    }

    @Test
    fun ratingTheInstallerSendsTheRatingAndTheCardGoes() {
        val activity = startLogged()
        val root = activity.window.decorView
        tap(root, activity.getString(R.string.dashboard_rate_installer_button))
        waitFor { dialog(activity, RateInstallerRatingFragment.TAG) != null }
        val rating = dialog(activity, RateInstallerRatingFragment.TAG)!!
        // single() also checks that the dialog holds exactly one RatingBar.
        views(rating).filterIsInstance<RatingBar>().single().rating = 4f
        next(rating)
        waitFor { dialog(activity, RateInstallerFeedbackFragment.TAG) != null }
        next(dialog(activity, RateInstallerFeedbackFragment.TAG)!!)
        waitFor { (server.seed["installerRatings"] as Map<String, Any?>?)?.get("1") != null }
        val aspect = ((server.seed["installerRatings"] as Map<String, Map<String, Any?>>)["1"]!!["aspects"] as List<Map<String, Any?>>).single()
        assertEquals(listOf("OVERALL", 4L), listOf(aspect["aspect"], aspect["value"]))
        // Once the rating is stored, the rate-installer card is gone from the server's list,
        // leaving cards 1 and 2.
        assertEquals(listOf("1", "2"), cardIds("1"))
    }

    /** The installer-rating dialogs recreated (as on a theme change) go on from where they were and send the rating. */
    @Test
    fun recreatedInstallerRatingDialogsSendTheRating() {
        val activity = startLogged()
        tap(activity.window.decorView, activity.getString(R.string.dashboard_rate_installer_button))
        waitFor { dialog(activity, RateInstallerRatingFragment.TAG) != null }
        activity.recreate()
        // recreate swaps the instance the controller holds; the wait needs a different instance
        // whose restored dialog is resumed.
        waitFor { controller.get() !== activity && dialog(controller.get(), RateInstallerRatingFragment.TAG) != null }
        val rating = dialog(controller.get(), RateInstallerRatingFragment.TAG)!!
        views(rating).filterIsInstance<RatingBar>().single().rating = 4f
        next(rating)
        // Kept so the second recreate can be told apart from this instance.
        val rated = controller.get()
        waitFor { dialog(rated, RateInstallerFeedbackFragment.TAG) != null }
        rated.recreate()
        waitFor { controller.get() !== rated && dialog(controller.get(), RateInstallerFeedbackFragment.TAG) != null }
        next(dialog(controller.get(), RateInstallerFeedbackFragment.TAG)!!)
        waitFor { (server.seed["installerRatings"] as Map<String, Any?>?)?.get("1") != null }
        val aspect = ((server.seed["installerRatings"] as Map<String, Map<String, Any?>>)["1"]!!["aspects"] as List<Map<String, Any?>>).single()
        assertEquals(listOf("OVERALL", 4L), listOf(aspect["aspect"], aspect["value"]))
    }

    /** The cards' lists share one pool of rows: a row without an action, bound to a holder that showed one with an action, does nothing when tapped. */
    @Test
    fun aRecycledRowWithoutAnActionDoesNothing() {
        var taps = 0
        // Each pair holds a model with a click action and one of the same type without; both dual
        // rows and value rows are covered.
        for ((withAction, without) in listOf(GeneralDualItemViewModel(title = "Events", method = { taps++ }) to GeneralDualItemViewModel(title = "Always on"),
                GeneralValueItemViewModel(title = "Costs", method = { taps++ }) to GeneralValueItemViewModel(title = "Solar"))) {
            val adapter = DashboardAdapter(arrayListOf(withAction))
            // The FrameLayout serves only as the parent for inflating the row.
            val holder = adapter.createViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(0))
            adapter.bindViewHolder(holder, 0)
            // Swapping the items and binding the same holder again is what recycling does to a
            // row.
            adapter.items = arrayListOf(without)
            adapter.bindViewHolder(holder, 0)
            holder.itemView.performClick()
        }
        // Any click left over from the first binding would have raised the count.
        assertEquals(0, taps)
    }

    /** A card's update goes to that card: updating the spendings card's place moves it. */
    @Test
    fun updatingACardsSpecMovesThatCard() {
        startLogged()
        // the Home, whichever home an earlier test left active
        ValretroPreferenceModel.activeServiceLocationJson = """{"id":1}"""
        // Both handlers are empty; the effect is checked in the server's list. Sequence number 3
        // places card 2 after card 3.
        ValretroApi.instance.updateSpec(CardModel(id = "2", sequenceNumber = 3)).subscribe({}, {})
        waitFor { cardIds("1") == listOf("1", "3", "2") }
    }

    companion object {

        /** The seeded dashboards, put back before each test. */
        private val seedDashboards = AppTest.copy(AppTest.server.seed["dashboards"])
    }
}
