/*
 * Builds the ordered option rows for a control-all screen, once, in init. Each row is a
 * GeneralDualItemViewModel whose tap callback passes an ETCControlAllItemViewModelType to the
 * coordinator, which handles the navigation. Which rows appear depends on the active service
 * location's deviceType and on the showSmartEvCharging flag. Both are read only during
 * construction, so later changes need a new instance.
 */
package com.valretro.app.viewmodel.etc

import com.valretro.app.R
import com.valretro.app.fragment.logged.etc.ETCControlAllFragmentNavigationCoordinator
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class ETCControlAllViewModel(showSmartEvCharging: Boolean,
                             coordinator: ETCControlAllFragmentNavigationCoordinator) : GeneralItemViewModel() {

    /**
     * Holds two to four rows in display order. For example, an isInfinity device with
     * showSmartEvCharging false gives three rows: smart devices, automations, new scenes.
     */
    val items: ArrayList<GeneralItemViewModel> = arrayListOf()

    init {

        items.apply {
            add(GeneralDualItemViewModel(
                    titleResId = R.string.etc_control_all_option_smart_devices,
                    subTitleResId = R.string.etc_control_all_option_smart_devices_description,
                    iconResId = R.drawable.ic_etc_control_all_smart_devices,
                    method = { coordinator.didTapOptionOnETCAllFragment(ETCControlAllItemViewModelType.SMART_DEVICES) })
            )

            // Infinity devices show automations, all others the old scenes
            val title: Int
            val description: Int
            // A null deviceType makes this false through the == true check, so the scenes labels
            // are used.
            when (ValretroPreferenceModel.getActiveServiceLocation().deviceType?.isInfinity() == true) {
                true -> {
                    title = R.string.etc_control_all_option_automations
                    description = R.string.etc_control_all_option_automations_description
                }
                false -> {
                    title = R.string.etc_control_all_option_scenes
                    description = R.string.etc_control_all_option_old_scenes_description
                }
            }

            // Only the labels change with the device; a tap always reports OLD_SCENES.
            add(GeneralDualItemViewModel(
                    titleResId = title,
                    subTitleResId = description,
                    iconResId = R.drawable.ic_load_management_schedule,
                    method = { coordinator.didTapOptionOnETCAllFragment(ETCControlAllItemViewModelType.OLD_SCENES) })
            )

            // Reads the preference again with the same test as above, so the automations labels
            // and this row appear together unless the location changes between the two reads.
            if (ValretroPreferenceModel.getActiveServiceLocation().deviceType?.isInfinity() == true) {
                add(GeneralDualItemViewModel(
                        titleResId = R.string.etc_control_all_option_scenes_new_title,
                        subTitleResId = R.string.etc_control_all_option_scenes_new_subtitle,
                        iconResId = R.drawable.ic_automation_scene_icon,
                        method = { coordinator.didTapOptionOnETCAllFragment(ETCControlAllItemViewModelType.NEW_SCENES) })
                )
            }

            // This row is always last when present.
            if (showSmartEvCharging) {
                add(GeneralDualItemViewModel(
                        titleResId = R.string.etc_control_all_option_load_management,
                        subTitleResId = R.string.etc_control_all_option_load_management_description,
                        iconResId = R.drawable.ic_car_charger,
                        method = { coordinator.didTapOptionOnETCAllFragment(ETCControlAllItemViewModelType.LOAD_MANAGEMENT) })
                )
            }
        }
    }
}
