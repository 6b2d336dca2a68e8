/*
 * Turns a scene's category configuration text into sentence items by running
 * SceneSentenceViewModel once and keeping its item list; no listener is passed.
 */
package com.valretro.app.viewmodel.homecontrol.scenes.itemview

import android.content.Context
import com.valretro.app.model.homecontrol.SceneModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.homecontrol.scenes.scentenceconfiguration.HomeControlSceneSentenceItemViewModel
import com.valretro.app.viewmodel.homecontrol.scenes.scentenceconfiguration.SceneSentenceViewModel

/**
 * Item that shows the configuration sentence of a scene
 */
class HomeControlSceneDetailConfigurationItemViewModel(sceneModel: SceneModel, val context: Context?): GeneralItemViewModel() {
    var items: ArrayList<HomeControlSceneSentenceItemViewModel> = ArrayList()

    init {
        // A scene without a category gives a null resource id, which makes the helper throw during
        // construction.
        val sceneSentenceViewModel = SceneSentenceViewModel(
            descriptionResId = sceneModel.category?.configurationResId,
            sceneModel = sceneModel,
            context = context)
        items = sceneSentenceViewModel.items
    }
}
