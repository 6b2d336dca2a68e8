package com.valretro.app.viewmodel.homecontrol.scenes.scentenceconfiguration

import android.content.Context
import com.valretro.app.model.homecontrol.SceneModel

class HomeControlSceneSentenceActionItemViewModel(action: String, sceneModel: SceneModel, listener: SceneSentenceListener? = null, context: Context?): HomeControlSceneSentenceItemViewModel() {
    /**
     * Braces are stripped before lookup, so "{time}" is looked up as "time".
     */
    var actionType = SceneSentenceActionEnumViewModel.enumForValue(action.replace("{", "").replace("}", ""))
    var method: (() -> Unit)? = null

    init {
        // Text and method both come from the same actionType, so a placeholder always maps to one
        // label and one listener call.
        text = SceneSentenceActionEnumViewModel.text(action = actionType, sceneModel = sceneModel, context = context)
        // The method is passed down from the listener set by the UI, the way to trigger one of the methods, must be defined here.
        method = SceneSentenceActionEnumViewModel.method(action = actionType, listener = listener)
    }
}
