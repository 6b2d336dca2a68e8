/*
 * Picks the image, title and body string resources for a physical-installation start screen based
 * on the mode, and passes the continue and back streams straight to BaseProgressViewModel. The
 * monitor mode uses fixed resources. The charging-station mode takes its image from the station
 * model when one is given.
 */
package com.valretro.app.viewmodel.installation.infinity

import com.valretro.app.R
import com.valretro.app.fragment.installation.infinity.InstallPhysicalStartFragmentModeEnumModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.evcharging.EVChargingStationModelEnumModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class InfinityInstallPhysicalStartViewModel(
    mode: InstallPhysicalStartFragmentModeEnumModel,
    evChargingStationModel: EVChargingStationModelEnumModel? = null,
    observeContinueChanges: Observable<Any>,
    observeBackChanges: Observable<Any>
) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {
    /**
     * Each branch of the when in init assigns all three values, so the when must stay exhaustive
     * over the mode enum for these properties to be definitely initialised.
     */
    var drawableResId: Int
    var titleResId: Int
    var bodyResId: Int

    init {
        when (mode) {
            InstallPhysicalStartFragmentModeEnumModel.INSTALL_MONITOR -> {
                drawableResId = R.drawable.img_infinity_installation_scheme
                titleResId = R.string.infinity_install_physical_start_title
                bodyResId = R.string.infinity_install_physical_start_body
            }
            InstallPhysicalStartFragmentModeEnumModel.INSTALL_CHARGING_STATION -> {
                // With no station model, which is the constructor default, the image falls back to
                // the wide image of AC_CAR_CHARGE_CONTROLLER.
                drawableResId = evChargingStationModel?.imageWidthResId ?: DeviceTypeEnumModel.AC_CAR_CHARGE_CONTROLLER.imageWideResId
                titleResId = R.string.ev_line_installation_physical_start_title
                bodyResId = R.string.ev_line_installation_physical_start_body
            }
        }
    }
}
