/*
 * Builds the fixed list of rows for choosing which kind of control device to add: a big header,
 * then image rows that each call one coordinator method when tapped. The list is filled once in
 * init and depends on the active service location stored in preferences. The back-changes
 * observable is only passed on to the progress base class.
 */
package com.valretro.app.viewmodel.etc.devices

import com.valretro.app.R
import com.valretro.app.fragment.logged.etc.devices.ETCAddControlDeviceFragmentNavigationCoordinator
import com.valretro.app.model.homecontrol.PlugBrandEnumModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemImageViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class ETCAddControlDeviceViewModel constructor(coordinator: ETCAddControlDeviceFragmentNavigationCoordinator, observeBackChanges: Observable<Any>) :
    BaseProgressViewModel(null, observeBackChanges) {

    /**
     * Order of insertion is display order: header, then the optional output module row, then the
     * switch and comfort plug rows. That gives two or three tappable rows.
     */
    val items: ArrayList<GeneralItemViewModel> = ArrayList()

    init {
        items.add(GeneralBigHeaderItemViewModel(R.string.etc_add_smart_device_control_device_type_title))

        // Read once at construction, so a later change of active location does not alter this
        // list.
        val serviceLocationModel = ValretroPreferenceModel.activeServiceLocation
        // deviceType may be null, and the check below then counts it as not Infinity because `null
        // == true` is false, so the output module row is left out.
        val deviceTypeEnumModel = serviceLocationModel.deviceType

        // Only add output module for Infinity devices whose service location is not a parent locality
        if (deviceTypeEnumModel?.isInfinity() == true && !ValretroPreferenceModel.activeServiceLocation.isFunctionTypeLocalityParent()) {
            items.add(
                GeneralItemImageViewModel(
                    titleResId = R.string.home_control_valretro_output_module_title,
                    imageResId = R.drawable.img_output_module,
                    method = { coordinator.didTapAddOutputModule() }
                )
            )
        }

        // The switch and comfort plug rows are added for every location. Their images come from
        // the PlugBrandEnumModel entries rather than from a drawable resource.
        items.add(
            GeneralItemImageViewModel(
                titleResId = R.string.home_control_valretro_switch_title,
                imageResId = PlugBrandEnumModel.SMAPPEEE_SWITCH.smallImage,
                method = { coordinator.didTapAddValretroSwitch() }
            )
        )

        items.add(
            GeneralItemImageViewModel(
                titleResId = R.string.home_control_comfort_plug_title,
                imageResId = PlugBrandEnumModel.UNDEFINED.smallImage,
                method = { coordinator.didTapAddComfortPlug() }
            )
        )
    }
}
