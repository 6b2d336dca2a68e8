/*
 * Shows an itemized bill for one timestamp and interval length as a list fetched from the API. The
 * factory sets both inputs, and attaching builds the navigation coordinator from the host
 * activity. The base class's view and behaviour hooks then wire the list with its loader, empty
 * and error views, and start a fetch. Each result replaces the view model, feeds its items to the
 * adapter and tells the list whether it has content. A retry button on the error view reruns the
 * fetch.
 */
package com.valretro.app.fragment.logged.usage

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.coordinator.logged.dashboard.UsagesCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.usage.IntervalLengthEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getBill
import com.valretro.app.view.progress.ValretroProgressView
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.view.recyclerview.state.RecyclerEmptyView
import com.valretro.app.view.recyclerview.state.RecyclerErrorView
import com.valretro.app.viewmodel.usage.BillViewModel
import com.trello.rxlifecycle2.kotlin.bindToLifecycle

class BillFragment : BaseValretroFragment() {

    companion object {
        /**
         * Built from the companion object's own toString, so it is not a fixed literal.
         */
        val TAG: String = this.toString()

        /**
         * Both values are later saved and restored by the generated state saver, so they survive
         * recreation.
         */
        fun newInstance(timestamp: Long, intervalLength: IntervalLengthEnumModel): BillFragment {
            val fragment = BillFragment()
            fragment.timestamp = timestamp
            fragment.intervalLength = intervalLength

            return fragment
        }
    }

    /**
     * Epoch-style value passed unchanged to the bill request; stays 0 unless set by the factory or
     * restored.
     */
    var timestamp: Long = 0

    /**
     * Must be set before refresh runs, or accessing it throws.
     */
    lateinit var intervalLength: IntervalLengthEnumModel

    lateinit var coordinator: BillNavigationCoordinator

    private lateinit var linearLayoutManager: LinearLayoutManager

    private lateinit var adapter: GeneralListItemAdapter

    private lateinit var viewModel: BillViewModel

    override var titleResId: Int? = R.string.itemized_bill_title

    /**
     * Adapter and an initial view model exist before any view, so initViews can read items before
     * the first fetch.
     */
    init {
        this.adapter = GeneralListItemAdapter()
        this.viewModel = BillViewModel()
    }

    /**
     * The host must be a BaseActivity or the cast throws; UsagesCoordinator is stored as the
     * BillNavigationCoordinator that later view models receive.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        (activity as BaseActivity).let {
            val coordinator = UsagesCoordinator(it)
            this.coordinator = coordinator
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_itemized_bill, container, false)
    }

    override fun initViews() {
        super.initViews()

        // Starts the list in a content state when the current view model already holds items,
        // otherwise in its initial state.
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_bill_list).initViewState(!viewModel.items.isEmpty())
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_bill_list).setAdapter(adapter)

        requireView().findViewById<RecyclerErrorView>(R.id.fragment_bill_error).findViewById<Button>(R.id.view_recycler_error_button).let {
            // Retry shows the loader again and reruns initBehaviour, which issues a new request.
            it.clicks().subscribe {
                requireView().findViewById<GenericRecyclerView>(R.id.fragment_bill_list).isLoading(true)
                initBehaviour()
            }
        }

        linearLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_bill_list).layoutManager = linearLayoutManager

        val divider = GeneralItemDecorator(
                requireView().findViewById<GenericRecyclerView>(R.id.fragment_bill_list).context,
                dividerResId = R.drawable.list_item_divider_transparent)
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_bill_list).addItemDecoration(divider)

        // The list switches among these loader, empty and error views according to isLoading,
        // hasContent and error.
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_bill_list).setLoaderView(requireView().findViewById<ValretroProgressView>(R.id.fragment_bill_loader))
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_bill_list).setEmptyView(requireView().findViewById<RecyclerEmptyView>(R.id.fragment_bill_empty))
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_bill_list).setErrorView(requireView().findViewById<RecyclerErrorView>(R.id.fragment_bill_error))
    }

    override fun initBehaviour() {
        super.initBehaviour()

        refresh()
    }

    /**
     * The request is bound to the list view's lifecycle, so its callbacks stop once that view
     * detaches.
     */
    private fun refresh() {
        ValretroApi.instance.getBill(timestamp, intervalLength)
                .bindToLifecycle(requireView().findViewById<View>(R.id.fragment_bill_list))
                .subscribe({
                    // Uses coordinator, so onAttach must have run before any result arrives.
                    this.viewModel = BillViewModel(it, coordinator)

                    this.adapter.items = this.viewModel.items
                    this.adapter.notifyDataSetChanged()

                    // An empty bill switches the list to its empty view.
                    requireView().findViewById<GenericRecyclerView>(R.id.fragment_bill_list).hasContent(!this.viewModel.items.isEmpty())
                }, {
                    // Safe calls keep a late error from throwing when the view is already gone.
                    view?.findViewById<GenericRecyclerView>(R.id.fragment_bill_list)?.error(it)
                })
    }

}
