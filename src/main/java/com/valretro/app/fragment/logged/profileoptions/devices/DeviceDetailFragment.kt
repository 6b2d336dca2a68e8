/*
 * Shows one device's details as a list, built only after the install configuration has been loaded
 * from the API. newInstance sets the device, and the @State field carries it across state
 * restores. onAttach sets the coordinator. initViews wires the list to its loader and error views.
 * initBehaviour loads the configuration, builds the view model from the device, the configuration,
 * the active service location and the coordinator, and then fills the adapter. A failed load shows
 * the error view, and its button runs initBehaviour again.
 */
package com.valretro.app.fragment.logged.profileoptions.devices

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.coordinator.logged.devices.MyValretroDevicesCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getInstallConfiguration
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.profileoptions.mydevices.DeviceDetailViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_device_detail.*

class DeviceDetailFragment : BaseValretroFragment() {

    lateinit var coordinator: DeviceDetailNavigationCoordinator
    // The state saver stores and restores this field. It must be set before initBehaviour reads
    // it, or lateinit access throws.
    @State
    lateinit var device: DeviceModel

    // Created once per fragment instance and reused, so a retry or a recreated view refills the
    // same adapter.
    private var adapter = GeneralListItemAdapter()

    private lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var viewModel: DeviceDetailViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)

        coordinator = MyValretroDevicesCoordinator(activity as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_device_detail, container, false)
    }

    override fun initViews() {
        super.initViews()

        // The adapter outlives the view, so this is true when the view is recreated after an
        // earlier successful load.
        fragment_device_detail_list.initViewState(adapter.items.isNotEmpty())
        fragment_device_detail_error.setErrorButtonOnClickListener(View.OnClickListener {
            // A retry marks the list as loading and issues a fresh request through initBehaviour,
            // which also calls the base initBehaviour again.
            fragment_device_detail_list.isLoading(true)
            initBehaviour()
        })

        // Init RecyclerView
        linearLayoutManager = LinearLayoutManager(activity)
        fragment_device_detail_list.layoutManager = linearLayoutManager
        fragment_device_detail_list.addItemDecoration(
                GeneralItemDecorator(
                        context = fragment_device_detail_list.context,
                        dividerResId = R.drawable.list_item_divider_transparent
                )
        )
        // Registers the loader and error views with the list, which the later isLoading,
        // hasContent and error calls act on.
        fragment_device_detail_list.setLoaderView(fragment_device_detail_loader)
        fragment_device_detail_list.setErrorView(fragment_device_detail_error)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Init ViewModel
        ValretroApi.instance.getInstallConfiguration()
                .bindToLifecycle(this)
                .subscribe(
                        { installConfigurationModel ->
                            viewModel = DeviceDetailViewModel(
                                    device = device,
                                    configuration = installConfigurationModel,
                                    serviceLocation = ValretroPreferenceModel.getActiveServiceLocation(),
                                    context = context,
                                    coordinator = coordinator
                            )
                            // The view model's items replace the adapter's items before the
                            // adapter is notified and set on the list.
                            adapter.items = viewModel.items
                            adapter.notifyDataSetChanged()
                            fragment_device_detail_list.adapter = adapter
                            // Reports to the list whether the view model produced any items at
                            // all.
                            fragment_device_detail_list.hasContent(viewModel.items.isNotEmpty())
                        },
                        {
                            // Any failure, from the request or from building the view model, is
                            // passed to the list's error handling.
                            fragment_device_detail_list.error(it)
                        }
                )

    }

    companion object {
        fun newInstance(device: DeviceModel): DeviceDetailFragment {
            return DeviceDetailFragment().apply {
                // The device is set while the fragment is created, before it is attached, so
                // initBehaviour finds it initialised.
                this.device = device
            }
        }

        val TAG: String = DeviceDetailFragment.toString()
    }
}
