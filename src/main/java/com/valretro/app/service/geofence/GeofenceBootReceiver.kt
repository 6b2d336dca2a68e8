/*
 * Re-registers geofences after the device restarts, since the platform drops registered geofences
 * on reboot. On a boot-completed broadcast it asks ValretroApi for the user's location automations
 * and hands a non-empty result to a new GeofenceManager.
 */
package com.valretro.app.service.geofence

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getUserLocationAutomations
import timber.log.Timber

class GeofenceBootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (Intent.ACTION_BOOT_COMPLETED == intent?.action) {
            Timber.d( "Boot completed - About to add all geofences for all servicelocations")

            val api = ValretroApi.instance

            // The request completes asynchronously after onReceive returns. An error is only
            // logged, and an empty list or a null context registers nothing.
            api.getUserLocationAutomations()
                .subscribe({ userLocationAutomations ->

                    if (userLocationAutomations.isNotEmpty() && context != null) {
                        val geofenceManager = GeofenceManager(context)
                        geofenceManager.addGeofences(userLocationAutomations)
                    }
                },
                { e ->
                    Timber.e( "GeofenceBootReceiver onReceive error ${e.message}")
                })
        }
    }
}
