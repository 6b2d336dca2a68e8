/*
 * Exercises the logged app's Profile tab and the screens that a push notification type opens: home
 * details and sharing, tariffs, survey, profile and support. The tests run under Robolectric on a
 * tall screen qualifier. Each test logs in through AppTest; open() then starts NonLoggedActivity,
 * with an optional notificationType extra, and follows the intent it starts into LoggedActivity.
 * Tests act by tapping text or clicking ids across dialog and activity windows, and wait with
 * idleUntil. Results are read from the stub server's JSON maps, which tests also change in place,
 * and from ValretroPreferenceModel. The server, the preferences, the theme and the default time
 * zone are shared across tests, so their values captured at construction are put back in reset().
 */
package com.valretro.app

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import com.valretro.app.activity.LoggedActivity
import com.valretro.app.activity.NonLoggedActivity
import com.valretro.app.coordinator.base.CoordinatorDataTypeEnumModel
import com.valretro.app.coordinator.base.CoordinatorDataTypeEnumModel.*
import com.valretro.app.fragment.logged.profileoptions.ChangePasswordFragment
import com.valretro.app.fragment.logged.profileoptions.MyProfileFragment
import com.valretro.app.fragment.logged.profileoptions.SettingsFragment
import com.valretro.app.fragment.logged.profileoptions.homes.share.ShareMyHomeListFragment
import com.valretro.app.fragment.logged.profileoptions.homes.tariffs.EditTariffFragment
import com.valretro.app.fragment.logged.profileoptions.homes.tariffs.holidays.AddHolidayFragment
import com.valretro.app.fragment.logged.survey.SurveyWelcomeFragment
import com.valretro.app.fragment.logged.usage.UsagesFragment
import com.valretro.app.fragment.logged.usage.UsagesItemFragment
import com.valretro.app.model.usage.UsageTypeEnumModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.server.Json
import java.util.TimeZone

/** The profile tab: settings, the home's details and sharing, tariffs, survey, profile, support. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class ProfileTest {
    /**
     * The same server object for every test, so changes to it outlive a test until reset() undoes
     * them.
     */
    private val server = AppTest.server
    /**
     * A snapshot of the seed, made through AppTest.copy when the test instance is built; JUnit
     * builds one instance per test, so it is taken before each test's changes.
     */
    private val saved = AppTest.copy(server.seed) as Json
    /**
     * These getters look up again on every read, so they see the server's current lists rather
     * than ones captured earlier.
     */
    private val user get() = server.users.first { it["userId"] == "1" }
    private val home get() = server.serviceLocations.first()
    /**
     * The seeded tariffs of home key "1"; the !! fails the test if the seed has none.
     */
    private val tariffs get() = (server.seed["tariffs"] as Map<String, Json>)["1"]!!
    /**
     * Every controller built by open() is kept here so reset() can tear it down.
     */
    private val activities = mutableListOf<ActivityController<*>>()
    /**
     * The stored home, the theme and the default time zone, captured before the test runs and put
     * back by reset().
     */
    private val location = ValretroPreferenceModel.activeServiceLocationJson
    private val theme = ValretroPreferenceModel.themeMode
    private val zone = TimeZone.getDefault()

    @Before
    fun logIn() {
        // Logs in and binds the MQTT service before each test, since open() relies on an existing
        // session.
        AppTest.useMockFarm()
        AppTest.logInAs("mock", "mock")
        AppTest.bindMqttService()
    }

    /**
     * Ends the test's activities, puts back the server's data as seeded, the theme and, after a log out, the stored
     * home (the next log in reads it in a bulk edit, whose cache Robolectric's frozen clock keeps).
     */
    @After
    fun reset() {
        // Each teardown is wrapped, so one controller that fails to pause, stop or destroy does
        // not keep the rest alive.
        activities.forEach { runCatching { it.pause().stop().destroy() } }
        // Drops top-level seed keys that a test added before the saved values are restored.
        server.seed.keys.retainAll(saved.keys)
        AppTest.restore(saved)
        ValretroPreferenceModel.themeMode = theme
        AppCompatDelegate.setDefaultNightMode(theme)
        TimeZone.setDefault(zone)
        // Only fills the stored home back in when a log out has emptied it; otherwise the current
        // value is kept.
        if (ValretroPreferenceModel.activeServiceLocationJson.isEmpty()) ValretroPreferenceModel.activeServiceLocationJson = location
    }


    /** Logs in from the launcher as a push of this type does, opens the logged shell, else taps the Profile tab. */
    private fun open(type: CoordinatorDataTypeEnumModel? = null): LoggedActivity {
        // The enum's name goes under "notificationType" only when a type is given; with none, this
        // is a plain launcher start.
        val push = Intent().apply { type?.let { putExtra("notificationType", it.name) } }
        val start = Robolectric.buildActivity(NonLoggedActivity::class.java, push).also { activities += it }.setup().get()
        // The launcher activity, already logged in, starts another activity; that intent is used
        // as is to build LoggedActivity, so whatever it carries reaches the logged shell.
        AppTest.idleUntil { shadowOf(start).peekNextStartedActivity() != null }
        val logged = Robolectric.buildActivity(LoggedActivity::class.java, shadowOf(start).nextStartedActivity)
            .also { activities += it }.setup().get()
        // Only a plain start needs the Profile tab tapped; a typed start lands on its own screen.
        if (type == null) logged.findViewById<View>(R.id.menu_navigation_profile_options).performClick()
        return logged
    }

    /**
     * Polls until the fragment in the content container is of type T and resumed, then returns
     * that fragment; the reified type allows the `is T` check inside the lambda.
     */
    private inline fun <reified T : Fragment> shown(activity: Activity): T {
        var fragment: Fragment? = null
        AppTest.idleUntil {
            fragment = (activity as LoggedActivity).supportFragmentManager.findFragmentById(R.id.activity_content)
            fragment is T && fragment!!.isResumed
        }
        return fragment as T
    }

    /** The windows on screen: open dialogs, latest first, then the activity's. */
    /** Taps the row or button showing this text, as a person does; waits until it is on screen. */
    private fun tap(activity: Activity, text: String) = AppTest.idleUntil { AppTest.windows(activity).any { AppTest.tap(it, text) } }

    /** Clicks the view with this id once it is on screen and enabled. */
    private fun click(activity: Activity, id: Int) = AppTest.idleUntil {
        // Yields false when no shown, enabled view has the id, so idleUntil keeps waiting;
        // otherwise it yields performClick's result.
        AppTest.windows(activity).firstNotNullOfOrNull { it.findViewById<View>(id)?.takeIf { v -> v.isShown && v.isEnabled } }?.performClick() ?: false
    }

    /**
     * The visible texts of every open window, dialogs included.
     */
    private fun texts(activity: Activity) = AppTest.windows(activity).flatMap { AppTest.visibleTexts(it) }

    /** Types into a field of a list row and confirms with the keyboard's Done. */
    private fun enter(field: EditText, text: String) {
        // List-row fields act on the keyboard's Done, so setting the text alone would not save it.
        field.setText(text)
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
    }

    @Test
    fun appThemeIsStoredAndApplied() {
        val activity = open()
        shown<SettingsFragment>(activity)
        tap(activity, "App theme")
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { it.performItemClick(it.getChildAt(1), 1, 1) }
        // Position 1 in the theme list stores night mode and also applies it as AppCompat's
        // default.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, ValretroPreferenceModel.themeMode)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // the activity is recreated in the new theme and draws Settings again, with the rows of its mode
        val logged = activities.last()
        // Changing the theme recreates the activity, which shows up as a new instance in the last
        // controller.
        AppTest.idleUntil { logged.get() !== activity }
        shown<SettingsFragment>(logged.get() as Activity)
        AppTest.idleUntil { texts(logged.get() as Activity).contains("Your monitors") }
    }

    /** From the usage screen, which Profile leaves held: the recreated app goes on in the chosen theme and the usage pages keep their configuration. */
    @Test
    fun appThemeChosenAfterTheUsagesGoesOn() {
        // A DASHBOARD push opens the usage side of the app, where tapping the "Always on" text
        // reaches UsagesFragment.
        val activity = open(DASHBOARD)
        tap(activity, "Always on")
        // the pager has made its pages, which the recreated app is to keep
        AppTest.idleUntil { shown<UsagesFragment>(activity).childFragmentManager.fragments.isNotEmpty() }
        // Switches to Profile while the usages stay in the fragment manager.
        activity.findViewById<View>(R.id.menu_navigation_profile_options).performClick()
        tap(activity, "App theme")
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { it.performItemClick(it.getChildAt(1), 1, 1) }
        val logged = activities.last()
        AppTest.idleUntil { logged.get() !== activity }
        val recreated = logged.get() as LoggedActivity
        shown<SettingsFragment>(recreated)
        assertEquals(Configuration.UI_MODE_NIGHT_YES, recreated.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        // Found by tag because it is no longer the shown fragment; every page it kept must still
        // hold the electricity configuration.
        val usages = recreated.supportFragmentManager.findFragmentByTag(UsagesFragment.TAG) as UsagesFragment
        assertEquals(setOf(UsageTypeEnumModel.ELECTRICITY), usages.childFragmentManager.fragments.map { (it as UsagesItemFragment).usagesConfiguration.selectedUsageType }.toSet())
    }

    @Test
    fun logOutClearsTheSessionAndReturnsToTheStart() {
        val activity = open()
        shown<SettingsFragment>(activity)
        tap(activity, "Log out")
        AppTest.idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(NonLoggedActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // Logging out empties both the stored token and the stored password.
        assertEquals("", ValretroPreferenceModel.token)
        assertEquals("", ValretroPreferenceModel.password)
    }

    @Test
    fun locationCurrencyIsSaved() {
        val activity = open(LOCATION_DETAIL)
        // The first tap opens the picker through the current currency; the second chooses the new
        // one, which reaches both the stored home and the server's record.
        tap(activity, "Euro (€)")
        tap(activity, "British Pound (GBP)")
        AppTest.idleUntil { ValretroPreferenceModel.activeServiceLocation.currencyCode == "GBP" }
        assertEquals("GBP", home["electricityCurrency"])
    }

    @Test
    fun locationIsSharedWithAnotherUser() {
        val activity = open(LOCATION_DETAIL)
        tap(activity, "Share")
        // With no shares yet, the empty list's button opens the add form.
        click(activity, R.id.view_recycler_empty_button)
        AppTest.idleUntil { activity.findViewById<View>(R.id.fragment_my_home_share_add_username_edittext) != null }
        activity.findViewById<EditText>(R.id.fragment_my_home_share_add_username_edittext).setText("guest")
        click(activity, R.id.fragment_my_home_share_add_submit)
        // The server links the guest to home 1, and the share list then shows the name.
        AppTest.idleUntil { server.users.first { it["userName"] == "guest" }["serviceLocationIds"] == listOf(1L) }
        shown<ShareMyHomeListFragment>(activity)
        AppTest.idleUntil { texts(activity).contains("guest") }
    }

    /** The home's place edited on the map without location access: fine location is asked alone, as Android 11 and later take it, then background location. */
    @Test
    fun locationMapAsksForFineThenBackgroundLocation() {
        val activity = open(LOCATION_DETAIL)
        tap(activity, "Edit")
        // The permissions asked for last, read again on each call.
        fun asked() = shadowOf(activity).lastRequestedPermission?.requestedPermissions?.toList()
        AppTest.idleUntil { asked() != null }
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), asked())
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Robolectric does not answer permission requests, so the grant is set and the result
        // delivered to the activity by hand; only then is background location asked for.
        shadowOf(activity).lastRequestedPermission.let { activity.onRequestPermissionsResult(it.requestCode, it.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED)) }
        AppTest.idleUntil { asked() == listOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION) }
    }

    @Test
    fun gasTariffIsSaved() {
        val activity = open(TARIFFS)
        tap(activity, "Gas tariff")
        // The gas row shows the seeded value 1.1 before it is edited.
        AppTest.idleUntil { texts(activity).contains("1.1") }
        enter(activity.findViewById(R.id.card_item_form_edit_unit_edit), "0.95")
        val gas = tariffs["flat"] as List<Json>
        // Editing the row writes 0.95 into the GAS entry of the server's flat tariffs.
        AppTest.idleUntil { gas.first { it["type"] == "GAS" }["value"] == 0.95 }
    }

    /** From the tariffs to a new band of the electricity tariff: the Night rate on Saturdays. */
    private fun addNightOnSaturdays(): Activity {
        // Leaves the add-tariff form filled with the Night rate on Saturday, not yet submitted, so
        // each caller can change it before adding.
        val activity = open(TARIFFS)
        tap(activity, "Electricity tariff")
        // Saturday has no band yet: the gap is flagged by the warning row, whose colour tints its icon, not shown as text
        AppTest.idleUntil { texts(activity).contains(activity.getString(R.string.tariffs_electricity_structure_under_construction)) }
        // No text beginning with "#" may show, so the warning's colour is not shown as a code.
        assertFalse(texts(activity).any { it.startsWith("#") })
        tap(activity, "Add tariff")
        click(activity, R.id.fragment_add_tariff_rate)
        tap(activity, "Night")
        click(activity, R.id.fragment_add_tariff_days_of_week)
        tap(activity, "Saturday")
        click(activity, R.id.fragment_bottom_sheet_select_with_button_button)
        return activity
    }

    @Test
    fun electricityTariffStructureIsCompleted() {
        // After the band is added, Complete sets the structure's status on the server.
        val activity = addNightOnSaturdays()
        click(activity, R.id.fragment_add_tariff_button)
        tap(activity, "Complete")
        val structured = tariffs["structured"] as Json
        AppTest.idleUntil { structured["status"] == "COMPLETE" }
        // An all-day band is stored as from 00:00 to 00:00.
        assertEquals(mapOf("id" to 5L, "rateId" to 2L, "dayTypes" to listOf("SATURDAY"), "from" to "00:00:00", "to" to "00:00:00"),
            (structured["rateUsages"] as List<Json>).last())
    }

    /** On a phone in another time zone than the home's, a band ending at midnight is not refused as ending before its start. */
    @Test
    fun bandToMidnightIsAcceptedInAnotherTimeZone() {
        // The phone runs in UTC while the home is in Brussels, so local and home times differ.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        assertEquals("Europe/Brussels", home["timeZoneId"])
        val activity = addNightOnSaturdays()
        // not all day: from 22:00 to the 00:00 the times start at
        click(activity, R.id.fragment_add_tariff_all_day)
        click(activity, R.id.fragment_add_tariff_from)
        // The picker may sit in a dialog window, so every window is searched; setting hour 22 on
        // it gives the band 22:00 to 00:00.
        AppTest.idleUntil { AppTest.windows(activity).firstNotNullOfOrNull { it.findViewById<TimePicker>(R.id.fragment_bottom_sheet_select_with_time_timerpicker) }?.apply { hour = 22 } != null }
        click(activity, R.id.fragment_bottom_sheet_select_with_time_button)
        click(activity, R.id.fragment_add_tariff_button)
        val usages = (tariffs["structured"] as Json)["rateUsages"] as List<Json>
        // The seeded structure holds four bands plus the new one, so a size of 5 means the server
        // accepted it.
        AppTest.idleUntil { usages.size == 5 }
        assertEquals(listOf("22:00:00", "00:00:00"), usages.last().let { listOf(it["from"], it["to"]) })
    }

    /** A band's rate change that the server refuses is not sent again with the band's next change. */
    @Test
    fun aRefusedBandChangeIsNotSavedByTheNext() {
        val activity = open(TARIFFS)
        tap(activity, "Electricity tariff")
        tap(activity, "Day")
        shown<EditTariffFragment>(activity)
        // the server has lost the band for a moment: the change to Night fails
        val usages = (tariffs["structured"] as Json)["rateUsages"] as MutableList<Json>
        // Removing the Day band from the server's list makes the rate change to Night fail; the
        // band is put back before the next change.
        val day = usages.removeAt(0)
        tap(activity, "Day")
        tap(activity, "Night")
        AppTest.idleUntil { texts(activity).contains(activity.getString(R.string.tariffs_edit_tariff_error)) }
        usages.add(0, day)
        tap(activity, "Mon, Tue, Wed, Thu, Fri")
        tap(activity, "Saturday")
        click(activity, R.id.fragment_bottom_sheet_select_with_button_button)
        // Once the day change is saved, the band still has rate 1, so the refused Night rate was
        // not sent along with it.
        AppTest.idleUntil { "SATURDAY" in day["dayTypes"] as List<*> }
        assertEquals(1L, day["rateId"])
    }

    @Test
    fun rateIsAdded() {
        val activity = open(TARIFFS)
        tap(activity, "Electricity tariff")
        tap(activity, "Manage rates")
        click(activity, R.id.fragment_manage_rates_fab)
        AppTest.idleUntil { activity.findViewById<View>(R.id.fragment_rate_add_name) != null }
        activity.findViewById<EditText>(R.id.fragment_rate_add_name).setText("Peak")
        activity.findViewById<EditText>(R.id.fragment_rate_add_import).setText("0.41")
        activity.findViewById<EditText>(R.id.fragment_rate_add_export).setText("0.05")
        click(activity, R.id.fragment_rate_add_color)
        tap(activity, "Red")
        click(activity, R.id.fragment_rate_add_button)
        val rates = (tariffs["structured"] as Json)["rates"] as List<Json>
        // A size of 3 means the new rate was added after the two seeded ones; its colour is saved
        // as the code the Red option stands for.
        AppTest.idleUntil { rates.size == 3 }
        assertEquals(listOf("Peak", 0.41, 0.05, "DD403A"), rates.last().let { listOf(it["name"], it["importCost"], it["exportCost"], it["color"]) })
        AppTest.idleUntil { texts(activity).contains("Peak") }
    }

    @Test
    fun sharedHolidayCalendarIsChosen() {
        val activity = open(TARIFFS)
        tap(activity, "Electricity tariff")
        tap(activity, "Manage holidays")
        // Picks the shared option, then opens its list, and the set named is chosen.
        click(activity, R.id.card_holiday_set_option_shared)
        click(activity, R.id.card_holiday_set_option_shared_text)
        tap(activity, "Public holidays 2026")
        val structured = tariffs["structured"] as Json
        // The chosen set is saved by id and type, and its dates then show.
        AppTest.idleUntil { structured["holidaySetId"] == 1L }
        assertEquals("SHARED", structured["holidaySetType"])
        AppTest.idleUntil { texts(activity).contains("25 December 2026") }
    }

    /** A holiday added on the recreated add screen (as after a rotation) joins the home's own calendar. */
    @Test
    fun holidayAddedAfterARecreationJoinsTheOwnCalendar() {
        val custom = (server.seed["holidaySets"] as Json)["custom"] as MutableList<Json>
        // Seeds a custom set, id 2 with one date, and points the structured tariff at it, so the
        // add screen adds to an existing set.
        custom += mutableMapOf<String, Any?>("id" to 2L, "name" to "My holidays", "dates" to listOf("2026-06-01"))
        (tariffs["structured"] as Json).apply { put("holidaySetType", "CUSTOM"); put("holidaySetId", 2L) }
        val activity = open(TARIFFS)
        tap(activity, "Electricity tariff")
        tap(activity, "Manage holidays")
        tap(activity, "Add holiday")
        shown<AddHolidayFragment>(activity)
        // Recreating the activity through its controller stands for a rotation; the add screen
        // must come back resumed in the new instance.
        activities.last().recreate()
        val recreated = activities.last().get() as Activity
        shown<AddHolidayFragment>(recreated)
        click(recreated, R.id.card_item_form_clickable_edit)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2026, 6, 1) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppTest.idleUntil { texts(recreated).contains("1 July 2026") }
        tap(recreated, "Add")
        AppTest.idleUntil { custom[0]["dates"] == listOf("2026-06-01", "2026-07-01") }
        // The date joins the existing set instead of creating a second custom set.
        assertEquals(1, custom.size)
    }

    @Test
    fun surveyAnswersAreSaved() {
        val activity = open(SURVEY)
        // The right-hand button starts the survey, and "Apartment" answers its first step.
        click(activity, R.id.generic_progress_view_button_right)
        tap(activity, "Apartment")
        // building, family, kitchen, laundry, office, cooling and heating, water, garage, then the recap's finish
        repeat(8) {
            val step = shown<Fragment>(activity)
            click(activity, R.id.generic_progress_view_button_right)
            // Each step waits for a different fragment instance, so a slow transition is not
            // counted twice.
            AppTest.idleUntil { shown<Fragment>(activity) !== step }
        }
        assertEquals("SurveyRecapFragment", shown<Fragment>(activity).javaClass.simpleName)
        click(activity, R.id.generic_progress_view_button_right)
        // Finishing on the recap saves the answers under the user's key "1".
        AppTest.idleUntil { (server.seed["surveys"] as Map<String, Json>)["1"]!!["buildingType"] == "APARTMENT" }
    }

    @Test
    fun profileIsSaved() {
        val activity = open(PROFILE_DETAIL)
        shown<MyProfileFragment>(activity)
        activity.findViewById<EditText>(R.id.fragment_my_profile_firstname).setText("Mia")
        activity.findViewById<View>(R.id.fragment_my_profile_update_button).performClick()
        // The new first name is stored locally and on the server's user.
        AppTest.idleUntil { ValretroPreferenceModel.firstName == "Mia" }
        assertEquals("Mia", user["firstName"])
    }

    @Test
    fun passwordIsChanged() {
        val activity = open(PROFILE_DETAIL)
        shown<MyProfileFragment>(activity)
        activity.findViewById<View>(R.id.fragment_my_profile_change_password_button).performClick()
        shown<ChangePasswordFragment>(activity)
        activity.findViewById<EditText>(R.id.fragment_change_password_current_password).setText("mock")
        activity.findViewById<EditText>(R.id.fragment_change_password_new_password).setText("s3cret-pass")
        activity.findViewById<View>(R.id.fragment_change_password_submit).performClick()
        // The new password replaces the stored one locally and on the server, after the current
        // one is given.
        AppTest.idleUntil { ValretroPreferenceModel.password == "s3cret-pass" }
        assertEquals("s3cret-pass", user["password"])
    }

    @Test
    fun supportIsMailedFromTheOrganisationsAddress() {
        // Gives the home an organisation before opening Support, so its support address and
        // website are shown.
        home["organization"] = mutableMapOf("id" to 7L, "name" to "Installer", "supportEmailAddress" to "help@installer.example",
            "supportWebsite" to "www.installer.example")
        val activity = open(SUPPORT)
        tap(activity, "help@installer.example")
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // The mail intent addresses the organisation's email.
        assertEquals("help@installer.example", mail.data!!.schemeSpecificPart)
        tap(activity, "Visit our website")
        // The website, stored without a scheme, is opened with an http scheme added.
        assertEquals("http://www.installer.example", shadowOf(activity).nextStartedActivity.data.toString())
    }

    @Test
    fun aboutOpensTheGeneralConditions() {
        val activity = open()
        shown<SettingsFragment>(activity)
        tap(activity, "About")
        // The conditions open outside the app through a view intent on the URL from the app's
        // strings.
        tap(activity, "General conditions")
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals(activity.getString(R.string.about_general_conditions_url), page.data.toString())
    }

    @Test
    fun webDashboardLinkIsShared() {
        val activity = open()
        shown<SettingsFragment>(activity)
        tap(activity, "Web dashboard")
        click(activity, R.id.fragment_settings_dashboard_button)
        // Sharing goes through a chooser, so the ACTION_SEND intent is read from its EXTRA_INTENT,
        // with the dashboard URL as its text.
        val chooser = shadowOf(activity).nextStartedActivity
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(activity.getString(R.string.device_detail_option_web_dashboard_url), share.getStringExtra(Intent.EXTRA_TEXT))
    }
}
