/*
 * Callback asked to run a scene by id, given the cell view model that triggered it.
 */
package com.valretro.app.fragment.logged.automation.automationscenes

import com.valretro.app.presentation.components.listcells.ExecutableCellViewModel

interface AutomationScenesOverviewListener {
    fun performScene(viewModel: ExecutableCellViewModel, automationSceneId: Int)
}
