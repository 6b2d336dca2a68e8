/*
 * Carries install parameters built by createInstall; macAddress defaults to null.
 */
package com.valretro.app.service.api.method

data class InstallationRequest(val serviceLocationId: Int,
                               val serialNumber: String?,
                               val macAddress: String? = null)
