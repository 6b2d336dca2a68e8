/*
 * Builds the rows for an output-module configuration picker: an optional header, then one
 * selection row per configuration in the given order. A row is marked selected when its id equals
 * the id of the passed selection. Tapping a row hands that configuration to the listener.
 */
package com.valretro.app.viewmodel.profileoptions.mydevices.infinity.outputmodule

import com.valretro.app.fragment.logged.profileoptions.devices.infinity.outputmodule.SelectOutputModuleConfigurationBottomSheetFragmentListener
import com.valretro.app.model.install.outputmodule.OutputModuleConfigurationModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralSelectionItemViewModel

class SelectOutputModuleConfigurationViewModel(
    titleResId: Int? = null,
    selected: OutputModuleConfigurationModel? = null,
    values: List<OutputModuleConfigurationModel>,
    listener: SelectOutputModuleConfigurationBottomSheetFragmentListener
) {

    var items: ArrayList<GeneralItemViewModel> = arrayListOf()

    init {
        // When no title resource is given, no header row is added and the list starts with the
        // first configuration.
        titleResId?.let {
            items.add(
                GeneralHeaderItemViewModel(titleResId = it)
            )
        }

        // Selection compares ids rather than instances, so a copy of a configuration still
        // matches, and several rows can be marked if values share an id.
        values.forEach { outputModuleConfiguration ->

            items.add(
                GeneralSelectionItemViewModel(
                    title = outputModuleConfiguration.name,
                    selected = outputModuleConfiguration.id == selected?.id,
                    method = {
                        listener.onUpdate(outputModuleConfiguration)
                    }
                )
            )
        }
    }
}
