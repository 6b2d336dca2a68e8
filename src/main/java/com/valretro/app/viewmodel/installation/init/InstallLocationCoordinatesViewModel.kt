/*
 * Chooses the title and body strings for the location-coordinates installation screen. The choice
 * depends on the screen mode and, for charging-station modes, on the station's model type. The
 * choice is made once in init; later changes to the inputs are not picked up.
 */
package com.valretro.app.viewmodel.installation.init

import com.valretro.app.R
import com.valretro.app.fragment.installation.energy.init.InstallLocationCoordinatesFragmentModeEnumModel
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.model.evcharging.EVChargingStationModelTypeEnumModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class InstallLocationCoordinatesViewModel(
    mode: InstallLocationCoordinatesFragmentModeEnumModel,
    chargingStation: EVChargingStationModel? = null,
    observeContinueChanges: Observable<Any>,
    observeBackChanges: Observable<Any>
) : BaseProgressViewModel(
    observeContinueChanges = observeContinueChanges,
    observeBackChanges = observeBackChanges
) {

    // MARK: Properties

    var titleResId: Int? = null

    var bodyResId: Int? = null

    /**
     * This line is the same in every mode. Only the title and body vary.
     */
    var subBodyResId: Int = R.string.home_control_scene_action_location_info_message

    // MARK: Lifecycle

    init {
        // Every mode falls into one of two branches. DEFAULT and PRECONFIG share the generic
        // texts.
        when(mode) {
            InstallLocationCoordinatesFragmentModeEnumModel.DEFAULT, InstallLocationCoordinatesFragmentModeEnumModel.PRECONFIG -> {
                titleResId = R.string.install_service_location_coordinates_title
                bodyResId = R.string.install_service_location_coordinates_body
            }
            InstallLocationCoordinatesFragmentModeEnumModel.CHARGING_STATION, InstallLocationCoordinatesFragmentModeEnumModel.CHARGING_STATION_AND_PARENT_SL -> {
                // A null station or model, or a type other than WALL or BASE, leaves the title and
                // body null. Any view using them must handle that case.
                when(chargingStation?.model?.type) {
                    EVChargingStationModelTypeEnumModel.WALL -> {
                        // A wall model counts as home only if `isEVWallHome()` returns exactly
                        // true. False, or a null chain, picks the business title, while the body
                        // stays the same.
                        titleResId = if (chargingStation?.model?.isEVWallHome() == true)
                            R.string.ev_line_installation_wall_location_title
                        else
                            R.string.ev_line_installation_wall_business_location_title
                        bodyResId = R.string.ev_line_installation_wall_location_body
                    }
                    EVChargingStationModelTypeEnumModel.BASE -> {
                        titleResId = R.string.ev_line_installation_base_location_title
                        bodyResId = R.string.ev_line_installation_base_location_body
                    }
                    else -> {
                        // Do nothing
                    }
                }
            }
        }
    }
}
