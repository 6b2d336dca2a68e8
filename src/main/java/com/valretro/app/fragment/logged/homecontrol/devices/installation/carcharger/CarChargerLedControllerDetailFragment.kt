/*
 * Shows one smart device's LED settings as a list and sends brightness changes back to the server.
 * initBehaviour loads the device by deviceId, builds a view model from it and puts its items into
 * a fresh adapter; the view model calls back into updateBrightness and rebuild through the
 * listener interface. A brightness change is written straight into the matching configuration
 * property of the cached smartDevice, the whole device is sent, and the server's reply rebuilds
 * the items. If the update fails, the stored revert closure puts the old values back.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.carcharger

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.etc.loadmanagement.ETCAdapter
import com.valretro.app.coordinator.logged.etc.ETCControlCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.etc.ConfigurationPropertySpecModel
import com.valretro.app.model.etc.ConfigurationPropertyValueModel
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getSmartDevice
import com.valretro.app.service.api.method.updateSmartDevice
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.recyclerview.decoration.ETCSmartDeviceDetailItemDecorator
import com.valretro.app.viewmodel.homecontrol.devices.detail.CarChargerLedControllerDetailViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_car_charger_led_controller_detail.*

class CarChargerLedControllerDetailFragment : BaseValretroFragment(), CarChargerLedControllerDetailListener {

    companion object {

        val TAG = toString()

        fun newInstance(deviceId: String) = CarChargerLedControllerDetailFragment().apply {
            this.deviceId = deviceId
        }

        const val CONFIGURATION_PROPERTY_BRIGHTNESS =
            "etc.smart.device.type.car.charger.led.config.brightness"
    }

    lateinit var coordinator: CarChargerLedControllerDetailFragmentNavigationCoordinator

    @State
    lateinit var deviceId: String

    @State
    var smartDevice: SmartDeviceModel? = null

    private var adapter = ETCAdapter()
    private lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var viewModel: CarChargerLedControllerDetailViewModel
    // Undoes the most recent local edit to a property's values; it is set in storeChangedValues
    // before each update is sent.
    private var revertPendingChange: (() -> Unit)? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must be a BaseActivity, or this cast throws.
        coordinator = ETCControlCoordinator(activity as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_car_charger_led_controller_detail, container, false)
    }

    override fun initViews() {
        super.initViews()
        updateToolbarTitle(title = DeviceTypeEnumModel.AC_CAR_CHARGE_LED.shortDisplayName(context))
        this.linearLayoutManager = LinearLayoutManager(activity)
        fragment_car_charger_led_controller_detail_list.layoutManager = linearLayoutManager
        fragment_car_charger_led_controller_detail_list.setLoaderView(
            fragment_car_charger_led_controller_detail_loader)

        fragment_car_charger_led_controller_detail_list.setErrorView(
            fragment_car_charger_led_controller_detail_error)

        // Retry shows the loader again and repeats the full fetch.
        fragment_car_charger_led_controller_detail_error.setErrorButtonOnClickListener {
            fragment_car_charger_led_controller_detail_list.isLoading(true)
            initBehaviour()
        }

        fragment_car_charger_led_controller_detail_list.run {
            this.addItemDecoration(ETCSmartDeviceDetailItemDecorator(context))
        }
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Subscriptions are bound to the fragment lifecycle, so a reply that arrives after the
        // fragment is gone is not delivered.
        ValretroApi.instance.getSmartDevice(ValretroPreferenceModel.getActiveServiceLocation(), deviceId)
            .bindToLifecycle(this).subscribe({ smartDevice ->
                this.smartDevice = smartDevice
                this.smartDevice?.let {
                    viewModel = CarChargerLedControllerDetailViewModel(it, this)
                    fragment_car_charger_led_controller_detail_list.hasContent(viewModel.items.size > 0)

                    // Replaces the empty adapter created at field initialisation, so the list only
                    // shows items once the device has loaded.
                    adapter = ETCAdapter(viewModel.items)
                    fragment_car_charger_led_controller_detail_list.adapter = adapter
                }
            }) {
                fragment_car_charger_led_controller_detail_list.error(it)
                // Keeps the lateinit viewModel initialised even when loading fails, because
                // rebuild and the update path read it.
                viewModel = CarChargerLedControllerDetailViewModel(null, this)
            }
    }

    private fun updateSmartDevice(smartDevice: SmartDeviceModel) {
        smartDevice.id?.let { id ->
            val revert = revertPendingChange
            ValretroApi.instance.updateSmartDevice(ValretroPreferenceModel.getActiveServiceLocation(), id,
                smartDevice
            ).bindToLifecycle(this)
                .subscribe({
                    // The device returned by the server, not the local edit, becomes the source of
                    // the new items.
                    viewModel.buildItems(it)
                    adapter.items = viewModel.items
                    adapter.notifyDataSetChanged()
                }) { error ->
                    revert?.invoke()
                    view?.let {
                        showSnackBar(
                            error,
                            it,
                            R.string.etc_car_charger_led_controller_detail_update_message_error,
                            duration = -1
                        )
                    }
                }
        }
    }

    override fun updateBrightness(brightness: Int) {
        // Finds the property whose spec name equals the brightness key; if none matches,
        // propertySpec is null and nothing is stored or sent.
        val propertySpec: ConfigurationPropertySpecModel? = smartDevice?.run {
            configurationProperties?.firstOrNull { escModel ->
                escModel.spec?.run {
                    name == CONFIGURATION_PROPERTY_BRIGHTNESS
                } ?: false
            }?.spec
        }
        // For example, brightness 40 becomes a single value with integer = 40.
        val values = ConfigurationPropertyValueModel(integer = brightness)
        propertySpec?.run {
            storeChangedValues(listOf(values), this)
        }
    }

    private fun storeChangedValues(
        values: List<ConfigurationPropertyValueModel>,
        propertySpec: ConfigurationPropertySpecModel
    ) {
        // The spec passed in comes from updateBrightness's search of this same list, so a matching
        // index is found in that flow.
        val configurationPropertyIndex: Int? = smartDevice?.configurationProperties?.indexOfFirst {
            it.spec?.name == propertySpec.name
        }

        var dirty = false
        if (configurationPropertyIndex != null) {
            // The lists are compared with list equality; if the current values already equal [40]
            // and 40 is set again, dirty stays false and no request is made.
            if (smartDevice?.configurationProperties?.get(configurationPropertyIndex)?.values != values) {
                val property = smartDevice?.configurationProperties?.get(configurationPropertyIndex)
                val previousValues = property?.values
                // The closure keeps a reference to the same property object, so invoking it
                // restores the old values in the cached device.
                revertPendingChange = { property?.values = previousValues }
                // The cached device is edited in place, and that edited object is what
                // updateSmartDevice sends.
                smartDevice?.configurationProperties?.get(configurationPropertyIndex)?.values = values
                dirty = true
            }
        }

        if (dirty) smartDevice?.run {
            updateSmartDevice(this)
        }
    }

    // Called through the listener; it refreshes the view model's items and redraws the list
    // without a network call.
    override fun rebuild() {
        viewModel.rebuild()
        adapter.notifyDataSetChanged()
    }
}
