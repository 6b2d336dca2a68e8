/*
 * Navigation requests from the action-detail screen: opening sheets for picking a possible action,
 * a duration or a duration question, moving to time-unit selection, and reporting a deleted
 * connected device.
 */
package com.valretro.app.fragment.logged.automation.add

import com.valretro.app.fragment.logged.automation.add.addAction.StateActionTypeEnumModel
import com.valretro.app.model.automation.AutomationActionModel
import com.valretro.app.model.automation.AutomationPossibleActionModel

interface AddAutomationActionDetailFragmentNavigationCoordinator {
    /**
     * Both selected and stateActionType must be given to open the sheet.
     */
    fun showPossibleActionBottomSheet(
        actions: List<AutomationPossibleActionModel>,
        selected: AutomationActionModel,
        stateActionType: StateActionTypeEnumModel
    )

    /**
     * Hands the current duration on to time-unit selection.
     */
    fun onGotoSelectTimeUnit(duration: Int)

    fun showDurationBottomSheet()
    fun showDurationQuestionBottomSheet()

    fun didDeleteConnectedDevice()
}
