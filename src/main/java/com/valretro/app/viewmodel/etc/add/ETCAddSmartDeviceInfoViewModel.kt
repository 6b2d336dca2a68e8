/*
 * Shows the info step of adding a smart device: a header, a paragraph about the manual, and a
 * button that opens the device type's manual through the coordinator. The continue and back
 * streams are passed straight to BaseProgressViewModel, which handles them.
 */
package com.valretro.app.viewmodel.etc.add

import com.valretro.app.R
import com.valretro.app.fragment.logged.etc.addsmartdevice.ETCAddSmartDeviceInfoNavigationCoordinator
import com.valretro.app.model.etc.SmartDeviceTypeModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class ETCAddSmartDeviceInfoViewModel(
        smartDeviceType: SmartDeviceTypeModel,
        coordinator: ETCAddSmartDeviceInfoNavigationCoordinator,
        observeContinueChanges: Observable<Any>,
        observeBackChanges: Observable<Any>) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

    /**
     * Filled once in init with exactly three rows in a fixed order.
     */
    var items: ArrayList<GeneralItemViewModel> = arrayListOf()

    init {
        items.add(GeneralBigHeaderItemViewModel(R.string.etc_add_smart_device_info_title))
        items.add(GeneralParagraphItemViewModel(paragraphResId = R.string.etc_add_smart_device_info_for_manual_body))
        // The lambda captures smartDeviceType and reads manualURL only when the button is tapped.
        // When manualURL is null the tap does nothing and the coordinator is not called.
        items.add(GeneralButtonTextItemViewModel(buttonResId = R.string.etc_add_smart_device_info_for_manual_button, method = { smartDeviceType.manualURL?.let { coordinator.didTapManualURLOnSmartDevice(it) } }))
    }
}
