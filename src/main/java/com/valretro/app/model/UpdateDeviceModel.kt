/*
 * Carries an optional device name and charging-controller settings, both null by default, as a
 * Serializable value.
 */
package com.valretro.app.model

import com.valretro.app.model.install.accarchargingcontroller.ACChargingControllerModel

import java.io.Serializable

data class UpdateDeviceModel(
        val name: String? = null,
        val chargingController: ACChargingControllerModel? = null
) : Serializable {

}
