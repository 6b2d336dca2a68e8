/*
 * Chooses kilometers or miles once from the default locale when the companion first loads, and
 * derives the matching unit and disclaimer string resources from that choice.
 */
package com.valretro.app.model

import com.valretro.app.R
import com.valretro.app.isMetric
import java.util.Locale

class KilometerOrMilesModel {

    companion object {
        var isKilometerOrMiles: DistanceUnitEnumModel = if (Locale.getDefault().isMetric()) {
            DistanceUnitEnumModel.KILOMETER
        } else {
            DistanceUnitEnumModel.MILES
        }

        /**
         * Evaluated only at initialization, so later assignments to isKilometerOrMiles leave this
         * and formulaResId unchanged.
         */
        var unitResId: Int = when (isKilometerOrMiles) {
            DistanceUnitEnumModel.KILOMETER -> R.string.general_km
            DistanceUnitEnumModel.MILES -> R.string.general_miles
        }

        var formulaResId: Int = when (isKilometerOrMiles) {
            DistanceUnitEnumModel.KILOMETER -> R.string.load_management_setup_schedule_reach_disclaimer_km
            DistanceUnitEnumModel.MILES -> R.string.load_management_setup_schedule_reach_disclaimer_miles
        }
    }
}
