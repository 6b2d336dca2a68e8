/*
 * Extension functions on ValretroApi that pass each request from its api member through async(...)
 * and return an Observable, addressing every request by the service location's id. The two
 * smart-device reads post-process wall-model charging stations before emitting them. The
 * overload-protection helper reads a value, changes it and writes it back, with both steps bound
 * to a lifecycle, and reports results through callbacks that carry a string resource id on
 * failure. createOrUpdateLoadManagement picks create or update from the device's current load
 * management, and it emits a placeholder when there is no device to target.
 */
package com.valretro.app.service.api.method

import androidx.lifecycle.LifecycleOwner
import com.valretro.app.R
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.etc.ConfigurationPropertyModel
import com.valretro.app.model.etc.LoadManagementModel
import com.valretro.app.model.etc.OverloadProtectionModel
import com.valretro.app.model.etc.SmartDeviceActionModel
import com.valretro.app.model.etc.SmartDeviceCategoryEnumModel
import com.valretro.app.model.etc.SmartDeviceCreationModel
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.model.etc.SmartDevicePlannedItemModel
import com.valretro.app.model.etc.SmartDeviceTypeModel
import com.valretro.app.model.evcharging.EVChargingStationModelTypeEnumModel
import com.valretro.app.model.evcharging.EVChargingStationSmartDeviceInfoModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import io.reactivex.Observable

fun ValretroApi.getDeviceTypes(serviceLocation: ServiceLocationModel): Observable<List<SmartDeviceTypeModel>> {
    return async(api.getDeviceTypes(serviceLocation.id))
}

fun ValretroApi.getSmartDevice(serviceLocation: ServiceLocationModel, smartDeviceId: String): Observable<SmartDeviceModel> {
    return async(api.getSmartDevice(serviceLocation.id, smartDeviceId))
            .flatMap { smartDevice: SmartDeviceModel ->
                // Hack: in case of smartDevice of type CHARGINGSTATION with a WALL model, copy to the charging station itself the LoadManagement of the car-charger child-device
                if (smartDevice.type?.category == SmartDeviceCategoryEnumModel.CHARGINGSTATION && smartDevice.model?.type == EVChargingStationModelTypeEnumModel.WALL) {
                    // The chosen child is the CARCHARGER child that sorts first by id; for
                    // children with ids "b" and "a", the one with "a" wins. If childs is null or
                    // holds no car charger, the result is null, and the station's own
                    // loadManagement is overwritten with null.
                    val carChargerLoadManagement: LoadManagementModel? =
                            smartDevice.childs?.filter { it.type?.category == SmartDeviceCategoryEnumModel.CARCHARGER }?.sortedBy { it.id }?.firstOrNull()?.loadManagement
                    smartDevice.loadManagement = carChargerLoadManagement
                }

                // The device is changed in place, and that same object is emitted once, so
                // subscribers see the copied load management.
                Observable.just(smartDevice)
            }
}

fun ValretroApi.createSmartDevice(serviceLocation: ServiceLocationModel, smartDeviceCreation: SmartDeviceCreationModel): Observable<SmartDeviceModel> {
    return async(api.createSmartDevice(serviceLocation.id, smartDeviceCreation))
}

fun ValretroApi.getAllSmartDevices(serviceLocation: ServiceLocationModel): Observable<List<SmartDeviceModel>> {
    return async(api.getAllSmartDevices(serviceLocation.id))
            .flatMap { smartDevices: List<SmartDeviceModel> ->
                // Hack: in case of smart-devices of type CHARGINGSTATION with a WALL model, copy the LoadManagement of the car-charger child-device to the charging station itself
                smartDevices.filter { it.type?.category == SmartDeviceCategoryEnumModel.CHARGINGSTATION && it.model?.type == EVChargingStationModelTypeEnumModel.WALL }.forEach { smartDevice ->
                    val childCarChargerLoadManagementFirst: LoadManagementModel? = smartDevice.childs?.filter { it.type?.category == SmartDeviceCategoryEnumModel.CARCHARGER }?.sortedBy { it.id }?.firstOrNull()?.loadManagement
                    // Only the wall charging stations are changed. Every other device in the list
                    // passes through untouched, and the same list instance is emitted.
                    smartDevice.loadManagement = childCarChargerLoadManagementFirst
                }

                Observable.just(smartDevices)
            }
}

fun ValretroApi.deleteSmartDevice(serviceLocation: ServiceLocationModel, smartDeviceId: String): Observable<List<SmartDeviceModel>> {
    return async(api.deleteSmartDevice(serviceLocation.id, smartDeviceId))
}

fun ValretroApi.updateSmartDevice(serviceLocation: ServiceLocationModel, smartDeviceId: String, smartDevice: SmartDeviceModel): Observable<SmartDeviceModel> {
    return async(api.updateSmartDevice(serviceLocation.id, smartDeviceId, smartDevice))
}

/**
 * This overload is chosen by the body type, and its emitted result has the same type as the body
 * that was sent.
 */
fun ValretroApi.updateSmartDevice(serviceLocation: ServiceLocationModel, smartDeviceId: String, smartDevice: EVChargingStationSmartDeviceInfoModel): Observable<EVChargingStationSmartDeviceInfoModel> {
    return async(api.updateSmartDevice(serviceLocation.id, smartDeviceId, smartDevice))
}

fun ValretroApi.getOverloadProtection(serviceLocation: ServiceLocationModel): Observable<OverloadProtectionModel> {
    return async(api.getOverloadProtection(serviceLocation.id))
}

fun ValretroApi.createOverloadProtection(serviceLocation: ServiceLocationModel, overloadProtection: OverloadProtectionModel): Observable<Any> {
    return async(api.createOverloadProtection(serviceLocation.id, overloadProtection))
}

fun ValretroApi.updateOverloadProtection(serviceLocation: ServiceLocationModel, overloadProtection: OverloadProtectionModel): Observable<Any> {
    return async(api.updateOverloadProtection(serviceLocation.id, overloadProtection))
}

/**
 * Updates the OverloadProtectionModel after installing a Smart Grid Load
 */
fun ValretroApi.updateOverloadProtectionAfterAddingGridLoad(owner: LifecycleOwner, onSuccess: () -> Unit, onError: (message: Int) -> Unit) {
    // The active service location is read from preferences separately here and for the update.
    // Both the read and the nested update are bound to the same owner, so neither callback runs
    // once the owner's lifecycle ends.
    getOverloadProtection(ValretroPreferenceModel.getActiveServiceLocation())
        .bindToLifecycle(owner)
        .subscribe({ overloadProtection ->
            overloadProtection.maximumLoad = ValretroPreferenceModel.installGridMaxCurrent
            // maximumLoad takes the value saved earlier in installGridMaxCurrent, and protection
            // is switched on before the object is sent back unchanged otherwise.
            overloadProtection.active = true

            updateOverloadProtection(ValretroPreferenceModel.getActiveServiceLocation(), overloadProtection)
                .bindToLifecycle(owner)
                .subscribe({
                    // After updating the Overload Protection, clear previously saved maxLoad
                    ValretroPreferenceModel.installGridMaxCurrent = -1
                    // onSuccess runs only after the update succeeds and the saved value has been
                    // reset. If a step fails, installGridMaxCurrent keeps its value.
                    onSuccess()
                }, {
                    // A failed update and a failed initial read (below) report different message
                    // ids, so the caller can tell which step failed.
                    onError(R.string.infinity_channel_configuration_detail_grid_max_current_error_message)
                })
        }, {
            onError(R.string.infinity_install_grid_max_load_error_message)
        })
}

fun ValretroApi.getLoadManagement(serviceLocation: ServiceLocationModel, smartDeviceId: String): Observable<LoadManagementModel> {
    return async(api.getLoadManagement(serviceLocation.id, smartDeviceId))
}

fun ValretroApi.updateLoadManagement(serviceLocation: ServiceLocationModel, smartDeviceId: String, loadManagement: LoadManagementModel): Observable<Any> {
    return async(api.updateLoadManagement(serviceLocation.id, smartDeviceId, loadManagement))
}

fun ValretroApi.createLoadManagement(serviceLocation: ServiceLocationModel, smartDeviceId: String, loadManagement: LoadManagementModel): Observable<Any> {
    return async(api.createLoadManagement(serviceLocation.id, smartDeviceId, loadManagement))
}

fun ValretroApi.createOrUpdateLoadManagement(serviceLocation: ServiceLocationModel, smartDevice: SmartDeviceModel?, loadManagement: LoadManagementModel): Observable<Any> {
    // The id is copied to a local so the compiler can smart-cast it to non-null in the branch
    // below.
    val smartDeviceId = smartDevice?.id
    return if (smartDevice != null && smartDeviceId != null) {
        // A device with no loadManagement has none on the server side yet, so it is created.
        // Otherwise the existing one is replaced with an update.
        if (smartDevice.loadManagement == null) {
            createLoadManagement(serviceLocation, smartDeviceId, loadManagement)
        } else {
            updateLoadManagement(serviceLocation, smartDeviceId, loadManagement)
        }
    } else {
        // With no device or no id, no request is made. A single placeholder value is emitted, so
        // subscribers still receive onNext followed by completion.
        Observable.just(Any())
    }
}

fun ValretroApi.performActionOnSmartDevice(serviceLocationId: Int, smartDeviceId: String, action: SmartDeviceActionModel, properties: List<ConfigurationPropertyModel>? = null): Observable<Any> {
    // Only a null properties argument selects the call without properties. An empty list still
    // goes through the call that sends properties.
    return if (properties != null) {
        // A null action name is sent as an empty string instead of failing.
        async(api.performActionOnSmartDevice(serviceLocationId, smartDeviceId, action.name ?: "", properties))
    } else {
        async(api.performActionOnSmartDevice(serviceLocationId, smartDeviceId, action.name ?: ""))
    }
}

fun ValretroApi.getPlannedItems(serviceLocation: ServiceLocationModel, from: Long, to: Long): Observable<List<SmartDevicePlannedItemModel>> {
    // from and to are forwarded unchanged as the bounds of the planned-item query.
    return async(api.getPlannedItems(serviceLocation.id, from, to))
}
