/*
 * Holds the scenes shown on an automation's detail screen as Compose state, so assigning a new
 * list triggers recomposition. It also supplies the error-state string resources that the base
 * list view model displays.
 */
package com.valretro.app.viewmodel.automation.automationscenes

import androidx.compose.runtime.mutableStateOf

import com.valretro.app.R
import com.valretro.app.model.automation.AutomationSceneModel
import com.valretro.app.viewmodel.base.ValretroListViewModel

class AutomationDetailScenesViewModel : ValretroListViewModel() {

    // instance
    var automationScenes = mutableStateOf(emptyList<AutomationSceneModel>())

    // error
    override var errorTitleResId: Int? = R.string.automation_detail_scenes_error_title
    override var errorMessageResId: Int? = R.string.automation_detail_scenes_error_content
    override var errorButtonResId: Int? = R.string.automation_detail_scenes_error_button
}
