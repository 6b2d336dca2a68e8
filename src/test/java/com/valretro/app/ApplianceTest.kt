@file:Suppress("UNCHECKED_CAST")

package com.valretro.app

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.valretro.app.activity.LoggedActivity
import com.valretro.app.activity.NonLoggedActivity
import com.valretro.app.fragment.logged.appliance.AppliancesFragment
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getApplianceSortMode
import com.valretro.app.storage.store
import com.valretro.app.viewmodel.appliance.itemview.ApplianceSortModeEnumViewModel
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.Json
import stubs.server.MonitorPublisher
import java.time.Duration

/** J28: the appliances tab, on the seeded home's appliances. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class ApplianceTest {
    private val server = AppTest.server
    private val appliances = ((server.seed["readings"] as Json)["1"] as Json)["appliances"] as MutableList<Json>

    @Before
    fun logIn() {
        appliances.clear()
        appliances.addAll(seedAppliances.map { LinkedHashMap(it) })
        MonitorPublisher.start(server)
        AppTest.useMockFarm()
        AppTest.logInAs("mock", "mock")
        AppTest.bindMqttService()
    }

    /** Logs in from the launcher and opens the appliances tab. */
    private fun openAppliances(): LoggedActivity {
        val start = Robolectric.buildActivity(NonLoggedActivity::class.java).setup().get()
        AppTest.idleUntil { shadowOf(start).peekNextStartedActivity() != null }
        val activity = Robolectric.buildActivity(LoggedActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
        waitFor { activity.findViewById<View>(R.id.menu_navigation_appliances)?.isShown == true }
        activity.findViewById<View>(R.id.menu_navigation_appliances).performClick()
        activity.shown<AppliancesFragment>()
        return activity
    }

    private inline fun <reified T : Fragment> LoggedActivity.shown(): T {
        waitFor { supportFragmentManager.fragments.any { it is T && it.isResumed && it.view != null } }
        return supportFragmentManager.fragments.last { it is T } as T
    }

    /** Runs the main looper, its clock moving on, until the condition holds. */
    private fun waitFor(condition: () -> Boolean) = AppTest.idleUntil {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        condition()
    }

    private fun views(view: View): List<View> =
            listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private fun shown(root: View, text: String) = views(root).firstOrNull { it.isShown && it is TextView && it.text.toString() == text }

    private fun texts(view: View?) = view?.let { AppTest.visibleTexts(it) } ?: emptyList()

    /** Taps a text as a user does: the tap reaches the nearest view that handles clicks. */
    private fun tap(root: () -> View?, text: String) {
        waitFor { root()?.let { shown(it, text) } != null }
        generateSequence(shown(root()!!, text)) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }

    private fun sheet(activity: LoggedActivity) = { (activity.supportFragmentManager.fragments.lastOrNull() as? DialogFragment)?.dialog?.window?.decorView }

    private fun names(activity: LoggedActivity) = texts(activity.shown<AppliancesFragment>().view).filter { text -> appliances.any { it["name"] == text } }

    @Test
    fun appliancesAreListedAsTheStoredSortModeSays() {
        ValretroPreferenceModel.store(ApplianceSortModeEnumViewModel.POWER)
        val activity = openAppliances()
        val byPower = appliances.sortedByDescending { it["powerW"] as Long }.map { it["name"] }
        waitFor { names(activity) == byPower }

        tap({ activity.window.decorView }, activity.getString(R.string.appliances_sort_title) + " " + activity.getString(R.string.appliances_sort_power).lowercase())
        tap(sheet(activity), activity.getString(R.string.appliances_sort_name))
        waitFor { names(activity) == appliances.map { it["name"] as String }.sorted() }
        assertEquals(ApplianceSortModeEnumViewModel.ALPHABETICALLY, ValretroPreferenceModel.getApplianceSortMode())
    }

    companion object {
        /** The seeded appliances, put back before each test. */
        private val seedAppliances = (((AppTest.server.seed["readings"] as Json)["1"] as Json)["appliances"] as List<Json>).map { LinkedHashMap(it) }
    }
}
