/*
 * Builds a name-sorted list of tappable scene rows, each showing the scene's name, category icon
 * and a description resolved with `context`. Tapping a row asks the navigation coordinator to open
 * that scene's detail screen.
 */
package com.valretro.app.viewmodel.homecontrol.scenes

import android.content.Context
import com.valretro.app.fragment.logged.homecontrol.scenes.HomeControlScenesNavigationCoordinator
import com.valretro.app.model.homecontrol.SceneModel
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class HomeControlScenesViewModel(
    scenes: List<SceneModel>,
    listener: HomeControlScenesNavigationCoordinator,
    val context: Context
) {
    var items: ArrayList<GeneralItemViewModel> = ArrayList()

    init {
        // Sorts a copy by name, so the caller's `scenes` list keeps its own order.
        scenes.sortedBy { it.name }.forEach { scene ->
            items.add(
                GeneralDualItemViewModel(
                    title = scene.name,
                    subTitle = scene.parseDescription(scene.category?.configurationDescriptionResId, context),
                    iconResId = scene.category?.iconResId,
                    method = { listener.onGotoSceneDetail(scene.id) }
                )
            )
        }
    }
}
