/*
 * Drives the tariff screens for one service location. Each navigation callback builds a fragment
 * from the current serviceLocation and hands it to the base start or backTo helpers. Each
 * selection callback opens a bottom sheet whose listener pushes the picked value into whichever
 * editing screen is present. The screens reach this coordinator through the navigation interfaces
 * it implements, so control runs from a screen to the coordinator, then to a new screen or sheet,
 * and from a sheet's listener back into a screen. Listeners find their target screens by tag in
 * the activity's support fragment manager, so the tag used when starting a screen must match the
 * tag searched later.
 */
package com.valretro.app.coordinator.logged

import androidx.fragment.app.Fragment

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.fragment.base.bottomsheet.MultipleSelectBottomSheetFragment
import com.valretro.app.fragment.base.bottomsheet.MultipleSelectBottomSheetFragmentListener
import com.valretro.app.fragment.base.bottomsheet.SelectBottomSheetFragment
import com.valretro.app.fragment.base.bottomsheet.SelectBottomSheetFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.SelectTimeBottomSheetFragment
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.SelectTimeBottomSheetFragmentListener
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.TimeTypeEnumModel
import com.valretro.app.fragment.logged.profileoptions.homes.tariffs.AddTariffFragment
import com.valretro.app.fragment.logged.profileoptions.homes.tariffs.AddTariffNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.homes.tariffs.EditTariffFragment
import com.valretro.app.fragment.logged.profileoptions.homes.tariffs.EditTariffNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.homes.tariffs.ElectricityTariffStructureFragment
import com.valretro.app.fragment.logged.profileoptions.homes.tariffs.ElectricityTariffStructureNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.homes.tariffs.SelectRateBottomSheetFragment
import com.valretro.app.fragment.logged.profileoptions.homes.tariffs.SelectRateBottomSheetFragmentListener
import com.valretro.app.fragment.logged.profileoptions.homes.tariffs.TariffsDetailFragment
import com.valretro.app.fragment.logged.profileoptions.homes.tariffs.TariffsOverviewFragment
import com.valretro.app.fragment.logged.profileoptions.homes.tariffs.TariffsOverviewNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.homes.tariffs.holidays.AddHolidayFragment
import com.valretro.app.fragment.logged.profileoptions.homes.tariffs.holidays.AddHolidayNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.homes.tariffs.holidays.ManageHolidaysFragment
import com.valretro.app.fragment.logged.profileoptions.homes.tariffs.holidays.ManageHolidaysNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.homes.tariffs.holidays.SelectHolidaySetBottomSheetFragmentListener
import com.valretro.app.fragment.logged.profileoptions.homes.tariffs.holidays.SelectSharedHolidaySetBottomSheetFragment
import com.valretro.app.fragment.logged.profileoptions.homes.tariffs.rates.AddRateFragment
import com.valretro.app.fragment.logged.profileoptions.homes.tariffs.rates.AddRateNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.homes.tariffs.rates.EditRateFragment
import com.valretro.app.fragment.logged.profileoptions.homes.tariffs.rates.EditRateNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.homes.tariffs.rates.ManageRatesFragment
import com.valretro.app.fragment.logged.profileoptions.homes.tariffs.rates.ManageRatesNavigationCoordinator
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.tariffs.DayTypeEnumModel
import com.valretro.app.model.tariffs.FlatTariffModel
import com.valretro.app.model.tariffs.HolidaySetModel
import com.valretro.app.model.tariffs.RateColorEnumModel
import com.valretro.app.model.tariffs.RateModel
import com.valretro.app.model.tariffs.RateUsageModel

/**
 * The coordinator class responsible for handling the navigation and its logic in the tariffs screens.
 */
class TariffsCoordinator(activity: BaseActivity,
                         var serviceLocation: ServiceLocationModel) : BaseCoordinator(activity),
    TariffsOverviewNavigationCoordinator,
    ElectricityTariffStructureNavigationCoordinator,
    ManageRatesNavigationCoordinator,
    AddRateNavigationCoordinator,
    EditRateNavigationCoordinator,
    AddTariffNavigationCoordinator,
    EditTariffNavigationCoordinator,
    ManageHolidaysNavigationCoordinator,
    AddHolidayNavigationCoordinator {

    /**
     * The base start runs before the overview is pushed, so any setup it does is in place when the
     * first tariff screen is created.
     */
    override fun start() {
        super.start()
        showTariffsOverview()
    }

    /**
     * Each screen is built from the serviceLocation held at call time; because the property is a
     * var, reassigning it only affects screens created afterwards.
     */
    private fun showTariffsOverview() {
        start(TariffsOverviewFragment.newInstance(serviceLocation), TariffsOverviewFragment.TAG, true)
    }

    // region TariffsOverviewNavigationCoordinator
    /**
     * Used to navigate to the electricity tariff structure screen
     */
    override fun onGotoElectricityTariffStructure() {
        // Electricity goes to the structure screen, while gas and water skip it and go straight to
        // a detail screen in onGotoGasWaterTariffDetail.
        start(ElectricityTariffStructureFragment.newInstance(serviceLocation), ElectricityTariffStructureFragment.TAG, true)
    }

    /**
     * Used to navigate to the tariff details, used for gas and water tariffs
     */
    override fun onGotoGasWaterTariffDetail(flatTariff: FlatTariffModel) {
        // The flat tariff chosen on the overview is passed together with the service location, so
        // the detail screen receives both at creation.
        start(
            TariffsDetailFragment.newInstance(flatTariff, serviceLocation),
            TariffsDetailFragment.TAG,
            true
        )
    }
    // endregion

    // region ElectricityTariffStructureNavigationCoordinator
    /**
     * Used to navigate to the rates screen
     */
    override fun onGotoManageRates() {
        // The manage rates screen is registered under ManageRatesFragment.TAG, the same tag that
        // onGoBackToManageRates later returns to.
        start(ManageRatesFragment.newInstance(serviceLocation), ManageRatesFragment.TAG, true)
    }

    /**
     * Used to navigate to the add rate screen
     */
    override fun onGotoAddNewRate() {
        // The add rate screen gets only the service location; its tag is the one the color
        // listener checks first.
        start(AddRateFragment.newInstance(serviceLocation), AddRateFragment.TAG, true)
    }
    // endregion

    // region ManageRatesNavigationCoordinator
    /**
     * Used to navigate to the edit rate screen
     */
    override fun onGotoEditRate(rate: RateModel) {
        // The rate picked on the manage rates screen goes to the edit screen under
        // EditRateFragment.TAG, which the color listener searches when no add rate screen is
        // found.
        start(EditRateFragment.newInstance(serviceLocation, rate), EditRateFragment.TAG, true)
    }

    /**
     * Used to navigate to the manage holidays screen
     */
    override fun onGotoManageHolidays() {
        // The manage holidays screen is registered under ManageHolidaysFragment.TAG, which both
        // onGoBackToManageHolidays and the shared holiday set listener depend on.
        start(ManageHolidaysFragment.newInstance(serviceLocation), ManageHolidaysFragment.TAG, true)
    }
    // endregion

    // region AddRateNavigationCoordinator
    /**
     * Used to navigate back to the rates screen
     */
    override fun onGoBackToManageRates() {
        // Returning works by tag, so it relies on the manage rates screen having been started
        // under the same TAG in onGotoManageRates.
        backTo(ManageRatesFragment.TAG)
    }

    /**
     * Used to show the select color bottom sheet screen
     */
    override fun onGotoSelectRateColor() {
        // Every value from RateColorEnumModel.allValues() is offered as an array. The choice never
        // comes back as a return value; it reaches the rate screen only through the listener
        // below.
        SelectBottomSheetFragment.newInstance(
            R.string.tariffs_select_color,
            RateColorEnumModel.allValues().toTypedArray(),
            false,
            object : SelectBottomSheetFragmentNavigationCoordinator<RateColorEnumModel> {
                // The sheet is dismissed after either branch, and also when neither rate screen is
                // found, because the dismiss call sits outside the if chain.
                override fun onUpdate(selected: RateColorEnumModel) {
                    // The add screen wins over the edit screen: if both tags were present, only
                    // the add rate screen would receive the color.
                    if (find(AddRateFragment.TAG) != null) {
                        // find only gates the branch; the fragment itself is fetched again from
                        // the support fragment manager by the same tag before use.
                        activity.supportFragmentManager.findFragmentByTag(AddRateFragment.TAG)?.let {
                            // The type check means a fragment of another type under this tag is
                            // passed over without an exception, and the color is then simply not
                            // applied.
                            if (it is AddRateFragment) {
                                it.updateRateColor(selected)
                            }
                        }
                    } else if (find(EditRateFragment.TAG) != null) {
                        // This branch is reached only when no add rate screen was found by find.
                        activity.supportFragmentManager.findFragmentByTag(EditRateFragment.TAG)?.let {
                            if (it is EditRateFragment) {
                                it.updateRateColor(selected)
                            }
                        }
                    }

                    // Close dialog
                    dismiss(activity.supportFragmentManager.findFragmentByTag(SelectBottomSheetFragment.TAG))
                }
            })
            .show(activity.supportFragmentManager, SelectBottomSheetFragment.TAG)
    }
    // endregion

    // region ManageHolidaysNavigationCoordinator
    /**
     * Used to navigate to the add holiday screen
     */
    override fun onGotoAddHoliday(customHolidaySetId: Int?) {
        // customHolidaySetId is passed through unchanged, including null, using named arguments so
        // the order of the two values cannot be swapped by mistake.
        start(AddHolidayFragment.newInstance(
            serviceLocation = serviceLocation,
            customHolidaySetId = customHolidaySetId
        ), AddHolidayFragment.TAG, true)
    }

    /**
     * Used to navigate to the add tariff screen
     */
    override fun onGotoAddTariff(rates: List<RateModel>?) {
        // A null list opens nothing at all, while an empty list still opens the add tariff screen
        // with no rates.
        rates?.let {
            start(
                AddTariffFragment.newInstance(it, serviceLocation),
                AddTariffFragment.TAG,
                true
            )
        }
    }

    /**
     * Used to navigate to the edit tariff screen
     */
    override fun onGotoEditTariff(rates: List<RateModel>?, rateUsage: RateUsageModel) {
        // As with adding, a null list means no navigation. The edit screen also gets the rateUsage
        // being edited, and its tag comes from getTAG(), which every tariff listener below uses as
        // well.
        rates?.let {
            start(
                EditTariffFragment.newInstance(
                    it,
                    rateUsage,
                    serviceLocation
                ),
                EditTariffFragment.getTAG(),
                true
            )
        }
    }

    /**
     * Used to show the select rate bottom sheet screen
     */
    override fun showRatesBottomSheet(rates: List<RateModel>) {
        // The list is handed to the sheet unchanged. The listener
        // only ever receives a non-null RateModel.
        SelectRateBottomSheetFragment.newInstance(
            R.string.tariffs_select_rate_title,
            rates,
            object : SelectRateBottomSheetFragmentListener {
                // Unlike the color listener, the fragment is cast with as, so a fragment of
                // another type under the tag would throw ClassCastException. The dismiss runs only
                // inside a matched branch, so if neither tariff screen exists this listener leaves
                // the sheet open.
                override fun onUpdate(selected: RateModel) {
                    // The add tariff screen is checked before the edit tariff screen, so the add
                    // screen gets the rate if both are present.
                    if (exists(AddTariffFragment.TAG)) {
                        (activity.supportFragmentManager.findFragmentByTag(AddTariffFragment.TAG) as AddTariffFragment).updateRate(
                            selected
                        )

                        // close dialog
                        dismiss(activity.supportFragmentManager.findFragmentByTag(SelectRateBottomSheetFragment.TAG))
                    } else if (exists(EditTariffFragment.getTAG())) {
                        (activity.supportFragmentManager.findFragmentByTag(EditTariffFragment.getTAG()) as EditTariffFragment).updateRate(
                            selected
                        )

                        // close dialog
                        dismiss(activity.supportFragmentManager.findFragmentByTag(SelectRateBottomSheetFragment.TAG))
                    }
                }
            }).show(activity.supportFragmentManager, SelectRateBottomSheetFragment.TAG)
    }

    /**
     * Used to show the select days of week bottom sheet screen
     */
    override fun showDaysOfWeekBottomSheet(selectedDays: ArrayList<DayTypeEnumModel>) {
        // The current selection is passed in as the preselected days, and every DayTypeEnumModel
        // value is offered as a choice.
        MultipleSelectBottomSheetFragment.newInstance(
            R.string.tariffs_select_days_title,
            selectedDays,
            DayTypeEnumModel.values(),
            object : MultipleSelectBottomSheetFragmentListener<DayTypeEnumModel> {
                // This parameter shadows the outer selectedDays, so the body forwards the list the
                // sheet reports rather than the list the sheet was opened with.
                override fun onUpdate(selectedDays: List<DayTypeEnumModel>) {
                    // The add tariff screen takes precedence, and the screen found is cast without
                    // a type check, as in the rate listener.
                    if (exists(AddTariffFragment.TAG)) {
                        (activity.supportFragmentManager.findFragmentByTag(AddTariffFragment.TAG) as AddTariffFragment).updateDaysOfWeek(
                            selectedDays
                        )

                        // close dialog
                        dismiss(activity.supportFragmentManager.findFragmentByTag(MultipleSelectBottomSheetFragment.TAG))
                    } else if (exists(EditTariffFragment.getTAG())) {
                        (activity.supportFragmentManager.findFragmentByTag(EditTariffFragment.getTAG()) as EditTariffFragment).updateDaysOfWeek(
                            selectedDays
                        )

                        // close dialog
                        dismiss(activity.supportFragmentManager.findFragmentByTag(MultipleSelectBottomSheetFragment.TAG))
                    }
                }
            })
            .show(activity.supportFragmentManager, MultipleSelectBottomSheetFragment.TAG)
    }

    /**
     * Used to show the select from bottom sheet screen
     */
    override fun showFromBottomSheet(hours: Int, minutes: Int) {
        // The sheet opens at the given time. For example, showFromBottomSheet(8, 30) starts it at
        // 8:30; if the user then picks 9:15, the listener calls updateFrom(9, 15) on the add or
        // edit tariff screen.
        SelectTimeBottomSheetFragment.newInstance(
            hour = hours,
            minutes = minutes,
            listener = object : SelectTimeBottomSheetFragmentListener {
                // type is ignored here; only hours and minutes are forwarded.
                override fun onUpdate(
                    hours: Int,
                    minutes: Int,
                    type: TimeTypeEnumModel?
                ) {
                    // The sheet is dismissed only after one of the two tariff screens has been
                    // updated.
                    if (exists(AddTariffFragment.TAG)) {
                        (activity.supportFragmentManager.findFragmentByTag(AddTariffFragment.TAG) as AddTariffFragment).updateFrom(
                            hours,
                            minutes
                        )

                        // close dialog
                        dismiss(activity.supportFragmentManager.findFragmentByTag(SelectTimeBottomSheetFragment.getTAG()))
                    } else if (exists(EditTariffFragment.getTAG())) {
                        (activity.supportFragmentManager.findFragmentByTag(EditTariffFragment.getTAG()) as EditTariffFragment).updateFrom(
                            hours,
                            minutes
                        )

                        // close dialog
                        dismiss(activity.supportFragmentManager.findFragmentByTag(SelectTimeBottomSheetFragment.getTAG()))
                    }
                }
            })
            .show(activity.supportFragmentManager, SelectTimeBottomSheetFragment.getTAG())
    }

    /**
     * Used to show the select to bottom sheet screen
     */
    override fun showToBottomSheet(hours: Int, minutes: Int) {
        // This uses the same sheet and tag as the start time picker; the only difference is that
        // updateTo is called instead of updateFrom.
        SelectTimeBottomSheetFragment.newInstance(
            hour = hours,
            minutes = minutes,
            listener = object : SelectTimeBottomSheetFragmentListener {
                // type is ignored here too, so both pickers forward just hours and minutes.
                override fun onUpdate(
                    hours: Int,
                    minutes: Int,
                    type: TimeTypeEnumModel?
                ) {
                    // Add takes precedence over edit, and the found fragment is cast with as, as
                    // in the start time listener.
                    if (exists(AddTariffFragment.TAG)) {
                        (activity.supportFragmentManager.findFragmentByTag(AddTariffFragment.TAG) as AddTariffFragment).updateTo(
                            hours,
                            minutes
                        )

                        // close dialog
                        dismiss(activity.supportFragmentManager.findFragmentByTag(SelectTimeBottomSheetFragment.getTAG()))
                    } else if (exists(EditTariffFragment.getTAG())) {
                        (activity.supportFragmentManager.findFragmentByTag(EditTariffFragment.getTAG()) as EditTariffFragment).updateTo(
                            hours,
                            minutes
                        )

                        // close dialog
                        dismiss(activity.supportFragmentManager.findFragmentByTag(SelectTimeBottomSheetFragment.getTAG()))
                    }
                }
            })
            .show(activity.supportFragmentManager, SelectTimeBottomSheetFragment.getTAG())
    }

    /**
     * Used to show the shared holiday sets bottom sheet screen
     */
    override fun showSharedHolidaySetsBottomSheet(holidaySets: List<HolidaySetModel>) {
        // The title resource and the given holiday sets are handed to the sheet; the listener has
        // a single target screen rather than an add or edit choice.
        SelectSharedHolidaySetBottomSheetFragment.newInstance(
            R.string.tariffs_holidays_manage_option_shared_calendar_select, holidaySets,
            object : SelectHolidaySetBottomSheetFragmentListener {
                // There is no existence check before the cast, so this listener needs the manage
                // holidays screen to be in the fragment manager under its TAG; otherwise the cast
                // fails on null.
                override fun onUpdate(selected: HolidaySetModel) {
                    (activity.supportFragmentManager.findFragmentByTag(ManageHolidaysFragment.TAG) as ManageHolidaysFragment).updateSharedHolidaySet(
                        selected
                    )

                    // close dialog
                    dismiss(activity.supportFragmentManager.findFragmentByTag(SelectSharedHolidaySetBottomSheetFragment.TAG))

                }
            }).show(activity.supportFragmentManager, SelectSharedHolidaySetBottomSheetFragment.TAG)
    }
    // endregion

    // region AddHolidayNavigationCoordinator
    /**
     * Used to navigate back to the tariff structure screen
     */
    override fun onGoBacktoTariffStructure() {
        // Although this is part of the add holiday interface, it returns to the structure screen
        // by its tag, skipping manage holidays, which the next method returns to instead.
        backTo(ElectricityTariffStructureFragment.TAG)
    }

    /**
     * Used to navigate back to the manage holidays screen
     */
    override fun onGoBackToManageHolidays() {
        // Relies on the manage holidays screen having been started under
        // ManageHolidaysFragment.TAG in onGotoManageHolidays.
        backTo(ManageHolidaysFragment.TAG)
    }
    // endregion
}
