/*
 * Builds the load management overview list: a title, a subtitle paragraph, then one switch row per
 * smart device, sorted in natural order. The subtitle gets a first-week disclaimer when the active
 * service location was installed less than a week ago. Tapping a row goes to the coordinator.
 * Toggling its switch goes to the listener only when the state really changed and the stored
 * preferences allow actions; otherwise the list is rebuilt and a read-only error is shown. rebuild
 * clears items and runs build again on the same device list.
 */
package com.valretro.app.viewmodel.etc.loadmanagement

import android.content.Context
import com.valretro.app.R
import com.valretro.app.fragment.logged.etc.loadmanagement.ETCLoadManagementListener
import com.valretro.app.fragment.logged.etc.loadmanagement.ETCLoadManagementNavigationCoordinator
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.storage.canPerformAction
import com.valretro.app.util.NaturalOrderComparator
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel

class ETCLoadManagementViewModel(
    val context: Context,
    val smartDevices: List<SmartDeviceModel>,
    val listener: ETCLoadManagementListener,
    val coordinator: ETCLoadManagementNavigationCoordinator
) : GeneralItemViewModel() {
    /**
     * rebuild empties this list before calling build again, so rows are never added twice.
     */
    var items: ArrayList<GeneralItemViewModel> = arrayListOf()

    init {
        build()
    }

    private fun build() {
        items.add(GeneralBigHeaderItemViewModel(R.string.load_management_title))
        // The two texts are joined by a blank line, so the disclaimer shows as its own paragraph.
        if (ValretroPreferenceModel.activeServiceLocation.isInstallationLessThanWeekAgo()) {
            items.add(
                GeneralParagraphItemViewModel(
                    paragraph = context.getString(R.string.load_management_subtitle) + "\n\n" + context.getString(
                        R.string.load_management_first_week_disclaimer
                    )
                )
            )
        } else {
            items.add(
                GeneralParagraphItemViewModel(paragraphResId = R.string.load_management_subtitle)
            )
        }
        // sortedWith returns a new sorted list, so the order of smartDevices itself is left
        // unchanged.
        smartDevices.sortedWith(object : NaturalOrderComparator() {}).forEach { buildSmartDevice(it) }
    }

    private fun buildSmartDevice(smartDevice: SmartDeviceModel) {
        // A device with no loadManagement or no schedules counts as 0 schedules and 0 active ones.
        val scheduleCount = smartDevice.loadManagement?.schedules?.size ?: 0
        val activeScheduleCount = smartDevice.loadManagement?.schedules?.count { it.active == true } ?: 0
        // For example, 0 active gives the "none" text and 3 of 3 active gives "all". 2 of 5 fills
        // the "some" text with "2" and "5". A device with no schedules falls into "none".
        val scheduleString: String = when {
            activeScheduleCount == 0 -> context.getString(R.string.load_management_schedules_enabled_none)
            scheduleCount == activeScheduleCount && activeScheduleCount > 0 -> context.getString(R.string.load_management_schedules_enabled_all)
            else -> context.getString(R.string.load_management_schedules_enabled_some)
                .format(activeScheduleCount.toString(), scheduleCount.toString())
        }
        items.add(
            ETCLoadManagementSwitchItemViewModel(
                smartDevice.name,
                subTitle = scheduleString,
                iconResId = smartDevice.model?.getIconResId() ?: (smartDevice.type?.category?.iconResId),
                checked = smartDevice.loadManagement?.active,
                method = {
                    coordinator.didTapSmartDevice(smartDevice)
                },
                switchMethod = {
                    //only react if the switch state actually changed, not when the old view is restored
                    if (smartDevice.loadManagement?.active != it) {
                        // If actions are allowed, the device id and the new switch state go to the
                        // listener.
                        if (ValretroPreferenceModel.canPerformAction()) {
                            listener.onTapSwitch(smartDevice.id, it)
                        } else {
                            //restore view
                            listener.rebuild()
                            // The rebuild above resets the switch to the stored state before the
                            // error is shown.
                            listener.showReadOnlyError()
                        }
                    }
                }
            )
        )
    }

    /**
     * The same smartDevices passed in at construction are used again, but the installation-age
     * check is evaluated anew.
     */
    fun rebuild() {
        items.clear()
        build()
    }
}
