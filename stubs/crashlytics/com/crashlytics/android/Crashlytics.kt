// Stand-in for Fabric's com.crashlytics.android.Crashlytics (not served by any registry): hands the keys on to
// Firebase Crashlytics.
package com.crashlytics.android

import com.google.firebase.crashlytics.FirebaseCrashlytics

object Crashlytics {
    @JvmStatic
    fun setUserIdentifier(identifier: String) = FirebaseCrashlytics.getInstance().setUserId(identifier)

    @JvmStatic
    fun setString(key: String, value: String) = FirebaseCrashlytics.getInstance().setCustomKey(key, value)

    @JvmStatic
    fun setInt(key: String, value: Int) = FirebaseCrashlytics.getInstance().setCustomKey(key, value)
}
