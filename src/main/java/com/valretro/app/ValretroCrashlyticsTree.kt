package com.valretro.app

import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

/**
 * Hands every Timber line to the Crashlytics log, and records the throwable logged with it.
 */
class ValretroCrashlyticsTree : Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.log(message)
        t?.let { crashlytics.recordException(it) }
    }
}
