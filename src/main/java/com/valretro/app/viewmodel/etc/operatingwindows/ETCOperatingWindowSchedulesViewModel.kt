/*
 * Builds the list rows for a smart device's load-management schedules: a title, an explanatory
 * paragraph, and then one tappable row for each schedule, in list order. Tapping a row passes the
 * device and that schedule to the coordinator for editing. The rows are built once in init, so
 * later changes to the device's schedules appear only in a new view model.
 */
package com.valretro.app.viewmodel.etc.operatingwindows

import android.content.Context

import com.valretro.app.R
import com.valretro.app.fragment.logged.etc.operatingwindows.ETCOperatingWindowSchedulesFragmentNavigationCoordinator
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel
import com.valretro.app.viewmodel.base.GeneralValueItemViewModel

class ETCOperatingWindowSchedulesViewModel(val context: Context?,
                                           val smartDevice: SmartDeviceModel,
                                           val coordinator: ETCOperatingWindowSchedulesFragmentNavigationCoordinator) : GeneralItemViewModel() {

    val items: ArrayList<GeneralItemViewModel> = ArrayList()

    init {
        items.add(GeneralBigHeaderItemViewModel(R.string.etc_smart_device_operating_windows_schedules_title))
        items.add(GeneralParagraphItemViewModel(
                paragraphResId = R.string.etc_smart_device_operating_windows_schedules_message
        ))
        // When loadManagement or schedules is null, only the title and the paragraph appear.
        smartDevice.loadManagement?.schedules?.forEach { schedule ->
            items.add(GeneralValueItemViewModel(
                    title = context?.let { schedule.operatingWindowsDisplayName(context, smartDevice)},
                    iconResId = R.drawable.ic_load_management_schedule,
                    tintResId = R.color.color_list_item_icon,
                    method = { coordinator.didTapEditOperatingWindow(smartDevice, schedule) }
            ))
        }
    }
}
