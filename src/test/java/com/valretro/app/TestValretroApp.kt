package com.valretro.app

import androidx.work.Configuration
import androidx.work.WorkManager
import com.evernote.android.state.StateSaver
import com.google.firebase.FirebaseApp

/**
 * The app as the tests start it. On a device the libraries' content providers (FirebaseInitProvider, androidx.startup's
 * WorkManager initializer) run before Application.onCreate; Robolectric runs no providers, so this does their work.
 */
class TestValretroApp : ValretroApp() {
    override fun onCreate() {
        FirebaseApp.initializeApp(this)
        // WorkManager keeps its instance across the tests of one run
        if (!WorkManager.isInitialized()) WorkManager.initialize(this, Configuration.Builder().build())
        // the state saver's switch is static, so it stays on from the last test's app; off, the app's own call registers it on this one
        StateSaver.setEnabledForAllActivitiesAndSupportFragments(this, false)
        super.onCreate()
    }
}
