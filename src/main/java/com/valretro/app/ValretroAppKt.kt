/*
 * Broadcast receiver that ValretroApp registers for locale changes. On each change, it logs in
 * again through ValretroApi when both the saved username and the saved password are non-empty.
 */
package com.valretro.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.relogin
import com.valretro.app.storage.ValretroPreferenceModel

internal val localeChangedReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if(ValretroPreferenceModel.userName.isNotEmpty() && ValretroPreferenceModel.password.isNotEmpty()) {
            // Both callbacks are empty, so the result and any error are dropped, and the returned
            // disposable is not kept.
            ValretroApi.instance.relogin().subscribe({}, {})
        }
    }
}
