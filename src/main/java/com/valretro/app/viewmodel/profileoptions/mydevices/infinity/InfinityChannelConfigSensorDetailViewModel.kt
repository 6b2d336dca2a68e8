/*
 * Builds the ordered row list for one measurement's detail screen. Construction fills the list:
 * details header and fields, reversed switch, blinking card, then delete row. Every interactive
 * row first checks ValretroPreferenceModel.canPerformAction(). If that passes, it forwards to the
 * listener or the coordinator; otherwise it calls listener.showReadOnlyError(). After
 * construction, updateCtType and updatePhase find existing rows by their hint resource and change
 * the displayed name in place, without rebuilding the list.
 */
package com.valretro.app.viewmodel.profileoptions.mydevices.infinity

import android.content.Context
import com.valretro.app.R
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.InfinityChannelConfigSensorDetailFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.InfinityChannelConfigSensorDetailListener
import com.valretro.app.model.CTTYpeEnumModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.install.InfinityMeasurementModel
import com.valretro.app.model.install.InfinityMeasurementPhaseEnumModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel
import com.valretro.app.model.install.InfinitySensorTypeEnumModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel
import com.valretro.app.viewmodel.base.GeneralDestructiveItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormNonClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class InfinityChannelConfigSensorDetailViewModel(
    val context: Context,
    val highLevelMeasurement: InfinityHighLevelMeasurementModel,
    val measurement: InfinityMeasurementModel,
    val phaseType: InfinityPhaseTypeEnumModel,
    val listener: InfinityChannelConfigSensorDetailListener,
    val coordinator: InfinityChannelConfigSensorDetailFragmentNavigationCoordinator
) {
    /**
     * Filled only by init, so row order follows the order of the build calls. Later updates change
     * entries in place and never add or remove rows.
     */
    val items = arrayListOf<GeneralItemViewModel>()

    init {
        buildDetails()
        buildReversed()
        buildBlinking()
        buildDelete()
    }

    private fun buildDetails() {
        items.add(
            GeneralHeaderItemViewModel(
                titleResId = R.string.infinity_channel_config_measurement_detail_details_header
            )
        )

        // Puts the sensor type's short display string into the serial-number hint template. If the
        // sensor or its type is null, the hint is an empty string.
        val typeString = measurement.sensor?.type?.let {
            context.getString(R.string.infinity_channel_config_measurement_detail_serial_number)
                .format(context.getString(it.shortDisplayResId))
        } ?: ""
        items.add(
            GeneralFormNonClickableItemViewModel(
                name = measurement.sensor?.serialNumber,
                hint = typeString
            )
        )

        // Uses the same sensor type short display string as the serial-number hint, but puts it
        // into the location template instead.
        val locationString = measurement.sensor?.type?.let {
            context.getString(R.string.infinity_channel_config_measurement_detail_location)
                .format(context.getString(it.shortDisplayResId))
        } ?: ""
        items.add(
            GeneralFormNonClickableItemViewModel(
                name = measurement.sensor?.location?.value,
                hint = locationString
            )
        )

        val phaseItem = measurement.phase
        // Phase can be changed only when phaseType is not ONE. With ONE, the row is non-clickable,
        // so updatePhase can find nothing to update for it.
        if (phaseType != InfinityPhaseTypeEnumModel.ONE) {
            items.add(
                GeneralFormClickableItemViewModel(
                    nameResId = phaseItem?.titleResId,
                    formMethod = {
                        if (ValretroPreferenceModel.canPerformAction()) {
                            listener.didTapChangePhase()
                        } else {
                            listener.showReadOnlyError()
                        }
                    },
                    hintResId = R.string.infinity_channel_config_measurement_detail_phase
                )
            )
        } else {
            items.add(
                GeneralFormNonClickableItemViewModel(
                    nameResId = phaseItem?.titleResId,
                    hintResId = R.string.infinity_channel_config_measurement_detail_phase
                )
            )
        }

        // The CT type row is left out for CLOSED sensors. A null sensor or a null type does not
        // equal CLOSED, so in that case the row is still added.
        if (measurement.sensor?.type != InfinitySensorTypeEnumModel.CLOSED) {
            val ctItem = measurement.ctType
            items.add(
                GeneralFormClickableItemViewModel(
                    nameResId = ctItem?.titleResId,
                    formMethod = {
                        if (ValretroPreferenceModel.canPerformAction()) {
                            coordinator.onGotoSelectCtType()
                        } else {
                            listener.showReadOnlyError()
                        }
                    },
                    hintResId = R.string.infinity_channel_config_measurement_detail_ct_type
                )
            )
        }
    }

    private fun buildReversed() {
        // checked is true only when reversed is exactly true. A null sensor or a null flag gives
        // an unchecked switch.
        items.add(
            InfinityChannelConfigSensorDetailReverseItemViewModel(
                titleResId = R.string.infinity_channel_config_measurement_reversed_title,
                checked = measurement.sensor?.reversed == true,
                subTitleResId = R.string.infinity_channel_config_measurement_reversed_body,
                methodSelect = {
                    if (ValretroPreferenceModel.canPerformAction()) {
                        listener.didSwitchReversed(it)
                    } else {
                        listener.showReadOnlyError()
                    }
                }
            )
        )
    }

    private fun buildBlinking() {
        items.add(
            GeneralButtonTextItemViewModel(
                titleResId = R.string.infinity_channel_config_sensor_detail_title,
                messageResId = R.string.infinity_channel_config_sensor_detail_subtitle,
                buttonResId = R.string.infinity_channel_config_sensor_detail_button,
                method = {
                    if (ValretroPreferenceModel.canPerformAction()) {
                        listener.didTapStartBlinking()
                    } else {
                        listener.showReadOnlyError()
                    }
                }
            )
        )
    }

    private fun buildDelete() {
        // Carries the measurement id on the row, next to the delete callback.
        items.add(
            GeneralDestructiveItemViewModel(
                titleResId = R.string.infinity_channel_config_measurement_detail_delete_item_title,
                id = measurement.id,
                destructiveMethod = {
                    if (ValretroPreferenceModel.canPerformAction()) {
                        listener.didTapDelete()
                    } else {
                        listener.showReadOnlyError()
                    }
                }
            )
        )
    }

    /**
     * Needs the clickable CT type row, which buildDetails adds only for sensors that are not
     * CLOSED. The row is found by hint resource rather than by position because the phase and CT
     * rows vary in kind and presence. For example, a CLOSED sensor on a three-phase setup has no
     * CT row at all.
     */
    fun updateCtType(newCtType: CTTYpeEnumModel) {
        val index =
            items.indexOfFirst {
                (
                    it is GeneralFormClickableItemViewModel &&
                        it.hintResId == R.string.infinity_channel_config_measurement_detail_ct_type
                    )
            }
        (items[index] as GeneralFormClickableItemViewModel).nameResId = newCtType.titleResId
    }

    /**
     * Matches only a clickable row with the phase hint, so it depends on phaseType not being ONE.
     * Only nameResId is changed; the row's tap callback stays as it is.
     */
    fun updatePhase(newPhase: InfinityMeasurementPhaseEnumModel) {
        val index =
            items.indexOfFirst {
                (
                    it is GeneralFormClickableItemViewModel &&
                        it.hintResId == R.string.infinity_channel_config_measurement_detail_phase
                    )
            }
        (items[index] as GeneralFormClickableItemViewModel).nameResId = newPhase.titleResId
    }
}
