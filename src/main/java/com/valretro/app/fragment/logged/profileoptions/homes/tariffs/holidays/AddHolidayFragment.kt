/*
 * Lets the user pick a date and save it as a holiday: either as a new holiday set or as an extra
 * date in an existing custom set. The view model is built with this fragment and supplies the list
 * rows. The fragment implements AddHolidayListener to open the date picker and to take the chosen
 * date. onDateSet passes the picked day to the view model, and addHoliday chooses the API call by
 * whether customHolidaySetId is null. On success, the coordinator goes back to holiday management.
 * serviceLocation must be set through newInstance before onCreateView, because the coordinator is
 * built from it there.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.tariffs.holidays

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import androidx.recyclerview.widget.LinearLayoutManager
import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.TariffsCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.tariffs.HolidaySetModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.addHolidaySet
import com.valretro.app.service.api.method.addHolidayToCustomHolidaySet
import com.valretro.app.view.recyclerview.decoration.TariffsDividerItemDecorator
import com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.tariffs.holidays.AddHolidayViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_add_holiday.*
import java.util.Calendar

class AddHolidayFragment : BaseValretroFragment(), AddHolidayListener, DatePickerDialog.OnDateSetListener {

    /**
     * Must be assigned before onCreateView reads it; after recreation the state saver class
     * restores it.
     */
    lateinit var serviceLocation: ServiceLocationModel

    /**
     * Null means the date goes into a brand-new holiday set; otherwise it is the id of the custom
     * set to extend.
     */
    @State
    var customHolidaySetId: Int? = null

    lateinit var coordinator: AddHolidayNavigationCoordinator
    private lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var viewModel: AddHolidayViewModel
    private val adapter = GeneralCardAdapter()

    companion object {
        val TAG: String = toString()

        // Assigns both fields straight onto the new instance, so after recreation they come back
        // only through the state saver.
        fun newInstance(serviceLocation: ServiceLocationModel, customHolidaySetId: Int?): AddHolidayFragment {
            return AddHolidayFragment().apply {
                this.serviceLocation = serviceLocation
                this.customHolidaySetId = customHolidaySetId
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Rebuilt on every view creation from the hosting activity, which must be a BaseActivity.
        coordinator = TariffsCoordinator(this.activity as BaseActivity, serviceLocation)
        return inflater.inflate(R.layout.fragment_add_holiday, container, false)
    }

    override fun initViews() {
        super.initViews()

        fragment_add_holiday_list.initViewState(adapter.items.size > 1)

        // Initialize list:
        fragment_add_holiday_list.adapter = adapter

        linearLayoutManager = LinearLayoutManager(this.activity)
        fragment_add_holiday_list.layoutManager = linearLayoutManager
        val itemDecoration = TariffsDividerItemDecorator(fragment_add_holiday_list.context)
        fragment_add_holiday_list.addItemDecoration(itemDecoration)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // onDateSet calls into this view model, so it has to exist before any date is picked.
        this.viewModel = AddHolidayViewModel(this)

        this.adapter.items = viewModel.items
        this.adapter.notifyDataSetChanged()

        fragment_add_holiday_list.hasContent(true)

    }

    /*
     *  After picking a date and tap on it, this callback will be launched to handle the new holiday.
     */
    override fun addHoliday(holidayDate: String) {
        // For example, with customHolidaySetId = 7 the date is added to set 7; with null a new set
        // holding just this date is created.
        if (customHolidaySetId == null) {
            addHolidaySet(holidayDate)
        } else {
            addHolidayToHolidaySet(holidayDate)
        }
    }

    /*
     *  Creates a new holiday set containing the given date.
     */
    private fun addHolidaySet(holidayDate: String) {
        // The new set starts with this single date only.
        HolidaySetModel(dates = listOf(holidayDate)).let { holidaySets ->
            ValretroApi.instance.addHolidaySet(holidaySets).bindToLifecycle(this).subscribe({ holidaySets ->
                coordinator.onGoBackToManageHolidays()
            }, {
                // Once the fragment's view is gone, view is null and no snackbar is shown; on
                // failure the screen stays open in either case.
                view?.let { view ->
                    showSnackBar(it, view, R.string.tariffs_holidays_add_error, duration = -1)
                }
            })
        }
    }

    private fun addHolidayToHolidaySet(holidayDate: String) {
        // Reads the mutable property again through let, since the null check in addHoliday cannot
        // smart-cast a var.
        customHolidaySetId?.let { customHolidaySetId ->
            ValretroApi.instance.addHolidayToCustomHolidaySet(customHolidaySetId, holidayDate).bindToLifecycle(this).subscribe({
                coordinator.onGoBackToManageHolidays()
            }, {
                view?.let { view ->
                    showSnackBar(it, view, R.string.tariffs_holidays_add_error, duration = -1)
                }
            })
        }

    }

    /*
     * Show a date picker dialog.
     */
    override fun showDatePickerDialog(selectedTimestamp: Long?) {
        // A null timestamp falls back to the current time, so the picker opens on today.
        val date = selectedTimestamp ?: System.currentTimeMillis()

        val calendar = Calendar.getInstance()
        calendar.timeInMillis = date

        // Without an attached context no dialog is shown.
        context?.let { context ->
            val dialog = DatePickerDialog(context, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            dialog.show()
        }
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // Only year, month and day are overwritten, so the hour, minute and seconds stay those of
        // the moment getInstance ran.
        val calendar = Calendar.getInstance()

        calendar.set(Calendar.YEAR, year)
        // The month arrives zero-based from the dialog and matches Calendar.MONTH directly.
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)

        viewModel.updateDate(calendar.timeInMillis)
        // Redraws the rows so that the updated date becomes visible.
        adapter.notifyDataSetChanged()
    }

}
