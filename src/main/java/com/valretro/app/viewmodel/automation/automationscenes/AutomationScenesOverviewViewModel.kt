/*
 * Keeps the scenes overview list as Compose state and supplies strings to the base list view
 * model. Unlike the two detail view models, it overrides the empty-state texts as well as the
 * error-state ones.
 */
package com.valretro.app.viewmodel.automation.automationscenes

import androidx.compose.runtime.mutableStateOf

import com.valretro.app.R
import com.valretro.app.model.automation.AutomationSceneModel
import com.valretro.app.viewmodel.base.ValretroListViewModel

class AutomationScenesOverviewViewModel : ValretroListViewModel() {
    /**
     * Starts as an empty list, so the screen reads as empty until scenes are assigned.
     */
    var automationScenes = mutableStateOf(listOf<AutomationSceneModel>())

    // error
    override var errorTitleResId: Int? = R.string.automationscenes_overview_error_title
    override var errorMessageResId: Int? = R.string.automationscenes_overview_error_content
    override var errorButtonResId: Int? = R.string.automationscenes_overview_error_button

    // empty
    override var emptyTitleResId: Int? = R.string.automationscenes_overview_empty_title
    override var emptyMessageResId: Int? = R.string.automationscenes_overview_empty_content
    override var emptyButtonResId: Int? = R.string.automationscenes_overview_empty_button
}
