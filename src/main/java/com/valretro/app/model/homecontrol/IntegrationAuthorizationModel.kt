/*
 * Carries a nullable list of thermostat brand types, which is null by default.
 */
package com.valretro.app.model.homecontrol

data class IntegrationAuthorizationModel(
    var types: List<ThermostatBrandEnumModel>? = null
)
