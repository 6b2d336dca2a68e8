/*
 * Shows a home's smart devices as a Compose list of clickable cards, and sends device state
 * changes back to the API. After attachment and view creation, initBehaviour fetches the smart
 * devices and then every device, storing both in SmartDevicesOverviewViewModel, which the content
 * reads. The build methods choose a card per device kind; card clicks mostly go to the
 * coordinator, which is created in onAttach. Output module, plug and thermostat updates go to the
 * API; plug and thermostat changes reach the view model only after success, and every failure
 * shows a snackbar while a view exists.
 */
package com.valretro.app.fragment.logged.homecontrol.devices

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import com.google.android.material.snackbar.Snackbar
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.etc.DeviceControlCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.etc.SmartDeviceCategoryEnumModel
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.model.homecontrol.BatteryModel
import com.valretro.app.model.homecontrol.PlugActionEnumModel
import com.valretro.app.model.homecontrol.PlugBrandEnumModel
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.model.homecontrol.ThermostatModel
import com.valretro.app.model.install.outputmodule.OutputModuleConfigurationModel
import com.valretro.app.model.install.outputmodule.OutputModuleControlModel
import com.valretro.app.model.install.outputmodule.OutputModuleOutputControlConfigurationNameEnumModel
import com.valretro.app.presentation.components.SMPFakeCard
import com.valretro.app.presentation.components.listcells.SMPDualCell
import com.valretro.app.presentation.components.listcells.smartdevice.output.SMPSmartDeviceOutputModuleCell
import com.valretro.app.presentation.theme.AppTheme
import com.valretro.app.safeLet
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.allDevices
import com.valretro.app.service.api.method.getAllSmartDevices
import com.valretro.app.service.api.method.updatePlugState
import com.valretro.app.service.api.method.updateStateControlForOutputModule
import com.valretro.app.service.api.method.updateTemperature as updateTemperatureRequest
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.viewmodel.homecontrol.devices.SmartDevicesOverviewViewModel
import com.valretro.app.viewmodel.profileoptions.mydevices.infinity.outputmodule.SmartDeviceOutputModuleCellViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

class SmartDevicesOverviewFragment : BaseValretroFragment() {
    /**
     * Set in onAttach, so reading it before attachment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var coordinator: SmartDevicesOverviewFragmentNavigationCoordinator
    val viewModel: SmartDevicesOverviewViewModel by viewModels()

    override var subTitleResId: Int? = R.string.etc_control_tab_favourites

    override var tabletFullWidth = true

    /**
     * Only newInstance assigns this; loadSmartDevices reads it, so it must be set before
     * initBehaviour runs.
     */
    lateinit var type: DevicesControlTypeEnumModel

    companion object {
        val TAG = toString()

        /**
         * Passing a null showTabBar counts as false, just like an explicit false.
         */
        fun newInstance(type: DevicesControlTypeEnumModel, showTabBar: Boolean? = true): SmartDevicesOverviewFragment {
            return SmartDevicesOverviewFragment().apply {
                this.type = type
                // True only for FAVOURITES with showTabBar exactly true; for example, FAVOURITES
                // with null gives false.
                this.isParent =
                    (type == DevicesControlTypeEnumModel.FAVOURITES && showTabBar == true)

                // Only FAVOURITES gets the control title; every other type shares the smart
                // devices title.
                titleResId = when (type) {
                    DevicesControlTypeEnumModel.FAVOURITES -> R.string.etc_control_title
                    else -> R.string.etc_control_all_option_smart_devices
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // This throws if the host activity is not a BaseActivity. It is set in onAttach so it
        // exists before any card click handler can run.
        coordinator = DeviceControlCoordinator(activity as BaseActivity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Assigned before the ComposeView is returned, so the view model has a context before any
        // content composes.
        viewModel.context = requireContext()
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    // The fragment itself is handed to the content, so the content can call the
                    // public build methods and update methods below.
                    SmartDevicesOverviewContent(fragment = this@SmartDevicesOverviewFragment)
                }
            }
        }
    }

    @Composable
    fun buildSmartDevice(smartDevice: SmartDeviceModel) {
        // A null type or null category matches no case and falls to the else branch.
        when (smartDevice.type?.category) {
            SmartDeviceCategoryEnumModel.CHARGINGSTATION -> {
                buildEVChargingStation(smartDevice)
            }
            SmartDeviceCategoryEnumModel.CARCHARGER -> {
                // The location check treats a missing deviceType as Connect: null != false is
                // true, so the car charger is hidden.
                if ((smartDevice.type.isValretroEvLineChargingStation()) ||
                    (ValretroPreferenceModel.activeServiceLocation.deviceType?.isConnectMonitor() != false)
                ) {
                    // Car chargers are hidden on Valretro EV Line stations and unless the location has a non-Connect monitor
                } else {
                    buildCarCharger(smartDevice)
                }
            }
            SmartDeviceCategoryEnumModel.LED -> {
                // LED devices are not listed here
            }

            else -> {
                when {
                    // The elvis default sends a null category to the plain SMPDualCell below
                    // instead of the switch card.
                    smartDevice.type?.category?.isSmartDeviceWithSwitchCategory ?: false -> {
                        buildSmartDeviceWithSwitch(smartDevice)
                    }
                    else -> {
                        SMPDualCell(
                            title = smartDevice.name,
                            subtitle = smartDevice.type?.displayName,
                            iconResId = smartDevice.type?.category?.iconResId,
                            onClickMethod = {
                                coordinator.onGotoDeviceDetail(smartDevice)
                            },
                        )
                    }
                }
            }
        }
    }

    @Composable
    private fun buildCarCharger(smartDevice: SmartDeviceModel) {
        SMPFakeCard(
            onClickMethod = {
                coordinator.onGotoDeviceDetail(smartDevice)
            },
        ) {
            // The cell object is built and invoked at once inside the card body.
            BuildCarChargerCell(smartDevice)()
        }
    }

    @Composable
    private fun buildEVChargingStation(smartDevice: SmartDeviceModel) {
        // Unlike the other cards, a click here does not go to the coordinator; it runs
        // BuildEVChargingStationAction with this fragment.
        SMPFakeCard(
            onClickMethod = {
                BuildEVChargingStationAction(smartDevice, this)()
            }
        ) {
            BuildEVChargingStationCell(smartDevice)()
        }
    }

    @Composable
    private fun buildSmartDeviceWithSwitch(smartDevice: SmartDeviceModel) {
        SMPFakeCard(
            onClickMethod = {
                coordinator.onGotoDeviceDetail(smartDevice)
            }
        ) {
            BuildSmartDeviceWithSwitchCell(smartDevice)()
        }
    }

    @Composable
    fun buildOutputModule(outputModuleControl: OutputModuleControlModel) {
        SMPFakeCard(
            onClickMethod = {
                coordinator.onGotoDeviceDetail(outputModuleControl)
            }
        ) {
            // A fresh cell view model is built on each composition. A tap on an output name goes
            // to the name action, and a dropdown tap goes to the configuration action; both get
            // this fragment and the same control.
            SMPSmartDeviceOutputModuleCell(
                viewModel = SmartDeviceOutputModuleCellViewModel(
                    context = context,
                    control = outputModuleControl,
                    onTapGesture = { name ->
                        BuildOutputModuleNameAction(this, outputModuleControl)(name)
                    },
                    onDropdownTapGesture = { name ->
                        BuildOutputModuleConfigurationAction(this, outputModuleControl)(name)
                    }
                )
            )
        }
    }

    @Composable
    fun buildThermostat(thermostat: ThermostatModel) {
        SMPFakeCard(
            onClickMethod = {
                coordinator.onGotoDeviceDetail(thermostat)
            }
        ) {
            BuildThermostatCell(thermostat, this)()
        }
    }

    @Composable
    fun buildBattery(battery: BatteryModel) {
        SMPFakeCard(
            onClickMethod = {
                coordinator.onGotoDeviceDetail(battery)
            }
        ) {
            BuildBatteryCell(battery)()
        }
    }

    @Composable
    fun buildSwitch(switch: PlugModel) {
        SMPFakeCard(
            onClickMethod = {
                coordinator.onGotoDeviceDetail(switch)
            }
        ) {
            BuildSwitchCell(switch, this)()
        }
    }

    @Composable
    fun buildPlug(plug: PlugModel) {
        SMPFakeCard(
            onClickMethod = {
                coordinator.onGotoDeviceDetail(plug)
            }
        ) {
            BuildPlugCell(plug, this)()
        }
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // Loading state is set first, so the UI stays in loading until hasContent or setErrorState
        // runs from the requests below.
        viewModel.setLoadingState()
        loadSmartDevices()
    }

    private fun loadSmartDevices() {
        // The type reaches the view model before any network result arrives.
        viewModel.type.value = type

        // Both requests are bound to the fragment lifecycle, so their streams end with it. The
        // device request starts only after the smart devices succeed. If the second request fails,
        // the smart devices stay stored, but the view model still gets the error state.
        ValretroApi.instance.getAllSmartDevices(ValretroPreferenceModel.activeServiceLocation)
            .bindToLifecycle(this)
            .subscribe({ smartDevices ->
                viewModel.smartDevices.value = smartDevices

                ValretroApi.instance.allDevices
                    .bindToLifecycle(this)
                    .subscribe({ devices ->
                        val switches = devices.filterIsInstance<PlugModel>()
                            .filter { it.brand == PlugBrandEnumModel.SMAPPEEE_SWITCH }
                            .size
                        val plugs = devices.filterIsInstance<PlugModel>()
                            .filter { it.brand != PlugBrandEnumModel.SMAPPEEE_SWITCH }
                            .size
                        ValretroPreferenceModel.hasHomeControlDevices = switches + plugs > 0
                        // Devices are stored before hasContent(true), so content is flagged only
                        // once both lists are in the view model.
                        viewModel.devices.value = devices
                        viewModel.hasContent(true)
                    }, {
                        viewModel.setErrorState(it)
                    })
            }, {
                viewModel.setErrorState(it)
            })
    }

    fun updateOutputModuleState(
        outputModuleControl: OutputModuleControlModel,
        name: OutputModuleOutputControlConfigurationNameEnumModel,
    ) {
        // Picks the first configuration whose enum matches. A null configurations list or no match
        // yields null.
        val configuration = outputModuleControl.configurations?.firstOrNull { it.getNameEnum() == name }
        // The block receives non-null config, id and serial, as updateOutputModuleConfiguration
        // requires.
        safeLet(configuration, outputModuleControl.id, outputModuleControl.serialNumber) { config, id, serial ->
            updateOutputModuleConfiguration(config, id, serial)
        }
    }

    fun updateOutputModuleConfiguration(
        configuration: OutputModuleConfigurationModel,
        controlId: Int,
        serialNumber: String
    ) {
        // The request is scoped to the active service location's id. Success does nothing locally:
        // unlike plugs and thermostats, the view model is not updated here.
        ValretroApi.instance.updateStateControlForOutputModule(
            ValretroPreferenceModel.activeServiceLocation.id,
            serialNumber,
            controlId,
            configuration
        )
        .bindToLifecycle(this)
        .subscribe({ }, { error ->
            view?.let { fragmentView ->
                showSnackBar(
                    error,
                    fragmentView,
                    R.string.home_control_output_module_update_state_error,
                    duration = Snackbar.LENGTH_SHORT
                )
            }
        })
    }

    /**
     * Failures show a snackbar only while the fragment still has a view; otherwise they are
     * dropped silently.
     */
    fun updatePlugStatus(
        plugId: String,
        action: PlugActionEnumModel
    ) {
        ValretroApi.instance.updatePlugState(plugId, action)
            .bindToLifecycle(this)
            .subscribe({
                // The local plug state changes only after the API accepts the action, so a failed
                // request leaves the card as it was.
                viewModel.changePlugState(plugId, action)
            }, { error ->
                view?.let { fragmentView ->
                    showSnackBar(
                        error,
                        fragmentView,
                        R.string.home_control_device_update_error,
                        duration = Snackbar.LENGTH_SHORT
                    )
                }
            })
    }

    fun updateTemperature(thermostatId: String, temperature: Double) {
        // The import alias is needed because a member function wins over an extension with the
        // same name, so an unaliased call here would resolve to this method itself.
        ValretroApi.instance.updateTemperatureRequest(thermostatId, temperature)
            .bindToLifecycle(this)
            .subscribe({
                // As with plugs, the view model gets the new temperature only once the request
                // succeeds.
                viewModel.changeThermostat(thermostatId, temperature)
            }, { error ->
                view?.let { fragmentView ->
                    showSnackBar(
                        error,
                        fragmentView,
                        R.string.home_control_thermostat_update_error,
                        duration = Snackbar.LENGTH_SHORT
                    )
                }
            })
    }
}
