/*
 * Declares the callback a navigation coordinator must provide when a CT model is tapped in the
 * couple list.
 */
package com.valretro.app.fragment.installation.infinity.ctinstallation

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.install.InfinityConfigurationModel
import com.valretro.app.model.install.InfinityMeasurementModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel
import com.valretro.app.model.install.InfinitySensorModel

interface InfinityInstallCoupleFragmentNavigationCoordinator: BaseInstallationFlowNavigationCoordinator {
    /**
     * The measurement and the phase type may be null, while the sensor and the configuration are
     * always supplied.
     */
    fun didTapInfinityCTModel(measurement: InfinityMeasurementModel?, sensor: InfinitySensorModel, phaseType: InfinityPhaseTypeEnumModel?, infinityConfig: InfinityConfigurationModel)
}
