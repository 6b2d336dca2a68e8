/*
 * Turns a high-level configuration's measurements into overview rows, each with an icon, display
 * name, a subtitle counting meters or sensors, and a tap action that hands the configuration and
 * that measurement to the coordinator. All work happens once in init. With no measurements, items
 * stays empty and showAddMeasurementFab stays false.
 */
package com.valretro.app.viewmodel.installation.infinity.highlevel

import android.content.Context

import com.valretro.app.R
import com.valretro.app.fragment.installation.infinity.highlevel.InfinityInstallHighLevelOverviewFragmentNavigationCoordinator
import com.valretro.app.model.SourceTypeEnumModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class InfinityInstallHighLevelOverviewViewModel(val context: Context,
                                                val highLevelConfig: InfinityHighLevelConfigurationModel, observeContinueChanges: Observable<Any>, observeBackChanges: Observable<Any>,
                                                listener: InfinityInstallHighLevelOverviewFragmentNavigationCoordinator) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

    val titleResId = R.string.infinity_high_level_overview_title

    var items = ArrayList<GeneralItemViewModel>()

    var showAddMeasurementFab: Boolean = false

    init {
        // The map keeps measurement order; apply then inspects the mapped list to decide what gets
        // added.
        highLevelConfig.measurements.map { measurement ->
            var subTitle: String? = null

            when (measurement.sourceType) {
                // A MID source always shows a count of 1, filled into the localized format string.
                SourceTypeEnumModel.MID -> subTitle = context.getString(R.string.infinity_high_level_overview_number_of_mids).format(1)
                // CT count comes from the measurement using the configuration's phase type; any
                // other source type leaves the subtitle null.
                SourceTypeEnumModel.CT -> subTitle = context.getString(R.string.infinity_high_level_overview_number_of_sensors).format(measurement.getNumberOfCTsToConnect(highLevelConfig.phaseType))
                else -> {}
            }

            InfinityInstallHighLevelOverviewItemViewModel(measurement.getIconResId(), measurement.getDisplayName(), subTitle, { listener.didTapHighLevelMeasurement(highLevelConfig, measurement) }, measurement)
        }.apply {
            // Header, rows and the add button flag are set together, only when at least one
            // measurement exists.
            if (this.isNotEmpty()) {
                items.add(GeneralBigHeaderItemViewModel(R.string.infinity_channel_configuration_title))
                items.addAll(this)

                showAddMeasurementFab = true
            }
        }
    }
}
