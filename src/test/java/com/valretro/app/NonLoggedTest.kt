/*
 * Drives NonLoggedActivity under Robolectric through the journeys of a user who is not logged in:
 * logging in, a refused password, a password reset, sign-up and its first-action screen,
 * learn-more and a forced app update. Each test starts from a freshly built activity on the
 * Welcome screen, with the mock farm in use and the stored session cleared. Tests act only through
 * views and menu clicks, and wait with AppTest.idleUntil for the fragment in the content container
 * to change. Results are checked in the intents the activity starts, in the stub server's records
 * on AppTest.server, and in ValretroPreferenceModel's stored token.
 */
package com.valretro.app

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.youtube.player.YouTubePlayerSupportFragment
import com.valretro.app.activity.LoggedActivity
import com.valretro.app.activity.NonLoggedActivity
import com.valretro.app.activity.UpdateAppVersionActivity
import com.valretro.app.fragment.installation.energy.init.InstallSerialInputFragment
import com.valretro.app.fragment.logged.dashboard.DashboardFragment
import com.valretro.app.fragment.nonlogged.FirstActionFragment
import com.valretro.app.fragment.nonlogged.ForgotPasswordFragment
import com.valretro.app.fragment.nonlogged.LearnMoreDemoVideoFragment
import com.valretro.app.fragment.nonlogged.LearnMoreFragment
import com.valretro.app.fragment.nonlogged.LoginFragment
import com.valretro.app.fragment.nonlogged.SignUpFragment
import com.valretro.app.fragment.nonlogged.WebViewFragment
import com.valretro.app.fragment.nonlogged.WelcomeFragment
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.logout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.server.passwordResets

/** The jobs of a user who is not logged in, from the launcher's Welcome screen. */
@RunWith(RobolectricTestRunner::class)
class NonLoggedTest {
    /**
     * Reassigned when a test recreates the activity, so the helpers below always look at the
     * current instance.
     */
    private lateinit var activity: NonLoggedActivity
    /**
     * Kept so a test that recreates the activity can fetch the new instance, which the controller
     * then holds.
     */
    private lateinit var controller: ActivityController<NonLoggedActivity>

    /**
     * Clears the stored session before the activity is built, so every test starts logged out
     * whatever the previous test left, then waits until Welcome is the fragment shown.
     */
    @Before
    fun welcome() {
        AppTest.useMockFarm()
        ValretroPreferenceModel.logout()
        activity = Robolectric.buildActivity(NonLoggedActivity::class.java).also { controller = it }.setup().get()
        AppTest.idleUntil { screen() is WelcomeFragment }
    }

    /**
     * The fragment now in the content container, or null before one is added.
     */
    private fun screen() = activity.supportFragmentManager.findFragmentById(R.id.activity_content)

    /**
     * Fails with a null pointer error if no view with this id is in the layout at call time, so
     * callers first wait for the right screen.
     */
    private fun click(id: Int) = activity.findViewById<View>(id).performClick()

    /** Types into a form field, which says (its hint) what it takes. */
    private fun type(id: Int, text: String) = activity.findViewById<TextView>(id).also { assertTrue(!it.hint.isNullOrEmpty()) }.setText(text)

    /** Clicks the view showing the text, or its nearest clickable parent. */
    private fun clickText(text: String) {
        // Searches only the activity's own window, so text inside a dialog is not found here.
        var view: View? = find(activity.window.decorView, text)
        // Climbs from the matching text to the first clickable ancestor, because a row's label is
        // often not itself clickable.
        while (view != null && !view.isClickable) view = view.parent as? View
        // The !! makes the test fail at once when the text is missing or nothing above it is
        // clickable.
        view!!.performClick()
    }

    /**
     * Depth-first in child order: returns the first TextView whose whole text equals the given
     * string, so a partial match is never found.
     */
    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    /**
     * Waits until the activity has started something, then takes that intent off the shadow's
     * queue, so a second call returns the next intent.
     */
    private fun startedActivity(from: Activity): Intent {
        AppTest.idleUntil { shadowOf(from).peekNextStartedActivity() != null }
        return shadowOf(from).nextStartedActivity
    }

    /**
     * Stops after submitting; the caller waits for whatever follows, either a dialog or a started
     * activity.
     */
    private fun logIn(userName: String, password: String) {
        click(R.id.fragment_welcome_login)
        AppTest.idleUntil { screen() is LoginFragment }
        type(R.id.fragment_login_username, userName)
        type(R.id.fragment_login_password, password)
        click(R.id.fragment_login_submit)
    }

    /**
     * onTheForm runs before the fields are filled, so a test can leave the form and come back to
     * it; the helper only returns once FirstActionFragment shows, which a successful sign-up leads
     * to.
     */
    private fun signUp(userName: String, onTheForm: () -> Unit = {}) {
        click(R.id.fragment_welcome_signup)
        AppTest.idleUntil { screen() is SignUpFragment }
        onTheForm()
        type(R.id.fragment_signup_username, userName)
        type(R.id.fragment_signup_firstname, "New")
        type(R.id.fragment_signup_emailaddress, "$userName@example.com")
        type(R.id.fragment_signup_password, "secret")
        click(R.id.fragment_signup_submit)
        AppTest.idleUntil { screen() is FirstActionFragment }
    }

    @Test
    fun logInOpensTheDashboardTab() {
        logIn("mock", "mock")
        // The logged shell is not started for real; it is built by hand from the intent the login
        // started.
        val intent = startedActivity(activity)
        assertEquals(LoggedActivity::class.java.name, intent.component?.className)
        // Binds the MQTT service before LoggedActivity is built.
        AppTest.bindMqttService()
        val logged = Robolectric.buildActivity(LoggedActivity::class.java, intent).setup().get()
        AppTest.idleUntil { logged.supportFragmentManager.findFragmentById(R.id.activity_content) is DashboardFragment }
        val tabs = logged.findViewById<BottomNavigationView>(R.id.activity_logged_bottom_navigation).menu
        assertTrue(tabs.findItem(R.id.menu_navigation_dashboard).isChecked)
        // the seeded home has a device: all tabs
        assertTrue(tabs.findItem(R.id.menu_navigation_control).isVisible)
    }

    @Test
    fun aWrongPasswordIsRefused() {
        logIn("mock", "wrong")
        // The refusal arrives as a dialog whose message is the 401 login error, and no token is
        // stored.
        AppTest.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text
        assertEquals(activity.getString(R.string.error_message_login_401), message.toString())
        assertEquals("", ValretroPreferenceModel.token)
    }

    @Test
    fun forgotPasswordRequestsAResetAndReturnsToLogin() {
        click(R.id.fragment_welcome_login)
        AppTest.idleUntil { screen() is LoginFragment }
        click(R.id.fragment_login_forgot_password)
        AppTest.idleUntil { screen() is ForgotPasswordFragment }
        type(R.id.fragment_forgot_password_username, "mock")
        click(R.id.fragment_forgot_password_submit)
        AppTest.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming the dialog returns to Login, and the stub server has recorded a reset for the
        // name typed.
        AppTest.idleUntil { screen() is LoginFragment }
        assertEquals("mock", AppTest.server.passwordResets.last())
    }

    @Test
    fun signUpCreatesAnAccountThatLogsIn() {
        signUp("newuser") {
            click(R.id.fragment_signup_accept_privacy_policy)
            // Opening the policy shows it in a web view, and backing out returns to the form,
            // which the helper then fills.
            AppTest.idleUntil { screen() is WebViewFragment }
            assertEquals(activity.getString(R.string.about_privacy_policy_url),
                shadowOf(activity.findViewById<WebView>(R.id.fragment_webview_webview)).lastLoadedUrl)
            activity.onBackPressed()
            AppTest.idleUntil { screen() is SignUpFragment }
        }
        // The account exists on the server and a token is stored, so signing up also logged the
        // user in.
        assertTrue(AppTest.server.users.any { it["userName"] == "newuser" })
        assertTrue(ValretroPreferenceModel.token.isNotEmpty())
    }

    @Test
    fun firstActionOpensTheInstallFlow() {
        signUp("firstaction")
        // no option shows as chosen before the user taps one
        assertFalse(find(activity.window.decorView, activity.getString(R.string.sign_up_first_action_option_install_monitor))!!.isSelected)
        // The option's label is clicked through its clickable row, and Apply then opens the first
        // screen of the install flow.
        clickText(activity.getString(R.string.sign_up_first_action_option_install_monitor))
        clickText(activity.getString(R.string.general_apply))
        AppTest.idleUntil { screen() is InstallSerialInputFragment }
    }

    /** The first-action screen recreated (as on a theme change) still opens the chosen flow. */
    @Test
    fun aRecreatedFirstActionOpensTheInstallFlow() {
        signUp("recreated")
        activity.recreate()
        // recreate() replaces the instance the controller holds; once it changes, `activity` is
        // rebound so screen() and clickText look at the new one.
        AppTest.idleUntil { controller.get() !== activity }
        activity = controller.get()
        AppTest.idleUntil { screen() is FirstActionFragment }
        clickText(activity.getString(R.string.sign_up_first_action_option_install_monitor))
        clickText(activity.getString(R.string.general_apply))
        AppTest.idleUntil { screen() is InstallSerialInputFragment }
    }

    @Test
    fun firstActionLogsOutFromItsMenu() {
        signUp("leaving")
        // The activation id is built from the stored device id; signing up registers it on the
        // server, and logging out must remove it.
        val activation = "Android_" + ValretroPreferenceModel.deviceId
        assertTrue(activation in AppTest.server.activations)
        shadowOf(activity).clickMenuItem(R.id.menu_logout)
        assertEquals(NonLoggedActivity::class.java.name, startedActivity(activity).component?.className)
        assertTrue(activation !in AppTest.server.activations)
        assertEquals("", ValretroPreferenceModel.token)
    }

    @Test
    fun learnMoreShowsTheWebsiteAndTheDemoVideo() {
        click(R.id.fragment_welcome_learnmore)
        AppTest.idleUntil { screen() is LearnMoreFragment }
        click(R.id.fragment_learn_more_button)
        // The button starts an external view intent rather than a screen in the app.
        assertEquals("https://www.energy-monitor.example", startedActivity(activity).data.toString())
        click(R.id.fragment_learn_more_button_demo)
        AppTest.idleUntil { screen() is LearnMoreDemoVideoFragment }
        // The demo screen hosts the video player as a child fragment.
        assertTrue(screen()!!.childFragmentManager.findFragmentById(R.id.fragment_learn_more_video) is YouTubePlayerSupportFragment)
    }

    @Test
    fun anOutdatedAppMustBeUpdatedFromTheStore() {
        // Gives the seeded mock user a required Android build, so the login that follows opens the
        // update screen instead of the logged shell.
        val user = AppTest.server.users.first { it["userName"] == "mock" }
        user["appVersions"] = listOf(mapOf("os" to "Android", "build" to "200000177"))
        try {
            logIn("mock", "mock")
            val intent = startedActivity(activity)
            assertEquals(UpdateAppVersionActivity::class.java.name, intent.component?.className)
            val update = Robolectric.buildActivity(UpdateAppVersionActivity::class.java, intent).setup().get()
            update.findViewById<View>(R.id.fragment_update_app_version_button).performClick()
            // The update button opens the app's store page with a view intent.
            val store = startedActivity(update)
            assertEquals(Intent.ACTION_VIEW, store.action)
            assertEquals("https://play.google.com/store/apps/details?id=com.valretro.app", store.data.toString())
        } finally {
            // The server is shared by all tests, so the added field is removed even when an
            // assertion fails.
            user.remove("appVersions")
        }
    }
}
