/*
 * Starts NonLoggedActivity against the mock farm and checks where the start flow leads. Without
 * credentials it reaches WelcomeFragment, with an unreachable farm address CloudDownFragment, and
 * with stored credentials it starts LoggedActivity. Each test polls AppTest.idleUntil until the
 * expected fragment or started activity appears.
 */
package com.valretro.app

import com.valretro.app.activity.LoggedActivity
import com.valretro.app.activity.NonLoggedActivity
import com.valretro.app.fragment.nonlogged.CloudDownFragment
import com.valretro.app.fragment.nonlogged.WelcomeFragment
import com.valretro.app.storage.ValretroPreferenceModel
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app's start, from the launcher activity. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun mockFarm() = AppTest.useMockFarm()

    /**
     * setup() takes the activity through create, start and resume.
     */
    private fun start() = Robolectric.buildActivity(NonLoggedActivity::class.java).setup().get()

    @Test
    fun withoutLoginTheStartReachesWelcome() {
        val activity = start()
        AppTest.idleUntil { activity.supportFragmentManager.findFragmentById(R.id.activity_content) is WelcomeFragment }
    }

    @Test
    fun withTheCloudDownTheStartShowsCloudDown() {
        // Replaces the farm address that @Before set.
        AppTest.useMockFarm("http://localhost:1")
        val activity = start()
        AppTest.idleUntil { activity.supportFragmentManager.findFragmentById(R.id.activity_content) is CloudDownFragment }
    }

    @Test
    fun withStoredCredentialsTheStartLogsIn() {
        AppTest.logInAs("mock", "mock")
        val activity = start()
        // Robolectric only records the start; the test checks the recorded intent's class and that
        // a token was stored.
        AppTest.idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(LoggedActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assert(ValretroPreferenceModel.token.isNotEmpty())
    }
}
