/*
 * Success recap shown after load management is set up for a smart device, with a title, a message
 * and two button texts as resource ids. On construction it adds one row for each schedule the
 * device already has. As in the schedule recap, context is @Transient and is not serialized.
 */
package com.valretro.app.viewmodel.installation.wifi

import android.content.Context

import com.valretro.app.R
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.viewmodel.base.SuccessItemValueViewModel

import java.io.Serializable

class LoadManagementSetupRecapViewModel(@Transient override var context: Context?,
                                        val smartDevice: SmartDeviceModel) : BaseInstallSuccessViewModel(), Serializable {

    // region variables
    override val titleResId: Int = R.string.load_management_setup_success_title
    override val messageResId: Int = R.string.load_management_setup_success_message
    override val buttonResId: Int = R.string.load_management_setup_success_primary_button
    override val secondaryButtonResId: Int = R.string.load_management_setup_success_secundary_button
    // endregion

    // region init
    init {
        items = arrayListOf()
        // A null context, loadManagement or schedules leaves items empty. Otherwise, for example,
        // two schedules give two rows in list order.
        context?.let { context ->
            smartDevice.loadManagement?.schedules?.forEach { schedule ->
                items.add(SuccessItemValueViewModel(schedule.displayName(context), iconResId = R.drawable.ic_load_management_schedule))
            }
        }
    }
    // endregion
}
