/*
 * Picks the title and body string resources for an info screen from the measurement's type, fixing
 * both once at construction, and passes the continue and back streams to BaseProgressViewModel.
 */
package com.valretro.app.viewmodel.installation.infinity.highlevel.add

import com.valretro.app.R
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.install.InfinityMeasurementTypeEnumModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class InfinityInstallHighLevelAddInfoViewModel(measurement: InfinityHighLevelMeasurementModel,
                                               observeContinueChanges: Observable<Any>,
                                               observeBackChanges: Observable<Any>)
    : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

    /**
     * This when has one branch per enum constant plus null and no else, so it is exhaustive; a
     * null type leaves titleResId null, and a new constant in InfinityMeasurementTypeEnumModel
     * will not compile until it gets a branch here.
     */
    var titleResId: Int? = when (measurement.type) {
        InfinityMeasurementTypeEnumModel.GRID -> R.string.infinity_high_level_info_grid_title
        InfinityMeasurementTypeEnumModel.PRODUCTION -> R.string.infinity_high_level_info_production_title
        InfinityMeasurementTypeEnumModel.STORAGE -> R.string.infinity_high_level_info_storage_title
        InfinityMeasurementTypeEnumModel.APPLIANCE -> R.string.infinity_high_level_info_appliance_title
        InfinityMeasurementTypeEnumModel.SUBCIRCUIT -> R.string.infinity_high_level_info_subcircuit_title
        null -> null
    }

    /**
     * Mirrors the title mapping case for case, so title and body always come from the same type;
     * e.g. STORAGE gives the storage title and the storage body, and null gives null for both.
     */
    var bodyResId: Int? = when (measurement.type) {
        InfinityMeasurementTypeEnumModel.GRID -> R.string.infinity_high_level_info_grid_body
        InfinityMeasurementTypeEnumModel.PRODUCTION -> R.string.infinity_high_level_info_production_body
        InfinityMeasurementTypeEnumModel.STORAGE -> R.string.infinity_high_level_info_storage_body
        InfinityMeasurementTypeEnumModel.APPLIANCE -> R.string.infinity_high_level_info_appliance_body
        InfinityMeasurementTypeEnumModel.SUBCIRCUIT -> R.string.infinity_high_level_info_subcircuit_body
        null -> null
    }
}
