/*
 * Sends and fetches installation info for a device identified only by its serial number, with no
 * active service location involved, and passes each request through async.
 */
package com.valretro.app.service.api.method

import com.valretro.app.model.DeviceInstallationInfoModel
import com.valretro.app.service.api.ValretroApi

import io.reactivex.Observable

fun ValretroApi.submitInstallationInfo(serialNumber: String, installationInfo: DeviceInstallationInfoModel) : Observable<Any> {
    return async(this.api.submitInstallationInfo(serialNumber, installationInfo))
}

fun ValretroApi.getInstallationInfo(serialNumber: String) : Observable<DeviceInstallationInfoModel> {
    return async(this.api.getInstallationInfo(serialNumber))
}
