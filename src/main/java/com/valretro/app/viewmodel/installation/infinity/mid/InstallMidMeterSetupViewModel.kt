/*
 * Builds the list of rows for the MID meter setup screen from installation measurements. The
 * constructor fills `items` once, and `rebuild` clears and refills the same list when the
 * measurements change. Each meter row calls the coordinator with its own measurement when tapped.
 * Continue and back events are passed straight to BaseProgressViewModel.
 */
package com.valretro.app.viewmodel.installation.infinity.mid

import com.valretro.app.R
import com.valretro.app.fragment.installation.infinity.mid.InstallMidMeterSetupFragmentNavigationCoordinator
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.SourceTypeEnumModel
import com.valretro.app.model.install.InfinityMeasurementModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualValueItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class InstallMidMeterSetupViewModel(
    measurements: List<InfinityMeasurementModel>,
    val coordinator: InstallMidMeterSetupFragmentNavigationCoordinator,
    observeContinueChanges: Observable<Any>,
    observeBackChanges: Observable<Any>
) : BaseProgressViewModel(
    observeContinueChanges = observeContinueChanges,
    observeBackChanges = observeBackChanges
) {

    // MARK: Properties

    val items = ArrayList<GeneralItemViewModel>()

    // MARK: Lifecycle

    init {
        build(measurements = measurements)
    }

    // MARK: Private Methods

    private fun build(measurements: List<InfinityMeasurementModel>) {
        // The header and paragraph are always added first, so meter rows start at index 2.
        items.add(GeneralBigHeaderItemViewModel(titleResId = R.string.install_mid_meter_setup_title))

        items.add(GeneralParagraphItemViewModel(paragraphResId = R.string.install_mid_meter_setup_body))

        // Only measurements whose source type is MID become rows. An empty or all-non-MID list
        // leaves just the header and paragraph.
        measurements.filter { it.sourceType == SourceTypeEnumModel.MID }.forEach {
            // Skips a measurement whose name already matches the title of an item in the list, so
            // two MID measurements with the same name give one row. The first one wins and is the
            // one passed to the coordinator on tap.
            if (!items.any { cachedItem -> cachedItem.title == it.name }) {
                items.add(
                    GeneralDualValueItemViewModel(
                        title = it.name,
                        iconResId = DeviceTypeEnumModel.MID_POLY_PHASE.iconResId,
                        titleValue = it.formattedMidBusAddress,
                        subTitleResId = DeviceTypeEnumModel.MID_POLY_PHASE.titleResId,
                        method = { coordinator.didTapMidMeterSetupDetail(it) }
                    )
                )
            }
        }
    }

    /**
     * Clears before building, because `build` only appends. The same ArrayList instance is reused,
     * and nothing here tells anyone the content has changed.
     */
    fun rebuild(measurements: List<InfinityMeasurementModel>) {
        items.clear()
        build(measurements = measurements)
    }
}
