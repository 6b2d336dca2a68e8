/*
 * Shows and edits a smart device's configuration properties as grouped form rows, either as a
 * standalone smart device screen or as an Infinity module step that edits the charging station of
 * a DeviceModel. The mode set by newInstance picks the coordinator created in onCreateView,
 * decides whether the progress header and its continue and back streams are used, and selects
 * which API call saves. Each cell edit goes through storeChangedValue, which writes into
 * smartDevice and dataSource, sets shouldUpdate and rebuilds the view model. update then sends the
 * result, from the options menu or, in setup mode, when continue is tapped. coordinator and
 * generalGroupKey are assigned in onCreateView, and both are used when buildUpDataSource builds
 * the view model.
 */
package com.valretro.app.fragment.logged.etc.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.safeLet
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.etc.ETCControlCoordinator
import com.valretro.app.coordinator.logged.profileoptions.ACChargingControllerSetupCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.etc.ConfigurationPropertyGroupModel
import com.valretro.app.model.etc.ConfigurationPropertyModel
import com.valretro.app.model.etc.ConfigurationPropertySpecModel
import com.valretro.app.model.etc.ConfigurationPropertySpeciesModel
import com.valretro.app.model.etc.ConfigurationPropertyValueModel
import com.valretro.app.model.etc.QuantityModel
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.updateSmartDevice
import com.valretro.app.service.api.method.getSmartDevice
import com.valretro.app.service.api.method.updateInstalledDevice
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.storage.canPerformAction
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.decoration.ETCAddSmartDeviceDividerItemDecorator
import com.valretro.app.viewmodel.etc.detail.ETCSmartDeviceDetailPropertiesViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.general_fragment_progress_with_recyclerview.*

class ETCSmartDeviceDetailPropertiesFragment : BaseFlowFragment<ETCSmartDeviceDetailPropertiesViewModel>(),
    ETCSmartDeviceDetailPropertiesListener {

    companion object {
        val TAG = toString()

        fun newInstance(device: DeviceModel, progress: GenericProgressModel) =
            ETCSmartDeviceDetailPropertiesFragment().apply {
                // A progress with zero maxSteps makes the screen edit an installed module; any
                // other count makes it a setup step, e.g. maxSteps 3 gives INFINITY_MODULE_SETUP.
                this.mode =
                    if (progress.maxSteps == 0) SmartDeviceDetailPropertiesModeEnumModel.INFINITY_MODULE_EDIT else SmartDeviceDetailPropertiesModeEnumModel.INFINITY_MODULE_SETUP
                this.device = device
                // Null when the device has no charging controller or station; buildUpDataSource
                // then leaves dataSource empty.
                this.smartDevice = device.chargingController?.chargingStation
                this.progress = progress
            }

        fun newInstance(smartDevice: SmartDeviceModel, mode: SmartDeviceDetailPropertiesModeEnumModel) =
            ETCSmartDeviceDetailPropertiesFragment().apply {
                this.mode = mode
                this.smartDevice = smartDevice
                // Uses a 0/0 progress, and device keeps its default DeviceModel(), which only the
                // Infinity modes send.
                this.progress = GenericProgressModel(0, 0)
            }
    }

    override val cancelTextResId: Int = R.string.input_module_add_input_cancel_message

    // The lambda reads coordinator when it runs, not when the fragment is built, so it works once
    // onCreateView has assigned it.
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    lateinit var mode: SmartDeviceDetailPropertiesModeEnumModel
    lateinit var coordinator: ETCSmartDeviceDetailPropertiesFragmentNavigationCoordinator

    private lateinit var linearLayoutManager: LinearLayoutManager
    var smartDevice: SmartDeviceModel? = null
    var device: DeviceModel = DeviceModel()

    private var adapter: GeneralCardAdapter = GeneralCardAdapter()
    // Properties grouped by spec group for the view model. The lists hold the same property
    // objects as smartDevice.configurationProperties, so a write through one is seen in the other.
    private var dataSource: HashMap<ConfigurationPropertyGroupModel, ArrayList<ConfigurationPropertyModel>> =
        hashMapOf()
    // Bucket for properties whose spec has no group; created in onCreateView with a localized
    // display name.
    lateinit var generalGroupKey: ConfigurationPropertyGroupModel
    // Set when a value or the name differs from what was loaded; it gates update() and enables the
    // update menu item.
    private var shouldUpdate: Boolean = false

    private fun setShouldUpdate(value: Boolean) {
        shouldUpdate = value
        // Setup mode has no update menu item, so the menu is only re-prepared in the other modes,
        // where onPrepareOptionsMenu then enables the item.
        if (mode != SmartDeviceDetailPropertiesModeEnumModel.INFINITY_MODULE_SETUP) {
            activity?.invalidateOptionsMenu()
        }
    }

    // The getter ignores the initializer: the cancel button shows only in setup mode, and the back
    // arrow below shows only outside it.
    override var showCancelButton: Boolean = true
        get() = mode == SmartDeviceDetailPropertiesModeEnumModel.INFINITY_MODULE_SETUP

    override var isBackArrowEnabled: Boolean = true
        get() = mode != SmartDeviceDetailPropertiesModeEnumModel.INFINITY_MODULE_SETUP

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        generalGroupKey =
            ConfigurationPropertyGroupModel(name = "___", displayName = context?.getString(R.string.etc_add_smart_device_properties_section_general))

        // Standalone smart device modes navigate with ETCControlCoordinator. The Infinity modes
        // use the charging controller setup coordinator, which is built with device and also
        // receives the progress.
        when (mode) {
            SmartDeviceDetailPropertiesModeEnumModel.SMART_DEVICE_WITHOUT_NAME, SmartDeviceDetailPropertiesModeEnumModel.SMART_DEVICE_WITH_NAME -> {
                coordinator = ETCControlCoordinator(activity as BaseActivity)
            }
            SmartDeviceDetailPropertiesModeEnumModel.INFINITY_MODULE_EDIT, SmartDeviceDetailPropertiesModeEnumModel.INFINITY_MODULE_SETUP -> {
                coordinator = ACChargingControllerSetupCoordinator(activity as BaseActivity, device)
                (coordinator as ACChargingControllerSetupCoordinator).progressModel = progress
            }
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    override fun initViews() {
        super.initViews()

        linearLayoutManager = LinearLayoutManager(activity)
        general_fragment_progress_with_recyclerview_recyclerview.layoutManager = linearLayoutManager
        general_fragment_progress_with_recyclerview_recyclerview.adapter = adapter
        general_fragment_progress_with_recyclerview_recyclerview.addItemDecoration(
            ETCAddSmartDeviceDividerItemDecorator(
                general_fragment_progress_with_recyclerview_recyclerview.context
            )
        )
        general_fragment_progress_with_recyclerview_recyclerview.setErrorView(
            general_fragment_progress_with_recyclerview_error)


        // The progress header is shown only during setup; its continue and back streams go to the
        // view model in buildUpDataSource.
        if (mode == SmartDeviceDetailPropertiesModeEnumModel.INFINITY_MODULE_SETUP) {
            general_fragment_progress_with_recyclerview_progress.updateWithGenericProgressViewContent(
                progress
            )
        } else {
            general_fragment_progress_with_recyclerview_progress.visibility =
                View.GONE
        }

        // Form rows keep their own input state, so they are never recycled
        general_fragment_progress_with_recyclerview_recyclerview.recycledViewPool.setMaxRecycledViews(
            GeneralCardAdapter.TYPE_FORM_EDIT,
            0
        )
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // Trigger data loading
        when (mode) {
            // Standalone modes first show the passed-in device's properties, then fetch the
            // current device and rebuild when it arrives. Infinity modes only use the charging
            // station taken from the device.
            SmartDeviceDetailPropertiesModeEnumModel.SMART_DEVICE_WITHOUT_NAME, SmartDeviceDetailPropertiesModeEnumModel.SMART_DEVICE_WITH_NAME -> {
                buildUpDataSource()
                loadData()
            }
            SmartDeviceDetailPropertiesModeEnumModel.INFINITY_MODULE_EDIT, SmartDeviceDetailPropertiesModeEnumModel.INFINITY_MODULE_SETUP -> {
                buildUpDataSource()
            }
        }

        // Continue sends pending changes first, then asks the coordinator for the next screen with
        // device. The request is not awaited, so navigation starts while it runs. The view model
        // gets the progress view's continue stream only in setup mode.
        viewModel.observeContinueChanges?.subscribe {
            if (shouldUpdate) {
                update()
            }
            coordinator.didTapNextOnSmartDeviceDetailProperties(device)
        }
    }

    private fun buildUpDataSource() {
        // Cleared so a second call, e.g. after loadData, does not append duplicates to the
        // existing groups.
        dataSource.clear()

        // Example: A in group G, B without a group and C in group G give {G: [A, C], general:
        // [B]}. Property order within a group is kept, but the HashMap itself keeps no group
        // order.
        smartDevice?.configurationProperties?.forEach {
            val group = it.spec?.group
            group?.apply {
                if (dataSource.keys.contains(this)) {
                    dataSource.getValue(this).add(it)
                } else {
                    dataSource[this] = arrayListOf(it)
                }
            } ?: run {
                if (dataSource.keys.contains(generalGroupKey)) {
                    dataSource.getValue(generalGroupKey).add(it)
                } else {
                    dataSource[generalGroupKey] = arrayListOf(it)
                }
            }
        }
        // Each call replaces the previous view model, so the rows shown reflect the current
        // smartDevice and dataSource.
        viewModel = ETCSmartDeviceDetailPropertiesViewModel(
            smartDevice,
            mode,
            context,
            this,
            coordinator,
            dataSource,
            if (mode == SmartDeviceDetailPropertiesModeEnumModel.INFINITY_MODULE_SETUP) general_fragment_progress_with_recyclerview_progress.observeContinueChanges else null,
            if (mode == SmartDeviceDetailPropertiesModeEnumModel.INFINITY_MODULE_SETUP) general_fragment_progress_with_recyclerview_progress.observeBackChanges else null
        )

        adapter.items = viewModel.items
        general_fragment_progress_with_recyclerview_recyclerview.adapter = adapter
    }

    private fun updateSmartDevice() {
        // Sends only when both the device and its id are present; otherwise nothing happens and
        // shouldUpdate stays set.
        safeLet(smartDevice, smartDevice?.id) { smartDevice, id ->
            ValretroApi.instance.updateSmartDevice(ValretroPreferenceModel.activeServiceLocation,
                id, smartDevice
            )
                .bindToLifecycle(this)
                .subscribe(
                    {
                        handleUpdateSucceed()
                    },
                    { error ->
                        view?.let {
                            showSnackBar(error, it, R.string.etc_smart_device_detail_update_message_error, duration = -1)
                        }
                    }
                )
        }
    }

    private fun updateInfinityModule() {
        // The edited smartDevice is written back into the device's charging station, because the
        // whole DeviceModel, keyed by serial number, is what gets saved.
        device.chargingController?.chargingStation = smartDevice

        ValretroApi.instance.updateInstalledDevice(ValretroPreferenceModel.activeServiceLocation.id,
            device.serialNumber, device
        )
            .bindToLifecycle(this)
            .subscribe(
                {
                    handleUpdateSucceed()
                },
                { error ->
                    view?.let {
                        showSnackBar(error, it, R.string.etc_smart_device_detail_update_message_error, duration = -1)
                    }
                }
            )
    }

    private fun loadData() {
        // A device without an id is not fetched, so the screen keeps the passed-in data.
        smartDevice?.id?.let {
            ValretroApi.instance.getSmartDevice(ValretroPreferenceModel.activeServiceLocation,
                it
            )
                .bindToLifecycle(this)
                .subscribe(
                    { smartDeviceModel ->
                        smartDevice = smartDeviceModel
                        updateToolbarTitle(R.string.etc_smart_device_detail_properties_title)

                        // Regroups the fetched properties and replaces the view model. Edits made
                        // to the old smartDevice before the response arrived are no longer shown.
                        buildUpDataSource()
                    },
                    {
                        // The failure is shown in the error view attached in initViews.
                        general_fragment_progress_with_recyclerview_recyclerview.error(
                            it
                        )
                    }
                )

        }
    }

    override fun updateTextCell(propertySpec: ConfigurationPropertySpecModel, value: String) {
        storeChangedValue(listOf(ConfigurationPropertyValueModel(string = value)), propertySpec)
    }

    override fun updateIntegerOrLongCell(propertySpec: ConfigurationPropertySpecModel, value: String) {
        // A Long is parsed as Long and an Integer as Int. Text that isn't a number of its species,
        // such as "3000000000" for an Integer, stores nothing. Any other species stores nothing.
        val longValue = value.toLongOrNull() ?: return

        if (propertySpec.species == ConfigurationPropertySpeciesModel.Long) {
            storeChangedValue(listOf(ConfigurationPropertyValueModel(long = longValue)), propertySpec)
        } else if (propertySpec.species == ConfigurationPropertySpeciesModel.Integer) {
            storeChangedValue(
                listOf(ConfigurationPropertyValueModel(integer = value.toIntOrNull() ?: return)),
                propertySpec
            )
        }
    }

    override fun updateBigDecimalCell(propertySpec: ConfigurationPropertySpecModel, value: String) {
        // Text that isn't a number, such as ".", stores nothing.
        value.toDoubleOrNull()?.let { storeChangedValue(listOf(ConfigurationPropertyValueModel(bigDecimal = it)), propertySpec) }
    }

    override fun updateBooleanCell(propertySpec: ConfigurationPropertySpecModel, value: Boolean) {
        storeChangedValue(listOf(ConfigurationPropertyValueModel(boolean = value)), propertySpec)
    }

    override fun updateHighLevelMeasurement(
        propertySpec: ConfigurationPropertySpecModel,
        highLevelMeasurement: InfinityHighLevelMeasurementModel?
    ) {
        // A null measurement clears the property's values instead of storing a list.
        highLevelMeasurement?.let {
            storeChangedValue(listOf(ConfigurationPropertyValueModel(highLevelMeasurement = it)), propertySpec)
        } ?: run {
            storeChangedValue(null, propertySpec)
        }
    }

    override fun updateQuantityCell(propertySpec: ConfigurationPropertySpecModel, value: String?, unit: String?) {
        // Null or empty text clears the values. Otherwise the text is parsed as a Double and
        // stored with its unit, e.g. "16" and "A" become QuantityModel(16.0, "A").
        if (!value.isNullOrEmpty()) {
            storeChangedValue(
                listOf(ConfigurationPropertyValueModel(quantity = QuantityModel(value.toDouble(), unit))),
                propertySpec
            )
        } else {
            storeChangedValue(null, propertySpec)
        }
    }

    override fun updateName(newName: String) {
        // An unchanged name, e.g. the same text typed again, neither marks a change nor rebuilds
        // the rows.
        if (smartDevice?.name != newName) {
            smartDevice?.name = newName
            setShouldUpdate(true)
            viewModel.rebuild(smartDevice, dataSource)
        }
    }

    private fun storeChangedValue(
        values: List<ConfigurationPropertyValueModel>?,
        propertySpec: ConfigurationPropertySpecModel
    ) {

        // Properties are matched by spec name, not by object identity, so a spec from a rebuilt
        // row still finds its entry.
        val indexInSmartDevice =
            smartDevice?.configurationProperties?.indexOfFirst { it.spec?.name == propertySpec.name }
        // Store on SMART DEVICE
        indexInSmartDevice?.let { indexToWrite ->
            if (smartDevice?.configurationProperties?.get(indexToWrite)?.values != values) {
                // Lists compare element by element, so storing the same values again leaves
                // shouldUpdate as it was.
                setShouldUpdate(true)
                smartDevice?.configurationProperties?.get(indexToWrite)?.values = values
            }
        }

        // Store on DATA SOURCE
        val groupKey = propertySpec.group ?: generalGroupKey
        // Ungrouped specs are looked up under generalGroupKey, where buildUpDataSource filed them.
        // Because the lists share property objects with smartDevice, the write above is usually
        // already visible here, and the branch below then does nothing.
        val indexInDataSource = dataSource[groupKey]?.indexOfFirst { it.spec?.name == propertySpec.name }
        indexInDataSource?.let { indexToWrite ->
            if (dataSource[groupKey]?.get(indexToWrite)?.values != values) {
                setShouldUpdate(true)
                dataSource[groupKey]?.get(indexToWrite)?.values = values
            }
        }
        // The view model is rebuilt on every call, even when nothing changed, so the rows always
        // show the stored values.
        viewModel.rebuild(smartDevice, dataSource)
    }

    override fun optionsMenu(): Int {
        // Outside setup, changes are saved from an update menu item that does nothing until a
        // change is pending. In setup mode, saving happens on continue instead.
        return if (mode != SmartDeviceDetailPropertiesModeEnumModel.INFINITY_MODULE_SETUP) {
            addOptionsMenu(R.id.menu_update) {
                if (shouldUpdate) {
                    update()
                }
            }
            R.menu.menu_update
        } else {
            super.optionsMenu()
        }
    }

    private fun update() {
        // Users without permission get the read-only error, and nothing is sent.
        if (ValretroPreferenceModel.canPerformAction()) {
            when (mode) {
                SmartDeviceDetailPropertiesModeEnumModel.SMART_DEVICE_WITHOUT_NAME, SmartDeviceDetailPropertiesModeEnumModel.SMART_DEVICE_WITH_NAME -> {
                    updateSmartDevice()
                }
                SmartDeviceDetailPropertiesModeEnumModel.INFINITY_MODULE_EDIT, SmartDeviceDetailPropertiesModeEnumModel.INFINITY_MODULE_SETUP -> {
                    updateInfinityModule()
                }
            }
        } else {
            showReadOnlyError()
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Keeps the update item disabled until a change is pending; setShouldUpdate triggers this
        // by invalidating the menu.
        menu.findItem(R.id.menu_update)?.isEnabled = shouldUpdate
        super.onPrepareOptionsMenu(menu)
    }

    private fun handleUpdateSucceed() {
        // Outside setup, a successful save closes the screen. In setup, the continue handler has
        // already asked the coordinator to move on.
        if (mode != SmartDeviceDetailPropertiesModeEnumModel.INFINITY_MODULE_SETUP) {
            activity?.onBackPressed()
        }
    }

    fun updateLoad(propertySpec: ConfigurationPropertySpecModel, highLevelMeasurement: InfinityHighLevelMeasurementModel) {
        // Only the view model's rows change and the whole list is redrawn. Unlike
        // updatePropertyValue, this method writes nothing into smartDevice or dataSource and
        // leaves shouldUpdate untouched.
        viewModel.updateLoad(propertySpec, highLevelMeasurement)
        adapter.notifyDataSetChanged()
    }

    fun updatePropertyValue(propertySpec: ConfigurationPropertySpecModel, propertyValue: ConfigurationPropertyValueModel) {
        // The value is stored first, which already rebuilds the view model. The view model then
        // gets the value directly, and the whole list is redrawn.
        storeChangedValue(listOf(propertyValue), propertySpec)
        viewModel.updatePropertyValue(propertySpec, propertyValue)
        adapter.notifyDataSetChanged()
    }
}
