/*
 * Holds one scene as Compose state, starting from a default-constructed model until a real one is
 * assigned. It also supplies the scene detail screen's error-state strings to the base list view
 * model.
 */
package com.valretro.app.viewmodel.automation.automationscenes

import androidx.compose.runtime.mutableStateOf

import com.valretro.app.R
import com.valretro.app.model.automation.AutomationSceneModel
import com.valretro.app.viewmodel.base.ValretroListViewModel

class AutomationScenesDetailViewModel : ValretroListViewModel() {

    // instance
    var automationScene = mutableStateOf(AutomationSceneModel())

    // error
    override var errorTitleResId: Int? = R.string.automationscene_detail_error_state_title
    override var errorMessageResId: Int? = R.string.automationscene_detail_error_state_content
    override var errorButtonResId: Int? = R.string.automationscene_detail_error_state_button
}
