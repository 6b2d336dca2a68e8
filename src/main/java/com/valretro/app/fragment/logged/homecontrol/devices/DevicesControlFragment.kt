/*
 * Shows the home-control devices of the active service location, either as favourites or as all
 * devices, depending on `type`. `newInstance` sets the type, parent flag and title, and `onAttach`
 * builds the navigation coordinator. `initViews` wires the recycler view to its loader, empty and
 * error views and fills in type-specific texts. `initBehaviour` then connects the MQTT client and
 * starts `loadSmartDevices`, which chains two API calls and builds `viewModel` from both results.
 * The view model gets this fragment as its `DevicesApiListener`, so row actions come back here as
 * API calls, followed by a view-model update and an adapter refresh.
 */
package com.valretro.app.fragment.logged.homecontrol.devices

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.evernote.android.state.State
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.visibility
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.homecontrol.devices.HomeControlDevicesAdapter
import com.valretro.app.coordinator.logged.etc.DeviceControlCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.homecontrol.PlugActionEnumModel
import com.valretro.app.model.homecontrol.PlugBrandEnumModel
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.model.install.outputmodule.OutputModuleConfigurationModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.allDevices
import com.valretro.app.service.api.method.getAllSmartDevices
import com.valretro.app.service.api.method.updatePlugState
import com.valretro.app.service.api.method.updateStateControlForOutputModule
import com.valretro.app.service.api.method.updateTemperature
import com.valretro.app.service.mqtt.MQTTSupervisor
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.util.FABScrollBehavior
import com.valretro.app.view.recyclerview.decoration.GeneralOnlyCardDividerItemDecorator
import com.valretro.app.viewmodel.homecontrol.devices.HomeControlDevicesViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import com.trello.rxlifecycle2.kotlin.bindToLifecycle as bindToLifecycleKotlin
import kotlinx.android.synthetic.main.fragment_home_control_devices.*

class DevicesControlFragment : BaseValretroFragment(), DevicesApiListener {

    // Persisted by the Android-State library into the saved instance state, so the mode survives
    // fragment recreation; `initViews` and `loadSmartDevices` read it, and `newInstance` must set
    // it first.
    @State
    lateinit var type: DevicesControlTypeEnumModel

    // Built in `onAttach` from the hosting activity and also handed to the view model, so list
    // rows and this fragment navigate through the same coordinator.
    lateinit var coordinator: DeviceControlNavigationCoordinator
    override var subTitleResId: Int? = R.string.etc_control_tab_favourites

    // Created once per fragment instance rather than per view, so items from an earlier load are
    // still present when the view is rebuilt.
    private var adapter = HomeControlDevicesAdapter()

    private lateinit var linearLayoutManager: LinearLayoutManager

    lateinit var viewModel: HomeControlDevicesViewModel

    // The host activity must be a `BaseActivity`; the cast throws a ClassCastException otherwise.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        coordinator = DeviceControlCoordinator(activity as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_home_control_devices, container, false)

    override fun initViews() {
        super.initViews()

        // Passes whether the adapter already holds items, so a rebuilt view starts from the items
        // it kept.
        fragment_home_control_devices_list.initViewState(adapter.items.isNotEmpty())
        fragment_home_control_devices_list.adapter = adapter
        linearLayoutManager = LinearLayoutManager(activity)
        fragment_home_control_devices_list.layoutManager = linearLayoutManager
        fragment_home_control_devices_list.addItemDecoration(GeneralOnlyCardDividerItemDecorator(fragment_home_control_devices_list.context))
        // The list switches between these loader, empty and error views through `isLoading`,
        // `hasContent` and `error`.
        fragment_home_control_devices_list.setLoaderView(fragment_home_control_devices_loader)
        fragment_home_control_devices_list.setEmptyView(fragment_home_control_devices_empty)
        fragment_home_control_devices_list.setErrorView(fragment_home_control_devices_error)

        // Any other type keeps the layout's empty and error views without these texts or buttons.
        when (type) {
            DevicesControlTypeEnumModel.FAVOURITES -> setupErrorAndEmptyStateForFavourites()
            DevicesControlTypeEnumModel.ALL -> setupErrorAndEmptyStateForAll()
            else -> {
            }
        }
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // Safe calls skip the connect when the supervisor has no manager or client; loading does
        // not wait for the connection.
        MQTTSupervisor.instance.manager?.client?.connect()
        loadSmartDevices()

    }

    override fun onResume() {
        super.onResume()

        // `viewModel` is assigned only after a successful load, so a resume before then skips the
        // rebuild instead of throwing UninitializedPropertyAccessException.
        if (::viewModel.isInitialized)
            viewModel.rebuild()

        adapter.notifyDataSetChanged()
    }

    // Fetches the smart devices of the active location, then all devices. The inner request is
    // bound to the list view, not the fragment. A failure in either step puts the list into its
    // error state.
    private fun loadSmartDevices() {
        ValretroApi.instance.getAllSmartDevices(ValretroPreferenceModel.getActiveServiceLocation())
            .bindToLifecycle(this).subscribe({ smartDevices ->
            ValretroApi.instance.allDevices.bindToLifecycleKotlin(fragment_home_control_devices_list).subscribe({ devices ->
                // Remember whether the location has any plugs or switches
                val plugs = devices.filterIsInstance<PlugModel>()
                // Splits plugs by brand, but only the sum is kept; for example 2 switches and 0
                // other plugs give 2 > 0, so the flag becomes true.
                val nbSwitches = plugs.count { it.brand == PlugBrandEnumModel.SMAPPEEE_SWITCH }
                val nbPlugs = plugs.count { it.brand != PlugBrandEnumModel.SMAPPEEE_SWITCH }
                ValretroPreferenceModel.hasHomeControlDevices = nbSwitches + nbPlugs > 0

                // Passing `this` as the listener routes row actions back into `updatePlugStatus`,
                // `updateTemperature` and `rebuild`.
                viewModel = HomeControlDevicesViewModel(
                    context,
                    type,
                    devices,
                    smartDevices,
                    coordinator,
                    this
                )

                adapter.items = viewModel.items
                adapter.notifyDataSetChanged()

                // With no items the list shows the empty view, whose button offers the add action
                // instead of the FAB.
                fragment_home_control_devices_list.hasContent(viewModel.items.isNotEmpty())

                if (type.shouldShowAddButton && viewModel.items.isNotEmpty()) {
                    // A device whose `model` is null counts as not EV Wall Home, because the safe
                    // call yields null and null == true is false.
                    val isEvWallHome = smartDevices.any { it.model?.isEVWallHome() == true }
                    if (!isEvWallHome) {
                        fragment_home_control_devices_fab.visibility(true)
                        fragment_home_control_devices_list.addOnScrollListener(FABScrollBehavior(fragment_home_control_devices_fab))
                        fragment_home_control_devices_fab.clicks()
                            .subscribe {
                                // Read-only users get an error instead of navigation. The
                                // empty-view buttons apply the same check.
                                if (ValretroPreferenceModel.canPerformAction()) {
                                    coordinator.onGotoAddDevice()
                                } else {
                                    showReadOnlyError()
                                }
                            }
                    }
                }

            }, { e ->
                fragment_home_control_devices_list?.error(e)
            })
        }, { e ->
            fragment_home_control_devices_list?.error(e)
        })
    }

    // Sets the empty and error texts for favourites; the empty button leads to adding a favourite,
    // not a device.
    private fun setupErrorAndEmptyStateForFavourites() {
        val desc = context?.getString(R.string.etc_control_favourites_empty_content)
        val isFormsEnabled =
            ValretroPreferenceModel.getActiveServiceLocation().deviceType?.supportsControl() ?: true

        fragment_home_control_devices_empty.configureEmptyView(
            titleResId = R.string.etc_control_favourites_empty_title,
            buttonResId = R.string.etc_control_favourites_empty_button,
            message = desc
        )
        fragment_home_control_devices_empty.setButtonOnClickListener {
            if (ValretroPreferenceModel.canPerformAction())
                coordinator.didTapAddFavourite()
            else
                showReadOnlyError()
        }

        fragment_home_control_devices_error.configureErrorView(
            titleResId = R.string.etc_control_favourites_error_title,
            messageResId = R.string.etc_control_favourites_error_content,
            buttonResId = R.string.etc_control_favourites_error_button
        )
        // Retry shows the loader and reruns `initBehaviour`, which reconnects MQTT and repeats
        // both requests.
        fragment_home_control_devices_error.setErrorButtonOnClickListener {
            fragment_home_control_devices_list.isLoading(true)
            initBehaviour()
        }
    }

    // Same layout as the favourites setup, but with all-devices texts; the empty button opens the
    // add-device flow.
    private fun setupErrorAndEmptyStateForAll() {
        val desc = context?.getString(R.string.home_control_devices_empty_message)
        val isFormsEnabled =
            ValretroPreferenceModel.getActiveServiceLocation().deviceType?.supportsControl() ?: true

        fragment_home_control_devices_empty.configureEmptyView(
            titleResId = R.string.home_control_devices_empty_title,
            buttonResId = R.string.home_control_devices_empty_button,
            message = desc
        )
        fragment_home_control_devices_empty.setButtonOnClickListener {
            if (ValretroPreferenceModel.canPerformAction())
                coordinator.onGotoAddDevice()
            else
                showReadOnlyError()
        }

        fragment_home_control_devices_error.configureErrorView(
            titleResId = R.string.home_control_devices_error_title,
            messageResId = R.string.home_control_devices_error_message,
            buttonResId = R.string.home_control_devices_error_button
        )
        fragment_home_control_devices_error.setErrorButtonOnClickListener {
            fragment_home_control_devices_list.isLoading(true)
            initBehaviour()
        }
    }

    //<editor-fold desc="DevicesApiListener">
    override fun updatePlugStatus(plugId: String, action: PlugActionEnumModel) {
        // Updates the view model only after the server accepts the action. On failure the view
        // model keeps the old state, and the refresh redraws the rows from it.
        ValretroApi.instance.updatePlugState(plugId, action).bindToLifecycle(this)
            .subscribe({
                viewModel.changePlugState(plugId, action)
                adapter.notifyDataSetChanged()
            }, { e ->
                view?.let { showSnackBar(e, it, R.string.home_control_device_update_error, duration = -1) }
                adapter.notifyDataSetChanged()
            })
    }

    override fun updateTemperature(thermostatId: String, temperature: Double) {
        ValretroApi.instance.updateTemperature(thermostatId, temperature).bindToLifecycle(this)
            .subscribe({
                // Unlike the plug update, no adapter refresh follows the thermostat change.
                viewModel.changeThermostat(thermostatId, temperature)

            }, { e ->
                view?.let { showSnackBar(e, it, R.string.home_control_thermostat_update_error, duration = -1) }
            })
    }


    // Not part of the overridden listener methods. Success changes nothing locally; only a failure
    // is shown, as a snackbar.
    fun updateOutputModuleConfiguration(
        configuration: OutputModuleConfigurationModel,
        controlId: Int,
        serialNumber: String
    ) {
        ValretroApi.instance.updateStateControlForOutputModule(
            ValretroPreferenceModel.getActiveServiceLocation().id,
            serialNumber, controlId, configuration
        )
            .bindToLifecycle(this)
            .subscribe({
            }, { e ->
                view?.let {
                    showSnackBar(
                        e,
                        it,
                        R.string.home_control_output_module_update_state_error,
                        duration = -1
                    )
                }
            })
    }
    //</editor-fold>
    override fun rebuild() {
        // Reached from the view model through the listener; rebuilds its items, then redraws the
        // list.
        viewModel.rebuild()
        adapter.notifyDataSetChanged()
    }

    companion object {
        /**
         * The companion object's default `toString`, which combines the companion class name and a
         * hash code, not a fixed string.
         */
        val TAG: String = toString()
        fun newInstance(type: DevicesControlTypeEnumModel, showTabBar: Boolean? = true) =
            DevicesControlFragment().apply {
                this.type = type
                // The fragment is a parent only for favourites when `showTabBar` is exactly true;
                // passing null counts as false.
                this.isParent = type == DevicesControlTypeEnumModel.FAVOURITES && showTabBar == true
                this.titleResId =
                    if (type == DevicesControlTypeEnumModel.FAVOURITES) R.string.etc_control_title else R.string.etc_control_all_option_smart_devices
            }
    }
}
