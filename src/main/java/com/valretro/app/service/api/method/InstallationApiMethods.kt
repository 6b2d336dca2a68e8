/*
 * Extension functions on ValretroApi that wrap calls to its `api` in `async(...)` and return
 * Observables for activation checks, installs, install configuration, images and channel
 * configurations. Most are single pass-through calls. createInstall and uploadImages chain extra
 * work with flatMap. createInstall may write the returned service location to
 * ValretroPreferenceModel, and getInstallConfiguration reads the active service location from
 * there, so its result depends on what was stored before.
 */
package com.valretro.app.service.api.method

import com.valretro.app.coordinator.installation.InstallLightEmittingMode
import com.valretro.app.model.ChannelConfigurationModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.InstallConfigurationModel
import com.valretro.app.model.install.ValidateActivationModel
import com.valretro.app.model.picture.ImageModel
import com.valretro.app.model.picture.RawImageModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.storage.store

import io.reactivex.Observable

/**
 * All four filters are optional and default to null, and each is passed by name to the API call.
 */
fun ValretroApi.validateActivation(
        serialNumber: String? = null,
        activationCode: String? = null,
        checkAlreadyActivated: Boolean? = null,
        serviceLocationId: Int? = null
): Observable<ValidateActivationModel> = async(api.validateActivation(
        serialNumber = serialNumber,
        activationCode = activationCode,
        checkAlreadyActivated = checkAlreadyActivated,
        serviceLocationId = serviceLocationId))

/**
 * Bundles the install parameters into an InstallationRequest and emits only the response's success
 * flag.
 */
fun ValretroApi.createInstall(
        mode: InstallLightEmittingMode,
        serviceLocationId: Int,
        serial: String?,
        macAddress: String? = null
): Observable<Boolean> = async(api.install(InstallationRequest(serviceLocationId, serial, macAddress)))
        .flatMap {
            // These flows don't store the returned service location as the active one
            when {
                // For these four modes nothing is stored, even on success, so the active service
                // location in preferences stays unchanged.
                mode == InstallLightEmittingMode.INSTALL_CHARGING_STATION
                        || mode == InstallLightEmittingMode.INSTALL_CHARGING_STATION_AND_PARENT_SL
                        || mode == InstallLightEmittingMode.RESET_WIFI
                        || mode == InstallLightEmittingMode.REINSTALL_MONITOR -> Unit
                // In other modes, a successful response with a non-null service location replaces
                // the stored one. A failure or a null location stores nothing.
                it.success -> it.serviceLocation?.let { location -> ValretroPreferenceModel.store(location) }
                else -> Unit
            }

            // Every branch emits the success flag.
            Observable.just(it.success)
        }

fun ValretroApi.submitInstallConfiguration(configuration: InstallConfigurationModel, serviceLocationId: Int): Observable<Any> = async(api
        .submitInstallConfiguration(
                serviceLocationId = serviceLocationId,
                configuration = configuration))

/**
 * Reads the active service location id when called, so it uses whatever location was stored last,
 * for example by createInstall.
 */
fun ValretroApi.getInstallConfiguration(): Observable<InstallConfigurationModel> = async(api.getInstallConfiguration(ValretroPreferenceModel.activeServiceLocation.id))

fun ValretroApi.uploadImages(serviceLocation: ServiceLocationModel, rawImages: List<RawImageModel>): Observable<Any> = uploadRawImages(serviceLocation, rawImages)
        .flatMap {
            // Copies each uploaded image's type from the raw image whose name matches its
            // fileName. If no raw image matches, `first` throws and the Observable errors.
            it.forEach { image ->
                image.type = rawImages.first { image.name == it.fileName }.type
            }

            // A second call then registers the typed images with the service location.
            async(api.addImages(
                    serviceLocationId = serviceLocation.id,
                    images = it))
        }

fun ValretroApi.getImages(serviceLocation: ServiceLocationModel): Observable<List<ImageModel>> = async(api.getImages(serviceLocation.id))

/**
 * image.id must be non-null; `!!` throws before any request is made.
 */
fun ValretroApi.deleteImage(serviceLocation: ServiceLocationModel, image: ImageModel): Observable<Any> = async(api.deleteImage(serviceLocation.id, image.id!!))

fun ValretroApi.getChannelConfigurations(serviceLocationId: Int): Observable<List<ChannelConfigurationModel>> = async(api.getChannelConfigurations(serviceLocationId))

fun ValretroApi.updateChannelConfiguration(configuration: ChannelConfigurationModel, serviceLocationId: Int): Observable<Any> = async(api.updateChannelConfiguration(
        serviceLocationId,
        configuration))
