/*
 * Navigation contract the power-when screen needs on top of the base add-automation coordinator:
 * opening the load, produced/used and below/above choosers, and moving on with the edited
 * automation.
 */
package com.valretro.app.fragment.logged.automation.add.`when`

import com.valretro.app.fragment.logged.automation.add.BaseAddAutomationCoordinator
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel

interface AddAutomationCategoryPowerWhenFragmentNavigationCoordinator : BaseAddAutomationCoordinator {

    fun showSelectLoadBottomSheet(measurements: List<InfinityHighLevelMeasurementModel>, selected: InfinityHighLevelMeasurementModel? = null)
    fun showProducedUsedBottomSheet()
    fun showBelowAboveBottomSheet()
    fun didTapNextOnCategoryPowerWhen(automation: AutomationModel)

}
