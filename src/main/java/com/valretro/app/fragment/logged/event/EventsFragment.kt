/*
 * Shows a paged list of events with sticky headers, optionally filtered by appliance, timestamp
 * and interval, and fetches more events as the user scrolls. initViews builds the view model and
 * wires the list, the error retry button, the empty message and the swipe-feedback helper.
 * initBehaviour then requests the first page through loadEvents. The isLoading and isLastPage
 * flags gate every fetch, and cursor carries the server's paging position into the next request.
 * Each response is appended to the view model, whose items are then copied to the adapter.
 */
package com.valretro.app.fragment.logged.event

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.event.EventsAdapter
import com.valretro.app.adapter.event.EventsFeedbackHelper
import com.valretro.app.coordinator.logged.EventCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.SourceTypeEnumModel
import com.valretro.app.model.event.EventFeedbackEnumModel
import com.valretro.app.model.usage.IntervalLengthEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getEvents
import com.valretro.app.service.api.method.sendFeedback
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.view.recyclerview.decoration.StickyHeaderItemDecoration
import com.valretro.app.viewmodel.event.EventsViewModel
import com.trello.rxlifecycle2.kotlin.bindToLifecycle

import kotlinx.android.synthetic.main.fragment_events.*

class EventsFragment : BaseValretroFragment(),
        EventsListener {

    companion object {
        val TAG = toString()

        /**
         * Filters are assigned straight to fields rather than to fragment arguments; the state
         * saver keeps them across recreation.
         */
        fun newInstance(applianceId: String? = null,
                        applianceSource: SourceTypeEnumModel? = null,
                        timestamp: Long? = null,
                        intervalLength: IntervalLengthEnumModel? = null,
                        enableSourceDetailNavigation: Boolean? = null): EventsFragment {
            val eventsFragment = EventsFragment()

            eventsFragment.source = applianceSource
            eventsFragment.applianceId = applianceId
            eventsFragment.timestamp = timestamp
            eventsFragment.intervalLength = intervalLength

            // A null flag leaves enableSourceDetailNavigation at its default of false.
            enableSourceDetailNavigation?.let {
                eventsFragment.enableSourceDetailNavigation = it
            }

            return eventsFragment
        }
    }

    override var titleResId: Int? = R.string.events_title

    private var adapter = EventsAdapter()
    private lateinit var linearLayoutManager: LinearLayoutManager
    // Taken from each response; once true, loadEvents does nothing until applianceDetail clears
    // it.
    var isLastPage = false
    var isLoading = false
    // Paging token returned by the server; null means the request starts without one.
    var cursor: String? = null
    lateinit var coordinator: EventNavigationCoordinator
    lateinit var viewModel: EventsViewModel
    var applianceId: String? = null
    var source: SourceTypeEnumModel? = null
    var intervalLength: IntervalLengthEnumModel? = null
    var timestamp: Long? = null
    var enableSourceDetailNavigation: Boolean = false

    // Sends the feedback and ignores its result. The list is redrawn at once, whatever the
    // outcome, and the request is bound to the list view's lifecycle.
    private val feedback = { eventId: String, feedback: EventFeedbackEnumModel ->
        ValretroApi.instance.sendFeedback(eventId, feedback)
                .bindToLifecycle(fragment_events_list)
                .subscribe({}, {})
        adapter.notifyDataSetChanged()
    }

    // Clears the paging state before navigating, so the next loadEvents call is allowed to run and
    // sends no cursor.
    private val applianceDetail = { applianceId: String ->
        isLastPage = false
        cursor = null

        coordinator.onGotoApplianceDetail(applianceId)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host activity must be a BaseActivity, or this cast throws; applianceDetail depends
        // on coordinator being set here.
        coordinator = EventCoordinator(activity as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_events, container, false)
    }

    override fun initViews() {
        super.initViews()

        // loadEvents reads viewModel, so initViews must run before initBehaviour.
        viewModel = EventsViewModel(context, feedback, this, applianceDetail, enableSourceDetailNavigation)

        // Stays true until the first response overwrites it with the server's lastPage.
        viewModel.isLastPage = true

        // The initial view state depends on whether the adapter already holds items, which it does
        // not on a fresh instance.
        fragment_events_list.initViewState(adapter.items.isNotEmpty())
        fragment_events_list.setAdapter(adapter)

        val errorView = fragment_events_error.findViewById<Button>(R.id.view_recycler_error_button)

        // Retry shows the loader and runs initBehaviour again; loadEvents still skips the request
        // while a fetch is in flight or after the last page.
        errorView!!.clicks().subscribe {
            fragment_events_list.isLoading(true)
            initBehaviour()
        }

        linearLayoutManager = LinearLayoutManager(activity)
        fragment_events_list.setLayoutManager(linearLayoutManager)

        val stickyHeaderDecoration = StickyHeaderItemDecoration(fragment_events_list, adapter)
        fragment_events_list.addItemDecoration(stickyHeaderDecoration)

        fragment_events_list.setLoaderView(fragment_events_loader)
        fragment_events_list.setEmptyView(fragment_events_empty)
        // Switch sources get their own empty-list message.
        fragment_events_empty.findViewById<TextView>(R.id.view_recycler_empty_message).setText(if (source == SourceTypeEnumModel.SWITCH) R.string.events_empty_message_switch else R.string.events_empty_message)

        fragment_events_list.setErrorView(fragment_events_error)
        // The listener calls onLoadMore once the last visible position plus 30 exceeds the item
        // count; the page number it passes is ignored.
        fragment_events_list.addOnScrollListener(object : PagingScrollListener(linearLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                loadEvents()
            }
        })

        // Swipe-to-feedback is attached only when the stored preferences allow actions.
        if (ValretroPreferenceModel.canPerformAction())
            ItemTouchHelper(EventsFeedbackHelper().callback).attachToRecyclerView(fragment_events_list)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        loadEvents()
    }

    private fun loadEvents() {
        if (!isLoading && !isLastPage) {
            isLoading = true

            // One-based page derived from the items already held; with 100 items, 100 / 50 + 1 =
            // 3, and with 120 items it is also 3.
            val page = (viewModel.items.size / PagingScrollListener.PAGE_SIZE) + 1
            // Both the cursor and the computed page are sent, together with the optional
            // appliance, timestamp and interval filters.
            ValretroApi.instance.getEvents(PagingScrollListener.PAGE_SIZE, cursor, applianceId, page, timestamp, intervalLength)
                    .bindToLifecycle(fragment_events_list)
                    .doFinally { isLoading = false }
                    .subscribe({
                        isLoading = false
                        cursor = it.cursor
                        isLastPage = it.lastPage
                        // The view model receives the same last-page flag, and add appends the new
                        // events to what it already holds.
                        viewModel.isLastPage = it.lastPage
                        viewModel.add(it.events)
                        // The adapter takes the view model's whole list and fully redraws;
                        // hasContent then switches between the list and the empty view.
                        adapter.items = viewModel.items
                        adapter.notifyDataSetChanged()
                        fragment_events_list.hasContent(adapter.items.isNotEmpty())
                    }, { error ->
                        isLoading = false
                        // Failures go to the list's error view, whose button retries the request.
                        fragment_events_list?.error(error)
                    })
        }
    }

}
