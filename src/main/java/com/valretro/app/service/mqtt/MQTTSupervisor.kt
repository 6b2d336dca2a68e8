/*
 * Keeps one shared MQTTManager for the active service location, plus an optional second manager
 * for an external charge point. changeLocation replaces the location manager and then fetches that
 * location's charging stations, which it hands to the new manager as child contexts. tearDown
 * releases both managers.
 */
package com.valretro.app.service.mqtt

import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.safeLet
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getChargingStationServiceLocations
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import timber.log.Timber

class MQTTSupervisor {

    //MARK: - Singleton

    companion object {
        val instance: MQTTSupervisor by lazy { MQTTSupervisor() }
    }

    //MARK: - Public Class Variables

    var manager: MQTTManager? = null

    val mqttUrl: String
        get() = ValretroPreferenceModel.mqttUrl

    //MARK: - Private Class Variables

    private var currentLocation: ServiceLocationModel? = null

    //MARK: - EV Charging

    var externalChargePointMqttManager: MQTTManager? = null
    private var externalChargePointServiceLocationUUID: String? = null

    //MARK: - Public Class Functions

    fun changeLocation(serviceLocation: ServiceLocationModel) {
        // A location with id 0 is ignored, and the current manager stays active.
        if (serviceLocation.id == 0) return //-> This is the default value
        // The old manager is torn down first, which completes all of its subscribers' subjects
        // before the replacement starts.
        this.manager?.tearDown()

        this.currentLocation = serviceLocation
        // Missing uuid, name or serial number are passed as empty strings.
        this.manager = MQTTManager(mqttUrl, serviceLocation.uuid ?: "", serviceLocation.name
            ?: "", serviceLocation.serialNumber ?: "")

        getChildLocations()
    }

    private fun getChildLocations() {
        // Reads the location given to changeLocation.
        val location = this.currentLocation ?: return
        // The location and manager are captured now so the response can be compared against
        // whatever is current when it arrives.
        val requestManager = this.manager
        if (location.id == 0) return //-> This is the default value
        ValretroApi.instance.getChargingStationServiceLocations(location.id)
            .subscribe({ response: List<EVChargingStationModel> ->
                if (this.currentLocation !== location || this.manager !== requestManager) return@subscribe
                val children = arrayListOf<ChildContext>()
                response.forEach { chargingStation ->
                    safeLet(chargingStation.serviceLocation?.uuid, chargingStation.trackingSerialNumber, chargingStation.name) { uuid, serialNumber, name ->
                        children.add(ChildContext(uuid, serialNumber, name))
                    }
                }
                // Goes only to the manager that was current when the request was made.
                requestManager?.observeChildLocations(children)
            }, { error ->
                Timber.e("MQTT - Unable to retrieve childServiceLocations")
            })
    }

    //MARK: - EV Charging

    fun setupExternalChargePointManager(serviceLocationUUID: String, serviceLocationName: String, serialNumber: String) {
        // Any previous external manager is torn down before the new one replaces it.
        this.externalChargePointMqttManager?.tearDown()

        this.externalChargePointServiceLocationUUID = serviceLocationUUID
        this.externalChargePointMqttManager = MQTTManager(mqttUrl, serviceLocationUUID, serviceLocationName, serialNumber)
    }

    fun tearDownExternalChargePointManager() {
        this.externalChargePointMqttManager?.tearDown()

        this.externalChargePointServiceLocationUUID = null
    }

    fun tearDown() {
        this.manager?.tearDown()
        // Clearing the location makes any pending child-location response fail the identity check
        // and be discarded.
        this.currentLocation = null
        this.tearDownExternalChargePointManager()
    }
}
