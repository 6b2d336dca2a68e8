/*
 * Holds an AC charging controller's status, manual URL and linked charging station.
 */
package com.valretro.app.model.install.accarchargingcontroller

import com.valretro.app.model.etc.SmartDeviceModel

data class ACChargingControllerModel(
    var status: ACChargingControllerStatusEnumModel? = ACChargingControllerStatusEnumModel.INITIAL,
    var manualUrl: String? = null,
    var chargingStation: SmartDeviceModel? = null,
)
