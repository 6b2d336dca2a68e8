/*
 * Builds the rows for choosing an appliance category: a header followed by one row per category
 * from allValuesForInfinity. Tapping a category row stores a new InfinityHighLevelApplianceModel
 * on the measurement passed in and hands that same measurement to the navigation coordinator. The
 * continue stream is passed to the base as null, so moving on happens through the row callbacks.
 */
package com.valretro.app.viewmodel.installation.infinity.highlevel.add

import com.valretro.app.R
import com.valretro.app.fragment.installation.infinity.highlevel.add.InfinityInstallHighLevelApplianceFragmentNavigationCoordinator
import com.valretro.app.model.appliance.ApplianceCategoryEnumModel
import com.valretro.app.model.install.InfinityHighLevelApplianceModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class InfinityInstallHighLevelApplianceViewModel(measurement: InfinityHighLevelMeasurementModel,
                                                 observeBackChanges: Observable<Any>,
                                                 listener: InfinityInstallHighLevelApplianceFragmentNavigationCoordinator)
    : BaseProgressViewModel(null, observeBackChanges) {

    var items = ArrayList<GeneralItemViewModel>()

    init {
        items.add(
            GeneralBigHeaderItemViewModel(
                R.string.infinity_high_level_add_appliance_category_title,
                null
            )
        )

        // Each lambda captures its own category, so a tap sets measurement.appliance to that
        // category with the true flag before notifying the listener; the measurement is changed in
        // place.
        ApplianceCategoryEnumModel.allValuesForInfinity().forEach { category ->
            items.add(GeneralItemViewModel(
                category.titleResId,
                iconResId = category.iconResId,
                method = {
                    measurement.appliance = InfinityHighLevelApplianceModel(category, true)
                    listener.didEnterApplianceCategory(measurement)
                }
            ))
        }

        // The header row takes part in the sort too, so its place depends on its title compared
        // with the category titles; with no categories the list holds only the header and the sort
        // is skipped.
        if (items.size > 1) {
            items.sortBy { it.title }
        }
    }
}
