/*
 * Builds the rows for one high-level measurement's detail screen: a header, a read-only type row,
 * an editable name, optional clickable rows for solar export, appliance category, subcircuit type,
 * number of phases and maximum ampere, and finally a delete row. Each clickable row passes its
 * current value to the navigation coordinator, the name row writes edits back into the measurement
 * model itself, and the delete row goes to the listener. Rows are built once on construction and
 * can be rebuilt later through buildItems.
 */
package com.valretro.app.viewmodel.installation.infinity.highlevel

import com.valretro.app.R
import com.valretro.app.fragment.installation.infinity.highlevel.InfinityInstallHighLevelDetailFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.infinity.highlevel.InfinityInstallHighLevelDetailListener
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.install.InfinityMeasurementTypeEnumModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel
import com.valretro.app.viewmodel.base.GeneralDestructiveItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormEditItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormNonClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class InfinityInstallHighLevelDetailViewModel(
        val highLevelMeasurement: InfinityHighLevelMeasurementModel,
        val phaseType: InfinityPhaseTypeEnumModel,
        val coordinator: InfinityInstallHighLevelDetailFragmentNavigationCoordinator,
        val listener: InfinityInstallHighLevelDetailListener,
        observeBackChanges: Observable<Any>) : BaseProgressViewModel(observeBackChanges = observeBackChanges) {

    /**
     * Public mutable list that buildItems clears and refills in place, so anything holding this
     * reference sees the new rows after a rebuild.
     */
    val items = ArrayList<GeneralItemViewModel>()

    init {
        buildItems()
    }

    /**
     * Clearing first keeps a repeated call from duplicating rows, and details always come before
     * the delete row.
     */
    fun buildItems() {
        items.clear()
        buildDetails()
        buildDelete()
    }

    private fun buildDetails() {
        items.add(GeneralHeaderItemViewModel(R.string.infinity_channel_configuration_detail_details_header))

        items.add(GeneralFormNonClickableItemViewModel(nameResId = highLevelMeasurement.type?.displayName, hintResId = R.string.infinity_channel_configuration_detail_type))

        // The name row exists only when the name is non-null, and its change callback assigns
        // straight into highLevelMeasurement.name, so the model changes without a rebuild.
        highLevelMeasurement.name?.let {
            items.add(GeneralFormEditItemViewModel(
                    name = it,
                    textChangedMethod = { highLevelMeasurement.name = it },
                    hintResId = R.string.infinity_channel_configuration_detail_name)
            )
        }

        // Each optional row here appears only when its whole nullable chain resolves, and the
        // captured value is what the coordinator receives when the row is tapped.
        highLevelMeasurement.production?.export?.let { export ->
            items.add(GeneralFormClickableItemViewModel(nameResId = export.titleResId, formMethod = { coordinator.updateHighLevelMeasurementSolarExport(export) }, hintResId = R.string.infinity_channel_configuration_detail_solar_type))
        }

        highLevelMeasurement.appliance?.type?.let { type ->
            items.add(GeneralFormClickableItemViewModel(nameResId = type.titleResId, formMethod = { coordinator.updateHighLevelApplianceCategory(type) }, hintResId = R.string.infinity_channel_configuration_detail_appliance_category))
        }

        highLevelMeasurement.subcircuit?.type?.let { type ->
            items.add(GeneralFormClickableItemViewModel(nameResId = type.titleResId, formMethod = { coordinator.updateHighLevelCircuitType(type) }, hintResId = R.string.infinity_channel_configuration_detail_subcircuit_category))
        }

        // Needs both conditions: a ONE phase type or a GRID measurement hides the row. The row is
        // still added when numberOfPhasesUsed is null, just with a null name resource.
        if (phaseType != InfinityPhaseTypeEnumModel.ONE && highLevelMeasurement.type != InfinityMeasurementTypeEnumModel.GRID) {
            items.add(GeneralFormClickableItemViewModel(nameResId = highLevelMeasurement.numberOfPhasesUsed?.titleResId, formMethod = { coordinator.updateHighLevelNumberOfPhases(phaseType) }, hintResId = R.string.infinity_channel_configuration_detail_number_of_phases))
        }

        // Ampere row needs a non-GRID type and a non-null maximumAmpere.
        if (highLevelMeasurement.type != InfinityMeasurementTypeEnumModel.GRID) {
            highLevelMeasurement.maximumAmpere?.let { highLevelMeasurementAmpere ->
                items.add(GeneralFormClickableItemViewModel(nameResId = highLevelMeasurementAmpere.titleResId, formMethod = { coordinator.updateHighLevelMaximumAmpere(highLevelMeasurementAmpere) }, hintResId = R.string.infinity_channel_configuration_detail_maximum_ampere))
            }
        }
    }

    /**
     * Added last, with the measurement's uuid as its string id; tapping it only calls
     * listener.didTapDelete.
     */
    private fun buildDelete() {
        items.add(GeneralDestructiveItemViewModel(titleResId = R.string.infinity_channel_configuration_detail_item_title, id = highLevelMeasurement.uuid.toString(), destructiveMethod = { listener.didTapDelete() }))
    }
}
