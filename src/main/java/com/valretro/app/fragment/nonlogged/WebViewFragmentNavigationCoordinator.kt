/*
 * Receives a flow-mode WebViewFragment's cancel and next taps.
 */
package com.valretro.app.fragment.nonlogged

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.DeviceModel

interface WebViewFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {

    /**
     * Device is whatever newInstance received, possibly null.
     */
    fun didTapNextOnManualFragment(device: DeviceModel?)

}
