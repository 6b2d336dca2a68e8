/*
 * Builds the rows for choosing which kind of measurement to add to a configuration. It checks the
 * configuration's existing measurements, drops GRID when one is already there, then adds a header
 * and one two-line row per remaining type. Tapping a row passes a fresh measurement of that type
 * to the navigation coordinator.
 */
package com.valretro.app.viewmodel.installation.infinity.highlevel.add

import com.valretro.app.R
import com.valretro.app.fragment.installation.infinity.highlevel.add.InfinityInstallHighLevelPickTypeFragmentNavigationCoordinator
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.install.InfinityMeasurementTypeEnumModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class InfinityInstallHighLevelPickTypeViewModel(
    highLevelConfig: InfinityHighLevelConfigurationModel,
    listener: InfinityInstallHighLevelPickTypeFragmentNavigationCoordinator
) {
    var items = ArrayList<GeneralItemViewModel>()
    init {
        // A null measurements list acts like an empty one: hasGrid is null and GRID stays offered.
        val hasGrid = highLevelConfig.measurements?.firstOrNull {
            it.type == InfinityMeasurementTypeEnumModel.GRID
        }

        var allTypes = InfinityMeasurementTypeEnumModel.values()

        // GRID is offered only while the configuration has none; e.g. with GRID and STORAGE
        // present, the other four types still show, STORAGE included, since only GRID is filtered.
        if (hasGrid != null) {
            allTypes = allTypes.filter {
                it != InfinityMeasurementTypeEnumModel.GRID
            }.toTypedArray()
        }

        items.add(GeneralBigHeaderItemViewModel(R.string.infinity_high_level_pick_type_title, null))

        // Rows are not sorted, so they follow the enum's declaration order; each tap builds a new
        // model, so nothing is shared between taps.
        for (type in allTypes) {
            items.add(GeneralDualItemViewModel(
                type.displayName,
                subTitleResId = type.subtitleResId,
                iconResId = type.iconResId,
                method = {
                    listener.didSelectHighLevelMeasurementType(InfinityHighLevelMeasurementModel(
                        type = type
                    ))
                }
            ))
        }
    }
}
