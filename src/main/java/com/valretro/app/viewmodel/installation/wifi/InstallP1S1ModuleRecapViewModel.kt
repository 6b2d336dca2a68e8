/*
 * Builds a recap screen for a P1S1 module, with title, message, primary and secondary button
 * resources. It also fills up to three label/value rows, added in a fixed order: name, building
 * type, then serial number. The shouldCoupleP1S1 flag is only stored here and is not read by this
 * class.
 */
package com.valretro.app.viewmodel.installation.wifi

import android.content.Context
import com.valretro.app.R
import com.valretro.app.model.DeviceModel
import com.valretro.app.safeLet
import com.valretro.app.viewmodel.base.SuccessItemValueViewModel
import java.io.Serializable

class InstallP1S1ModuleRecapViewModel(
        @Transient override var context: Context?,
        val device: DeviceModel,
        val shouldCoupleP1S1: Boolean
) : BaseInstallSuccessViewModel(), Serializable {

    override val titleResId = R.string.p1s1_module_recap_title
    override val messageResId = R.string.p1s1_module_recap_message
    override val buttonResId = R.string.p1s1_module_recap_primary_button_text
    override val secondaryButtonResId = R.string.p1s1_module_recap_secundary_button_text

    init {
        // A fresh list is set first, and the order of the adds below is the order of the rows in
        // items.
        this.items = ArrayList()
        device.name?.let {
            items.add(SuccessItemValueViewModel(
                    null,
                    R.string.p1s1_module_recap_name,
                    null,
                    null,
                    it,
                    null
            ))
        }
        // The building type row resolves its title through the context, so it needs both the
        // context and the building type's titleResId to be present.
        safeLet(this.context, device.buildingType?.titleResId) { context, titleResId ->
            items.add(SuccessItemValueViewModel(
                    null,
                    R.string.p1s1_module_recap_building_type,
                    null,
                    null,
                    context.getString(titleResId),
                    null
            ))
        }
        // Unlike the two rows above, the serial number row is added with no condition, and
        // device.serialNumber is passed as it is.
        items.add(SuccessItemValueViewModel(
                null,
                R.string.p1s1_module_recap_serial_number,
                null,
                null,
                device.serialNumber,
                null
        ))
    }
}
