/*
 * Shows the detail screen for one EV-line smart device. It fetches the device by id for the active
 * service location, builds a view model whose items fill the recycler adapter, and mirrors the
 * device's favourite flag in a toolbar icon. The view model calls back through the listener
 * methods to change LED brightness, run device actions, create load management first, or refresh
 * the adapter. smartDeviceId must be set before initBehaviour runs, and coordinator must be
 * assigned in onAttach before a view model is built. Every network subscription is bound to the
 * fragment lifecycle.
 */
package com.valretro.app.fragment.logged.homecontrol.devices

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.snackbar.Snackbar
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.homecontrol.devices.HomeControlDevicesAdapter
import com.valretro.app.coordinator.logged.etc.DeviceControlCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.etc.ConfigurationPropertyModel
import com.valretro.app.model.etc.ConfigurationPropertySpecModel
import com.valretro.app.model.etc.ConfigurationPropertyValueModel
import com.valretro.app.model.etc.LoadManagementModel
import com.valretro.app.model.etc.OptimizationStrategyEnumModel
import com.valretro.app.model.etc.SmartDeviceActionModel
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.createLoadManagement
import com.valretro.app.service.api.method.getSmartDevice
import com.valretro.app.service.api.method.performActionOnSmartDevice
import com.valretro.app.service.api.method.updateSmartDevice as updateSmartDeviceRequest
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.recyclerview.decoration.EVLineSmartDevicesDividerItemDecorator
import com.valretro.app.viewmodel.homecontrol.devices.EVLineSmartDevicesViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

import kotlinx.android.synthetic.main.fragment_ev_line_smart_devices.*

import timber.log.Timber

class EVLineSmartDevicesFragment : BaseValretroFragment(), EVLineSmartDevicesListener {

    companion object {
        val TAG: String = toString()

        /**
         * The id is set on the instance, not in the fragment arguments, so after recreation it
         * comes back only through the state saver.
         */
        fun newInstance(smartDeviceId: String): EVLineSmartDevicesFragment {
            return EVLineSmartDevicesFragment().apply { this.smartDeviceId = smartDeviceId }
        }
    }

    /**
     * Assigned in onAttach and handed to each view model created in initBehaviour.
     */
    lateinit var coordinator: EVLineSmartDevicesFragmentNavigationCoordinator
    lateinit var smartDeviceId: String

    private val adapter = HomeControlDevicesAdapter()
    private lateinit var linearLayoutManager: LinearLayoutManager

    private var favouriteMenuItem: MenuItem? = null

    /**
     * Last known favourite flag; updateFavourite flips it to build its request, so it must follow
     * every server response.
     */
    private var isFavourite: Boolean = false
    /**
     * Null until the first fetch succeeds; onResume and rebuild pass it to the view model as it
     * is.
     */
    private var smartDevice: SmartDeviceModel? = null
    /**
     * Created only after a successful fetch, so onResume and rebuild leave the items unchanged
     * until then.
     */
    private var viewModel: EVLineSmartDevicesViewModel? = null

    /* lifecycle */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        coordinator = DeviceControlCoordinator(activity as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ev_line_smart_devices, container, false)
    }

    override fun initViews() {
        super.initViews()

        fragment_ev_line_smart_devices_list.apply {
            // The list is told whether the adapter already has items, for example when the view is
            // recreated after data loaded earlier; the adapter is attached afterwards.
            initViewState(this@EVLineSmartDevicesFragment.adapter.items.size > 0).also {
                setAdapter(this@EVLineSmartDevicesFragment.adapter)
            }

            linearLayoutManager = LinearLayoutManager(activity)
            setLayoutManager(linearLayoutManager)

            setLoaderView(fragment_ev_line_smart_devices_loader)
            setErrorView(fragment_ev_line_smart_devices_error)
        }

        // Retry reruns the whole fetch, including the loader and the view model rebuild.
        fragment_ev_line_smart_devices_error.setErrorButtonOnClickListener {
            initBehaviour()
        }

        fragment_ev_line_smart_devices_list.addItemDecoration(
            EVLineSmartDevicesDividerItemDecorator(context = fragment_ev_line_smart_devices_list.context)
        )
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds the items from the stored device model whenever the screen returns.
        viewModel?.rebuild(smartDevice)
        adapter.notifyDataSetChanged()
    }

    @SuppressLint("CheckResult")
    override fun initBehaviour() {
        super.initBehaviour()

        // The loader shows until the fetch either succeeds or reports its error to the list.
        fragment_ev_line_smart_devices_list.isLoading(true)

        /* network call to obtain the smart device */
        ValretroApi.instance.getSmartDevice(ValretroPreferenceModel.getActiveServiceLocation(), smartDeviceId)
            .bindToLifecycle(this)
            .subscribe({ smartDeviceModel ->
                this.smartDevice = smartDeviceModel
                fragment_ev_line_smart_devices_list.isLoading(false)
                updateToolbarTitle(title = smartDeviceModel.name)
                // A null favourite flag counts as false.
                this.isFavourite = smartDeviceModel.favourite == true
                updateFavouriteIcon(this.isFavourite)

                // A new view model replaces the old one on each successful fetch, including
                // retries and the reload after load management is created.
                viewModel = EVLineSmartDevicesViewModel(
                    smartDevice = smartDeviceModel,
                    context = context,
                    listener = this,
                    coordinator = coordinator)

                viewModel?.items?.let { adapter.items = it }
                adapter.notifyDataSetChanged()
                // Zero items, or no view model, marks the list as having no content.
                fragment_ev_line_smart_devices_list.hasContent((viewModel?.items?.size ?: 0) > 0)
            }, { throwable ->
                fragment_ev_line_smart_devices_list.error(throwable)
            })
    }

    override fun optionsMenu(): Int {
        addOptionsMenu(itemId = R.id.menu_favourite) {
            // Write access is checked at tap time; read-only users get an error and no request is
            // sent.
            when (ValretroPreferenceModel.canPerformAction()) {
                true -> updateFavourite()
                else -> showReadOnlyError()
            }
        }
        return R.menu.menu_home_control_device_detail
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        favouriteMenuItem = menu.findItem(R.id.menu_favourite)
        // The menu can be created before the fetch finishes, when smartDevice is null and the
        // empty icon shows; the fetch callback sets the right icon later.
        updateFavouriteIcon(smartDevice?.favourite ?: false)
    }

    private fun updateFavouriteIcon(isFavourite: Boolean?) {
        favouriteMenuItem?.setIcon(
            when (isFavourite == true) {
                true -> R.drawable.ic_favourite_filled
                else -> R.drawable.ic_favourite_empty
            }
        )
    }

    private fun updateFavourite() {
        // The request body carries only the flipped favourite flag, based on the last known
        // value.
        val dataModel = SmartDeviceModel().apply { favourite = !isFavourite }
        updateSmartDevice(smartDeviceId, dataModel)
    }

    @SuppressLint("CheckResult")
    private fun updateSmartDevice(smartDeviceId: String, smartDevice: SmartDeviceModel) {
        ValretroApi.instance.updateSmartDeviceRequest(ValretroPreferenceModel.getActiveServiceLocation(), smartDeviceId, smartDevice)
            .bindToLifecycle(this)
            .subscribe({ smartDeviceModel ->
                if (smartDeviceId == this.smartDeviceId) {
                    isFavourite = smartDeviceModel.favourite == true
                    // The stored model is kept in sync so onResume and rebuild see the new flag.
                    this.smartDevice?.favourite = isFavourite
                    updateFavouriteIcon(isFavourite)
                }
            }, { throwable ->
                view?.let {
                    showSnackBar(throwable, it,
                        R.string.home_control_ev_line_car_charger_update_error_message,
                        duration = Snackbar.LENGTH_SHORT)
                }
            })
    }

    override fun updateBrightness(ledSmartDevice: SmartDeviceModel, brightness: Int) {
        // The brightness property is found by its spec name; if the LED device has no such
        // property, nothing is sent.
        val propertySpec: ConfigurationPropertySpecModel? =
            ledSmartDevice.configurationProperties?.find {
                it.spec?.name == "etc.smart.device.type.car.charger.led.config.brightness"
            }?.spec
        val propertyValues: List<ConfigurationPropertyValueModel>? =
            listOf(ConfigurationPropertyValueModel(null, brightness))
        if (propertySpec != null) {
            storeChangedValues(ledSmartDevice, propertyValues, propertySpec)
        }
    }

    /**
     * Edits the device's property list in place and sends an update only when the values differ by
     * equality; for example, setting brightness 50 when 50 is already stored sends nothing. It
     * expects a property with this spec name to exist, which updateBrightness checks first;
     * otherwise indexOfFirst would give -1.
     */
    private fun storeChangedValues(
        ledSmartDevice: SmartDeviceModel,
        values: List<ConfigurationPropertyValueModel>?,
        propertySpec: ConfigurationPropertySpecModel
    ) {
        var updated = false
        ledSmartDevice.configurationProperties?.apply {
            val index = indexOfFirst { it.spec?.name == propertySpec.name }
            if (get(index).values != values) {
                get(index).values = values
                updated = true
            }
        }
        if (updated) {
            // A device without an id is changed locally but never sent.
            ledSmartDevice.id?.let { updateSmartDevice(it, ledSmartDevice) }
        }
    }

    override fun rebuild() {
        // Called by the view model to regenerate items from the current device model.
        viewModel?.rebuild(smartDevice)
        adapter.notifyDataSetChanged()
    }

    override fun performAction(
        smartDeviceId: String?,
        action: SmartDeviceActionModel,
        properties: List<ConfigurationPropertyModel>?
    ) {
        // A null id means no request at all.
        if (smartDeviceId != null) {
            // Unlike the other calls, this one takes the location's id rather than the location
            // model.
            ValretroApi.instance.performActionOnSmartDevice(ValretroPreferenceModel.getActiveServiceLocation().id, smartDeviceId, action, properties)
                .bindToLifecycle(this)
                .subscribe({
                    Timber.d("Did perform action ${action.name}")
                    // Only releaseConnector gets a snackbar on success or failure; other actions
                    // are only logged.
                    when (action.name) {
                        "releaseConnector" -> view?.let {
                            showSnackBar(view = it,
                                messageResId = R.string.etc_car_charger_detail_release_connector_success,
                                duration = Snackbar.LENGTH_LONG)
                        }
                    }
                }, {
                    Timber.e("Error performing action ${action.name}")
                    when (action.name) {
                        "releaseConnector" -> view?.let {
                            showSnackBar(view = it,
                                messageResId = R.string.etc_car_charger_detail_release_connector_error,
                                duration = Snackbar.LENGTH_LONG)
                        }
                    }
                })
        }
    }

    override fun createLoadManagementAndPerformAction(smartDeviceId: String?, action: SmartDeviceActionModel) {
        if (smartDeviceId != null) {
            // Load management is created as active, excess-only, with a minimum production
            // percentage of 0.
            val emsLocationModel = LoadManagementModel(
                active = true,
                optimizationStrategy = OptimizationStrategyEnumModel.EXCESS_ONLY,
                minimumProductionPercentage = 0
            )
            // On success the device is reloaded and the action is sent right away; the action
            // request does not wait for the reload to finish.
            ValretroApi.instance.createLoadManagement(ValretroPreferenceModel.getActiveServiceLocation(), smartDeviceId, emsLocationModel)
                .bindToLifecycle(this)
                .subscribe {
                    /* Rebuild UI once load management is created */
                    initBehaviour()

                    /* Perform action right away */
                    performAction(smartDeviceId, action)
                }
        }
    }

    override fun showChangeChargingTypeWarning() {
        // Called by the view model to warn about changing the charging type.
        showErrorDialog(R.string.etc_ev_line_change_charging_type)
    }

    override fun notifyDataSetChanged() {
        // Lets the view model refresh the list after editing its items directly.
        adapter.notifyDataSetChanged()
    }
}
