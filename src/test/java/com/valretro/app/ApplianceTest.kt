/*
 * Robolectric tests of the appliances tab against the shared stub server: sorting, an appliance's
 * detail, and teaching a new one. Before each test, location 1's appliance list is refilled from a
 * snapshot taken when the class is initialised, and the settings are pointed at the stub with a
 * login. Screens are reached through openAppliances, and fragments are found with shown, which
 * waits for them to be resumed. The checks compare what the screen shows with values computed from
 * the same seed, for example sort order and hourly use from Home.used. They also compare with what
 * the server wrote back into the seed.
 */
@file:Suppress("UNCHECKED_CAST")

package com.valretro.app

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.valretro.app.activity.LoggedActivity
import com.valretro.app.activity.NonLoggedActivity
import com.valretro.app.fragment.logged.appliance.ApplianceDetailFragment
import com.valretro.app.fragment.logged.appliance.ApplianceDetailItemFragment
import com.valretro.app.fragment.logged.appliance.AppliancesFragment
import com.valretro.app.fragment.logged.appliance.manuallearning.ManualLearningResultFragment
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getApplianceSortMode
import com.valretro.app.storage.store
import com.valretro.app.view.chart.GenericCombinedChart
import com.valretro.app.viewmodel.appliance.itemview.ApplianceSortModeEnumViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.server.Home
import stubs.server.Json
import stubs.server.MonitorPublisher
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId

/** The appliances tab, an appliance's detail, teaching a new appliance; on the seeded home's appliances. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class ApplianceTest {
    private val server = AppTest.server
    /**
     * A reference to the seed's live list, so changes the server makes show here.
     */
    private val appliances = ((server.seed["readings"] as Json)["1"] as Json)["appliances"] as MutableList<Json>
    /**
     * first throws when no appliance has that name.
     */
    private fun appliance(name: String) = appliances.first { it["name"] == name }

    @Before
    fun logIn() {
        // Refilled in place rather than replaced, because the server holds this same list. Each
        // entry is a shallow copy, so edits to names, types or the deleted flag never reach the
        // snapshot.
        appliances.clear()
        appliances.addAll(seedAppliances.map { LinkedHashMap(it) })
        MonitorPublisher.start(server)
        AppTest.useMockFarm()
        AppTest.logInAs("mock", "mock")
        AppTest.bindMqttService()
        ValretroPreferenceModel.alreadyShownUsageTutorial = true
    }

    /** Logs in from the launcher and opens the appliances tab. */
    private fun openAppliances(): LoggedActivity {
        val start = Robolectric.buildActivity(NonLoggedActivity::class.java).setup().get()
        AppTest.idleUntil { shadowOf(start).peekNextStartedActivity() != null }
        val activity = Robolectric.buildActivity(LoggedActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
        // Waits until the navigation item is shown before clicking it.
        waitFor { activity.findViewById<View>(R.id.menu_navigation_appliances)?.isShown == true }
        activity.findViewById<View>(R.id.menu_navigation_appliances).performClick()
        // Returns only once the appliances fragment is resumed with a view.
        activity.shown<AppliancesFragment>()
        return activity
    }

    /**
     * Waits for a resumed fragment of type T that has a view, then returns the last fragment of
     * that type in the manager's list. That can differ from the one the wait saw, for example when
     * an older detail is still listed.
     */
    private inline fun <reified T : Fragment> LoggedActivity.shown(): T {
        waitFor { supportFragmentManager.fragments.any { it is T && it.isResumed && it.view != null } }
        return supportFragmentManager.fragments.last { it is T } as T
    }

    /** Runs the main looper, its clock moving on, until the condition holds. */
    private fun waitFor(condition: () -> Boolean) = AppTest.idleUntil {
        // Each round moves the main looper's clock on by 50 ms, so delayed posts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        condition()
    }

    /**
     * Root first, then every descendant depth first, shown or not.
     */
    private fun views(view: View): List<View> =
            listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /**
     * Needs an exact match of the whole text, on a TextView that is shown.
     */
    private fun shown(root: View, text: String) = views(root).firstOrNull { it.isShown && it is TextView && it.text.toString() == text }

    /**
     * A null view gives no texts, so waits on a page not yet created simply keep waiting.
     */
    private fun texts(view: View?) = view?.let { AppTest.visibleTexts(it) } ?: emptyList()

    /** Taps a text as a user does: the tap reaches the nearest view that handles clicks. */
    private fun tap(root: () -> View?, text: String) {
        // root is re-read each round, so a sheet or page that appears later is found once it
        // exists.
        waitFor { root()?.let { shown(it, text) } != null }
        // Climbs from the text to the first ancestor with a click listener. first throws if no
        // view up the chain has one.
        generateSequence(shown(root()!!, text)) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }

    /**
     * Returns a lambda that tap evaluates on each round. If the newest fragment is a
     * DialogFragment, it gives that dialog's window; otherwise it gives null and tap waits.
     */
    private fun sheet(activity: LoggedActivity) = { (activity.supportFragmentManager.fragments.lastOrNull() as? DialogFragment)?.dialog?.window?.decorView }

    /**
     * Keeps only texts that are appliance names, in screen order, so the list's order can be
     * compared.
     */
    private fun names(activity: LoggedActivity) = texts(activity.shown<AppliancesFragment>().view).filter { text -> appliances.any { it["name"] == text } }

    @Test
    fun appliancesAreListedAsTheStoredSortModeSays() {
        // Stored before the activity opens, so the first list already comes sorted by power.
        ValretroPreferenceModel.store(ApplianceSortModeEnumViewModel.POWER)
        val activity = openAppliances()
        // Highest powerW first.
        val byPower = appliances.sortedByDescending { it["powerW"] as Long }.map { it["name"] }
        waitFor { names(activity) == byPower }

        // The sort control's label is the title plus the current mode's name in lower case, joined
        // by one space.
        tap({ activity.window.decorView }, activity.getString(R.string.appliances_sort_title) + " " + activity.getString(R.string.appliances_sort_power).lowercase())
        tap(sheet(activity), activity.getString(R.string.appliances_sort_name))
        // sorted() orders the names by character code, not by locale.
        waitFor { names(activity) == appliances.map { it["name"] as String }.sorted() }
        // Choosing in the sheet also saves the new mode.
        assertEquals(ApplianceSortModeEnumViewModel.ALPHABETICALLY, ValretroPreferenceModel.getApplianceSortMode())
    }

    @Test
    fun anAppliancesDetailGraphsItsUsageTakesANewNameAndCategoryAndADetectedOneIsDeleted() {
        val activity = openAppliances()
        tap({ activity.window.decorView }, "Heat pump")
        val detail = activity.shown<ApplianceDetailFragment>()
        // yesterday: its hourly use in the graph, the day's total beside it
        val pager = detail.requireView().findViewById<ViewPager2>(R.id.fragment_base_graph_viewpager)
        waitFor { pager.adapter != null }
        // Page 1 is the one the comment above calls yesterday.
        pager.currentItem = 1
        // Re-read on each call; the page exists only once its item fragment for position 1 is
        // resumed.
        val page = { detail.childFragmentManager.fragments.firstOrNull { it is ApplianceDetailItemFragment && it.position == 1 && it.isResumed }?.view }
        // Day and hour bounds are taken in this zone. Hour i spans from the day's start plus i
        // hours to plus i+1 hours, so i = 0 covers midnight to 01:00.
        val zone = ZoneId.of("Europe/Brussels")
        val yesterday = LocalDate.now(zone).minusDays(1).atStartOfDay(zone)
        val home = Home(server.serviceLocations[0], (server.seed["readings"] as Json)["1"] as Json)
        // Expected bars: the stub's own sum for each hour, turned to Float as the chart holds it.
        val hours = (0 until 24).map { home.used(appliance("Heat pump"), yesterday.plusHours(it.toLong()).toInstant().toEpochMilli(),
                yesterday.plusHours(it + 1L).toInstant().toEpochMilli()).toFloat() }
        // The day's total over the same day, formatted as kWh the way the screen shows it.
        val total = UnitTypeEnumModel.KILO_WATT_HOUR.format(home.used(appliance("Heat pump"), yesterday.toInstant().toEpochMilli(), yesterday.plusDays(1).toInstant().toEpochMilli()))
        waitFor { total in texts(page()) }
        // single() requires exactly one chart on the page and exactly one bar data set.
        val bars = views(page()!!).filterIsInstance<GenericCombinedChart>().single().data.barData.dataSets.single()
        // Compares the Float values exactly, bar by bar, all 24 in order.
        assertEquals(hours, (0 until bars.entryCount).map { bars.getEntryForIndex(it).y })
        // a measured appliance can't be deleted
        assertFalse(activity.getString(R.string.appliance_detail_delete) in texts(page()))

        // Finds a shown EditText on the page by its hint, looked up by string resource; it is null
        // until the page has one.
        val field = { hint: Int -> page()?.let { views(it) }?.filterIsInstance<EditText>()?.firstOrNull { it.isShown && it.hint == activity.getString(hint) } }
        field(R.string.appliance_detail_form_brand)!!.run {
            setText("Air source heat pump")
            // The done action submits the new name.
            onEditorAction(EditorInfo.IME_ACTION_DONE)
        }
        // Looked up by id "6" rather than by name, since the name is what changes; it also waits
        // for the category field to be shown.
        waitFor { appliances.first { it["id"] == "6" }["name"] == "Air source heat pump" && field(R.string.appliance_detail_form_category) != null }
        // Clicking the category field opens a sheet, where the heater category is tapped.
        field(R.string.appliance_detail_form_category)!!.performClick()
        tap(sheet(activity), activity.getString(R.string.appliances_category_heater))
        waitFor { appliances.first { it["id"] == "6" }["type"] == "HEATER" && activity.getString(R.string.appliances_category_heater) in texts(page()) }

        // a detected appliance is deleted, and the list shows the others
        activity.onBackPressedDispatcher.onBackPressed()
        tap({ activity.window.decorView }, "Oven")
        val oven = activity.shown<ApplianceDetailFragment>()
        // Unlike the heat pump, the oven shows a delete button.
        tap({ oven.view }, activity.getString(R.string.appliance_detail_delete))
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The server marks the oven deleted, and the detail fragment is gone.
        waitFor { appliance("Oven")["deleted"] == true && activity.supportFragmentManager.fragments.none { it is ApplianceDetailFragment } }
        // Compared sorted, so only the set of names counts, not the list's current sort mode.
        waitFor { names(activity).sorted() == appliances.filter { it["deleted"] != true }.map { it["name"] }.sortedBy { it as String } }
    }

    /** From the appliances' add button, manual learning of a microwave (the survey's one): its countdown comes next. */
    private fun learnMicrowave(): LoggedActivity {
        ((server.seed["surveys"] as Json)["1"] as Json)["answers"] = mutableMapOf("MICROWAVE" to 1L)
        val activity = openAppliances()
        waitFor { activity.findViewById<View>(R.id.fragment_appliances_fab)?.isShown == true }
        activity.findViewById<View>(R.id.fragment_appliances_fab).performClick()
        // A lambda, so each check reads the button as it is then.
        val next = { activity.findViewById<View>(R.id.generic_progress_view_button_right) }
        // The next button may appear disabled at first; it is pressed only once it is enabled and
        // shown.
        waitFor { next()?.isEnabled == true && next()!!.isShown }
        next()!!.performClick()
        // The microwave category is offered because of the survey answer set above.
        tap({ activity.window.decorView }, activity.getString(R.string.appliances_category_microwave))
        return activity
    }

    @Test
    fun teachingANewApplianceAddsItAndOpensIt() {
        val activity = learnMicrowave()

        // three times: on, five seconds, off, five seconds
        val bubble = { activity.findViewById<View>(R.id.fragment_manual_learning_countdown_bubble) }
        // The "on" title differs for the first, middle and last round, and each wait checks the
        // one for this cycle.
        for (cycle in 1..3) {
            waitFor { bubble()?.isShown == true && shown(activity.window.decorView, activity.getString(
                    if (cycle == 1) R.string.appliances_manual_learning_turn_on_title_first else if (cycle == 2) R.string.appliances_manual_learning_turn_on_title_mid
                    else R.string.appliances_manual_learning_turn_on_title_last)) != null }
            // The first tap answers "on", and the wait below is for the "off" title.
            bubble()!!.performClick()
            waitFor { shown(activity.window.decorView, activity.getString(R.string.appliances_manual_learning_turn_off_title)) != null }
            bubble()!!.performClick()
        }
        // Three full rounds lead to the result screen.
        val result = activity.shown<ManualLearningResultFragment>()
        // single() also proves that exactly one microwave was added.
        val learned = appliances.single { it["type"] == "MICROWAVE" }
        assertEquals(learned["id"], result.manualLearningResponse?.applianceId)
        // "Done" opens the learned appliance's detail
        tap({ result.view }, activity.getString(R.string.appliances_manual_learning_result_success_button))
        // Runs the pending transaction, so the detail fragment exists when it is checked.
        activity.supportFragmentManager.executePendingTransactions()
        assertEquals(learned["id"], activity.supportFragmentManager.fragments.filterIsInstance<ApplianceDetailFragment>().single().applianceId)
    }

    @Test
    fun aSecondTapOnOffWhileTheCountdownRunsIsIgnored() {
        val activity = learnMicrowave()
        val bubble = { activity.findViewById<View>(R.id.fragment_manual_learning_countdown_bubble) }
        waitFor { bubble()?.isShown == true && shown(activity.window.decorView, activity.getString(R.string.appliances_manual_learning_turn_on_title_first)) != null }
        bubble()!!.performClick()
        waitFor { shown(activity.window.decorView, activity.getString(R.string.appliances_manual_learning_turn_off_title)) != null }
        // "off" tapped twice: the first round ends once, and the second begins
        bubble()!!.performClick()
        bubble()!!.performClick()
        val onTitle = { listOf(R.string.appliances_manual_learning_turn_on_title_mid, R.string.appliances_manual_learning_turn_on_title_last)
                .firstOrNull { shown(activity.window.decorView, activity.getString(it)) != null } }
        waitFor { onTitle() != null }
        // Seeing the middle title shows that only one round has ended: a second one would have
        // shown the last title.
        assertEquals(R.string.appliances_manual_learning_turn_on_title_mid, onTitle())
    }

    /**
     * Taken once, when the class initialises, from the seed as it is at that moment; each map is a
     * shallow copy.
     */
    companion object {
        /** The seeded appliances, put back before each test. */
        private val seedAppliances = (((AppTest.server.seed["readings"] as Json)["1"] as Json)["appliances"] as List<Json>).map { LinkedHashMap(it) }
    }
}
