/*
 * Holds the chosen phase setup, star/delta wiring, solar panel and solar export for an
 * installation, and uses custom setters to keep the dependent choices consistent. Setting phase
 * clears or defaults starDelta, and setting solarPanel clears or defaults solarExport. Values
 * passed to the constructor skip these setters, so the setters only take effect once phase or
 * solarPanel is assigned. videoId picks a fixed identifier string by phase and device type.
 */
package com.valretro.app.model.install

import com.valretro.app.model.DeviceTypeEnumModel

import java.io.Serializable

/**
 * Only starDelta and solarExport are constructor properties, so the generated equals, hashCode and
 * copy ignore phase and solarPanel.
 */
data class InstallConfigurationModel(var starDelta: InstallConfigurationStarDeltaEnumModel? = null, var solarExport: InstallConfigurationSolarExportEnumModel? = null) : Serializable {

    var phase: InstallConfigurationPhaseSetupEnumModel? = null
        set(value) {
            field = value
            // SINGLE, US or null allow no star/delta choice. THREE keeps an existing choice or
            // defaults to STAR, so setting THREE while starDelta is DELTA keeps DELTA.
            if (value == null || value === InstallConfigurationPhaseSetupEnumModel.SINGLE || value === InstallConfigurationPhaseSetupEnumModel.US) {
                starDelta = null
            } else if (starDelta == null) {
                starDelta = InstallConfigurationStarDeltaEnumModel.STAR
            }
        }

    var solarPanel: InstallConfigurationSolarPanelEnumModel? = null
        set(value) {
            field = value
            // YES keeps an existing export or defaults to SURPLUS. NO or null clears the export.
            if (value === InstallConfigurationSolarPanelEnumModel.YES) {
                if (solarExport == null) {
                    solarExport = InstallConfigurationSolarExportEnumModel.SURPLUS
                }
            } else {
                solarExport = null
            }
        }

    fun videoId(deviceType: DeviceTypeEnumModel): String {
        return when (phase) {
            InstallConfigurationPhaseSetupEnumModel.SINGLE -> if (deviceType === DeviceTypeEnumModel.SOLAR) "VBYZTeHf3Kg" else "B7fCjvF7IH4"
            InstallConfigurationPhaseSetupEnumModel.THREE -> if (deviceType === DeviceTypeEnumModel.SOLAR) "2pskj_u5wlY" else "KZh7yxaCsLw"
            InstallConfigurationPhaseSetupEnumModel.US -> if (deviceType === DeviceTypeEnumModel.SOLAR) "N4k83mOvYoc" else "e6NWotCz97M"
            else -> "e6NWotCz97M"
        }
    }
}
