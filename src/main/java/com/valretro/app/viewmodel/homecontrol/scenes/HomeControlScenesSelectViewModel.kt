/*
 * Builds one checkable row per scene, sorted by name, for picking which scenes a given plug
 * belongs to. A row starts checked when the scene's `connectedDevices` contains `plugId`, and
 * toggling it calls `apiListener.selectScene`. `changeSceneState` then sets the checkbox from the
 * result without rebuilding the list.
 */
package com.valretro.app.viewmodel.homecontrol.scenes

import android.content.Context
import com.valretro.app.fragment.logged.homecontrol.scenes.SceneSelectApiListener
import com.valretro.app.model.homecontrol.SceneModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.homecontrol.scenes.itemview.HomeControlSceneSelectItemViewModel

class HomeControlScenesSelectViewModel(
    scenes: List<SceneModel>,
    plugId: String,
    apiListener: SceneSelectApiListener,
    val context: Context?
) {

    var items: ArrayList<GeneralItemViewModel> = ArrayList()

    init {
        // `sortedBy` returns a new sorted list, so the caller's `scenes` keep their order.
        scenes.sortedBy { it.name }.forEach { scene ->
            items.add(
                HomeControlSceneSelectItemViewModel(
                    title = scene.name,
                    subTitle = context?.let { c -> scene.parseDescription(scene.category?.configurationDescriptionResId, c) },
                    iconResId = scene.category?.iconResId,
                    checked = scene.connectedDevices.contains(plugId),
                    id = scene.id,
                    methodSelect = apiListener::selectScene
                )
            )
        }
    }

    /**
     * Updates only the first row whose id matches; an unknown `sceneId` leaves every row
     * unchanged.
     */
    fun changeSceneState(sceneId: String, selected: Boolean) {
        items.filterIsInstance<HomeControlSceneSelectItemViewModel>().find { it.id == sceneId }?.let {
            it.checked = selected
        }
    }
}
