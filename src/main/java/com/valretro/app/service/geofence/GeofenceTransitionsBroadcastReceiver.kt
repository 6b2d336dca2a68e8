/*
 * Receives the geofence transitions registered by GeofenceManager and turns each entered or exited
 * geofence into a server call. onReceive accepts only the ACTION_GEOFENCE_TRANSITION intent and
 * logs any event error. It goes on only while preferences report an active service location.
 * handleEvent then parses each triggering geofence's request id to decide which API method runs.
 */
package com.valretro.app.service.geofence

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.triggerScene
import com.valretro.app.service.api.method.triggerTrigger
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.hasActiveServiceLocation
import timber.log.Timber

class GeofenceTransitionsBroadcastReceiver : BroadcastReceiver() {

    companion object {
        const val ACTION_GEOFENCE_TRANSITION = "ACTION_GEOFENCE_TRANSITION"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null && intent.action == ACTION_GEOFENCE_TRANSITION) {

            val geofencingEvent = GeofencingEvent.fromIntent(intent)
            // An errored event is logged through GeofenceErrorMessages and then dropped.
            if (geofencingEvent.hasError()) {
                Timber.e(GeofenceErrorMessages.getErrorMessage(geofencingEvent.errorCode))
            } else {
                if (ValretroPreferenceModel.hasActiveServiceLocation()) {
                    handleEvent(geofencingEvent)
                }
            }
        }
    }

    private fun handleEvent(event: GeofencingEvent) {

        // Only enter and exit transitions act; any other transition value is ignored.
        if (event.geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER
                || event.geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {

            event.triggeringGeofences.forEach { geofence ->

                // Id structure is
                // 1. Scene Geofence: {serviceLocationId}-{sceneId}
                // 2. Automation Geofence: {serviceLocationId}-{sceneId}-{automationId}
                val idFromGeofence = geofence.requestId.split("-")
                // Part 0 must parse as an integer or toInt throws. "12-5" yields location 12,
                // scene "5" and no automation, while "12-5-a1" also yields automation "a1".
                val serviceLocationId = idFromGeofence[0].toInt()
                val sceneId = idFromGeofence[1]
                val automationId = idFromGeofence.getOrNull(2)

                // Automation geofences fire the scene directly with triggerScene, while scene
                // geofences call triggerTrigger with the scene id. Both results are only logged,
                // and the subscriptions are not kept.
                if (automationId != null) {

                    // Triggering Geofence from Automation
                    ValretroApi.instance.triggerScene(serviceLocationId, sceneId)
                        .subscribe({
                            Timber.d("Successful triggered scene: $sceneId (from automation $automationId) on service location $serviceLocationId")
                        },
                        { error ->
                            Timber.e("Failed to trigger scene: $sceneId (from automation $automationId) on service location $serviceLocationId. Error message: ${error.message}")
                        })
                } else {

                    // Triggering Geofence from Scene
                    ValretroApi.instance.triggerTrigger(serviceLocationId, sceneId)
                        .subscribe({
                            Timber.d("Successful triggered scene: $sceneId on service location $serviceLocationId")
                        },
                        { error ->
                            Timber.e("Failed to trigger scene: $sceneId on service location $serviceLocationId. Error message: ${error.message}")
                        })
                }
            }
        }
    }
}
