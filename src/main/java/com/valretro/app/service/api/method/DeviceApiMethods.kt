/*
 * Provides the device-management calls on ValretroApi for plugs, thermostats, batteries, switches,
 * manual learning, Froggee sensors and the scoreboard. Each one builds a request on the api object
 * and hands it to async. All except downloadFroggeeFirmware read the active service location from
 * ValretroPreferenceModel at the moment of the call and pass its id as the first argument, so
 * switching location changes which location later requests reach. Getters declared as extension
 * properties build a new request on every access rather than caching one. Only allDevices and
 * integrationAuthorizations reshape the response; the rest return it as the endpoint gives it.
 */
package com.valretro.app.service.api.method

import com.valretro.app.model.ChannelConfigurationModel
import com.valretro.app.model.ScoreboardModel
import com.valretro.app.model.appliance.ApplianceCategoryEnumModel
import com.valretro.app.model.appliance.ManualLearningCanLearnModel
import com.valretro.app.model.appliance.ManualLearningModel
import com.valretro.app.model.homecontrol.AddBatteryModel
import com.valretro.app.model.homecontrol.BatteryManufacturerModel
import com.valretro.app.model.homecontrol.BatteryModel
import com.valretro.app.model.homecontrol.PlugActionEnumModel
import com.valretro.app.model.homecontrol.PlugActionModel
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.model.homecontrol.PlugModelForCreate
import com.valretro.app.model.homecontrol.ThermostatAuthorizationUrlModel
import com.valretro.app.model.homecontrol.ThermostatBrandEnumModel
import com.valretro.app.model.homecontrol.ThermostatModel
import com.valretro.app.model.homecontrol.base.BaseHomeControlModel
import com.valretro.app.model.install.froggee.FroggeeData
import com.valretro.app.model.install.froggee.FroggeeFirmwareModel
import com.valretro.app.model.install.froggee.FroggeeModel
import com.valretro.app.model.install.froggee.FroggeeReading
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.Response

/**
 * Merges the four device lists from one control response into a single list, in the order plugs,
 * thermostats, batteries, then output module controls. Each plus returns a new list, so with 2
 * plugs, 1 thermostat, 0 batteries and 3 output controls the result holds 6 items with the plugs
 * first.
 */
val ValretroApi.allDevices: Observable<List<BaseHomeControlModel>>
    get() = async(api.getControl(ValretroPreferenceModel.getActiveServiceLocation().id))
        .flatMap {
            Observable.just(
                ArrayList<BaseHomeControlModel>()
                    .plus(it.plugs as List<BaseHomeControlModel>)
                    .plus(it.thermostats as List<BaseHomeControlModel>)
                    .plus(it.batteries as List<BaseHomeControlModel>)
                    .plus(it.outputModuleControls as List<BaseHomeControlModel>)
            )
        }

/**
 * Unwraps the response to its types list, so subscribers receive the brands directly rather than
 * the wrapper model.
 */
val ValretroApi.integrationAuthorizations: Observable<List<ThermostatBrandEnumModel>>
    get() = async(api.getIntegrationAuthorizations(ValretroPreferenceModel.getActiveServiceLocation().id))
        .flatMap { Observable.just(it.types) }


/**
 * Queries devices for one scene within the active location.
 */
fun ValretroApi.getDevices(sceneId: String): Observable<List<PlugModel>> {
    return async(api.getDevices(ValretroPreferenceModel.getActiveServiceLocation().id, sceneId))
}

val ValretroApi.plugs: Observable<List<PlugModel>>
    get() = async(api.getPlugs(ValretroPreferenceModel.getActiveServiceLocation().id))

fun ValretroApi.getPlug(plugId: String): Observable<PlugModel> {
    return async(api.getPlug(ValretroPreferenceModel.getActiveServiceLocation().id, plugId))
}

fun ValretroApi.createPlug(plugName: String): Observable<PlugModel> {
    return async(
        api.createPlug(
            ValretroPreferenceModel.getActiveServiceLocation().id,
            PlugModelForCreate(plugName)
        )
    )
}

fun ValretroApi.updatePlug(plug: PlugModel): Observable<Any> {
    return async(api.updatePlug(ValretroPreferenceModel.getActiveServiceLocation().id, plug.id, plug))
}

/**
 * Sends the CLEAR_PLUG action for the given plug, using only its id. This goes through the same
 * performPlugAction endpoint as performLinkAction and updatePlugState, which differ only in the
 * action sent.
 */
fun ValretroApi.performClearAction(plug: PlugModel): Observable<Any> {
    return async(
        api.performPlugAction(
            ValretroPreferenceModel.getActiveServiceLocation().id,
            plug.id,
            PlugActionModel(PlugActionEnumModel.CLEAR_PLUG)
        )
    )
}

/**
 * Sends the LEARN action to pair the plug.
 */
fun ValretroApi.performLinkAction(plug: PlugModel): Observable<Any> {
    return async(
        api.performPlugAction(
            ValretroPreferenceModel.getActiveServiceLocation().id,
            plug.id,
            PlugActionModel(PlugActionEnumModel.LEARN)
        )
    )
}

/**
 * Takes a bare plug id and any action value, for callers that hold no full PlugModel.
 */
fun ValretroApi.updatePlugState(plugId: String, action: PlugActionEnumModel): Observable<Any> {
    return async(
        api.performPlugAction(
            ValretroPreferenceModel.getActiveServiceLocation().id,
            plugId,
            PlugActionModel(action)
        )
    )
}

fun ValretroApi.deleteControllableNode(nodeId: String): Observable<Any> {
    return async(api.deleteControllableNode(ValretroPreferenceModel.getActiveServiceLocation().id, nodeId))
}

fun ValretroApi.getThermostatAuthorizationUrl(brand: ThermostatBrandEnumModel)
    : Observable<ThermostatAuthorizationUrlModel> {

    // The when is used as an expression, so it must cover every ThermostatBrandEnumModel constant.
    // A new brand will not compile until a branch for its authorization endpoint is added here.
    return when (brand) {
        ThermostatBrandEnumModel.NEST -> async(api.startNestAuthorization(ValretroPreferenceModel.getActiveServiceLocation().id))
    }
}

/**
 * Builds a ThermostatModel with only setting filled in and sends it to the same endpoint as
 * updateThermostat, without needing the full thermostat. For example, updateTemperature("t1",
 * 20.5) sends a model whose setting is 20.5.
 */
fun ValretroApi.updateTemperature(thermostatId: String, temperature: Double): Observable<Any> {
    return async(
        api.updateThermostat(
            ValretroPreferenceModel.getActiveServiceLocation().id,
            thermostatId,
            ThermostatModel(setting = temperature)
        )
    )
}

/**
 * Sends the whole model and takes the target id from thermostat.id.
 */
fun ValretroApi.updateThermostat(thermostat: ThermostatModel): Observable<Any> {
    return async(
        api.updateThermostat(
            ValretroPreferenceModel.getActiveServiceLocation().id,
            thermostat.id,
            thermostat
        )
    )
}

fun ValretroApi.getThermostat(thermostatId: String): Observable<ThermostatModel> {
    return async(
        api.getThermostat(
            ValretroPreferenceModel.getActiveServiceLocation().id,
            thermostatId
        )
    )
}

/**
 * Brand is passed as a plain string rather than ThermostatBrandEnumModel.
 */
fun ValretroApi.decoupleThermostatBrand(brand: String): Observable<Any> {
    return async(api.decoupleThermostatBrand(ValretroPreferenceModel.getActiveServiceLocation().id, brand))
}

fun ValretroApi.createValretroSwitch(valretroSwitch: PlugModel): Observable<Any> {
    return async(
        api.createValretroSwitch(
            ValretroPreferenceModel.getActiveServiceLocation().id,
            valretroSwitch
        )
    )
}

fun ValretroApi.clearValretroSwitchData(deviceId: String): Observable<Any> {
    return async(api.clearValretroSwitchData(ValretroPreferenceModel.getActiveServiceLocation().id, deviceId))
}

val ValretroApi.batteryBrands: Observable<List<BatteryManufacturerModel>>
    get() = async(api.getBatteryBrands(ValretroPreferenceModel.getActiveServiceLocation().id))

val ValretroApi.batteryAvailableChannels: Observable<List<ChannelConfigurationModel>>
    get() = async(api.getBatteryAvailableChannels(ValretroPreferenceModel.getActiveServiceLocation().id))

fun ValretroApi.createBattery(battery: AddBatteryModel): Observable<Any> {
    return async(api.createBattery(ValretroPreferenceModel.getActiveServiceLocation().id, battery))
}

fun ValretroApi.getBattery(batteryId: String): Observable<BatteryModel> {
    return async(api.getBattery(ValretroPreferenceModel.getActiveServiceLocation().id, batteryId))
}

fun ValretroApi.updateBattery(battery: BatteryModel): Observable<Any> {
    // battery.id!! throws NullPointerException before any request is built if the battery has no
    // id, such as a model not yet created on the server.
    return async(api.updateBattery(ValretroPreferenceModel.getActiveServiceLocation().id, battery.id!!, battery))
}

fun ValretroApi.deleteBattery(batteryId: String): Observable<Any> {
    return async(api.deleteBattery(ValretroPreferenceModel.getActiveServiceLocation().id, batteryId))
}

val ValretroApi.canLearn: Observable<ManualLearningCanLearnModel>
    get() = async(api.getCanLearn(ValretroPreferenceModel.getActiveServiceLocation().id))

val ValretroApi.appliancesLearnTypes: Observable<List<ApplianceCategoryEnumModel>>
    get() = async(api.getAppliancesLearnTypes(ValretroPreferenceModel.getActiveServiceLocation().id))

fun ValretroApi.manualLearn(manualLearning: ManualLearningModel): Observable<Any> {
    return async(api.manualLearn(ValretroPreferenceModel.getActiveServiceLocation().id, manualLearning))
}

fun ValretroApi.createFroggee(froggee: FroggeeModel): Observable<FroggeeModel> {
    // Clears excessiveUsage on each input channel before sending. This changes the caller's own
    // channel objects in place, and nothing happens if inputChannels is null.
    froggee.inputChannels?.forEach { channel ->
        channel.excessiveUsage = null
    }
    return async(api.createFroggee(ValretroPreferenceModel.getActiveServiceLocation().id, froggee))
}

fun ValretroApi.getFroggee(sensorId: String): Observable<FroggeeModel> {
    return async(api.getFroggee(ValretroPreferenceModel.getActiveServiceLocation().id, sensorId))
}

fun ValretroApi.deleteFroggee(sensorId: String): Observable<Any> {
    return async(api.deleteFroggee(ValretroPreferenceModel.getActiveServiceLocation().id, sensorId))
}

/**
 * Applies the same excessiveUsage clearing as createFroggee, which also mutates the passed model.
 */
fun ValretroApi.updateFroggee(froggee: FroggeeModel): Observable<FroggeeModel> {
    froggee.inputChannels?.forEach { channel ->
        channel.excessiveUsage = null
    }
    // A null id is replaced by an empty string, so the request is still sent instead of failing
    // here.
    return async(api.updateFroggee(ValretroPreferenceModel.getActiveServiceLocation().id, froggee.id ?: "", froggee))
}

fun ValretroApi.getLatestFirmware(sensorId: String): Observable<FroggeeFirmwareModel> {
    return async(api.getLatestFirmware(ValretroPreferenceModel.getActiveServiceLocation().id, sensorId))
}

/**
 * Uses the given URL directly with no service location. It returns the raw Response so the caller
 * can inspect the status and read the firmware bytes from the body.
 */
fun ValretroApi.downloadFroggeeFirmware(url: String): Observable<Response<ResponseBody>> {
    return async(api.downloadFroggeeFirmware(url))
}

/**
 * Posts a sensor reading for one Froggee and emits the FroggeeReading from the response.
 */
fun ValretroApi.uploadData(sensorId: String, data: FroggeeData): Observable<FroggeeReading> {
    return async(api.uploadData(ValretroPreferenceModel.getActiveServiceLocation().id, sensorId, data))
}

fun ValretroApi.getScoreboard(): Observable<ScoreboardModel> {
    return async(api.getScoreboard(ValretroPreferenceModel.getActiveServiceLocation().id))
}
