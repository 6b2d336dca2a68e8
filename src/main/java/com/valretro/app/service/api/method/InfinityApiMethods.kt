/*
 * Exposes the Infinity installation calls of ValretroApi as extension functions, covering
 * high-level configuration and measurements, sensors, images, smart sensors, the CT hub, and input
 * and output modules. Every function passes its arguments to a member of api and returns that call
 * wrapped by async, so callers get an Observable and the file keeps no state of its own. Most
 * functions take a plain service location id, but a few take model objects and pull ids or serial
 * numbers out of them first. No ordering between the calls is enforced here.
 */
package com.valretro.app.service.api.method

import com.valretro.app.fragment.logged.profileoptions.devices.infinity.MeterReadingModel
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.UpdateDeviceModel
import com.valretro.app.model.install.InfinityConfigurationModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.install.InfinityMeasurementModel
import com.valretro.app.model.install.InfinitySensorModel
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel
import com.valretro.app.model.install.outputmodule.OutputModuleConfigurationModel
import com.valretro.app.model.install.outputmodule.OutputModuleControlModel
import com.valretro.app.model.picture.ImageModel
import com.valretro.app.model.picture.InfinityImageModel
import com.valretro.app.service.api.ValretroApi

import io.reactivex.Observable

fun ValretroApi.getHighLevelConfiguration(serviceLocationId: Int): Observable<InfinityHighLevelConfigurationModel> {
    return async(api.getHighLevelConfiguration(serviceLocationId))
}

fun ValretroApi.getHighLevelMeasurements(serviceLocationId: Int): Observable<List<InfinityHighLevelMeasurementModel>> {
    return async(api.getHighLevelMeasurements(serviceLocationId))
}

fun ValretroApi.addHighLevelMeasurement(
    serviceLocationId: Int,
    measurement: InfinityHighLevelMeasurementModel
): Observable<Any> {
    // The whole measurement is sent as given, with no id taken from it, unlike the update and
    // meter-reading calls below.
    return async(api.addHighLevelMeasurement(serviceLocationId, measurement))
}

fun ValretroApi.getHighLevelMeasurement(
    serviceLocationId: Int,
    measurementId: String
): Observable<InfinityHighLevelMeasurementModel> {
    return async(api.getHighLevelMeasurement(serviceLocationId, measurementId))
}

fun ValretroApi.updateHighLevelMeasurement(
    serviceLocationId: Int,
    measurement: InfinityHighLevelMeasurementModel
): Observable<Any> {
    // The measurement's own id picks the record and the same object is the body, so an object
    // carrying another measurement's id changes that other record.
    return async(api.updateHighLevelMeasurement(serviceLocationId, measurement.id, measurement))
}

fun ValretroApi.deleteHighLevelMeasurement(
    serviceLocationId: Int,
    measurementId: String
): Observable<Any> {
    return async(api.deleteHighLevelMeasurement(serviceLocationId, measurementId))
}

fun ValretroApi.createHighLevelConfiguration(
    serviceLocationId: Int,
    highLevelConfigurationModel: InfinityHighLevelConfigurationModel
): Observable<InfinityHighLevelConfigurationModel> {
    // Unlike the other writes here, the result is typed as InfinityHighLevelConfigurationModel
    // rather than Any.
    return async(
        api.createHighLevelConfiguration(serviceLocationId, highLevelConfigurationModel)
    )
}

fun ValretroApi.getConfiguration(serviceLocationId: Int): Observable<InfinityConfigurationModel> {
    return async(api.getConfiguration(serviceLocationId))
}

fun ValretroApi.getSensors(
    serviceLocationId: Int,
    includeUnused: Boolean
): Observable<List<InfinitySensorModel>> {
    // includeUnused is forwarded unchanged to api.getSensors.
    return async(api.getSensors(serviceLocationId, includeUnused))
}

fun ValretroApi.startBlinking(
    serviceLocationId: Int,
    sensor: InfinitySensorModel,
    durationSeconds: Int?
): Observable<Any> {
    // durationSeconds is nullable and is passed on unchanged, placed before the sensor as
    // api.startBlinking takes its arguments.
    return async(api.startBlinking(serviceLocationId, durationSeconds, sensor))
}

fun ValretroApi.markSensorAsUnused(
    serviceLocationId: Int,
    sensor: InfinitySensorModel
): Observable<Any> {
    return async(api.markSensorAsUnused(serviceLocationId, sensor))
}

fun ValretroApi.completeInfinityLinking(serviceLocationId: Int): Observable<Any> {
    return async(api.completeInfinityLinking(serviceLocationId))
}

fun ValretroApi.updateMeasurement(
    serviceLocationId: Int,
    measurement: InfinityMeasurementModel
): Observable<InfinityMeasurementModel> {
    // As with high-level measurements, the id comes from the model and the model is also the body.
    // The result is typed as an InfinityMeasurementModel.
    return async(api.updateMeasurement(serviceLocationId, measurement.id, measurement))
}

fun ValretroApi.getInfinityImages(serviceLocationId: Int): Observable<List<InfinityImageModel>> {
    return async(api.getInfinityImages(serviceLocationId))
}

fun ValretroApi.deleteInfinityImage(
    serviceLocation: ServiceLocationModel,
    image: ImageModel
): Observable<Any> {
    // The models are reduced to serviceLocation.id and image.id. The id is forced with !!, so an
    // ImageModel whose id is null throws NullPointerException during this call, before async or
    // api ever run.
    return async(api.deleteInfinityImage(serviceLocation.id, image.id!!))
}

fun ValretroApi.deleteSmartSensor(serviceLocationId: Int, serialNumber: String): Observable<Any> {
    return async(api.deleteSmartSensor(serviceLocationId, serialNumber))
}

fun ValretroApi.replaceCTHub(
    serviceLocationId: Int,
    device: DeviceModel,
    newSerialNumber: String
): Observable<Any> {
    // The hub being replaced is found by device.serialNumber, and only newSerialNumber travels in
    // the body, wrapped in ReplaceCTHubSerialNumberModel. For example, replacing hub A with B
    // sends A as the address and B in the body.
    return async(
        api.replaceCTHub(
            serviceLocationId,
            device.serialNumber,
            ReplaceCTHubSerialNumberModel(newSerialNumber)
        )
    )
}

fun ValretroApi.refreshSmartSensors(serviceLocationId: Int): Observable<Any> {
    return async(api.refreshSmartSensors(serviceLocationId))
}

fun ValretroApi.setMeterReadingForHighLevelMeasurement(
    serviceLocationId: Int,
    highLevelMeasurement: InfinityHighLevelMeasurementModel,
    meterReading: MeterReadingModel
): Observable<Any> {
    // Only highLevelMeasurement.id is used from the measurement. The meterReading is the body
    // attached to it.
    return async(
        api.setMeterReadingForHighLevelMeasurement(
            serviceLocationId,
            highLevelMeasurement.id,
            meterReading
        )
    )
}

fun ValretroApi.updateInstalledDevice(
    serviceLocationId: Int,
    serialNumber: String,
    device: DeviceModel
): Observable<Any> {
    // Despite its name, this forwards to api.updateInputModule, addressing the module by
    // serialNumber and sending the DeviceModel as the body.
    return async(api.updateInputModule(serviceLocationId, serialNumber, device))
}

fun ValretroApi.scanDevices(serviceLocationId: Int): Observable<Any> {
    return async(api.scanDevices(serviceLocationId))
}

fun ValretroApi.deleteInstalledDevice(
    serviceLocationId: Int,
    serialNumber: String
): Observable<Any> {
    // Forwards to api.deleteInputModule, so the device is removed through the input module call
    // keyed by serialNumber.
    return async(api.deleteInputModule(serviceLocationId, serialNumber))
}

fun ValretroApi.getInputModuleInput(
    serviceLocationId: Int,
    serialNumber: String,
    channelId: Int
): Observable<InputModuleInputChannelModel> {
    // An input channel is addressed by the module's serialNumber plus channelId, and the same pair
    // is used by the update and revert calls below.
    return async(api.getInputModuleInput(serviceLocationId, serialNumber, channelId))
}

fun ValretroApi.updateInputModuleInput(
    serviceLocationId: Int,
    serialNumber: String,
    channelId: Int,
    inputModuleInput: InputModuleInputChannelModel
): Observable<Any> {
    return async(
        api.updateInputModuleInput(serviceLocationId, serialNumber, channelId, inputModuleInput)
    )
}

fun ValretroApi.revertInputModuleInput(
    serviceLocationId: Int,
    serialNumber: String,
    channelId: Int
): Observable<Any> {
    // Revert sends no body, only the channel's address.
    return async(api.revertInputModuleInput(serviceLocationId, serialNumber, channelId))
}

fun ValretroApi.addOutputModuleOutput(
    serviceLocationId: Int,
    serialNumber: String,
    control: OutputModuleControlModel
): Observable<Any> {
    // Adding an output sends no controlId. The control is addressed only by the module
    // serialNumber.
    return async(api.addOutputModuleOutput(serviceLocationId, serialNumber, control))
}

fun ValretroApi.getOutputModuleControl(
    serviceLocationId: Int,
    serialNumber: String,
    controlId: Int
): Observable<OutputModuleControlModel> {
    return async(api.getOutputModuleControl(serviceLocationId, serialNumber, controlId))
}

fun ValretroApi.updateOutputModuleOutput(
    serviceLocationId: Int,
    serialNumber: String,
    controlId: Int,
    control: OutputModuleControlModel
): Observable<Any> {
    // Forwards to api.updateOutputModuleControl. controlId picks the control under the module and
    // control is sent as its new content.
    return async(
        api.updateOutputModuleControl(serviceLocationId, serialNumber, controlId, control)
    )
}

fun ValretroApi.updateStateControlForOutputModule(
    serviceLocationId: Int,
    serialNumber: String,
    controlId: Int,
    state: OutputModuleConfigurationModel
): Observable<Any> {
    // The state goes as an OutputModuleConfigurationModel for the single control chosen by
    // controlId.
    return async(
        api.updateStateControlForOutputModule(serviceLocationId, serialNumber, controlId, state)
    )
}

fun ValretroApi.deleteOutputModule(
    serviceLocationId: Int,
    serialNumber: String
): Observable<Any> {
    return async(api.deleteOutputModule(serviceLocationId, serialNumber))
}

fun ValretroApi.updateOutputModule(
    serviceLocationId: Int,
    serialNumber: String,
    device: UpdateDeviceModel
): Observable<Any> {
    // The body here is an UpdateDeviceModel, while updateInstalledDevice sends a full DeviceModel.
    return async(api.updateOutputModule(serviceLocationId, serialNumber, device))
}
