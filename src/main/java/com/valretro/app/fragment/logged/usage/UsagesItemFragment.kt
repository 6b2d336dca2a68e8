/*
 * Shows one pager page of usage data in a list. newInstance sets the page position, the shared
 * configuration, the callbacks and the tab method before the fragment is attached. onCreate
 * rebuilds the view model from those values and moves its selection by the page position.
 * initViews sets up the list. initBehaviour then requests usage for that selection and fills the
 * adapter, or passes any error to the listener.
 */
package com.valretro.app.fragment.logged.usage

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.usage.UsagesConfigurationModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getUsage
import com.valretro.app.view.recyclerview.decoration.UsageDividerItemDecorator
import com.valretro.app.viewmodel.usage.UsagesItemViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_usages_item.*

class UsagesItemFragment : BaseValretroFragment() {

    override var requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR

    // Saved and restored by the state library across recreation; reading it before newInstance or
    // restore sets it throws.
    @State
    lateinit var usagesConfiguration: UsagesConfigurationModel

    // Replaced in onCreate once coordinator, listener and tabSelectedMethod are set, so earlier
    // reads see a view model without them.
    var viewModel = UsagesItemViewModel(context = context)

    var position = 0

    var coordinator: UsagesNavigationCoordinator? = null

    var listener: UsagesListener? = null

    var tabSelectedMethod: (() -> Unit)? = null

    private lateinit var linearLayoutManager: LinearLayoutManager

    private var adapter = GeneralCardAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_usages_item, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = UsagesItemViewModel(
            coordinator,
            listener,
            tabSelectedMethod,
            context
        )

        // Update view model
        viewModel.selection = usagesConfiguration.selection.copy()
        viewModel.dashboardDetailType = usagesConfiguration.dashboardDetailType
        viewModel.selectedUsageType = usagesConfiguration.selectedUsageType
        // Runs after the type fields are copied, because the shift reads dashboardDetailType from
        // the view model.
        viewModel.selection.previousByPagerPosition(position, viewModel.dashboardDetailType)
    }

    override fun initViews() {
        super.initViews()

        // The initial view state depends on whether the view model already holds items, which is
        // usually not yet the case.
        fragment_usage_list.initViewState(viewModel.items.isNotEmpty())
        fragment_usage_list.adapter = adapter
        linearLayoutManager = LinearLayoutManager(activity)
        fragment_usage_list.layoutManager = linearLayoutManager
        fragment_usage_list.addItemDecoration(UsageDividerItemDecorator(fragment_usage_list.context))
        fragment_usage_list.setLoaderView(fragment_usage_loader)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Shows the loader before the request; hasContent in the success path ends the loading
        // state.
        fragment_usage_list.isLoading(true)

        // Execute method
        ValretroApi.instance.getUsage(
            viewModel.selection.usageTypes,
            viewModel.selection.timestamp,
            viewModel.selection.intervalLength,
            viewModel.selection.intervalLength.aggregationType
        )
            .bindToLifecycle(this)
            .subscribe(
                {
                    // Setting usages is what updates the view model's items, so it must come
                    // before the adapter reads items.
                    viewModel.usages = it

                    // Update UI
                    adapter.items = viewModel.items
                    adapter.notifyDataSetChanged()

                    // An empty result is passed as false, so the list can show its no-content
                    // state.
                    fragment_usage_list.hasContent(viewModel.items.isNotEmpty())
                },
                {
                    // The page position is passed with the error, so the listener can tell which
                    // pager page failed.
                    listener?.showErrorFromPagerItem(it, position)
                }
            )
    }

    companion object {
        val TAG: String = Companion.toString()

        /**
         * New instance of [UsagesItemFragment] to be created.
         *
         * @return New instance of the fragment.
         */
        fun newInstance(
            position: Int,
            usagesConfiguration: UsagesConfigurationModel,
            listener: UsagesListener,
            coordinator: UsagesNavigationCoordinator,
            tabSelectedMethod: (() -> Unit)?
        ) = UsagesItemFragment().apply {
            // These assignments run before attach, so onCreate can pass them into the view model.
            this.position = position
            this.usagesConfiguration = usagesConfiguration
            this.coordinator = coordinator
            this.listener = listener
            this.tabSelectedMethod = tabSelectedMethod
        }
    }
}
