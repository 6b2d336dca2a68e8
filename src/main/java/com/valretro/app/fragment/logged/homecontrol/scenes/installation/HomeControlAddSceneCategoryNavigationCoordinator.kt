/*
 * Callbacks for the category list step: cancel, or report the automation type the user picked.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes.installation

import com.valretro.app.model.automation.AutomationTypeEnumModel

interface HomeControlAddSceneCategoryNavigationCoordinator : BaseHomeControlAddScene {
    fun onSelectSceneCategory(selectedCategory: AutomationTypeEnumModel)
}
