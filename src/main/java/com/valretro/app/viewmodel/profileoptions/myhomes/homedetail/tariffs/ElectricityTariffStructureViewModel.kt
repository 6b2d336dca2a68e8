/*
 * Builds, once in the init block, the ordered list of row view models for an electricity tariff
 * structure screen from a nullable structured tariff. Status banners come first, then the rates
 * header, graph, one row per rate usage, an add button, the manage-rates and manage-holidays rows
 * and the restore row. Taps are lambdas that navigate through the coordinator or act through the
 * listener. Rows that change data check ValretroPreferenceModel.canPerformAction() when tapped and
 * otherwise call showReadOnlyError.
 */
package com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.tariffs

import android.content.Context
import com.valretro.app.R
import com.valretro.app.fragment.logged.profileoptions.homes.tariffs.ElectricityTariffStructureListener
import com.valretro.app.fragment.logged.profileoptions.homes.tariffs.ElectricityTariffStructureNavigationCoordinator
import com.valretro.app.model.tariffs.HolidaySetType
import com.valretro.app.model.tariffs.StructuredTariffModel
import com.valretro.app.model.tariffs.StructuredTariffStatusEnumModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.util.TariffUtils
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormPrimaryButtonItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralRestoreItemViewModel
import com.valretro.app.viewmodel.base.GeneralValueItemViewModel
import com.valretro.app.viewmodel.base.GeneralWarningItemViewModel

class ElectricityTariffStructureViewModel(
    val context: Context?,
    val listener: ElectricityTariffStructureListener,
    val coordinator: ElectricityTariffStructureNavigationCoordinator,
    val structuredTariff: StructuredTariffModel?
) {

    /**
     * Filled only during construction. The order of the build calls in init is the order in which
     * rows appear.
     */
    var items: ArrayList<GeneralItemViewModel> = arrayListOf()

    init {
        // A null tariff gives false, so it is not treated as invalid. Only a tariff whose
        // areTimeBandsValid() returns false counts as invalid.
        val invalidStructure = structuredTariff?.areTimeBandsValid()?.not() ?: false

        // Only the first matching branch runs, so an invalid tariff that is also under
        // construction shows the invalid row but not the complete-structure warning.
        when {
            invalidStructure -> {
                buildInvalidStructure()
            }

            structuredTariff?.status == StructuredTariffStatusEnumModel.UNDERCONSTRUCTION -> {
                buildUnderConstruction()
            }
        }

        when {
            // A missing holidaySetType is handled the same as NOT_DEFINED. This check is separate
            // from the one above, so this banner can appear together with either status row.
            structuredTariff?.holidaySetType == HolidaySetType.NOT_DEFINED || structuredTariff?.holidaySetType == null -> {
                buildUndefinedHoliday()
            }
        }

        // These rows are always appended, whatever the status checks above added.
        buildRateUsages()
        buildManageRates()
        buildManageHolidays()
        buildRestore()
    }

    /**
     * The banner button leads to the same destination as the manage-holidays row built later.
     */
    private fun buildUndefinedHoliday() {
        items.add(
            GeneralButtonTextItemViewModel(
                titleResId = R.string.electricity_tariff_structure_undefined_holiday_title,
                messageResId = R.string.electricity_tariff_structure_undefined_holiday_content,
                buttonResId = R.string.electricity_tariff_structure_undefined_holiday_button,
                method = {
                    coordinator.onGotoManageHolidays()
                }
            )
        )
    }

    /**
     * A display-only row with an error-tinted warning icon and no tap action.
     */
    private fun buildInvalidStructure() {
        items.add(
            GeneralValueItemViewModel(
                titleResId = R.string.tariffs_electricity_structure_under_construction,
                iconResId = R.drawable.ic_warning_no_background_24dp,
                tintResId = R.color.errorColor
            )
        )
    }

    /**
     * Permission is checked when the button is tapped, not when the row is built, so a later
     * change to canPerformAction() is respected.
     */
    private fun buildUnderConstruction() {
        items.add(
            GeneralWarningItemViewModel(
                titleResId = R.string.tariffs_electricity_structure_complete_title,
                messageResId = R.string.tariffs_electricity_structure_complete_content,
                iconResId = R.drawable.ic_warning_32dp,
                buttonResId = R.string.tariffs_electricity_structure_complete_button,
                buttonMethod = {
                    when (ValretroPreferenceModel.canPerformAction()) {
                        true -> {
                            listener.completeStructure()
                        }
                        false -> listener.showReadOnlyError()
                    }
                }
            )
        )
    }

    private fun buildRateUsages() {
        items.add(
            GeneralHeaderItemViewModel(
                titleResId = R.string.tariffs_electricity_structure_title,
            )
        )

        // The graph row is only added when there is a tariff to draw.
        structuredTariff?.let { items.add(ElectricityTariffGraphViewModel(it)) }

        // Without a context or a tariff no usage rows are built, but the header and the add button
        // are still added.
        context?.let { context ->
            structuredTariff?.let { tariff ->
                tariff.rateUsages?.sortedBy { it.rateId }?.forEach { rateUsageModel ->
                    val rateModel = tariff.rates?.firstOrNull { rateModel -> rateModel.id == rateUsageModel.rateId }

                    // A usage whose rateId matches no rate gets an empty name and, below, a null
                    // tint.
                    val rateName = rateModel?.name ?: ""

                    var valueText =
                        String.format(
                            context.getString(R.string.tariffs_electricity_structure_rate_name),
                            rateName
                        )
                    // The from/to times are converted through TariffUtils before being placed into
                    // the range text.
                    var infoText =
                        String.format(
                            context.getString(R.string.tariffs_electricity_structure_from_to),
                            TariffUtils.convertTimeFromWSFormat(context, rateUsageModel.from),
                            TariffUtils.convertTimeFromWSFormat(context, rateUsageModel.to)
                        )

                    // Both ends at midnight mean the whole day. For example, from "00:00:00" to
                    // "00:00:00" shows the all-day text instead of a range.
                    if (rateUsageModel.from == "00:00:00" && rateUsageModel.to == "00:00:00") {
                        infoText = context.getString(R.string.tariffs_electricity_structure_all_day)
                    }

                    val tintColorResId = rateModel?.color?.tintColorResId
                    // Short day names are joined with the default ", " separator and shown on the
                    // subtitle's second line.
                    val dayTypes = rateUsageModel.dayTypes?.joinToString { it.getShortName(context).toString() }
                    val iconResId = R.drawable.rate_color_square

                    items.add(
                        GeneralDualItemViewModel(
                            title = valueText,
                            subTitle = "$infoText\n$dayTypes",
                            iconResId = iconResId,
                            tintResId = tintColorResId,
                            method = {
                                when (ValretroPreferenceModel.canPerformAction()) {
                                    // The editor receives the tapped usage together with the
                                    // tariff's full rate list.
                                    true -> coordinator.onGotoEditTariff(tariff.rates, rateUsageModel)
                                    false -> listener.showReadOnlyError()
                                }
                            }
                        )
                    )
                }
            }
        }

        // Added even when the tariff is null; in that case null rates are passed on when tapped.
        items.add(
            GeneralFormPrimaryButtonItemViewModel(
                titleResId = R.string.tariffs_electricity_structure_add_tariff_button,
                method = {
                    when (ValretroPreferenceModel.canPerformAction()) {
                        true -> coordinator.onGotoAddTariff(structuredTariff?.rates)
                        false -> listener.showReadOnlyError()
                    }
                }
            )
        )
    }

    /**
     * Navigation here has no read-only check, unlike the edit, add, complete and restore actions.
     */
    private fun buildManageRates() {
        items.add(
            GeneralButtonTextItemViewModel(
                titleResId = R.string.tariffs_electricity_structure_manage_rates_title,
                messageResId = R.string.tariffs_electricity_structure_manage_rates_body,
                buttonResId = R.string.tariffs_electricity_structure_manage_rates_button,
                method = {
                    coordinator.onGotoManageRates()
                }
            )
        )
    }

    private fun buildManageHolidays() {
        items.add(
            GeneralButtonTextItemViewModel(
                titleResId = R.string.tariffs_electricity_structure_manage_holidays_title,
                messageResId = R.string.tariffs_electricity_structure_manage_holidays_body,
                buttonResId = R.string.tariffs_electricity_structure_manage_holidays_button,
                method = {
                    coordinator.onGotoManageHolidays()
                }
            )
        )
    }

    /**
     * Added last, so it appears at the bottom of the list.
     */
    private fun buildRestore() {
        items.add(
            GeneralRestoreItemViewModel(
                titleResId = R.string.tariffs_electricity_structure_restore_defaults,
                method = {
                    when (ValretroPreferenceModel.canPerformAction()) {
                        // Only reached when canPerformAction() returns true. Otherwise the
                        // read-only error is shown.
                        true -> listener.restoreToDefaults()
                        false -> listener.showReadOnlyError()
                    }
                }
            )
        )
    }

}
