/*
 * One rated aspect and its integer score. It is held in a list by RateInstallerModel.
 */
package com.valretro.app.model

import java.io.Serializable

data class RateInstallerAspectModel(
        val aspect: String? = null,
        val value: Int? = 0
) : Serializable {
    companion object {
        const val RATE_INSTALLER_ASPECT_OVERALL = "OVERALL"
    }
}
