/*
 * Opens logged screens the way a tapped push does: NonLoggedActivity with notificationType and
 * notificationValue extras, then LoggedActivity built from the intent it starts. Expected figures
 * come from Home over location 1's seeded readings, bills, events and scoreboard, formatted with
 * the app's unit and currency formatting so they can be found among the visible texts. Waits use
 * AppTest.idleUntil, and texts come from AppTest.visibleTexts. Tests that change the seed put it
 * back in finally blocks.
 */
package com.valretro.app

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.valretro.app.activity.LoggedActivity
import com.valretro.app.activity.NonLoggedActivity
import com.valretro.app.fragment.logged.event.EventsFragment
import com.valretro.app.fragment.logged.message.MessagesFragment
import com.valretro.app.fragment.logged.scoreboard.ScoreboardDetailFragment
import com.valretro.app.fragment.logged.usage.BillFragment
import com.valretro.app.fragment.logged.usage.GraphDetailFragment
import com.valretro.app.fragment.logged.usage.TutorialOverlayFragment
import com.valretro.app.fragment.logged.usage.UsagesFragment
import com.valretro.app.model.ScoreboardGradeEnumModel
import com.valretro.app.model.ScoreboardPeriodTypeEnumModel
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.model.appliance.ApplianceStatsValueModel
import com.valretro.app.storage.ValretroPreferenceModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import stubs.server.Home
import stubs.server.Json
import java.time.LocalDate
import java.time.ZoneId
import java.util.concurrent.TimeUnit

/** Usage, the itemised bill, events, messages and the scoreboard, opened as a push notification opens them. */
@RunWith(RobolectricTestRunner::class)
class UsageTest {
    /**
     * Days are cut at midnight in Europe/Brussels for every expected figure.
     */
    private val zone = ZoneId.of("Europe/Brussels")

    @Before
    fun logIn() {
        AppTest.useMockFarm()
        AppTest.logInAs("mock", "mock")
        // Set before each test so the tutorial stays away; the one test that needs the tutorial
        // sets it back to false.
        ValretroPreferenceModel.alreadyShownUsageTutorial = true
        AppTest.bindMqttService()
    }

    /** The seeded home's readings as the stand-in computes them. */
    private fun home() = Home(AppTest.server.serviceLocations[0], (AppTest.server.seed["readings"] as Json)["1"] as Json)

    /**
     * Set by push(), so a test can apply a configuration change to the activity.
     */
    private lateinit var logged: ActivityController<LoggedActivity>

    /** Taps a push notification: the start logs in and hands the notification's data to the logged screens. */
    private fun push(type: String, value: String? = null): LoggedActivity {
        // notificationValue is added only when a value is given.
        val tap = Intent().putExtra("notificationType", type).apply { value?.let { putExtra("notificationValue", it) } }
        val start = Robolectric.buildActivity(NonLoggedActivity::class.java, tap).setup().get()
        AppTest.idleUntil { shadowOf(start).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(LoggedActivity::class.java, shadowOf(start).nextStartedActivity).also { logged = it }.setup().get()
    }

    /**
     * Waits until a fragment of type T is added, resumed and has a view, then returns the last
     * fragment of that type in the manager's list.
     */
    private inline fun <reified T : Fragment> LoggedActivity.shown(): T {
        AppTest.idleUntil { supportFragmentManager.fragments.any { it is T && it.isResumed && it.view != null } }
        return supportFragmentManager.fragments.last { it is T } as T
    }

    /**
     * A view that is still null gives an empty list, so polls before the view exists do not throw.
     */
    private fun texts(view: View?) = view?.let { AppTest.visibleTexts(it) } ?: emptyList()

    /**
     * Depth-first search for the first shown TextView with exactly the text; a hidden view's whole
     * subtree is skipped.
     */
    private fun find(view: View, text: String): View? = when {
        !view.isShown -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    /** Clicks the clickable view that shows the text, once it shows. */
    private fun click(root: () -> View?, text: String) {
        // root is a lambda read again on each poll, because the root can appear later, for example
        // a dialog's window. The loop then climbs to the first clickable ancestor; the cast throws
        // if it passes the root.
        AppTest.idleUntil { root()?.let { find(it, text) } != null }
        var view = find(root()!!, text)!!
        while (!view.isClickable) view = view.parent as View
        view.performClick()
    }

    /**
     * Midnight n days ago in the zone, in epoch milliseconds.
     */
    private fun day(daysAgo: Long) = LocalDate.now(zone).minusDays(daysAgo).atStartOfDay(zone).toInstant().toEpochMilli()

    @Test
    fun usageShowsEachTypesReadingsPerPeriod() {
        // False makes this first visit show the tutorial overlay.
        ValretroPreferenceModel.alreadyShownUsageTutorial = false
        val activity = push("USAGES", "ELECTRICITY")
        val usages = activity.shown<UsagesFragment>()
        // the first visit shows the tutorial over the graphs, until its button is tapped
        val tutorial = activity.shown<TutorialOverlayFragment>()
        click({ tutorial.view }, activity.getString(R.string.tutorial_overlay_button))
        AppTest.idleUntil { !tutorial.isAdded }
        assertTrue(ValretroPreferenceModel.alreadyShownUsageTutorial)

        // swiping to yesterday shows its electricity, then the usage type menu switches to gas
        usages.requireView().findViewById<ViewPager2>(R.id.fragment_base_graph_viewpager).currentItem = 1
        // Yesterday's electricity, day(1) to day(0), which page 1 has to show.
        val electricity = UnitTypeEnumModel.KILO_WATT_HOUR.format(home().amount("ELECTRICITY", day(1), day(0)))
        AppTest.idleUntil { electricity in texts(usages.view) }
        // The type menu opens a dialog fragment, so the gas entry is searched in that dialog's
        // window and not in the activity.
        shadowOf(activity).clickMenuItem(R.id.menu_usages_type)
        click({ (activity.supportFragmentManager.fragments.last() as? DialogFragment)?.dialog?.window?.decorView }, activity.getString(R.string.usage_gas_title))
        val gas = UnitTypeEnumModel.CUBIC_METER.format(home().amount("GAS", day(1), day(0)))
        AppTest.idleUntil { gas in texts(usages.view) }
    }

    /** The usage screen's pager once its pages have come: they come when the usage types have loaded, and start again at page 0. */
    private fun pager(usages: UsagesFragment) =
        usages.requireView().findViewById<ViewPager2>(R.id.fragment_base_graph_viewpager).also { pager -> AppTest.idleUntil { pager.adapter != null } }

    /** For a home measured for ten days: the week tab's oldest page shows the readings' first days. */
    @Test
    fun weekTabReachesTheWeekTheReadingsStarted() {
        val location = AppTest.server.serviceLocations[0]
        val installed = location["installationDate"]
        // Installed ten days ago. The finally block restores the original date even when the wait
        // fails.
        location["installationDate"] = day(10)
        try {
            val activity = push("USAGES", "ELECTRICITY")
            val usages = activity.shown<UsagesFragment>()
            val pager = pager(usages)
            click({ usages.view }, activity.getString(R.string.usage_tab_week))
            pager.currentItem = 1
            // Readings from 13 to 6 days ago, seven days that contain day(10), the installation
            // day, so page 1 of the week tab must show the readings' first days.
            val electricity = UnitTypeEnumModel.KILO_WATT_HOUR.format(home().amount("ELECTRICITY", day(13), day(6)))
            AppTest.idleUntil { electricity in texts(usages.view) }
        } finally {
            location["installationDate"] = installed
        }
    }

    /** On a phone: turning it to landscape shows the graph in full screen, over the same screens. */
    @Test
    fun turningThePhoneShowsTheGraphInFullScreen() {
        val activity = push("USAGES", "ELECTRICITY")
        activity.shown<UsagesFragment>()
        // "+land" adds landscape to the current qualifiers, and configurationChange delivers it to
        // the running activity, which must then show GraphDetailFragment.
        RuntimeEnvironment.setQualifiers("+land")
        logged.configurationChange()
        activity.shown<GraphDetailFragment>()
    }

    @Test
    fun itemizedBillListsLastMonthsAppliancesByCost() {
        val activity = push("USAGES", "ELECTRICITY")
        val usages = activity.shown<UsagesFragment>()
        // pager() waits for the adapter, so setting the page after the month tab is not undone
        // when the pages arrive.
        val pager = pager(usages)
        click({ usages.view }, activity.getString(R.string.usage_tab_month))
        pager.currentItem = 1
        // the bill's card is at the end of the month's list
        val list = { usages.childFragmentManager.fragments.firstNotNullOfOrNull { page ->
            page.view?.findViewById<RecyclerView>(R.id.fragment_usage_list)?.takeIf { page.isResumed && (it.adapter?.itemCount ?: 0) > 1 } } }
        // Waits for a resumed page whose list holds more than one item, meaning the month's rows
        // have loaded.
        AppTest.idleUntil { list() != null }
        // Scrolls to the last item, so the bill's card is laid out before its button is searched.
        list()!!.scrollToPosition(list()!!.adapter!!.itemCount - 1)
        click({ list() }, activity.getString(R.string.usage_itemized_bill_button))

        val bill = activity.shown<BillFragment>()
        // Midnight on the first of this month; minus one month gives last month's start, sent as
        // the timestamps parameter.
        val month = LocalDate.now(zone).withDayOfMonth(1).atStartOfDay(zone)
        // The bill's appliances as name-to-cost pairs, the highest cost first.
        val costs = home().bill(mapOf("timestamps" to month.minusMonths(1).toInstant().toEpochMilli().toString(), "intervalLength" to "MONTH"))
            .map { (it["appliance"] as Map<*, *>)["name"] to ((it["cost"] as Map<*, *>)["value"] as Double) }.sortedByDescending { it.second }
        AppTest.idleUntil { costs.first().first in texts(bill.view) }
        val shown = texts(bill.view)
        // Compares order only among the names actually shown, so a list too long for the screen
        // still passes if the visible ones follow descending cost.
        assertEquals(costs.map { it.first }.filter { it in shown }, shown.filter { text -> costs.any { it.first == text } })
        // The top cost, formatted in EUR, must also be shown.
        assertTrue(ApplianceStatsValueModel(costs.first().second, currency = "EUR").formatted in shown)
    }

    @Test
    fun eventsListTheAppliancesRunsAndTakeFeedback() {
        (home().data["feedback"] as Json).clear()
        val activity = push("EVENTS")
        val events = activity.shown<EventsFragment>()
        val list = events.requireView().findViewById<RecyclerView>(R.id.fragment_events_list)
        // The first event Home returns between its start and end, whose source name the list has
        // to show.
        val newest = home().events(home().start, home().end).first()
        AppTest.idleUntil { ((newest["source"] as Map<*, *>)["name"] as String) in texts(list) }

        // swiping the newest event to the right confirms the detection
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { find(it, (newest["source"] as Map<*, *>)["name"] as String) != null }
        // The row's vertical centre, so every touch stays inside the swiped row.
        val y = row.top + row.height / 2f
        val down = SystemClock.uptimeMillis()
        // A rightward swipe: down at x = 10, ten moves of a tenth of the width each (width 400:
        // 50, 90 … 410), and up at 10 + width after 120 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10f, y, 0))
        for (x in 1..10) list.dispatchTouchEvent(MotionEvent.obtain(down, down + x * 10, MotionEvent.ACTION_MOVE, 10f + x * list.width / 10f, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, 10f + list.width, y, 0))
        AppTest.idleUntil {
            // Each poll advances the looper 100 ms, so the swipe's animation and request can
            // finish before the server's feedback for the event is checked.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            (home().data["feedback"] as Json)[newest["id"]] == "ACCEPTED"
        }
    }

    @Test
    fun messagesAreListedNewestFirstAndOpenWhatTheyAreAbout() {
        val user = AppTest.server.users[0]
        val messages = (AppTest.server.seed["messages"] as Json)[user["userId"]] as List<Json>
        // Every message unread and the user flagged as having news, so opening the inbox has
        // something to mark read.
        messages.forEach { it["read"] = false }
        user["hasNewNotifications"] = true
        val activity = push("NOTIFICATIONS")
        val inbox = activity.shown<MessagesFragment>()
        val list = inbox.requireView().findViewById<RecyclerView>(R.id.fragment_messages_list)
        // The seed's message values, newest timestamp first, the order the list has to follow.
        val newestFirst = messages.sortedByDescending { it["timestamp"] as Long }.map { it["value"] as String }
        AppTest.idleUntil { newestFirst.first() in texts(list) }
        val shown = texts(list)
        // Checks order only among the messages that are visible.
        assertEquals(newestFirst.filter { it in shown }, shown.filter { it in newestFirst })
        // opening the inbox marks the messages read
        AppTest.idleUntil { user["hasNewNotifications"] == false && messages.all { it["read"] == true } }

        // a message about the scoreboard opens the scoreboard
        click({ list }, messages.first { (it["context"] as Json)["notificationType"] == "SCOREBOARD" }["value"] as String)
        // Tapping the scoreboard message has to open ScoreboardDetailFragment.
        activity.shown<ScoreboardDetailFragment>()
    }

    /** A full first page of 50 messages shows a loader at its end, which goes when the next page comes back empty. */
    @Test
    fun theLoaderGoesWhenTheNextPageOfMessagesIsEmpty() {
        val messages = (AppTest.server.seed["messages"] as Json)[AppTest.server.users[0]["userId"]] as MutableList<Json>
        // Pads the user's messages to exactly 50 (with 3 seeded, 47 are added), with ids "old1"
        // onward and timestamps 1,000,000 ms apart.
        val older = (1..50 - messages.size).map { mutableMapOf<String, Any?>("id" to "old$it", "timestamp" to 1_000_000L * it, "value" to "Old message $it", "read" to true, "type" to "TEXT", "context" to mapOf("notificationType" to "DASHBOARD")) }
        messages.addAll(older)
        try {
            val inbox = push("NOTIFICATIONS").shown<MessagesFragment>()
            val list = inbox.requireView().findViewById<RecyclerView>(R.id.fragment_messages_list)
            // 51 items: the full page of 50 messages plus the loader row at its end.
            AppTest.idleUntil { list.adapter!!.itemCount == 51 }
            // Scrolling to the loader asks for the next page; it comes back empty, so the loader
            // leaves 50 items.
            list.scrollToPosition(50)
            AppTest.idleUntil { list.adapter!!.itemCount == 50 }
        } finally {
            // Removes the padding, so later tests see the seed's own messages.
            messages.removeAll(older)
        }
    }

    @Test
    fun scoreboardComparesTheLast30DaysWithSimilarHomes() {
        val activity = push("SCOREBOARD")
        val scoreboard = activity.shown<ScoreboardDetailFragment>()
        // The last-30-days total that Home computes from survey "1" and the scoreboard seed, with
        // its grade and value.
        val score = ((home().scoreboard((AppTest.server.seed["surveys"] as Json)["1"] as Json, AppTest.server.seed["scoreboard"] as Json)
            ["total"] as Json)["last30Days"] as Json)
        // The grade's display name; nameResId!! throws for a grade without one.
        val grade = activity.getString(ScoreboardGradeEnumModel.valueOf(score["grade"] as String).nameResId!!)
        // The consumption sentence built from the same string resource, the kWh value and the
        // grade, so it matches the screen's text exactly.
        val message = activity.getString(R.string.scoreboard_result_consumption, UnitTypeEnumModel.KILO_WATT_HOUR.format(score["value"] as Double), grade)
        AppTest.idleUntil { message in texts(scoreboard.view) }
        // the pager's title strip names the period shown
        assertTrue(activity.getString(ScoreboardPeriodTypeEnumModel.LAST_30_DAYS.titleResId) in texts(scoreboard.view))
    }
}
