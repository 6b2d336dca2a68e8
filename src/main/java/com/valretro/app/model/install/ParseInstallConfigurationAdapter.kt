/*
 * Moshi adapter that converts between RawInstallConfigurationModel and InstallConfigurationModel.
 * Reading assigns the raw fields first and then runs the phase and solarPanel setters, which may
 * clear or default starDelta and solarExport. Writing copies the fields back and turns solarPanel
 * into a boolean.
 */
package com.valretro.app.model.install

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ParseInstallConfigurationAdapter {
    // region - ADAPTER
    @FromJson
    fun fromJson(rawObj: RawInstallConfigurationModel): InstallConfigurationModel {
        val obj = InstallConfigurationModel()
        // No need to mapping, same type
        obj.starDelta = rawObj.threePhaseConfiguration
        obj.solarExport = rawObj.export
        // phase is assigned after starDelta so the setter sees the value just read. For example,
        // THREE with no threePhaseConfiguration becomes STAR, and SINGLE drops any value read.
        obj.phase = rawObj.phaseType

        val solar = rawObj.isSolar
        // A null isSolar leaves solarPanel unset, so the export read above is kept as is.
        if (solar != null) {
            obj.solarPanel = if (solar) InstallConfigurationSolarPanelEnumModel.YES else InstallConfigurationSolarPanelEnumModel.NO
        }
        return obj
    }

    @ToJson
    fun toJson(obj: InstallConfigurationModel): RawInstallConfigurationModel {
        val rawObj = RawInstallConfigurationModel()
        rawObj.threePhaseConfiguration = obj.starDelta
        // A null export leaves rawObj.export at whatever RawInstallConfigurationModel starts with.
        if (obj.solarExport != null) {
            rawObj.export = obj.solarExport
        }
        rawObj.phaseType = obj.phase
        if (obj.solarPanel != null) {
            // NO maps to false, and a null solarPanel leaves isSolar at its initial value.
            rawObj.isSolar = obj.solarPanel == InstallConfigurationSolarPanelEnumModel.YES
        }

        return rawObj
    }
    // endregion
}
