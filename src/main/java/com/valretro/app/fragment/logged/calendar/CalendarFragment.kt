/*
 * Shows a calendar screen where the user picks a day, week, month or year and reports that choice
 * to a navigation coordinator. The saved period and timestamp seed a CalendarViewModel in
 * initViews. That view model then drives two widgets: a month-grid picker for DAY and WEEK, and a
 * sticky-header list for MONTH and YEAR. Tab selections switch the view model's mode and which
 * widget is visible. Date picks from either widget update viewModel.calendar and then call update
 * to notify the coordinator.
 */
package com.valretro.app.fragment.logged.calendar

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import com.evernote.android.state.State
import com.jakewharton.rxbinding3.material.selections
import com.prolificinteractive.materialcalendarview.CalendarMode
import com.valretro.app.R
import com.valretro.app.visibility
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralStickyHeaderListItemAdapter
import com.valretro.app.coordinator.logged.CalendarCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.view.recyclerview.decoration.StickyHeaderItemDecoration
import com.valretro.app.viewmodel.calendar.CalendarSelectionPeriodEnumViewModel
import com.valretro.app.viewmodel.calendar.CalendarSelectionPeriodEnumViewModel.DAY
import com.valretro.app.viewmodel.calendar.CalendarSelectionPeriodEnumViewModel.MONTH
import com.valretro.app.viewmodel.calendar.CalendarSelectionPeriodEnumViewModel.WEEK
import com.valretro.app.viewmodel.calendar.CalendarSelectionPeriodEnumViewModel.YEAR
import com.valretro.app.viewmodel.calendar.CalendarSelectionViewModel
import com.valretro.app.viewmodel.calendar.CalendarViewModel

import kotlinx.android.synthetic.main.fragment_calendar.*

import java.util.Calendar
import java.util.Date

class CalendarFragment : BaseValretroFragment() {

    companion object {

        val TAG = toString()

        fun newInstance(selection: CalendarSelectionViewModel) = CalendarFragment().apply {
            this@apply.period = selection.period
            this@apply.timestamp = selection.timestamp
        }
    }

    override var titleResId: Int? = R.string.calendar_title

    lateinit var coordinator: CalendarNavigationCoordinator

    lateinit var viewModel: CalendarViewModel

    private var adapter: GeneralStickyHeaderListItemAdapter = GeneralStickyHeaderListItemAdapter()

    private lateinit var linearLayoutManager: LinearLayoutManager
    var menu: Menu? = null

    /**
     * Persisted across recreation; initViews uses it as the initial mode and the preselected tab.
     */
    @State
    var period: CalendarSelectionPeriodEnumViewModel = DAY

    /**
     * Epoch milliseconds of the initial date; defaults to the moment the fragment is created.
     */
    @State
    var timestamp: Long = Calendar.getInstance().timeInMillis

    // Reports the selected start date, in the active service location's time zone, to the coordinator
    private val update: () -> Unit = {
        val calendar = viewModel.selectedDateFrom.calendar
        calendar.timeZone = ValretroPreferenceModel.activeServiceLocation.timeZone()
        coordinator.onUpdate(CalendarSelectionViewModel(
                selectionTimestamp = calendar.timeInMillis,
                intervalLength = viewModel.mode.intervalLength))
    }

    /**
     * Handed to the view model as methodListSelected, so it runs when a month or year row is
     * chosen. The adapter is reloaded with the list for the current mode before the coordinator is
     * notified.
     */
    val onDateListSelected: ((Date) -> Unit)? = { date: Date ->
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = date.time

        viewModel.calendar = calendar

        adapter.items = if (viewModel.mode == MONTH) viewModel.monthItems else viewModel.yearItems
        adapter.notifyDataSetChanged()

        update()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Requires the host activity to be a BaseActivity, otherwise this cast throws.
        coordinator = CalendarCoordinator(activity as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_calendar, container, false)
    }

    override fun initViews() {
        super.initViews()

        // The loader stays visible while the view model and both widgets are built, then is hidden
        // at the end.
        fragment_calendar_loader.visibility(true)

        // The view model must exist before setupCalendarView reads maxDate and minDate. It must
        // also exist before any listener or menu callback touches viewModel.
        viewModel = CalendarViewModel(
                Calendar.getInstance().apply {
                    this@apply.timeInMillis = timestamp
                    // Sets the zone on the calendar that already holds the instant, so the same
                    // moment is interpreted in the service location's zone.
                    this@apply.timeZone = ValretroPreferenceModel.activeServiceLocation.timeZone()
                },
                period)

        viewModel.context = context

        viewModel.methodListSelected = onDateListSelected

        setupCalendarView()
        setupCalendarList()

        fragment_calendar_loader.visibility(false)
    }

    /**
     * Limits selectable dates to the view model's range and shows whole months.
     */
    private fun setupCalendarView() {
        fragment_calendar_picker.state().edit()
                .setMaximumDate(viewModel.maxDate)
                .setMinimumDate(viewModel.minDate)
                .setCalendarDisplayMode(CalendarMode.MONTHS)
                .commit()
    }

    private fun setupCalendarList() {
        fragment_calendar_picker_list.adapter = adapter
        val activity = activity
        linearLayoutManager = LinearLayoutManager(activity)
        fragment_calendar_picker_list.layoutManager = linearLayoutManager

        // The decoration reads header data from the same adapter instance the list uses.
        val headersDecor = StickyHeaderItemDecoration(fragment_calendar_picker_list, adapter)
        fragment_calendar_picker_list.addItemDecoration(headersDecor)

        // The list starts hidden; the tab selection handler decides which widget is shown.
        fragment_calendar_picker_list.visibility(false)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Only selection events are handled, so deselection callbacks are ignored. The widget's
        // own single-day selection is cleared and replaced with the view model's range. For
        // example, in WEEK mode a tapped day becomes the range from selectedDateFrom to
        // selectDateTo.
        fragment_calendar_picker.setOnDateChangedListener { widget, date, selected ->
            if (selected) {
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = date.calendar.timeInMillis

                viewModel.calendar = calendar

                widget.clearSelection()
                widget.selectRange(viewModel.selectedDateFrom, viewModel.selectDateTo)

                update()
            }
        }

        // Adds one tab per enum value in declaration order. The selections handler maps
        // tab.position back through values(), so tab order and enum order must stay the same.
        for (periodModel in CalendarSelectionPeriodEnumViewModel.values()) {
            val tab = fragment_calendar_period_content.newTab()
            tab.setText(periodModel.titleResId)
            // Preselects the tab matching the current mode.
            fragment_calendar_period_content.addTab(tab, viewModel.mode == periodModel)
        }

        fragment_calendar_period_content.selections().subscribe { tab ->
            viewModel.mode = CalendarSelectionPeriodEnumViewModel.values()[tab.position]

            // menu is null until onCreateOptionsMenu has run, so the title update is skipped
            // before then.
            menu?.findItem(R.id.menu_calendar_current)?.setTitle(viewModel.mode.menuTitleItemResId)

            // All three widgets are hidden first, then each branch shows only the widget its mode
            // uses.
            fragment_calendar_picker_scrollview.visibility(false)
            fragment_calendar_picker.visibility(false)
            fragment_calendar_picker_list.visibility(false)

            when (viewModel.mode) {
                DAY, WEEK -> {
                    fragment_calendar_picker_scrollview.visibility(true)
                    fragment_calendar_picker.visibility(true)
                    fragment_calendar_picker_list.visibility(false)

                    // Scrolls the picker to the start of the selection before highlighting the
                    // range.
                    fragment_calendar_picker.currentDate = viewModel.selectedDateFrom
                    fragment_calendar_picker.selectRange(viewModel.selectedDateFrom, viewModel.selectDateTo)
                }

                MONTH, YEAR -> {
                    fragment_calendar_picker_scrollview.visibility(false)
                    fragment_calendar_picker.visibility(false)
                    fragment_calendar_picker_list.visibility(true)

                    adapter.items = if (viewModel.mode == MONTH) viewModel.monthItems else viewModel.yearItems
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun optionsMenu(): Int {
        // Tapping the current-period item jumps to the view model's fast-selection date.
        addOptionsMenu(R.id.menu_calendar_current) {
            gotoFastSelection()
        }
        return R.menu.menu_calendar
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        this.menu = menu
        // Reads viewModel, so it relies on initViews having already run. The stored menu lets
        // later tab changes update this title.
        menu?.findItem(R.id.menu_calendar_current)?.setTitle(viewModel.mode.menuTitleItemResId)
    }

    /**
     * Moves the selection to viewModel.fastDateFrom and refreshes whichever widget the current
     * mode displays. DAY and WEEK re-highlight the range; MONTH and YEAR reload the list. Unlike
     * the other selection paths, it does not call update.
     */
    private fun gotoFastSelection() {
        val calendarFastDateFrom = viewModel.fastDateFrom.calendar

        viewModel.calendar = calendarFastDateFrom

        fragment_calendar_picker.currentDate = viewModel.selectedDateFrom

        when (viewModel.mode) {
            DAY, WEEK -> fragment_calendar_picker.selectRange(viewModel.selectedDateFrom, viewModel.selectDateTo)

            else -> {
                adapter.items = if (viewModel.mode == MONTH) viewModel.monthItems else viewModel.yearItems
                adapter.notifyDataSetChanged()
            }
        }
    }
}
