/*
 * Builds the ordered list of row view models for the screen that manages a structured tariff's
 * holiday calendar: a big header, a paragraph, a three-way option card, and then either editable
 * custom dates or the read-only dates of a shared set. The option card's callbacks change
 * structuredTariff.holidaySetType in place and report changes through listener, or open screens
 * through coordinator. Every user action first checks ValretroPreferenceModel.canPerformAction()
 * and otherwise calls listener.showReadOnlyError(). rebuild() regenerates items from the current
 * tariff state, so a type change made by a callback shows up in the list only after a rebuild.
 */
package com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.tariffs.holidays

import android.widget.RadioButton
import com.valretro.app.R
import com.valretro.app.fragment.logged.profileoptions.homes.tariffs.holidays.ManageHolidaysListener
import com.valretro.app.fragment.logged.profileoptions.homes.tariffs.holidays.ManageHolidaysNavigationCoordinator
import com.valretro.app.model.tariffs.HolidaySetModel
import com.valretro.app.model.tariffs.HolidaySetType
import com.valretro.app.model.tariffs.StructuredTariffModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.util.TariffUtils
import com.valretro.app.viewmodel.base.CardDeleteItemViewModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormPrimaryButtonItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel
import com.valretro.app.viewmodel.base.GeneralValueItemViewModel

class ManageHolidaysViewModel(
    val sharedHolidaySets: List<HolidaySetModel>,
    var structuredTariff: StructuredTariffModel? = null,
    val listener: ManageHolidaysListener,
    val coordinator: ManageHolidaysNavigationCoordinator
) {
    /**
     * Filled by build() in screen order and cleared in place by rebuild(), so a holder of this
     * reference sees the new rows rather than a new list.
     */
    val items: ArrayList<GeneralItemViewModel> = ArrayList()

    init {
        build()
    }

    fun rebuild() {
        // build() only appends, so without this clear each rebuild would add a second copy of
        // every row.
        items.clear()
        build()
    }

    private fun build() {

        items.add(
            GeneralBigHeaderItemViewModel(
                titleResId = R.string.tariffs_holidays_manage_title
            )
        )

        items.add(
            GeneralParagraphItemViewModel(
                null,
                R.string.tariffs_holidays_manage_body
            )
        )

        // The first callback gets the tapped view and the other radio button of the group, and the
        // second opens the shared set picker with sharedHolidaySets.
        HolidaySetOptionsItemViewModel(
            structuredTariff?.holidaySet?.name,
            structuredTariff?.holidaySetType,
            { selectedRadioButton, otherRadioButton ->
                if (ValretroPreferenceModel.canPerformAction()) {
                    if (selectedRadioButton is RadioButton) {
                        val checked = selectedRadioButton.isChecked

                        // Each branch acts only when the tapped button ended up checked, so an
                        // unchecking event changes nothing.
                        when (selectedRadioButton.id) {
                            R.id.card_holiday_set_option_custom -> {
                                if (checked) {
                                    // Choosing custom always starts from an empty calendar, for
                                    // example switching from SHARED hands the listener a
                                    // HolidaySetModel with no dates.
                                    structuredTariff?.holidaySetType = HolidaySetType.CUSTOM
                                    this.listener.updateCalendarInStructuredTariff(
                                        HolidaySetModel(dates = emptyList())
                                    )
                                }
                            }
                            R.id.card_holiday_set_option_no_calendar -> {
                                if (checked) {
                                    // The type is switched to NONE directly only from NOT_DEFINED;
                                    // from CUSTOM or SHARED the type is left as it is and a dialog
                                    // is shown instead.
                                    if (structuredTariff?.holidaySetType == HolidaySetType.NOT_DEFINED) {
                                        structuredTariff?.holidaySetType = HolidaySetType.NONE
                                        this.listener.updateCalendarInStructuredTariff(null)
                                    } else {
                                        this.listener.showNoCalendarAlertDialog()
                                    }
                                }
                            }
                            R.id.card_holiday_set_option_shared -> {
                                if (checked) {
                                    // Leaving a custom calendar for shared needs confirmation:
                                    // confirming sets SHARED and passes the tariff to
                                    // listener.rebuild, while cancelling re-checks the other radio
                                    // button to restore the previous selection.
                                    if (structuredTariff?.holidaySetType == HolidaySetType.CUSTOM) {
                                        this.listener.showSharedAlertDialog(
                                            {
                                                structuredTariff?.holidaySetType =
                                                    HolidaySetType.SHARED
                                                structuredTariff?.let { it1 ->
                                                    this.listener.rebuild(
                                                        it1
                                                    )
                                                }
                                            },
                                            {
                                                otherRadioButton?.let {
                                                    (it as RadioButton).isChecked = true
                                                }
                                            }
                                        )
                                    } else {
                                        // Only NONE or NOT_DEFINED become SHARED here; when the
                                        // type is already SHARED or the tariff is null, only the
                                        // local rebuild below runs.
                                        if (structuredTariff?.holidaySetType == HolidaySetType.NONE || structuredTariff?.holidaySetType == HolidaySetType.NOT_DEFINED) {
                                            structuredTariff?.holidaySetType = HolidaySetType.SHARED
                                            structuredTariff?.let { it1 -> this.listener.rebuild(it1) }
                                        }
                                        // Runs on every non-custom path of this branch, after
                                        // listener.rebuild when that was called.
                                        this.rebuild()
                                    }
                                }
                            }
                        }
                    }
                } else {
                    this.listener.showReadOnlyError()
                    // After a refused change, the unchanged tariff is passed back to
                    // listener.rebuild.
                    structuredTariff?.let { listener.rebuild(it) }
                }
            },
            {
                if (ValretroPreferenceModel.canPerformAction()) {
                    this.coordinator.showSharedHolidaySetsBottomSheet(sharedHolidaySets)
                } else {
                    this.listener.showReadOnlyError()
                }
            }
        ).also {
            items.add(it)
        }
        // A null tariff, NONE or NOT_DEFINED adds nothing after the option card.
        when (structuredTariff?.holidaySetType) {
            HolidaySetType.CUSTOM -> {
                buildCustomCalendar()
            }
            HolidaySetType.SHARED -> {
                // A SHARED type whose set has a null or empty name shows only the option card,
                // with no date rows.
                if (structuredTariff?.holidaySet?.name.isNullOrEmpty().not()) {
                    buildSharedCalendar()
                }
            }
            else -> Unit
        }

    }

    /**
     * Calendario Compartido
     */
    private fun buildSharedCalendar() {

        GeneralHeaderItemViewModel(titleResId = R.string.tariffs_holidays_manage_select_title) .also {
            items.add(it)
        }

        GeneralParagraphItemViewModel(null, R.string.tariffs_holidays_manage_select_body).also {
            items.add(it)
        }

        // One value row per date in the set's own order; a null set or null dates list adds no
        // rows.
        structuredTariff?.holidaySet?.dates?.forEach {
            GeneralValueItemViewModel(value = TariffUtils.formatLongHoliday(it)).also {vm ->
                items.add(vm)
            }
        }
    }

    /**
     * Custom Calendario
     */
    private fun buildCustomCalendar() {
        items.add(GeneralHeaderItemViewModel(R.string.tariffs_holidays_manage_add_title))

        // Each delete card captures its own holiday, while the set id is read from
        // structuredTariff only when the card is tapped.
        structuredTariff?.holidaySet?.dates?.forEach { holiday ->
            items.add(
                CardDeleteItemViewModel(
                    TariffUtils.formatLongHoliday(holiday),
                    null,
                    {
                        if (ValretroPreferenceModel.canPerformAction()) {
                            listener.deleteHolidayFromCustomSet(
                                structuredTariff?.holidaySet?.id,
                                holiday
                            )
                        } else {
                            listener.showReadOnlyError()
                        }
                    }
                )
            )
        }

        items.add(
            GeneralFormPrimaryButtonItemViewModel(
                null,
                R.string.tariffs_holidays_manage_add_button,
                null,
                {
                    if (ValretroPreferenceModel.canPerformAction()) {
                        // The set id may be null when the tariff has no set yet, and it is passed
                        // on unchanged.
                        coordinator.onGotoAddHoliday(structuredTariff?.holidaySet?.id)
                    } else {
                        listener.showReadOnlyError()
                    }
                }
            )
        )
    }
}
