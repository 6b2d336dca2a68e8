/*
 * Shows the thermostat brands the user can still add during the thermostat setup flow. It asks the
 * API for the existing integration authorizations and keeps only the ThermostatBrandEnumModel
 * values not in that list. It builds a view model from the remaining brands and feeds its items to
 * the shared adapter, or shows the empty or error view. The progress model comes from newInstance
 * and must be set before onCreateView, which hands it to the coordinator. The retry button and the
 * first setup both run initBehaviour, which rebuilds the view model and fetches the list again.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.thermostat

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
import com.valretro.app.coordinator.logged.homecontrol.HomeControlAddThermostatCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.homecontrol.ThermostatBrandEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.integrationAuthorizations
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.homecontrol.devices.installation.thermostat.HomeControlAddThermostatManufacturerViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_home_control_device_brand.*

class HomeControlAddThermostatManufacturerFragment : BaseValretroFragment() {

    // Created in onCreateView from the host activity, so it is usable only after the view exists.
    lateinit var coordinator : HomeControlAddThermostatManufacturerNavigationCoordinator

    // Lateinit with no default, so reading it before newInstance or a state restore has set it
    // throws.
    lateinit var progress : GenericProgressModel

    // Replaced on every initBehaviour and again when the brands arrive; the adapter takes its
    // items each time.
    lateinit var viewModel: HomeControlAddThermostatManufacturerViewModel

    private lateinit var linearLayoutManager : LinearLayoutManager

    // One adapter instance lives for the whole fragment, so items loaded earlier survive view
    // recreation.
    private var adapter = GeneralListItemAdapter()

    override var isBackArrowEnabled: Boolean = false

    override fun optionsMenu(): Int
        {
            // The cancel action is registered every time this function is called, and it asks for
            // confirmation before backing out of the whole flow.
            addOptionsMenu(R.id.menu_cancel) {
                showAlertDialog(
                        messageId = R.string.home_control_thermostat_cancel_message,
                        positiveMethod = { this@HomeControlAddThermostatManufacturerFragment.activity?.onBackPressed() }
                )
            }
            return R.menu.menu_cancel
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast throws if the fragment has no host activity or the host is not a BaseActivity.
        coordinator = HomeControlAddThermostatCoordinator(activity as BaseActivity).apply {
            // The coordinator gets the same progress object this screen displays.
            addThermostatProgress = this@HomeControlAddThermostatManufacturerFragment.progress
        }
        return inflater.inflate(R.layout.fragment_home_control_device_brand, container, false)
    }

    override fun initViews() {
        super.initViews()
        // The first visible state depends on whether the adapter already holds items from an
        // earlier load.
        fragment_home_control_device_brand_list.initViewState(adapter.items.isNotEmpty())

        linearLayoutManager = LinearLayoutManager(activity)

        fragment_home_control_device_brand_list.layoutManager = linearLayoutManager
        fragment_home_control_device_brand_list.addItemDecoration(
                GeneralItemDecorator(
                        fragment_home_control_device_brand_list.context,
                        dividerResId = R.drawable.list_item_divider_transparent
                )
        )

        fragment_home_control_device_brand_empty.setTitleRes(
                R.string.home_control_device_type_thermostats_empty_title)
        fragment_home_control_device_brand_empty.setMessageRes(
                R.string.home_control_device_type_thermostats_empty_message)

        fragment_home_control_device_brand_error.setMessageResId(
                R.string.home_control_device_type_thermostats_error_message
        )

        // The list switches between these three views through hasContent, error and isLoading.
        fragment_home_control_device_brand_list.setEmptyView(fragment_home_control_device_brand_empty)
        fragment_home_control_device_brand_list.setErrorView(fragment_home_control_device_brand_error)
        fragment_home_control_device_brand_list.setLoaderView(fragment_home_control_device_brand_loader)

        // Retry reruns all of initBehaviour, not only the fetch.
        fragment_home_control_device_brand_error.findViewById<Button>(R.id.view_recycler_error_button).clicks()
            .subscribe {
                this.initBehaviour()
            }
    }

    override fun initBehaviour() {
        super.initBehaviour()

        fragment_home_control_device_brand_progress.setRightButtonVisibility(View.GONE)
        fragment_home_control_device_brand_progress.updateWithGenericProgressViewContent(progress)
        fragment_home_control_device_brand_list.adapter = adapter
        // A view model with an empty brand list gives the list no content until the request
        // returns.
        viewModel =
                HomeControlAddThermostatManufacturerViewModel(
                        coordinator,
                        emptyList(),
                        fragment_home_control_device_brand_progress.observeBackChanges
                )
        adapter.items = viewModel.items
        fragment_home_control_device_brand_list.adapter = adapter
        fragment_home_control_device_brand_list.hasContent(viewModel.items.isNotEmpty())

        // Back taps in the progress header go to the activity's back handling.
        viewModel.observeBackChanges?.subscribe {
            this@HomeControlAddThermostatManufacturerFragment.activity?.onBackPressed()
        }
        getThermostatBrands()
    }

    private fun getThermostatBrands () {
        // The loader stays visible until the success or failure callback clears it.
        fragment_home_control_device_brand_list.isLoading(true)
        // Tying the request to the lifecycle ends it when the fragment goes away, so the callbacks
        // don't touch views that no longer exist.
        ValretroApi.instance.integrationAuthorizations
                .bindToLifecycle(this)
                .subscribe({ list ->
                    fragment_home_control_device_brand_list.isLoading(false)
                    if (list != null) {
                        // Only offer the brands that aren't authorized yet
                        val remainingList = arrayListOf<ThermostatBrandEnumModel>()
                        // For example, with three brand values and one of them already authorized,
                        // two remain to be offered.
                        ThermostatBrandEnumModel.values().forEach { value ->
                            if (!list.contains(value)) {
                                remainingList += value
                            }
                        }
                        // If every brand is already authorized, nothing is left to pick and the
                        // empty view is shown.
                        if (remainingList.isNotEmpty()) {
                            viewModel =
                                HomeControlAddThermostatManufacturerViewModel(
                                    coordinator,
                                    remainingList,
                                    fragment_home_control_device_brand_progress.observeBackChanges
                                )
                            adapter.items = viewModel.items
                            fragment_home_control_device_brand_list.hasContent(viewModel.items.isNotEmpty())
                        } else {
                            fragment_home_control_device_brand_list.hasContent(false)
                        }
                    } else {
                        // A null result is treated like a list with nothing left to offer.
                        fragment_home_control_device_brand_list.hasContent(false)
                    }
                }, { exception ->
                    fragment_home_control_device_brand_list.isLoading(false)
                    // Shows the error view, whose button triggers the retry above.
                    fragment_home_control_device_brand_list.error(exception)
                })
    }

    companion object {
        val TAG = HomeControlAddThermostatManufacturerFragment.toString()

        /**
         * The progress is set directly on the instance, and the state saver keeps it across
         * recreation.
         */
        fun newInstance(progress: GenericProgressModel): HomeControlAddThermostatManufacturerFragment {
            val fragment = HomeControlAddThermostatManufacturerFragment()

            fragment.progress = progress

            return fragment
        }
    }
}
