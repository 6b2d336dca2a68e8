/*
 * Declares the navigation callbacks a channel-configuration detail screen calls: opening a
 * mid-level measurement, a sensor, a meter reading or one of several selection screens, going
 * back, and coupling a sensor. The sensor callbacks also carry the high-level measurement and a
 * phase type, which tell the implementer which channel and phase are meant.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity

import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.install.InfinityMeasurementModel
import com.valretro.app.model.install.InfinityMeasurementTypeEnumModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel

interface InfinityChannelConfigDetailFragmentNavigationCoordinator {

    fun onGotoConfigureMidDetail(actual: InfinityMeasurementModel)
    fun onGotoBackToInfinityChannelConfig()

    fun didTapCoupleSensor(highLevelMeasurement: InfinityHighLevelMeasurementModel, phaseType: InfinityPhaseTypeEnumModel)

    fun onGotoSensorDetail(highLevelMeasurement: InfinityHighLevelMeasurementModel, measurement: InfinityMeasurementModel, phaseType: InfinityPhaseTypeEnumModel)

    fun onGotoSelectCircuitType()

    fun onGotoSelectMeasuredByGrid(type: InfinityMeasurementTypeEnumModel)

    fun onGotoSelectApplianceCategory()

    fun onGotoSelectSolarExport()

    fun onGotoMeterReadingDetail(highLevelMeasurement: InfinityHighLevelMeasurementModel)

}
