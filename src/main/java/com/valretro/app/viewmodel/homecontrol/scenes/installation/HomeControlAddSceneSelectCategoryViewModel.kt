/*
 * Builds the category picker for scene setup as a list with a title header followed by one
 * tappable row per category, and reports the tapped category to the navigation coordinator. Only
 * the back stream reaches the progress base.
 */
package com.valretro.app.viewmodel.homecontrol.scenes.installation

import com.valretro.app.R
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.HomeControlAddSceneCategoryNavigationCoordinator
import com.valretro.app.model.automation.AutomationTypeEnumModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class HomeControlAddSceneSelectCategoryViewModel(
    values: List<AutomationTypeEnumModel>,
    listener: HomeControlAddSceneCategoryNavigationCoordinator? = null,
    observeBackChanges: Observable<Any>
) : BaseProgressViewModel(observeBackChanges = observeBackChanges) {

    var items: ArrayList<GeneralItemViewModel>

    init {
        items = ArrayList()
        items.add(GeneralBigHeaderItemViewModel(R.string.home_control_scene_add_select_category_title))

        // Rows keep the input order, so three categories give four items, and with a null listener
        // a tap does nothing.
        for (value in values) {
            items.add(
                GeneralItemViewModel(
                    value.titleResId,
                    iconResId = value.iconResId,
                    method = { listener?.onSelectSceneCategory(value) }
                )
            )
        }
    }
}
