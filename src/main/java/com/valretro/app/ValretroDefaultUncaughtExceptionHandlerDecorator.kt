/*
 * Wraps an existing uncaught-exception handler so that, before a crash is passed on, Crashlytics
 * gets the user id, two fixed build strings and the active service location id.
 */
package com.valretro.app

import com.crashlytics.android.Crashlytics
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation

class ValretroDefaultUncaughtExceptionHandlerDecorator(
        private val defaultUncaughtExceptionHandler: Thread.UncaughtExceptionHandler)
    : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(t: Thread?, e: Throwable?) {
        // Keys are set first so the wrapped handler, which may end the process, runs last.
        logToCrashlytics()
        defaultUncaughtExceptionHandler.uncaughtException(t, e)
    }

    private fun logToCrashlytics() {
        Crashlytics.setUserIdentifier(ValretroPreferenceModel.userId)
        Crashlytics.setString("GIT SHA", "71e0ddd2")
        Crashlytics.setString("BUILD TIME", "09-27-2018 9:50:33 AM CEST")
        Crashlytics.setInt("SERVICELOCATON IDENTIFIER", ValretroPreferenceModel.getActiveServiceLocation().id)
    }
}
