/*
 * Builds a form for adding a rate usage to a service location. Text changes from the fields and
 * the add button feed AddTariffViewModel, which enables the button and emits add requests. Taps on
 * the fields open bottom sheets through the navigation coordinator. Chosen values come back
 * through the public update methods, which write into one shared RateUsageModel and show formatted
 * text. On add, the end time is checked against the start time before the model is posted with
 * ValretroApi. serviceLocation must be set, through newInstance or restored state, before
 * onCreateView builds the coordinator.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.tariffs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.TariffsCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.tariffs.DayTypeEnumModel
import com.valretro.app.model.tariffs.RateModel
import com.valretro.app.model.tariffs.RateUsageModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.addRateUsage
import com.valretro.app.util.TariffUtils
import com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.tariffs.AddTariffViewModel
import com.valretro.app.visibility
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_add_tariff.*

class AddTariffFragment : BaseValretroFragment() {
    // Must be assigned before onCreateView, which passes it to the coordinator; reading it before
    // then throws.
    lateinit var serviceLocation: ServiceLocationModel
    var rates: List<RateModel> = emptyList()
    lateinit var coordinator: AddTariffNavigationCoordinator
    // Gathers the form's choices across the picker callbacks and is the object sent on add; its
    // from and to hold the web-service time format, not the displayed text.
    private val rateUsage = RateUsageModel()
    lateinit var viewModel: AddTariffViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        coordinator = TariffsCoordinator(activity as BaseActivity, serviceLocation)
        return inflater.inflate(R.layout.fragment_add_tariff, container, false)
    }

    override fun initViews() {
        super.initViews()

        val rate = fragment_add_tariff_rate.textChanges()
        val daysOfWeek = fragment_add_tariff_days_of_week.textChanges()
        val from = fragment_add_tariff_from.textChanges()
        val to = fragment_add_tariff_to.textChanges()
        val buttonClick = fragment_add_tariff_button.clicks()

        // cast turns the Unit click stream into Any so it matches the view model's parameter type.
        viewModel = AddTariffViewModel(rate, daysOfWeek, from, to, buttonClick.cast(Any::class.java))

        viewModel.observeIsValid.subscribe {
            fragment_add_tariff_button.isEnabled = it
        }

        // Each add emission posts rateUsage only if the times pass. The request is tied to the
        // fragment lifecycle. Success returns to the tariff structure, and errors show a snackbar
        // only while the view still exists.
        viewModel.observeAddChanges.subscribe {
            if (areTimesValid()) {
                ValretroApi.instance
                    .addRateUsage(serviceLocation, rateUsage)


                    .bindToLifecycle(this)
                    .subscribe(
                        {
                            coordinator.onGoBacktoTariffStructure()
                        },
                        { error ->
                            view?.let {
                                showSnackBar(error, it, R.string.tariffs_add_tariff_error, duration = Snackbar.LENGTH_SHORT)
                            }
                        })
            } else {
                view?.let {
                    showSnackBar(null, it, R.string.tariffs_add_tariff_error_times, duration = Snackbar.LENGTH_SHORT)
                }
            }
        }
    }

    private fun areTimesValid(): Boolean {
        val hoursTo = TariffUtils.getHours(rateUsage.to)

        if (hoursTo == 0) { // a "to" time in the midnight hour is always valid
            return true
        }

        // Compares the displayed texts rather than rateUsage. For example, from 09:00 and to 08:30
        // gives false, while equal times pass.
        val to = fragment_add_tariff_to.text.toString()
        val from = fragment_add_tariff_from.text.toString()

        val fromParsedTimeStamp = TariffUtils.parseShortTime(context, from)
        val toParsedTimeStamp = TariffUtils.parseShortTime(context, to)

        return toParsedTimeStamp >= fromParsedTimeStamp
    }

    override fun initBehaviour() {
        super.initBehaviour()

        fragment_add_tariff_rate.setOnClickListener { coordinator.showRatesBottomSheet(rates) }

        // Hands the sheet a new list of the chosen days, or an empty list if none have been chosen
        // yet.
        fragment_add_tariff_days_of_week.setOnClickListener {
            coordinator.showDaysOfWeekBottomSheet(
                rateUsage.dayTypes?.let { ArrayList(it) } ?: ArrayList()
            )
        }

        // Tapping the row flips the switch itself, then syncs the time fields the same way a
        // switch click does.
        fragment_add_tariff_all_day.clicks().subscribe {
            fragment_add_tariff_all_day_switch.isChecked =
                !fragment_add_tariff_all_day_switch.isChecked
            toggleAllDaySwitch()
        }

        fragment_add_tariff_all_day_switch.clicks().subscribe {
            toggleAllDaySwitch()
        }
        // Runs after the subscription above is set up, so the toggle also fires
        // toggleAllDaySwitch. The form starts with the switch flipped from its layout state and
        // the time fields matched to it.
        fragment_add_tariff_all_day_switch.performClick()


        // Prefills the picker with the stored start time, or with 00:00 when none has been chosen.
        fragment_add_tariff_from.setOnClickListener {
            var hoursFrom = 0
            var minutesFrom = 0

            if (rateUsage.from != null) {
                hoursFrom = TariffUtils.getHours(rateUsage.from)
                minutesFrom = TariffUtils.getMinutes(rateUsage.from)
            }

            coordinator.showFromBottomSheet(hoursFrom, minutesFrom)
        }

        fragment_add_tariff_to.setOnClickListener {
            var hoursTo = 0
            var minutesTo = 0

            if (rateUsage.to != null) {
                hoursTo = TariffUtils.getHours(rateUsage.to)
                minutesTo = TariffUtils.getMinutes(rateUsage.to)
            }

            coordinator.showToBottomSheet(hoursTo, minutesTo)
        }
    }

    private fun toggleAllDaySwitch() {
        // Turning all-day on sets both times to 00:00, which areTimesValid accepts because the end
        // hour is 0. Turning it off only shows the fields again and keeps those values.
        if (fragment_add_tariff_all_day_switch.isChecked) {
            // Hide And Reset the From field.
            fragment_add_tariff_from_layout.visibility(false)
            updateFrom(0, 0)

            // Hide And Reset the To field.
            fragment_add_tariff_to_layout.visibility(false)
            updateTo(0, 0)
        } else {
            fragment_add_tariff_from_layout.visibility(true)
            fragment_add_tariff_to_layout.visibility(true)
        }
    }

    // Stores only the id for the request and shows the rate's name.
    fun updateRate(selected: RateModel) {
        rateUsage.rateId = selected.id
        fragment_add_tariff_rate.setText(selected.name)

    }

    fun updateDaysOfWeek(days: List<DayTypeEnumModel>) {
        rateUsage.dayTypes = days
        context?.let {
            fragment_add_tariff_days_of_week.setText(
                TariffUtils.getDaysOfWeek(
                    it, days
                )
            )
        }
    }

    // Writes the web-service form into rateUsage and shows the converted form. Without a context
    // the value is still stored, but the text is not updated.
    fun updateFrom(hours: Int, minutes: Int) {
        rateUsage.from = TariffUtils.getWSFormattedTime(hours, minutes)
        context?.let { fragment_add_tariff_from.setText(TariffUtils.convertTimeFromWSFormat(it, rateUsage.from)) }
    }

    fun updateTo(hours: Int, minutes: Int) {
        rateUsage.to = TariffUtils.getWSFormattedTime(hours, minutes)
        context?.let { fragment_add_tariff_to.setText(TariffUtils.convertTimeFromWSFormat(it, rateUsage.to)) }
    }

    companion object {
        val TAG: String = AddTariffFragment.toString()

        /**
         * Sets the fields the fragment needs before it is attached; rates are what the rate picker
         * offers.
         */
        fun newInstance(
            rates: List<RateModel>,
            serviceLocation: ServiceLocationModel
        ): AddTariffFragment {
            val fragment = AddTariffFragment()
            fragment.serviceLocation = serviceLocation
            fragment.rates = rates
            return fragment


        }
    }
}
