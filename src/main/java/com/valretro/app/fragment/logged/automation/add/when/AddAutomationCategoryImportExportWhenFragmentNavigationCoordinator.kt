/*
 * Declares the navigation for the import/export step: bottom sheets for choosing direction or
 * below/above, and moving on with the automation.
 */
package com.valretro.app.fragment.logged.automation.add.`when`

import com.valretro.app.fragment.logged.automation.add.BaseAddAutomationCoordinator
import com.valretro.app.model.automation.AutomationModel

interface AddAutomationCategoryImportExportWhenFragmentNavigationCoordinator: BaseAddAutomationCoordinator {
    fun showImportExportBottomSheet()
    fun showBelowAboveBottomSheet()
    fun didTapNextOnCategoryImportExportWhen(automation: AutomationModel)
}
