/*
 * Backs the screen that names the install location of either a monitor or a charging station. The
 * init block first picks the image, title, body, hint and error string resources according to
 * mode. It then subscribes to the name text stream to keep the latest text in name, and builds a
 * stream that tells the screen when continue should be enabled. The continue and back streams go
 * straight to BaseProgressViewModel.
 */
package com.valretro.app.viewmodel.installation.init

import com.valretro.app.R
import com.valretro.app.fragment.installation.energy.init.InstallLocationNameFragmentModeEnumModel
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.model.evcharging.EVChargingStationModelTypeEnumModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class InstallLocationViewModel(mode: InstallLocationNameFragmentModeEnumModel,
                               device: DeviceModel,
                               chargingStation: EVChargingStationModel? = null,
                               observeNameChanges: Observable<CharSequence>,
                               observeContinueChanges: Observable<Any>,
                               observeBackChanges: Observable<Any>
) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

    /**
     * The image, title and body are nullable because charging-station mode reads them through a
     * nullable chain on chargingStation and its model. A missing station or model leaves all three
     * null.
     */
    var topImageResId: Int?
    var titleResId: Int?
    var bodyResId: Int?
    var hintResId: Int
    var errorResId: Int

    /**
     * -------------------------------------------------------------------------------------------------------------
     * observable emitters for user interaction bindings
     * -------------------------------------------------------------------------------------------------------------
     */

    var observeIsValidLocationName: Observable<Boolean>

    /**
     * After the resources are set, validity is derived from the name stream. skip(1) drops the
     * first emission, and distinctUntilChanged emits only on changes. For example, the emissions
     * "", "A", "AB", "" yield true and then false.
     */
    init {
        when (mode) {
            InstallLocationNameFragmentModeEnumModel.INSTALL_MONITOR -> {
                // Monitor mode takes its image from the device type and ignores chargingStation.
                topImageResId = device.type.imageWideResId
                titleResId = R.string.install_location_title
                bodyResId = R.string.install_location_body
                hintResId = R.string.install_location_hint
                errorResId = R.string.install_location_error
            }
            InstallLocationNameFragmentModeEnumModel.INSTALL_CHARGING_STATION -> {
                topImageResId = chargingStation?.model?.imageWidthResId
                // The title depends on the station model type. WALL chooses between a home and a
                // business title. BASE has one title. Any other type, or a null model, gives a
                // null title.
                titleResId = when (chargingStation?.model?.type) {
                    EVChargingStationModelTypeEnumModel.WALL -> {
                        // The comparison with true is needed because the safe-call chain yields
                        // Boolean?. A null result falls through to the business title.
                        if (chargingStation?.model?.isEVWallHome() == true) {
                            R.string.ev_line_installation_wall_name_title
                        } else {
                            R.string.ev_line_installation_wall_business_name_title
                        }
                    }
                    EVChargingStationModelTypeEnumModel.BASE -> {
                        R.string.ev_line_installation_base_name_title
                    }
                    else -> {
                        null
                    }
                }
                // Unlike the title, the body for WALL does not split into home and business.
                bodyResId = when (chargingStation?.model?.type) {
                    EVChargingStationModelTypeEnumModel.WALL -> {
                        R.string.ev_line_installation_wall_name_body
                    }
                    EVChargingStationModelTypeEnumModel.BASE -> {
                        R.string.ev_line_installation_base_name_body
                    }
                    else -> {
                        null
                    }
                }
                hintResId = R.string.ev_line_installation_name_placeholder
                errorResId = R.string.ev_line_installation_name_error
            }
        }

        //(name, location) emitters
        observeNameChanges.subscribe { this.name = it.toString() }

        //emit enabled flag for continue
        observeIsValidLocationName = observeNameChanges
                .skip(1)
                .map { it.isNotEmpty() }
                .distinctUntilChanged()
    }


    /**
     * -------------------------------------------------------------------------------------------------------------
     * update
     * -------------------------------------------------------------------------------------------------------------
     */

    var name: String? = null
}
