/*
 * Holds a success flag plus two optional service locations, created and station.
 */
package com.valretro.app.model

data class ServiceLocationInstallationModel(
    val success: Boolean = false,
    val created: ServiceLocationModel? = null,
    val station: ServiceLocationModel? = null
)
