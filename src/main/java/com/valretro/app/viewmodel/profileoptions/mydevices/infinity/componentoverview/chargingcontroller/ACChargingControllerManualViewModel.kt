/*
 * Builds a fixed three-row list: a header, a paragraph, and a button whose tap opens the device's
 * charging-controller manual link through the coordinator. Continue and back streams go to
 * BaseProgressViewModel. The list is built only once, in init.
 */
package com.valretro.app.viewmodel.profileoptions.mydevices.infinity.componentoverview.chargingcontroller

import com.valretro.app.R
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.componentoverview.chargingcontroller.ACChargingControllerManualFragmentNavigationCoordinator
import com.valretro.app.model.DeviceModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

/**
 * The device is not stored; it is read only inside the button callback, so the manual URL is
 * looked up when tapped.
 */
class ACChargingControllerManualViewModel(
    device: DeviceModel,
    coordinator: ACChargingControllerManualFragmentNavigationCoordinator,
    observeContinueChanges: Observable<Any>,
    observeBackChanges: Observable<Any>,
) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

    // -------------------------------------------------------------------------------------------------
    //  Store properties & functions
    // -------------------------------------------------------------------------------------------------

    var items = arrayListOf<GeneralItemViewModel>()

    // -------------------------------------------------------------------------------------------------
    //  Init
    // -------------------------------------------------------------------------------------------------

    init {
        // The order in which rows are added is the order they appear on screen.
        items.add(GeneralBigHeaderItemViewModel(R.string.ac_charging_controller_setup_manual_title))
        items.add(GeneralParagraphItemViewModel(paragraphResId = R.string.ac_charging_controller_setup_manual_body))
        items.add(
            GeneralButtonTextItemViewModel(buttonResId = R.string.ac_charging_controller_setup_manual_button) {
                // If the charging controller or its manual URL is null, the tap does nothing and
                // no error is shown.
                device.chargingController?.manualUrl?.let {
                    coordinator.didTapManualUrlOnACChargingController(it)
                }
            }
        )
    }
}
