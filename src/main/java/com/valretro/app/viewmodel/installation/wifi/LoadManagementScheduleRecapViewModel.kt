/*
 * Success recap shown after a load management schedule is set up, with a title, a message and two
 * button texts given as resource ids. On construction it fills items with one row naming the
 * schedule. context is marked @Transient, so it is left out when the object is serialized, while
 * the device, schedule and mode are written.
 */
package com.valretro.app.viewmodel.installation.wifi

import android.content.Context

import com.valretro.app.R
import com.valretro.app.coordinator.logged.etc.loadmanagement.ETCLoadManagementScheduleModeEnumModel
import com.valretro.app.model.etc.LoadManagementScheduleModel
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.viewmodel.base.SuccessItemValueViewModel

import java.io.Serializable

class LoadManagementScheduleRecapViewModel(@Transient override var context: Context?,
                                           val smartDevice: SmartDeviceModel,
                                           val schedule: LoadManagementScheduleModel,
                                           val mode: ETCLoadManagementScheduleModeEnumModel) : BaseInstallSuccessViewModel(), Serializable {

    // region variables
    override val titleResId: Int = R.string.load_management_setup_schedule_success_title
    override val messageResId: Int = R.string.load_management_setup_schedule_success_message
    override val buttonResId: Int = R.string.load_management_setup_schedule_success_primary_button
    override val secondaryButtonResId: Int = R.string.load_management_setup_schedule_success_secundary_button
    // endregion

    // region init
    init {
        // items is reset before rows are added, so the recap lists only this schedule.
        items = arrayListOf()
        // The display name needs a context, so with a null context items stays empty.
        context?.let { context ->
            items.add(SuccessItemValueViewModel(schedule.displayName(context), iconResId = R.drawable.ic_load_management_schedule))
        }
    }
    // endregion
}
