/*
 * Shows one pager page of a switch-capable smart device's details as a list of rows. initBehaviour
 * first loads the device for the active service location. If the device has an appliance, it then
 * loads that appliance's usage for the period this page covers, and a view model built from these
 * results supplies the adapter's items. deviceId and usagesConfiguration are lateinit, so
 * newInstance or the state saver must set them before initBehaviour runs, or it throws. A failure
 * in either request goes to the listener together with this page's position.
 */
package com.valretro.app.fragment.logged.etc.detail

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.adapter.etc.loadmanagement.ETCAdapter
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.model.usage.UsagesConfigurationModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getApplianceDetail
import com.valretro.app.service.api.method.getSmartDevice
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.recyclerview.decoration.ETCSmartDeviceWithSwitchDetailItemDecorator
import com.valretro.app.viewmodel.etc.detail.ETCSmartDeviceWithSwitchDetailItemViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import com.trello.rxlifecycle2.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_etc_smart_device_with_switch_detail_item.*

class ETCSmartDeviceWithSwitchDetailItemFragment : BaseValretroFragment() {

    // Lets the screen follow the sensor into any of the four orientations.
    override var requestedOrientation: Int = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR

    var listener: ETCSmartDeviceWithSwitchDetailListener? = null
    var coordinator: ETCSmartDeviceWithSwitchDetailFragmentNavigationCoordinator? = null
    // Set by newInstance or restored by the state saver; reading it before then throws.
    lateinit var deviceId: String
    lateinit var usagesConfiguration: UsagesConfigurationModel
    // Pager index of this page; it shifts the usage period and tags errors sent to the listener.
    var position: Int = 0
    var tabSelectedMethod: (() -> Unit)? = null
    // Null until the device request succeeds; the state saver persists it.
    var smartDevice: SmartDeviceModel? = null
    // Rebuilt on each successful load; reading it before the first load completes throws.
    lateinit var viewModel: ETCSmartDeviceWithSwitchDetailItemViewModel
    // Replaced by a new adapter holding the view model's items after each load.
    private var adapter = ETCAdapter()
    private lateinit var linearLayoutManager: LinearLayoutManager

    companion object {
        val TAG = toString()

        /**
         * The constructor alone leaves the lateinit fields unset, so pages are built here with
         * every value the loads read.
         */
        fun newInstance(
            position: Int, deviceId: String,
            usagesConfiguration: UsagesConfigurationModel,
            listener: ETCSmartDeviceWithSwitchDetailListener,
            coordinator: ETCSmartDeviceWithSwitchDetailFragmentNavigationCoordinator,
            tabSelectedMethod: (() -> Unit)?
        ): ETCSmartDeviceWithSwitchDetailItemFragment {

            val fragment = ETCSmartDeviceWithSwitchDetailItemFragment()
            fragment.position = position
            fragment.deviceId = deviceId
            fragment.usagesConfiguration = usagesConfiguration
            fragment.listener = listener
            fragment.coordinator = coordinator
            fragment.tabSelectedMethod = tabSelectedMethod
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_etc_smart_device_with_switch_detail_item, container, false)
    }

    override fun initViews() {
        super.initViews()

        linearLayoutManager = LinearLayoutManager(activity)

        fragment_etc_smart_device_with_switch_detail_list.layoutManager = linearLayoutManager
        fragment_etc_smart_device_with_switch_detail_list.setLoaderView(fragment_etc_smart_device_with_switch_detail_loader)
        fragment_etc_smart_device_with_switch_detail_list.setErrorView(fragment_etc_smart_device_with_switch_detail_error)
        // Retry puts the list back into its loading state and reruns the whole sequence, starting
        // again with the device request.
        fragment_etc_smart_device_with_switch_detail_error.setErrorButtonOnClickListener {
            fragment_etc_smart_device_with_switch_detail_list.isLoading(true)
            initBehaviour()
        }

        val decoration = ETCSmartDeviceWithSwitchDetailItemDecorator(fragment_etc_smart_device_with_switch_detail_list.context)
        fragment_etc_smart_device_with_switch_detail_list.addItemDecoration(decoration)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Setting the loading state here means the first load and every retry both start from it.
        fragment_etc_smart_device_with_switch_detail_list.isLoading(true)

        // The copied selection, moved by previousByPagerPosition for this page's position,
        // supplies the timestamp and interval for the usage request and the view model.
        val usagesConfigurationCopy = usagesConfiguration.selection.copy().apply {
            previousByPagerPosition(position)
        }

        // Bound to the fragment's lifecycle, so its callbacks stop once that lifecycle ends.
        ValretroApi.instance.getSmartDevice(ValretroPreferenceModel.getActiveServiceLocation(), deviceId)
            .bindToLifecycle(this).subscribe({ device ->
                this@ETCSmartDeviceWithSwitchDetailItemFragment.smartDevice = device

                // The title comes from the loaded device, so it stays unset until this request
                // succeeds.
                updateToolbarTitle(title = smartDevice?.name)

                // Without an appliance no usage is requested, and the rows are built without a
                // graph.
                val applianceId = device.applianceId ?: run {
                    viewModel = ETCSmartDeviceWithSwitchDetailItemViewModel(context, device, null, usagesConfigurationCopy, listener, coordinator)
                    fragment_etc_smart_device_with_switch_detail_list.hasContent(viewModel.items.isNotEmpty())
                    adapter = ETCAdapter(viewModel.items)
                    fragment_etc_smart_device_with_switch_detail_list.adapter = adapter
                    // Leaves only the outer subscribe lambda, which skips the appliance request.
                    return@subscribe
                }

                // The aggregation type follows the shifted selection's interval length. This
                // nested request is bound to the list view rather than the fragment, so it ends
                // with that view.
                ValretroApi.instance.getApplianceDetail(applianceId, usagesConfigurationCopy.timestamp,
                    usagesConfigurationCopy.intervalLength, usagesConfigurationCopy.intervalLength.aggregationType
                )
                    .bindToLifecycle(fragment_etc_smart_device_with_switch_detail_list)
                    .subscribe({ appliance ->
                        viewModel = ETCSmartDeviceWithSwitchDetailItemViewModel(context, device, appliance.usage, usagesConfigurationCopy, listener, coordinator)
                        // hasContent gets false when the view model produced no rows.
                        fragment_etc_smart_device_with_switch_detail_list.hasContent(viewModel.items.isNotEmpty())
                        adapter = ETCAdapter(viewModel.items)
                        // A new adapter is attached on each load instead of updating the old one,
                        // so the previous rows are dropped entirely.
                        fragment_etc_smart_device_with_switch_detail_list.adapter = adapter
                    }, { error ->
                        listener?.showErrorFromPagerItem(error, position)
                    })
            }, { error ->
                listener?.showErrorFromPagerItem(error, position)
            })
    }
}
