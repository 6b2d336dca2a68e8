/*
 * Describes the success screen after the physical installation step. Infinity device types show
 * step 2 of 2 and all other types step 3 of 3, so this screen is always the last step.
 * hasNoMeasurements is only stored here.
 */
package com.valretro.app.viewmodel.installation.wifi

import com.valretro.app.R
import com.valretro.app.model.DeviceTypeEnumModel
import java.io.Serializable

class InstallPhysicalSuccessViewModel(deviceType: DeviceTypeEnumModel, val hasNoMeasurements: Boolean = false) : BaseInstallSuccessViewModel(), Serializable {

    override val titleResId: Int? = R.string.install_physical_success_title
    override val messageResId: Int? = R.string.install_physical_success_message
    override val buttonResId: Int? = R.string.install_physical_success_button
    override val currentStep: Int? = if (deviceType.isInfinity()) 2 else 3
    override val totalSteps: Int? = if (deviceType.isInfinity()) 2 else 3
}
