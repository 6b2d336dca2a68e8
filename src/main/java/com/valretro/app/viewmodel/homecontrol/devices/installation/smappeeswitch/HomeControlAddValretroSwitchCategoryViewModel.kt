/*
 * Builds the category picker list. A big header comes first. Then, when a context is given, one
 * item is added for each appliance category that has a title resource. The items are sorted by
 * title, and tapping an item asks the navigation coordinator to go to the scan step for that
 * category.
 */
package com.valretro.app.viewmodel.homecontrol.devices.installation.smappeeswitch

import android.content.Context

import com.valretro.app.R
import com.valretro.app.fragment.logged.homecontrol.devices.installation.smappeeswitch.HomeControlAddValretroSwitchCategoryNavigationCoordinator
import com.valretro.app.model.appliance.ApplianceCategoryEnumModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

import io.reactivex.Observable

class HomeControlAddValretroSwitchCategoryViewModel(navigationCoordinator: HomeControlAddValretroSwitchCategoryNavigationCoordinator? = null,
                                                   observeBackChanges: Observable<Any>,
                                                   loggedActivity: Context?) :
        BaseHomeControlAddValretroSwitchViewModel(observeContinueChanges = null, observeBackChanges = observeBackChanges) {

    override val titleResId: Int? = R.string.home_control_valretro_switch_category_title

    var items: ArrayList<GeneralItemViewModel> = arrayListOf()

    init {
        //Items
        items.add(GeneralBigHeaderItemViewModel(titleResId = titleResId))

        // With no context, no category items are added, so the list holds only the header.
        loggedActivity?.let { context ->
            ApplianceCategoryEnumModel.allValues().forEach { category ->
                category.titleResId?.let {
                    // Categories without a title resource are skipped. Each click lambda captures
                    // its own category, and with a null coordinator a click does nothing.
                    items.add(GeneralItemViewModel(title = context.getString(it), iconResId = category.iconResId, method = {
                        navigationCoordinator?.onGotoScan(category)
                    }))
                }
            }
        }

        // A list of one item, the header alone, needs no sorting. sortBy is stable, so items with
        // equal titles keep their insertion order.
        if (items.size > 1) {
            items.sortBy { item -> item.title }
        }
    }
}
