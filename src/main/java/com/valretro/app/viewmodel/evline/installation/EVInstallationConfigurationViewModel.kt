/*
 * Builds the ordered row list for the EV charging station configuration screen of the installation
 * flow. All rows are added once in init from the station and config passed in, so showing a
 * changed config needs a new instance. Tapping the maximum current row or the phase rotation row
 * calls the coordinator's bottom sheet method for that row, and the two tags tell those rows
 * apart.
 */
package com.valretro.app.viewmodel.evline.installation

import android.content.Context
import com.valretro.app.R
import com.valretro.app.fragment.logged.evline.installation.EVInstallationConfigurationFragmentNavigationCoordinator
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.model.evcharging.EVChargingStationConfigModel
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.model.evcharging.EVChargingStationModelTypeEnumModel
import com.valretro.app.model.evcharging.EVPhaseRotationEnumModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class EVInstallationConfigurationViewModel(
    context: Context?, chargingStation: EVChargingStationModel,
    config: EVChargingStationConfigModel,
    coordinator: EVInstallationConfigurationFragmentNavigationCoordinator,
    observeContinueChanges: Observable<Any>, observeBackChanges: Observable<Any>
) : BaseProgressViewModel(
    observeContinueChanges,
    observeBackChanges
) {

    companion object {
        const val TAG_MAX_CURRENT = "TAG_MAX_CURRENT"
        const val TAG_PHASE_ROTATION = "TAG_PHASE_ROTATION"
    }

    var items = ArrayList<GeneralItemViewModel>()

    init {

        // The header is skipped when context is null, because its title needs getString; the title
        // is formatted with the model's short name, or an empty string when the model or its name
        // resource is missing.
        context?.let {
            items.add(
                GeneralBigHeaderItemViewModel(
                    null,
                    String.format(
                        context.getString(R.string.ev_line_installation_configuration_title),
                        chargingStation.model?.getShortNameResId()?.let { context.getString(it) } ?: ""
                    )
                )
            )
        }

        items.add(
            GeneralParagraphItemViewModel(
                null,
                R.string.ev_line_installation_configuration_maximum_current_disclaimer,
                null,
                null
            )
        )

        items.add(
            GeneralFormClickableItemViewModel(
                name = (config.controllers?.firstOrNull()?.maxCurrent?.toInt() ?: 0).toString(),
                hint = null,
                formMethod = { coordinator.showEVMaxCurrentBottomSheet(chargingStation, config) },
                tag = TAG_MAX_CURRENT,
                nameResId = null,
                hintResId = R.string.ev_line_installation_configuration_maximum_current,
                postfix = UnitTypeEnumModel.AMPERE.label,
                postfixResId = null
            )
        )

        // Phase rotation is only offered for business wall chargers and base models
        if (chargingStation.model?.isEVWallBusiness() == true ||
            chargingStation.model?.type == EVChargingStationModelTypeEnumModel.BASE) {

            // Within those models, the rows appear for three-phase delta or star wiring and also
            // when phaseType is null; every other phase type gets neither row.
            if (chargingStation.phaseType == InfinityPhaseTypeEnumModel.THREE_DELTA
                || chargingStation.phaseType == InfinityPhaseTypeEnumModel.THREE_STAR
                || chargingStation.phaseType == null) {

                items.add(
                    GeneralParagraphItemViewModel(
                        null,
                        R.string.ev_line_installation_configuration_phase_rotation_disclaimer,
                        null,
                        null
                    )
                )

                items.add(
                    GeneralFormClickableItemViewModel(
                        name = config.controllers?.firstOrNull()?.phases?.let {
                            EVPhaseRotationEnumModel.getNameOfPhases(it)
                        },
                        hint = null,
                        formMethod = { coordinator.showEVPhaseRotationBottomSheet() },
                        tag = TAG_PHASE_ROTATION,
                        nameResId = null,
                        hintResId = R.string.ev_line_installation_configuration_phase_rotation,
                        postfix = null,
                        postfixResId = null
                    )
                )
            }
        }
    }
}
