/*
 * Shows the detail screen for one home-control device and carries out the edits and deletions that
 * its view model requests through DeviceDetailApiListener. initViews sets up the list, and
 * initBehaviour calls loadScenes. loadScenes builds a HomeControlDeviceDetailViewModel, with
 * scenes when the device is a plug, and initViewModel attaches a new adapter over that model's
 * items. Each later action calls ValretroApi with the subscription tied to the fragment lifecycle.
 * On success it updates the view model and redraws the adapter; on failure it shows a snackbar or
 * an error dialog. Deletions and decoupling first ask for confirmation and then leave through the
 * coordinator.
 */
package com.valretro.app.fragment.logged.homecontrol.devices

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.homecontrol.devices.HomeControlDeviceDetailAdapter
import com.valretro.app.coordinator.logged.homecontrol.HomeControlCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.appliance.ApplianceCategoryEnumModel
import com.valretro.app.model.homecontrol.BatteryModel
import com.valretro.app.model.homecontrol.LearnWithSwitchStatus
import com.valretro.app.model.homecontrol.PlugActionEnumModel
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.model.homecontrol.base.BaseHomeControlModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.clearValretroSwitchData
import com.valretro.app.service.api.method.decoupleThermostatBrand
import com.valretro.app.service.api.method.deleteBattery
import com.valretro.app.service.api.method.deleteControllableNode
import com.valretro.app.service.api.method.getScenes
import com.valretro.app.service.api.method.unlinkPlugToScene
import com.valretro.app.service.api.method.updateBattery
import com.valretro.app.service.api.method.updatePlug
import com.valretro.app.service.api.method.updatePlugState
import com.valretro.app.service.api.method.updateTemperature
import com.valretro.app.view.recyclerview.decoration.HomeControlDetailItemDecorator
import com.valretro.app.viewmodel.homecontrol.devices.HomeControlDeviceDetailViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_home_control_device_detail.view.*

class HomeControlDeviceDetailFragment : BaseValretroFragment(), DeviceDetailApiListener {

    // Built in onAttach from the host activity, so the host must be a BaseActivity; the delete and
    // decouple flows use it to leave this screen.
    lateinit var coordinator: HomeControlDeviceDetailNavigationCoordinator

    // Must be set by newInstance or restored from saved state before initBehaviour runs, because
    // loadScenes and every plug update read it; @State lets the generated saver write it to the
    // Bundle and read it back.
    @State
    lateinit var device: BaseHomeControlModel
    // Null until loadScenes delivers a model; callbacks use safe calls, so results that arrive
    // earlier skip the view model but still redraw.
    private var viewModel: HomeControlDeviceDetailViewModel? = null
    override var title: String? = viewModel?.title

    // Starts with no items and is replaced by initViewModel; callbacks read this field, so
    // notifyDataSetChanged reaches the adapter that was attached last.
    private var adapter: HomeControlDeviceDetailAdapter = HomeControlDeviceDetailAdapter()
    private lateinit var linearLayoutManager: LinearLayoutManager

    override fun onAttach(context: Context) {
        super.onAttach(context)
        coordinator = HomeControlCoordinator(activity as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_control_device_detail, container, false)
    }

    override fun initViews() {
        super.initViews()
        // Needs the inflated view, so it must run after onCreateView; the list is vertical and
        // each row gets the detail divider decoration.
        linearLayoutManager = LinearLayoutManager(activity)
        view!!.fragment_home_control_device_detail_list.layoutManager =
                linearLayoutManager

        val context = view!!.fragment_home_control_device_detail_list.context
        val dividerItemDecoration = HomeControlDetailItemDecorator(context)
        view!!.fragment_home_control_device_detail_list.addItemDecoration(
                dividerItemDecoration)
    }

    override fun initBehaviour() {
        super.initBehaviour()
        loadScenes()
    }

    // Only plugs have scenes to fetch; if that fetch fails, the view model is still built without
    // scenes, so the list is filled anyway.
    override fun loadScenes() {
        if (device is PlugModel) {
            ValretroApi.instance.getScenes((device as PlugModel).id)
                    .bindToLifecycle(this)
                    .subscribe({ scenes ->
                        initViewModel(HomeControlDeviceDetailViewModel(device, scenes, coordinator,
                                this, context))
                    }, {
                        initViewModel(HomeControlDeviceDetailViewModel(device, listener = coordinator,
                                apiListener = this, context = context))
                    })
        } else {
            initViewModel(HomeControlDeviceDetailViewModel(device, listener = coordinator, apiListener = this,
                    context = context))
        }
    }

    // Runs every time scenes reload, so it attaches a new adapter over the new view model's items
    // instead of updating the old one; the toolbar title then comes from that model.
    private fun initViewModel(viewModel: HomeControlDeviceDetailViewModel) {
        this.viewModel = viewModel
        this.adapter = HomeControlDeviceDetailAdapter(viewModel.items)

        view!!.fragment_home_control_device_detail_list.adapter = adapter

        updateToolbarTitle(title = viewModel.title)
    }

    // The delete request starts only after the user confirms; on success the coordinator returns
    // to the plug list, and on failure an error dialog appears and the screen stays.
    override fun deleteComfortPlug(plugId: String) {
        showAlertDialog(R.string.home_control_comfort_plug_delete_message, positiveMethod = {
            ValretroApi.instance.deleteControllableNode(plugId)
                    .bindToLifecycle(this)
                    .subscribe({
                        coordinator.onGotoBackToPlugs()
                    }, {
                        showErrorDialog(R.string.home_control_comfort_plug_delete_message_error)
                    })
        })
    }

    // Follows the same confirm, delete and go-back flow as deleteComfortPlug, with messages
    // specific to the switch.
    override fun deleteValretroSwitch(plugId: String) {
        showAlertDialog(R.string.home_control_valretro_switch_delete_message, positiveMethod = {
            ValretroApi.instance.deleteControllableNode(plugId)
                    .bindToLifecycle(this)
                    .subscribe({
                        coordinator.onGotoBackToPlugs()
                    }, {
                        showErrorDialog(R.string.home_control_valretro_switch_delete_message_error)
                    })
        })
    }

    // The view model changes only after the server accepts the temperature; on failure the redraw
    // brings the row back in line with the unchanged model.
    override fun updateTemperature(thermostatId: String, temperature: Double) {
        ValretroApi.instance.updateTemperature(thermostatId, temperature)
                .bindToLifecycle(this)
                .subscribe({
                    viewModel?.changeThermostat(temperature)
                    adapter.notifyDataSetChanged()
                }, { e ->
                    view?.run { showSnackBar(e, this, R.string.home_control_thermostat_update_error, duration = -1) }
                    adapter.notifyDataSetChanged()
                })
    }

    // Works like updateTemperature: the new state reaches the view model only on success, and both
    // paths redraw so the toggle matches the model.
    override fun updatePlugStatus(plugId: String, action: PlugActionEnumModel) {
        ValretroApi.instance.updatePlugState(plugId, action)
                .bindToLifecycle(this)
                .subscribe({
                    viewModel?.changePlugState(action)
                    adapter.notifyDataSetChanged()
                }, { e ->
                    view?.run { showSnackBar(e, this, R.string.home_control_device_update_error, duration = -1) }
                    adapter.notifyDataSetChanged()
                })
    }

    // Decouples by brand rather than by device id, after confirmation, and then returns through
    // the coordinator.
    override fun decoupleThermostat(brand: String) {
        showAlertDialog(R.string.home_control_thermostat_decouple_message, positiveMethod = {
            ValretroApi.instance.decoupleThermostatBrand(brand)
                    .bindToLifecycle(this)
                    .subscribe({
                        coordinator.onGotoBackToPlugs()
                    }, {
                        showErrorDialog(R.string.home_control_thermostat_decouple_message_error)
                    })
        })
    }

    fun updateCategory(selected: ApplianceCategoryEnumModel) {
        if (device is PlugModel) {
            // The new category is written into the shared device object before the request so that
            // updatePlug sends it; for example, changing A to B sets B at once, and a failed
            // request restores A before the redraw. Devices that are not plugs are ignored.
            val previousCategory = (device as PlugModel).category
            ValretroApi.instance.updatePlug((device as PlugModel).apply { category = selected })
                    .bindToLifecycle(this)
                    .subscribe({
                        viewModel?.changePlugCategory(selected)
                        adapter.notifyDataSetChanged()
                    }, { e ->
                        (device as PlugModel).category = previousCategory
                        adapter.notifyDataSetChanged()
                        view?.run { showSnackBar(e, this, R.string.home_control_device_category_error, duration = -1) }
                    })
        }
    }

    override fun updateAccelerometer(enabled: Boolean) {
        if (device is PlugModel) {
            // Uses the same write-then-roll-back pattern as updateCategory: the new flag is sent,
            // and the old value is restored if the server rejects it.
            val previousAccelero = (device as PlugModel).acceleroEnabled
            ValretroApi.instance.updatePlug((device as PlugModel).apply { acceleroEnabled = enabled })
                    .bindToLifecycle(this)
                    .subscribe({
                        viewModel?.changePlugAccelerometer(enabled)
                        adapter.notifyDataSetChanged()
                    }, { e ->
                        (device as PlugModel).acceleroEnabled = previousAccelero
                        adapter.notifyDataSetChanged()
                        view?.run {
                            showSnackBar(e, this,
                                    R.string.home_control_valretro_switch_accelerometer_error, duration = -1)
                        }
                    })
        }
    }

    override fun updateLearnWith(enabled: Boolean) {
        if (device is PlugModel) {
            // Turning learning on goes straight through; turning it off needs confirmation, and
            // cancelling only redraws so the toggle shows the unchanged model again.
            if (enabled) {
                updatePlugWithLearnStatus(LearnWithSwitchStatus.ON)
            } else {
                showAlertDialog(R.string.home_control_detail_switch_learn_mode_warning_question,
                        positiveMethod = { updatePlugWithLearnStatus(LearnWithSwitchStatus.OFF) },
                        negativeMethod = { adapter.notifyDataSetChanged() })
            }
        }
    }

    private fun updatePlugWithLearnStatus(status: LearnWithSwitchStatus) {
        val learnMode = (device as PlugModel).learn
        // learn is changed in place; if the plug has no learn object, the null is sent unchanged
        // and the view model receives null.
        learnMode?.status = status
        ValretroApi.instance.updatePlug((device as PlugModel).apply { learn = learnMode })
                .bindToLifecycle(this)
                .subscribe({
                    viewModel?.changePlugLearn(learnMode)
                    adapter.notifyDataSetChanged()
                }, { e ->
                    view?.run {
                        showSnackBar(e, this,
                                R.string.home_control_detail_switch_learn_mode_error, duration = 0)
                    }
                })
    }

    // The plug arrives already edited; only after the server accepts it do the view model and the
    // toolbar title take the new name.
    override fun updatePlugName(plug: PlugModel) {
        ValretroApi.instance.updatePlug(plug)
                .bindToLifecycle(this)
                .subscribe({
                    viewModel?.changePlugName(plug.name)

                    (activity as BaseActivity).toolbarTitle?.text = viewModel?.title
                    adapter.notifyDataSetChanged()
                }, { e ->
                    view?.run { showSnackBar(e, this, R.string.home_control_device_name_error, duration = -1) }
                })
    }

    // A successful unlink reloads scenes, which rebuilds the view model and adapter so the removed
    // scene no longer shows.
    override fun decoupleScene(sceneId: String) {
        if (device is PlugModel) {
            ValretroApi.instance.unlinkPlugToScene(sceneId,
                    (device as PlugModel))
                    .bindToLifecycle(this)
                    .subscribe({
                        loadScenes()
                        adapter.notifyDataSetChanged()
                    }, { e ->
                        view?.run { showSnackBar(e, this, R.string.home_control_scene_decouple_error, duration = -1) }
                    })

        }
    }

    // Asks for confirmation before clearing the switch's data; only a failure gives the user
    // feedback.
    override fun clearDataValretroSwitch(plugId: String) {
        showAlertDialog(R.string.home_control_detail_switch_clear_data_warning, positiveMethod = {
            ValretroApi.instance.clearValretroSwitchData(plugId)
                    .bindToLifecycle(this)
                    .subscribe({

                    }, {
                        showErrorDialog(R.string.home_control_detail_switch_clear_data_error_message)
                    })
        })
    }

    // Mirrors updatePlugName for batteries, refreshing the toolbar text from the view model title
    // after the name change.
    override fun updateBatteryName(battery: BatteryModel) {
        ValretroApi.instance.updateBattery(battery)
                .bindToLifecycle(this)
                .subscribe({
                    viewModel?.changeBatteryName(battery.name)

                    (activity as BaseActivity).toolbarTitle?.text = viewModel?.title
                    adapter.notifyDataSetChanged()
                }, { e ->
                    view?.run { showSnackBar(e, this, R.string.home_control_device_name_error, duration = -1) }
                })
    }

    // Sends the whole battery object; the view model takes the new address only once the server
    // accepts it.
    override fun updateBatteryIpAddress(battery: BatteryModel) {
        ValretroApi.instance.updateBattery(battery)
                .bindToLifecycle(this)
                .subscribe({
                    viewModel?.changeBatteryIpAddress(battery.ipAddress)
                    adapter.notifyDataSetChanged()
                }, { e ->
                    view?.run { showSnackBar(e, this, R.string.home_control_device_ip_address_error, duration = -1) }
                })
    }

    // Follows the same pattern as updateBatteryIpAddress, but for the port.
    override fun updateBatteryIpPort(battery: BatteryModel) {
        ValretroApi.instance.updateBattery(battery)
                .bindToLifecycle(this)
                .subscribe({
                    viewModel?.changeBatteryIpPort(battery.ipPort)
                    adapter.notifyDataSetChanged()
                }, { e ->
                    view?.run { showSnackBar(e, this, R.string.home_control_device_ip_port_error, duration = -1) }
                })
    }

    // Confirm, delete, then leave through the coordinator's battery exit rather than the plug-list
    // exit.
    override fun deleteBattery(batteryId: String) {
        showAlertDialog(R.string.home_control_battery_delete_message, positiveMethod = {
            ValretroApi.instance.deleteBattery(batteryId)
                    .bindToLifecycle(this)
                    .subscribe({
                        coordinator.onGoBackFromBattery()
                    }, {
                        showErrorDialog(R.string.home_control_battery_delete_message_error)
                    })
        })
    }

    // Listener hook that only redraws the current adapter from the view model's existing items.
    override fun rebuild() {
        adapter.notifyDataSetChanged()
    }

    companion object {

        val TAG: String = HomeControlDevicesFragment.Companion.toString()

        fun newInstance(device: BaseHomeControlModel): HomeControlDeviceDetailFragment {
            return HomeControlDeviceDetailFragment().apply {
                this.device = device
            }
        }
    }

}
