package com.valretro.app.util.ble

import android.app.Activity
import com.valretro.app.activity.LoggedActivity
import no.nordicsemi.android.dfu.DfuBaseService

class DfuService : DfuBaseService() {

    override fun getNotificationTarget(): Class<out Activity>? {
        // Activity opened when the user taps the DFU notification
        return LoggedActivity::class.java
    }

    /**
     * Returning false keeps the Nordic DFU library's debug output off.
     */
    override fun isDebug(): Boolean {
        return false
    }
}
