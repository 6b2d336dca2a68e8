/*
 * Turns user location automations into Play services geofences and adds or removes them one
 * request at a time. addGeofences builds a scene geofence for each trigger and an automation
 * geofence for each automation, then adds each one through the shared geofencingClient with one
 * lazily created PendingIntent aimed at GeofenceTransitionsBroadcastReceiver. Request ids encode
 * the service location, scene and optional automation. Removal rebuilds the same ids, so adding,
 * removing and the transitions receiver must all agree on that format.
 */
package com.valretro.app.service.geofence

import android.Manifest
import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.automation.AutomationReachLeaveEnumModel
import com.valretro.app.model.automation.UserAutomationModel
import com.valretro.app.model.homecontrol.SceneLocationArrivalEnumModel
import com.valretro.app.model.homecontrol.SceneModel
import com.valretro.app.safeLet
import timber.log.Timber

class GeofenceManager(private val context: Context) {

    private var geofencingClient: GeofencingClient = LocationServices.getGeofencingClient(context)

    /**
     * Created on first add and reused for every geofence from this manager. The receiver checks
     * the explicit component and ACTION_GEOFENCE_TRANSITION before reading the event, and
     * FLAG_UPDATE_CURRENT reuses a matching request-code-0 PendingIntent and updates its extras.
     */
    private val geofencePendingIntent: PendingIntent by lazy {
        val intent = Intent(context, GeofenceTransitionsBroadcastReceiver::class.java).apply {
            action = GeofenceTransitionsBroadcastReceiver.ACTION_GEOFENCE_TRANSITION
        }
        PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * Each trigger and automation gets its own add request. An item whose geofence cannot be built
     * is skipped without notice, and results are only logged because no callbacks are passed.
     */
    fun addGeofences(userAutomations: List<UserAutomationModel>) {

        userAutomations?.forEach { userAutomation ->

            userAutomation.triggers?.forEach { trigger ->
                addSceneGeofence(userAutomation.serviceLocationId, trigger)
            }

            userAutomation.automations?.forEach { automation ->
                addAutomationGeofence(userAutomation.serviceLocationId, automation)
            }
        }
    }

    fun addSceneGeofence(serviceLocationId: Int, scene: SceneModel) {
        val geofence = buildGeofenceByScene(scene, serviceLocationId)
        geofence?.run {
            addGeofence(this, serviceLocationId)
        }
    }

    fun addAutomationGeofence(serviceLocationId: Int, automation: AutomationModel) {
        val geofence = buildGeofenceByAutomation(automation, serviceLocationId)
        geofence?.run {
            addGeofence(this, serviceLocationId)
        }
    }

    /**
     * From Android 10 (Q) on, geofences need background location; earlier versions need fine
     * location. Without the permission nothing is registered, only an error is logged, and neither
     * callback runs.
     */
    private fun addGeofence(geofence: Geofence, serviceLocationId: Int, success: (() -> Unit)? = null, failure: ((error: String) -> Unit)? = null) {

        // Location based permissions
        val permission = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) Manifest.permission.ACCESS_BACKGROUND_LOCATION
                         else Manifest.permission.ACCESS_FINE_LOCATION

        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {

            // Re-adding an existing request id replaces that geofence, hence the Added/Updated
            // log. The failure callback runs only when the exception carries a message.
            geofencingClient.addGeofences(buildGeofencingRequest(geofence), geofencePendingIntent)
                .addOnSuccessListener {
                    Timber.d("Added/Updated Geofence for ServiceLocation: ${serviceLocationId} - Id: ${geofence.requestId}")
                    success?.invoke()
                }
                .addOnFailureListener { e ->
                    Timber.d("Failed adding/Updating Geofence for ServiceLocation: ${serviceLocationId} - Id: ${geofence.requestId}")
                    e.message?.let { failure?.invoke(it) }
                }
        } else {
            Timber.e("Location permission not granted.")
        }
    }

    @SuppressLint("SwitchIntDef")
    private fun buildGeofenceByScene(scene: SceneModel, serviceLocationId: Int) : Geofence? {

        val geofenceId = createGeofenceId(serviceLocationId, scene.id)
        val latitude = scene.location.latitude
        val longitude = scene.location.longitude
        // A radius of zero or below becomes 1, which setCircularRegion reads as metres, so a
        // radius of 0 gives a 1 m circle.
        val radius = if (scene.location.radius > 0) scene.location.radius else 1

        // REACH fires on entering the circle and LEAVE on exiting. The when covers both enum
        // values, so a transition type is always chosen.
        val transitionType = when (scene.locationArrival) {
            SceneLocationArrivalEnumModel.REACH -> Geofence.GEOFENCE_TRANSITION_ENTER
            SceneLocationArrivalEnumModel.LEAVE -> Geofence.GEOFENCE_TRANSITION_EXIT
        }

        // The lambda receives only non-null values, so a geofence is built only when the id,
        // latitude, longitude and radius are all present.
        return safeLet(geofenceId, latitude, longitude, radius) { id, lat, lng, rad ->
            buildGeofence(id, lat, lng, rad, transitionType)
        }
    }

    @SuppressLint("SwitchIntDef")
    private fun buildGeofenceByAutomation(automation: AutomationModel, serviceLocationId: Int) : Geofence? {

        // The id uses the scene's id as text plus the automation id. With no scene there is no id,
        // and so no geofence.
        val geofenceId = automation.scene?.let { scene ->
            createGeofenceId(serviceLocationId, scene.id.toString(), automation.id)
        }
        val latitude = automation.location?.latitude
        val longitude = automation.location?.longitude
        val radius = automation.location?.radius?.takeIf { it > 0 } ?: 1

        // A missing location, or a direction other than ARRIVING or LEAVING, gives no transition
        // type, which leaves the result null just as a missing coordinate does.
        val transitionType = when (automation.location?.direction) {
            AutomationReachLeaveEnumModel.ARRIVING -> Geofence.GEOFENCE_TRANSITION_ENTER
            AutomationReachLeaveEnumModel.LEAVING -> Geofence.GEOFENCE_TRANSITION_EXIT
            else -> null
        }

        return safeLet(geofenceId, latitude, longitude, radius, transitionType) { id, lat, lng, rad, trans ->
            buildGeofence(id, lat, lng, rad, trans)
        }
    }

    /**
     * The geofence never expires, so it stays until it is removed or the device reboots.
     */
    private fun buildGeofence(id: String, latitude: Double, longitude: Double, radius: Int, transitionType: Int)
            : Geofence = Geofence.Builder()
        .setRequestId(id)
        .setCircularRegion(latitude, longitude, radius.toFloat())
        .setTransitionTypes(transitionType)
        .setExpirationDuration(Geofence.NEVER_EXPIRE)
        .build()

    /**
     * INITIAL_TRIGGER_ENTER reports an enter at once if the device is already inside the circle
     * when the geofence is registered.
     */
    private fun buildGeofencingRequest(geofence: Geofence): GeofencingRequest {
        return GeofencingRequest.Builder()
            .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
            .addGeofences(listOf(geofence))
            .build()
    }

    /**
     * For example, serviceLocationId 12 and scene "5" give "12-5", and automation "a1" makes it
     * "12-5-a1". The transitions receiver tells the two kinds apart by whether a third
     * dash-separated part exists.
     */
    private fun createGeofenceId(serviceLocationId: Int, sceneId: String, automationId: String? = null) : String {
        return when (automationId != null) {
            true -> "$serviceLocationId-$sceneId-$automationId"
            false -> "$serviceLocationId-$sceneId"
        }
    }

    /**
     * Mirrors addGeofences: scene geofences are removed by trigger id and automation geofences by
     * automation and scene id, so the request ids match the ones used when adding.
     */
    fun removeGeofences(userAutomations: List<UserAutomationModel>) {
        userAutomations?.forEach { userAutomation ->

            userAutomation.triggers?.forEach { trigger ->
                removeSceneGeofence(userAutomation.serviceLocationId, trigger.id)
            }

            userAutomation.automations?.forEach { automation ->
                removeAutomationGeofence(userAutomation.serviceLocationId, automation.id, automation.scene?.id)
            }
        }
    }

    fun removeSceneGeofence(serviceLocationId: Int, sceneId: String, success: (() -> Unit)? = null, failure: ((error: String) -> Unit)? = null) {
        removeGeofence(createGeofenceId(serviceLocationId, sceneId), success, failure)
    }

    /**
     * Both ids must be non-null for the lambda to run. Otherwise no removal is requested and
     * neither callback fires.
     */
    fun removeAutomationGeofence(serviceLocationId: Int, automationId: String?, sceneId: Int?, success: (() -> Unit)? = null, failure: ((error: String) -> Unit)? = null) {
        safeLet(automationId, sceneId) { id, sId ->
            val geofenceId = createGeofenceId(serviceLocationId, sId.toString(), id)
            removeGeofence(geofenceId, success, failure)
        }
    }

    /**
     * Removal does not check location permission. As in addGeofence, the failure callback runs
     * only when the exception has a message.
     */
    private fun removeGeofence(id: String, success: (() -> Unit)? = null, failure: ((error: String) -> Unit)? = null) {
        geofencingClient.removeGeofences(listOf(id))
            .addOnSuccessListener {
                Timber.d("Successful removed geofence ${id}")
                success?.invoke()
            }
            .addOnFailureListener {
                Timber.e("Failed to removed geofence ${id}")
                it.message?.let { failure?.invoke(it) }
            }
    }
}
