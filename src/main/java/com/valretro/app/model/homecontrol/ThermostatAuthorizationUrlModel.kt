/*
 * Holds a single authorization URL string for a thermostat integration.
 */
package com.valretro.app.model.homecontrol

class ThermostatAuthorizationUrlModel(
        val authorizationURL: String
)
