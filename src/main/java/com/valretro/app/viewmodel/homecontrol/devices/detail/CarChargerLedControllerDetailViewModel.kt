package com.valretro.app.viewmodel.homecontrol.devices.detail

import com.valretro.app.fragment.logged.homecontrol.devices.installation.carcharger.CarChargerLedControllerDetailListener
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.viewmodel.base.GeneralFormSliderItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel

/**
 * Items are built once at construction. They stay empty when no device is given, and rebuild() or
 * buildItems() refills them.
 */
class CarChargerLedControllerDetailViewModel(val smartDevice: SmartDeviceModel? = null, val listener: CarChargerLedControllerDetailListener) {

    var items: ArrayList<GeneralItemViewModel> = arrayListOf()

    init {
        build()
    }

    private fun build() {
        // Early exit if there's no current device, because items can remain empty
        smartDevice ?: return
        buildItems(smartDevice)
    }

    fun buildItems(smartDevice: SmartDeviceModel) {
        // Clearing first lets buildItems be called again without appending a second header,
        // paragraph and slider.
        items.clear()

        // Look up the brightness property
        val brightnessProperty = smartDevice.configurationProperties?.firstOrNull {
            // String?.equals accepts a null receiver, so a property without a spec or name never
            // matches and no header or description is added.
            it.spec?.name.equals("etc.smart.device.type.car.charger.led.config.brightness")
        }

        // Add header
        brightnessProperty?.spec?.displayName?.let {
            items.add(GeneralHeaderItemViewModel(title = it))
        }

        // Add description
        brightnessProperty?.spec?.description?.let {
            items.add(GeneralParagraphItemViewModel(paragraph = it))
        }

        // Add slider
        // The current brightness value is fetched from the first value of the list of values that's available with the brightness property
        val currentBrightnessValue = brightnessProperty?.values?.firstOrNull()?.integer
        // The slider is always added, even without a brightness property, and falls back to 100
        // when no integer value exists.
        items.add(
                GeneralFormSliderItemViewModel(
                        percentage = currentBrightnessValue ?: 100,
                        stopTrackingMethod = { newBrightnessValue ->
                            if (ValretroPreferenceModel.canPerformAction()) {
                                listener.updateBrightness(newBrightnessValue)
                            } else {
                                // Revert to original value
                                listener.rebuild()
                                listener.showReadOnlyError()
                            }
                        })
        )
    }

    fun rebuild() {
        // With a null device, build() returns early, so the list is left empty.
        items.clear()
        build()
    }

}
