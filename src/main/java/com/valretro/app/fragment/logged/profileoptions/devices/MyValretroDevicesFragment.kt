/*
 * Shows the user's installed devices as a card list, with loader, error and empty views and a
 * floating add button. initBehaviour first fetches the installed devices for the active service
 * location, then the install configuration. When exactly one device is of FROGGEE type, it also
 * fetches that device's details, and each request starts only after the previous one succeeds.
 * initViewModel builds the view model from these results, gives its items to the adapter and
 * decides which add flow the floating button opens. Navigation goes through the coordinator
 * created in onAttach, and add actions show the read-only error when the preferences disallow
 * them.
 */
package com.valretro.app.fragment.logged.profileoptions.devices

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.devices.MyValretroDevicesCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.install.InstallConfigurationModel
import com.valretro.app.model.install.froggee.FroggeeModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getFroggee
import com.valretro.app.service.api.method.getInstallConfiguration
import com.valretro.app.service.api.method.getInstalledDevices
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.util.FABScrollBehavior
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.profileoptions.mydevices.MyValretroDevicesViewModel
import com.valretro.app.visibility
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_my_valretro_devices.*

class MyValretroDevicesFragment : BaseValretroFragment(), MyValretroDevicesListener {

    // The generated state saver saves and restores this field. Because it is lateinit, reading it
    // before any assignment or restore throws.
    lateinit var device: DeviceModel
    // Assigned in onAttach, so it must not be used before the fragment is attached.
    lateinit var coordinator: DeviceDetailNavigationCoordinator
    // Stays null until initViewModel runs, which happens only after every needed request has
    // succeeded.
    var viewModel: MyValretroDevicesViewModel? = null

    private lateinit var linearLayoutManager: LinearLayoutManager
    // One adapter lives for the whole fragment. Each load replaces its items instead of creating a
    // new adapter.
    private val adapter: GeneralCardAdapter = GeneralCardAdapter()

    companion object {
        val TAG: String = MyValretroDevicesFragment.toString()

        fun newInstance(): MyValretroDevicesFragment {
            return MyValretroDevicesFragment()
        }
    }

    // region Override methods

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host activity must be a BaseActivity; any other host throws ClassCastException here.
        coordinator = MyValretroDevicesCoordinator(activity as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_my_valretro_devices, container, false)
    }

    override fun initViews() {
        super.initViews()

        updateToolbarTitle(R.string.my_valretro_devices_title)

        // Check if adapter has any items + set the visibility of those views
        fragment_device_detail_list.initViewState(adapter.items.isNotEmpty())

        // Click methods
        fragment_device_detail_error.setErrorButtonOnClickListener {
            // Retry puts the list back into its loading state and reruns the whole request chain
            // from the first call.
            fragment_device_detail_list.isLoading(true)
            initBehaviour()
        }
        fragment_device_detail_empty.setButtonOnClickListener {
            // The empty-state button uses the same read-only check as the floating button.
            if (ValretroPreferenceModel.canPerformAction()) {
                coordinator.onGoToAddValretroDevice()
            } else {
                showReadOnlyError()
            }
        }

        // RecyclerView properties
        linearLayoutManager = LinearLayoutManager(activity as Context)
        with(fragment_device_detail_list) {
            layoutManager = linearLayoutManager

            addItemDecoration(GeneralItemDecorator(context, dividerResId = R.drawable.list_item_divider_transparent))

            // Registers the loader, error and empty views with the list. Later isLoading, error
            // and hasContent calls go to the list rather than to these views directly.
            setLoaderView(fragment_device_detail_loader)
            setErrorView(fragment_device_detail_error)
            setEmptyView(fragment_device_detail_empty)
        }
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // bindToLifecycle ties each nested request to the fragment's lifecycle. A failure at any
        // level is reported to the list, and no later request is made.
        ValretroApi.instance.getInstalledDevices(ValretroPreferenceModel.getActiveServiceLocation())
            .bindToLifecycle(this)
            .subscribe({ devices ->
                ValretroApi.instance.getInstallConfiguration().bindToLifecycle(this)
                    .subscribe({ installConfiguration ->
                        if (devices.filter { it.type == DeviceTypeEnumModel.FROGGEE }.size == 1) {
                            // Only exactly one FROGGEE device triggers this fetch. For example,
                            // with zero or two FROGGEE devices the else branch runs and froggee
                            // stays null.
                            ValretroApi.instance.getFroggee(devices.first { it.type == DeviceTypeEnumModel.FROGGEE }.id)
                                .bindToLifecycle(this)
                                .subscribe({ froggee ->
                                    initViewModel(devices, installConfiguration, froggee)
                                }, {
                                    it.printStackTrace()
                                    // The call is null-checked because the synthetic view lookup
                                    // returns null once the fragment's view is gone.
                                    fragment_device_detail_list?.error(it)
                                })

                        } else {
                            // Relies on froggee defaulting to null in initViewModel.
                            initViewModel(devices, installConfiguration)
                        }
                    }, {
                        it.printStackTrace()
                        fragment_device_detail_list?.error(it)
                    })
            }, {
                it.printStackTrace()
                fragment_device_detail_list?.error(it)
            })
    }

    // endregion

    // region Private methods

    private fun initViewModel(devices: List<DeviceModel>, installConfiguration: InstallConfigurationModel, froggee: FroggeeModel? = null) {
        // The active service location is read again here instead of reusing the value passed to
        // getInstalledDevices.
        viewModel = MyValretroDevicesViewModel(
            devices,
            froggee,
            installConfiguration,
            ValretroPreferenceModel.getActiveServiceLocation(),
            context,
            this,
            coordinator)
        // Set items
        adapter.items = viewModel!!.items
        // The whole list is redrawn because the item list was replaced outright.
        adapter.notifyDataSetChanged()

        // The Valretro add button takes precedence. The Froggee one is shown only when the Valretro
        // one is not.
        if (viewModel!!.showFabAddValretroDevice) {
            // Show fab button
            visibility(fragment_device_detail_fab, true)
            fragment_device_detail_list.addOnScrollListener(FABScrollBehavior(fragment_device_detail_fab))
            fragment_device_detail_fab.clicks().subscribe {
                if (ValretroPreferenceModel.canPerformAction()) {
                    coordinator.onGoToAddValretroDevice()
                } else {
                    showReadOnlyError()
                }
            }
        } else if (viewModel!!.showFabAddFroggeeDevice) {
            // Show fab button
            visibility(fragment_device_detail_fab, true)
            fragment_device_detail_list.addOnScrollListener(FABScrollBehavior(fragment_device_detail_fab))
            // This branch is reached only when the Valretro flag is false. The same button then
            // opens the Froggee add flow, still behind the read-only check.
            fragment_device_detail_fab.clicks().subscribe {
                if (ValretroPreferenceModel.canPerformAction()) {
                    coordinator.onGoToAddFroggeeDevice()
                } else {
                    showReadOnlyError()
                }
            }
        }

        // The adapter is attached after its items are set, so the list first binds with the loaded
        // data. When neither flag is set, the button's visibility is left unchanged above.
        fragment_device_detail_list.adapter = adapter
        // Passes false when the view model produced no items, which gives the list its empty
        // state.
        fragment_device_detail_list.hasContent(viewModel?.items?.isNotEmpty() ?: false)
    }

    // endregion
}
