/*
 * Builds the list rows for choosing which measurement is coupled. build adds a header, then one
 * tappable row for each measurement that has no sensor and is not of MID source, optionally
 * narrowed to the ones listed in a high-level measurement's actuals, and then an optional "unused"
 * row. Tapping a row passes its measurement to the listener, or null for the unused row. The view
 * reads items after build has run.
 */
package com.valretro.app.viewmodel.installation.infinity.ctinstallation

import android.content.Context

import com.valretro.app.R
import com.valretro.app.fragment.installation.infinity.ctinstallation.CTModelSelectedListener
import com.valretro.app.model.SourceTypeEnumModel
import com.valretro.app.model.install.InfinityConfigurationModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class InfinityInstallCoupleViewModel(val context: Context, val titleResId: Int, val enableUnused: Boolean, val listener: CTModelSelectedListener, observeBackChanges: Observable<Any>)
    : BaseProgressViewModel(observeBackChanges = observeBackChanges) {

    /**
     * build appends without clearing, so each call adds a full new set of rows after any existing
     * ones.
     */
    var items = ArrayList<GeneralItemViewModel>()

    /**
     * Rows follow the header in the same order as infinityConfig.measurements.
     */
    fun build(infinityConfig: InfinityConfigurationModel, highLevelMeasurement: InfinityHighLevelMeasurementModel? = null) {
        this.items.add(GeneralBigHeaderItemViewModel(titleResId))
        val phaseType = infinityConfig.phaseType
        // With no measurements list the method stops here and leaves only the header, so the
        // unused row is skipped even when enableUnused is true.
        val measurements = infinityConfig.measurements ?: return
        // Only keep measurements that are present in the high-level measurement's actuals
        measurements
                .run {
                    if (highLevelMeasurement != null) {
                        // A measurement is kept only if some actual has the same id, and null
                        // actuals drop every measurement. For example, actual ids {2, 5} with
                        // measurements 1, 2 and 3 leave only 2.
                        return@run filter { m -> highLevelMeasurement.actuals?.any { it.id == m.id } ?: false }
                    }
                    return@run this
                }
                .filter { it.sensor == null && it.sourceType != SourceTypeEnumModel.MID }
                .forEach {
                    val key = "${it.displayName(context, phaseType)} " + if(it.name == null) {
                        "- ${it.type?.let { context.getString(it.displayName) }}"
                    }
                    else {
                        if (infinityConfig.phaseType != InfinityPhaseTypeEnumModel.ONE) "- ${it.name}" else null
                    }
                    var icon = it.type?.iconResId
                    var title = it.export?.titleResId

                    // Order of precedence: the type gives the default icon and the export gives
                    // the default subtitle. A category replaces both, and a circuitType replaces
                    // them again, so a measurement that has both shows the circuit's pair.
                    it.category?.let { category ->
                        title = category.titleResId
                        icon = category.iconResId
                    }
                    it.circuitType?.let {circuit ->
                        title = circuit.titleResId
                        icon = circuit.iconResId
                    }


                    // The row title is the measurement's display name for the config's phase type,
                    // with no value shown.
                    this.items.add(GeneralDualItemViewModel(
                            null,
                            it.displayName(context, phaseType),
                            iconResId = icon,
                            subTitleResId = title,
                            method = { listener.onCTModelSelected(it) }
                    ))
                }

        // The unused row comes last, and tapping it reports null to the listener instead of a
        // measurement.
        if(enableUnused) {
            this.items.add(GeneralDualItemViewModel(
                    R.string.infinity_install_couple_unused,
                    subTitleResId = R.string.infinity_install_couple_unused_info,
                    method = { listener.onCTModelSelected(null) }
            ))
        }
    }
}
