/*
 * Shows one pager page for a live metered load. It fetches a high-level measurement by id, then
 * fetches that measurement's usage over a time window moved back by the page's position, and lists
 * the result. The companion factory fills fields that onCreate needs to build the view model and
 * its own copy of the selection. initViews sets up the list, and initBehaviour runs the two
 * chained requests and passes the view model's rebuilt items to the adapter.
 */
package com.valretro.app.fragment.logged.dashboard

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.adapter.appliance.ApplianceDetailAdapter
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.usage.UsageTypeEnumModel
import com.valretro.app.model.usage.UsagesConfigurationModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getHighLevelMeasurement
import com.valretro.app.service.api.method.getUsage
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.recyclerview.decoration.LiveMeteredLoadDividerItemDecorator
import com.valretro.app.viewmodel.dashboard.LiveMeteredLoadItemViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_live_metered_load_item.*

class LiveMeteredLoadItemFragment : BaseValretroFragment() {

    companion object {
        val TAG = LiveMeteredLoadItemFragment.toString()

        /**
         * Values go on fields, not fragment arguments. The state saver carries position,
         * measurementId, usagesConfiguration and liveMeteredLoad.
         */
        fun newInstance(
            position: Int,
            measurementId: String,
            usagesConfiguration: UsagesConfigurationModel,
            listener: LiveMeteredLoadFragmentListener,
            coordinator: LiveMeteredLoadFragmentNavigationCoordinator,
            tabSelectedMethod: (() -> Unit)?
        ): LiveMeteredLoadItemFragment =
            LiveMeteredLoadItemFragment().apply {
                this.position = position
                this.measurementId = measurementId
                this.usagesConfiguration = usagesConfiguration
                this.coordinator = coordinator
                this.listener = listener
                this.tabSelectedMethod = tabSelectedMethod
            }
    }

    override var requestedOrientation: Int = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR

    // Coordinator, listener and tab callback are set only by newInstance, and the state saver does
    // not carry them, so a restored instance starts with them null and error reports sent through
    // listener?. are then dropped.
    var coordinator: LiveMeteredLoadFragmentNavigationCoordinator? = null
    var listener: LiveMeteredLoadFragmentListener? = null
    var tabSelectedMethod: (() -> Unit)? = null

    private lateinit var linearLayoutManager: LinearLayoutManager

    lateinit var viewModel: LiveMeteredLoadItemViewModel

    // Page index in the pager: onCreate moves the selection back by it, and every error report
    // passes it along.
    var position: Int = 0

    lateinit var measurementId: String

    // Must be set before onCreate, either by newInstance or from restored state, because onCreate
    // reads its selection; reading an unset lateinit throws.
    lateinit var usagesConfiguration: UsagesConfigurationModel

    // Null until the first request succeeds; it is kept in saved state.
    var liveMeteredLoad: InfinityHighLevelMeasurementModel? = null

    private val adapter = ApplianceDetailAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = LiveMeteredLoadItemViewModel(context, coordinator, listener)
        // Works on a copy, so the shift below changes this page's selection object and not the one
        // held by usagesConfiguration.
        viewModel.selection = usagesConfiguration.selection.copy()
        // Move the selection back according to this page's position in the pager
        viewModel.selection.previousByPagerPosition(position)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_live_metered_load_item, container, false)
    }

    override fun initViews() {
        super.initViews()

        // Starts the list as empty or filled depending on whether the view model already holds
        // items.
        fragment_live_metered_load_item_list.initViewState(viewModel.items.isNotEmpty())
        fragment_live_metered_load_item_list.adapter = adapter
        linearLayoutManager = LinearLayoutManager(activity)
        fragment_live_metered_load_item_list.layoutManager = linearLayoutManager
        fragment_live_metered_load_item_list.addItemDecoration(
            LiveMeteredLoadDividerItemDecorator(
                fragment_live_metered_load_item_list.context
            )
        )
        fragment_live_metered_load_item_list.setLoaderView(fragment_live_metered_load_item_loader)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // First request fetches the measurement for measurementId at the active service location;
        // bindToLifecycle ties the subscription to the fragment's lifecycle.
        ValretroApi.instance.getHighLevelMeasurement(ValretroPreferenceModel.getActiveServiceLocation().id, measurementId).bindToLifecycle(this)
            .subscribe(Consumer {
                liveMeteredLoad = it

                updateToolbarTitle(title = liveMeteredLoad?.name)

                // Runs only after the first request succeeds: it asks for usage of every
                // UsageTypeEnumModel value at the page's shifted timestamp and interval,
                // aggregated by that interval's type and limited to the fetched measurement's id.
                // A failure in either request goes to the listener together with position.
                ValretroApi.instance.getUsage(
                    UsageTypeEnumModel.values().toList(),
                    viewModel.selection.timestamp,
                    viewModel.selection.intervalLength,
                    viewModel.selection.intervalLength.aggregationType,
                    highLevelId = it.id
                ).bindToLifecycle(this).subscribe(
                    Consumer { usages ->
                        viewModel.liveMeteredLoad = liveMeteredLoad
                        // rebuild turns the stored measurement and usages into list items, and the
                        // adapter then takes the new list and redraws all of it.
                        viewModel.usages = usages
                        viewModel.rebuild()
                        adapter.items = viewModel.items
                        adapter.notifyDataSetChanged()

                        // Switches the list between showing content and its empty state.
                        fragment_live_metered_load_item_list.hasContent(viewModel.items.isNotEmpty())
                    },
                    Consumer { listener?.showErrorFromPagerItem(it, position) })
            }, Consumer { listener?.showErrorFromPagerItem(it, position) })
    }
}
