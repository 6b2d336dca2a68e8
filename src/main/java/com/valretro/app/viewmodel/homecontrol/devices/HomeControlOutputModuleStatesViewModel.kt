/*
 * Builds an editable form: a big header followed by one name field per output module
 * configuration, each hinted by the control's getHint for its index. Edits write straight into the
 * configuration model and set shouldUpdate only when the text really differs, which lets callers
 * tell whether anything needs saving. isValid returns false as soon as any form field reports
 * itself invalid.
 */
package com.valretro.app.viewmodel.homecontrol.devices

import android.content.Context

import com.valretro.app.R
import com.valretro.app.model.install.outputmodule.OutputModuleControlModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormEditItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class HomeControlOutputModuleStatesViewModel(
    val context: Context?,
    val control: OutputModuleControlModel
) : GeneralItemViewModel() {

    var items: ArrayList<GeneralItemViewModel> = ArrayList()
    var shouldUpdate = false

    init {
        items.add(GeneralBigHeaderItemViewModel(R.string.home_control_detail_output_module_states_title))
        // With null configurations only the header is added, and with a null context every hint is
        // null.
        control.configurations?.forEachIndexed { index, model ->
            items.add(
                GeneralFormEditItemViewModel(
                    name = model.name,
                    textChangedMethod = {
                        if (model.name != it) {
                            shouldUpdate = true
                            model.name = it
                        }
                    },
                    hint = context?.let { control.getHint(context = it, index = index) },
                    errorResId = R.string.home_control_detail_output_module_states_name_error
                )
            )
        }
    }

    fun isValid(): Boolean {
        items.forEach {
            if (it is GeneralFormEditItemViewModel && it.isValid == false) {
                return false
            }
        }
        return true
    }
}
