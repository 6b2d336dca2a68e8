/*
 * Shows the closing recap screen of many install and setup flows. When the user confirms, it runs
 * the server or Bluetooth step that matches the concrete view model type, then hands control back
 * through InstallSuccessFragmentListener. newInstance sets the view model, service location and
 * listener. initViews fills the button labels and a list headed by a SuccessHeaderViewModel, and
 * initBehaviour routes each primary tap through a when over the view model type to one handle
 * method. Most handlers hide both buttons and show the loader, make one ValretroApi call bound to
 * the fragment lifecycle, then restore the views and either advance through the listener or show a
 * snackbar. The Froggee paths first write channel values over BLE through a ValretroBle held in a
 * field, retrying after a delay, and only then create or update the Froggee on the server.
 */
package com.valretro.app.fragment.installation.energy.success

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding3.view.clicks
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.installation.SuccessAdapter
import com.valretro.app.coordinator.installation.InstallLightEmittingMode
import com.valretro.app.coordinator.logged.automations.AutomationFlowTypeEnumModel
import com.valretro.app.coordinator.logged.etc.loadmanagement.ETCLoadManagementScheduleModeEnumModel
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.DeviceInstallationModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.FirebaseAnalyticsEvent
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.automation.AutomationTypeEnumModel
import com.valretro.app.model.etc.OverloadProtectionModel
import com.valretro.app.model.etc.SmartDeviceCategoryEnumModel
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.model.homecontrol.AddBatteryModel
import com.valretro.app.model.install.InfinityMeasurementTypeEnumModel
import com.valretro.app.model.install.froggee.FroggeeChannel
import com.valretro.app.model.install.froggee.FroggeeModel
import com.valretro.app.model.install.froggee.FroggeeReading
import com.valretro.app.safeLet
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.addAutomation
import com.valretro.app.service.api.method.addAutomationScene
import com.valretro.app.service.api.method.addOutputModuleOutput
import com.valretro.app.service.api.method.completeInfinityLinking
import com.valretro.app.service.api.method.coupleP1S1WithLocation
import com.valretro.app.service.api.method.createBattery
import com.valretro.app.service.api.method.createFroggee
import com.valretro.app.service.api.method.createHighLevelConfiguration
import com.valretro.app.service.api.method.createLoadManagement
import com.valretro.app.service.api.method.createOverloadProtection
import com.valretro.app.service.api.method.createSmartDevice
import com.valretro.app.service.api.method.getOverloadProtection
import com.valretro.app.service.api.method.getSensors
import com.valretro.app.service.api.method.markSensorAsUnused
import com.valretro.app.service.api.method.replaceCTHub
import com.valretro.app.service.api.method.submitInstallConfiguration
import com.valretro.app.service.api.method.updateAutomation
import com.valretro.app.service.api.method.updateFroggee
import com.valretro.app.service.api.method.updateInputModuleInput
import com.valretro.app.service.api.method.updateInstalledDevice
import com.valretro.app.service.api.method.updateLoadManagement
import com.valretro.app.service.api.method.updateMeasurement
import com.valretro.app.service.api.method.updateOverloadProtection
import com.valretro.app.service.geofence.GeofenceManager
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.util.ble.ValretroBle
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.ValretroProgressView
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.installation.wifi.AddAutomationRecapViewModel
import com.valretro.app.viewmodel.installation.wifi.AddAutomationSceneRecapViewModel
import com.valretro.app.viewmodel.installation.wifi.AddBatterySuccessViewModel
import com.valretro.app.viewmodel.installation.wifi.AddSmartDeviceRecapViewModel
import com.valretro.app.viewmodel.installation.wifi.BaseInstallSuccessViewModel
import com.valretro.app.viewmodel.installation.wifi.DashboardMaxCurrentRecapViewModel
import com.valretro.app.viewmodel.installation.wifi.FroggeeInstallInputChannelSuccessViewModel
import com.valretro.app.viewmodel.installation.wifi.FroggeeUpdateChannelSuccessViewModel
import com.valretro.app.viewmodel.installation.wifi.InfinityCTCoupleRecapViewModel
import com.valretro.app.viewmodel.installation.wifi.InfinityCTCoupleUnusedRecapViewModel
import com.valretro.app.viewmodel.installation.wifi.InfinityInstallConfigurationInitViewModel
import com.valretro.app.viewmodel.installation.wifi.InfinityReplaceHubRecapViewModel
import com.valretro.app.viewmodel.installation.wifi.InputModuleInputRecapViewModel
import com.valretro.app.viewmodel.installation.wifi.InstallConfigurationEnergySuccessViewModel
import com.valretro.app.viewmodel.installation.wifi.InstallP1S1ModuleRecapViewModel
import com.valretro.app.viewmodel.installation.wifi.InstallPhysicalSuccessViewModel
import com.valretro.app.viewmodel.installation.wifi.InstallSuccessViewModel
import com.valretro.app.viewmodel.installation.wifi.LoadManagementScheduleRecapViewModel
import com.valretro.app.viewmodel.installation.wifi.LoadManagementSetupRecapViewModel
import com.valretro.app.viewmodel.installation.wifi.OutputModuleOutputRecapViewModel
import com.valretro.app.viewmodel.installation.wifi.SuccessHeaderViewModel
import com.valretro.app.viewmodel.profileoptions.mydevices.infinity.componentoverview.chargingcontroller.ACChargingControllerSetupRecapViewModel
import com.valretro.app.visibility
import java.util.Date
import java.util.Locale
import kotlin.LazyThreadSafetyMode
import kotlinx.android.synthetic.main.fragment_install_succes.*

class InstallSuccessFragment : BaseValretroFragment() {

    // Set only by newInstance. Because it is a mutable property, Kotlin cannot smart-cast it, so
    // every branch in initBehaviour casts it explicitly. Its concrete type decides which handler
    // the primary button runs. initViews and initBehaviour both read it, so it must be set before
    // the view is created; otherwise the read throws UninitializedPropertyAccessException.
    lateinit var viewModel: BaseInstallSuccessViewModel

    lateinit var progressViewModel: GenericProgressModel

    // Receives every outcome of this screen. didTapSuccessPrimaryButton follows a handler's
    // finished work. didTapSuccessSecondaryButton comes from the no button, and also from the
    // couple-sensor check when sensors remain.
    lateinit var listener: InstallSuccessFragmentListener

    // Handlers differ when this is null. The couple, replace, load management, dashboard, smart
    // device, output module, automation and scene handlers do nothing without it. The input module
    // handler shows its error snackbar instead. handleConfigurationEnergy and
    // handleInstallationSuccessViewModel fall back to the active location stored in
    // ValretroPreferenceModel.
    var serviceLocation: ServiceLocationModel? = null

    // The three base-class flags below are all switched off for this screen: back arrow, hardware
    // back and action bar.
    override var isBackArrowEnabled = false

    override var shouldAllowHardwareBack = false

    override var showActionBar = false

    // Built in initViews from the activity. Because it is lateinit, it exists only once initViews
    // has run.
    private lateinit var linearLayoutManager: LinearLayoutManager

    /**
    BLE write values managers
     **/

    private var valretroBle: ValretroBle? = null

    // Attached to the RecyclerView in initViews. initViews then assigns viewModel.items, header
    // included, and calls notifyDataSetChanged.
    private var adapter = SuccessAdapter()

    // Request code for the system enable-Bluetooth prompt. onActivityResult reacts only to results
    // that carry this value.
    private val REQUEST_ENABLE_BT = 301

    // Resolved on first read through the BluetoothManager system service.
    // LazyThreadSafetyMode.NONE skips locking. Its readers here, initWriteValues and through it
    // onActivityResult, run on the main thread. A null result, meaning the device reports no
    // adapter, makes initWriteValues show the no-Bluetooth dialog.
    private val bluetoothAdapter: BluetoothAdapter? by lazy(LazyThreadSafetyMode.NONE) {
        val bluetoothManager = activity?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothManager.adapter
    }

    companion object {
        /**
         * Evaluated on every read, and it calls toString on the companion object, not on a
         * fragment instance.
         */
        val TAG: String
            get() = InstallSuccessFragment.toString()

        /**
         * Sets the three fields directly through apply rather than through an arguments Bundle, so
         * they exist only on the returned instance. serviceLocation may be null; the handlers
         * decide how to treat that.
         */
        fun newInstance(
            viewModel: BaseInstallSuccessViewModel,
            serviceLocation: ServiceLocationModel?,
            listener: InstallSuccessFragmentListener
        ) = InstallSuccessFragment().apply {
            this.listener = listener
            this.serviceLocation = serviceLocation
            this.viewModel = viewModel
        }

        /**
         * These extension functions sit in the companion, but the class can call them like
         * members. This one, used after a successful couple-sensor linking, restores both buttons,
         * hides the loader and advances with the fragment's own viewModel.
         */
        private fun InstallSuccessFragment.showCoupleSensorSuccess(it: Any?) {
            view?.findViewById<View>(R.id.fragment_install_success_button_yes)!!.visibility(true)
            view?.findViewById<View>(R.id.fragment_install_success_button_no)!!.visibility(true)
            view?.findViewById<View>(R.id.fragment_install_success_loader)!!.visibility(false)
            listener.didTapSuccessPrimaryButton(viewModel)
        }

        /**
         * Restores the same views with safe calls and shows a long snackbar built from the string
         * resource alone. The throwable is not handed on, unlike in
         * showCoupleSensorErrorThrowable.
         */
        private fun InstallSuccessFragment.showCoupleSensorErrorResource(it: Throwable, @StringRes resource: Int) {
            view?.findViewById<Button>(R.id.fragment_install_success_button_yes)?.visibility(true)
            view?.findViewById<Button>(R.id.fragment_install_success_button_no)?.visibility(true)
            view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)?.visibility(false)
            view?.let { showSnackBar(messageResId = resource, view = it, duration = Snackbar.LENGTH_LONG) }
        }

        /**
         * Same restore as above, but passes the throwable to showSnackBar along with the resource,
         * so the snackbar can draw on the error as well as the message.
         */
        private fun InstallSuccessFragment.showCoupleSensorErrorThrowable(it: Throwable, @StringRes resource: Int) {
            view?.findViewById<Button>(R.id.fragment_install_success_button_yes)?.visibility(true)
            view?.findViewById<Button>(R.id.fragment_install_success_button_no)?.visibility(true)
            view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)?.visibility(false)
            view?.let { fallbackView -> showSnackBar(e = it, messageResId = resource, view = fallbackView, duration = Snackbar.LENGTH_LONG) }
        }
    }

    // attachToRoot is false: the container supplies only layout parameters, and the fragment
    // manager attaches the returned view itself.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_install_succes, container, false)
    }

    override fun initViews() {
        super.initViews()

        // Hands the view model the current context before any of its texts or items are read
        // below.
        viewModel.context = context

        // The order sets text precedence. The resource text is applied first and a plain string
        // overwrites it, so when both exist the yes button shows viewModel.button. setText returns
        // Unit, so the elvis branch fires only when secondaryButtonResId is null, and then hides
        // the no button.
        viewModel.buttonResId?.let { fragment_install_success_button_yes.setText(it) }
        viewModel.button?.let { fragment_install_success_button_yes.text = it }
        viewModel.secondaryButtonResId?.let { fragment_install_success_button_no.setText(it) }
            ?: visibility(fragment_install_success_button_no, false)

        // Add success header to list
        if (viewModel.items.isEmpty() || viewModel.items[0] !is SuccessHeaderViewModel) {
            // The check keeps a single header if initViews runs again with the same view model.
            // Example: items [A, B] become [header, A, B] the first time. A later pass sees the
            // header at index 0 and adds nothing.
            viewModel.items.add(0, SuccessHeaderViewModel(viewModel.titleResId, viewModel.title, viewModel.messageResId, viewModel.message, viewModel.currentStep, viewModel.totalSteps))
        }

        linearLayoutManager = LinearLayoutManager(activity)
        fragment_install_success_list.layoutManager = linearLayoutManager
        fragment_install_success_list.adapter = adapter
        // Every optional argument of the decorator is passed as null, so its spacing and dividers
        // are whatever GeneralItemDecorator does with nulls.
        fragment_install_success_list.addItemDecoration(
            GeneralItemDecorator(
                fragment_install_success_list.context,
                null,
                null,
                null,
                null,
                null,
                null
            )
        )
        // The adapter gets the view model's list, now including the header, and
        // notifyDataSetChanged redraws every row.
        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()
        visibility(fragment_install_success_list, viewModel.items != null)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Branches are tried in order and the first matching type wins.
        // InfinityCTCoupleUnusedRecapViewModel is tested before InfinityCTCoupleRecapViewModel, so
        // if one extends the other, this order picks the handler. Any view model type not listed
        // goes straight to didTapSuccessPrimaryButton, as does a P1/S1 recap without
        // shouldCoupleP1S1.
        fragment_install_success_button_yes.clicks().subscribe {
            when (viewModel) {
                is InstallConfigurationEnergySuccessViewModel -> handleConfigurationEnergy(viewModel as InstallConfigurationEnergySuccessViewModel)
                is InfinityInstallConfigurationInitViewModel -> handleCreateHighLevelConfiguration(viewModel as InfinityInstallConfigurationInitViewModel)
                is InfinityCTCoupleUnusedRecapViewModel -> handleCoupleUnused(viewModel as InfinityCTCoupleUnusedRecapViewModel)
                is InfinityCTCoupleRecapViewModel -> handleCoupleCT(viewModel as InfinityCTCoupleRecapViewModel)
                is InfinityReplaceHubRecapViewModel -> handleReplacementCTHub(viewModel as InfinityReplaceHubRecapViewModel)
                is InstallSuccessViewModel -> handleInstallationSuccessViewModel(viewModel as InstallSuccessViewModel)
                is FroggeeInstallInputChannelSuccessViewModel -> handleFroggeeInstallInputChannel(viewModel as FroggeeInstallInputChannelSuccessViewModel)
                is FroggeeUpdateChannelSuccessViewModel -> handleFroggeeUpdateChannel()
                is AddSmartDeviceRecapViewModel -> handleSmartDeviceCreation(viewModel as AddSmartDeviceRecapViewModel)
                is LoadManagementSetupRecapViewModel -> handleLoadManagementSetup(viewModel as LoadManagementSetupRecapViewModel)
                is DashboardMaxCurrentRecapViewModel -> handleDashboardMaxCurrent(viewModel as DashboardMaxCurrentRecapViewModel)
                is AddBatterySuccessViewModel -> handleAddBattery(viewModel as AddBatterySuccessViewModel)
                is InputModuleInputRecapViewModel -> handleInputModuleInput(viewModel as InputModuleInputRecapViewModel)
                is OutputModuleOutputRecapViewModel -> handleOutputModuleOutput(viewModel as OutputModuleOutputRecapViewModel)
                is AddAutomationRecapViewModel -> handleAddUpdateAutomation(viewModel as AddAutomationRecapViewModel)
                is InstallP1S1ModuleRecapViewModel -> {
                    // A P1/S1 recap calls the server only when shouldCoupleP1S1 is set. Otherwise
                    // it advances at once, like the else branch.
                    if ((viewModel as InstallP1S1ModuleRecapViewModel).shouldCoupleP1S1) {
                        handleCoupleP1s1Module(viewModel as InstallP1S1ModuleRecapViewModel)
                    } else {
                        listener.didTapSuccessPrimaryButton(viewModel)
                    }
                }
                is ACChargingControllerSetupRecapViewModel -> handleSetupValretroACChargingController(viewModel as ACChargingControllerSetupRecapViewModel)
                is LoadManagementScheduleRecapViewModel -> handleLoadManagementSchedule(viewModel as LoadManagementScheduleRecapViewModel)
                is AddAutomationSceneRecapViewModel -> handleAddAutomationScene(viewModel as AddAutomationSceneRecapViewModel)
                is InstallPhysicalSuccessViewModel -> handleInstallPhysical(viewModel as InstallPhysicalSuccessViewModel)
                else -> listener.didTapSuccessPrimaryButton(viewModel)
            }
        }

        // The secondary button never calls the server; it only reports the tap to the listener.
        fragment_install_success_button_no.clicks().subscribe {
            listener.didTapSuccessSecondaryButton()
        }
    }

    /**
    Froggee Channel Handling
     */

    private fun handleFroggeeUpdateChannel() {
        // lock button
        fragment_install_success_button_yes.isEnabled = false
        // This handler disables the yes button instead of hiding it, unlike most handlers. Its
        // Froggee failure callbacks re-enable it.
        visibility(fragment_install_success_loader, true)
        // May leave for the system Bluetooth prompt; onActivityResult calls initWriteValues again
        // when that prompt returns.
        initWriteValues()
    }

    // Has three outcomes. No adapter shows the no-Bluetooth dialog. A disabled adapter asks the
    // system to enable it and waits for onActivityResult. An enabled adapter writes the channel
    // values over BLE, and only from the write's success callback updates the Froggee on the
    // server. The cast to FroggeeUpdateChannelSuccessViewModel holds for both callers,
    // handleFroggeeUpdateChannel and the REQUEST_ENABLE_BT result.
    private fun initWriteValues() {
        if (bluetoothAdapter == null) {
            showNoBluetoothDialog()
        } else {
            bluetoothAdapter?.let {
                if (it.isEnabled) {
                    with(viewModel as FroggeeUpdateChannelSuccessViewModel) {
                        // Nothing is written when the model has no MAC address. isUpdate true
                        // makes a failed write show the update-failed message rather than the
                        // install one.
                        froggeeModel.macAddress?.let { macAddress ->
                            writeValues(macAddress, channelSetup, froggeeModel, true) {
                                updateFroggee(viewModel as FroggeeUpdateChannelSuccessViewModel)
                            }
                        }
                    }
                } else {
                    // The answer returns through onActivityResult with request code
                    // REQUEST_ENABLE_BT.
                    startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT)
                }
            }
        }
    }

    // Re-enables the yes button and hides the loader after the error dialog, so the user can tap
    // again, for example after turning Bluetooth on.
    private fun showNoBluetoothDialog() {
        showErrorDialog(R.string.froggee_install_scan_bluetooth_disabled)
        fragment_install_success_button_yes.isEnabled = true
        visibility(fragment_install_success_loader, false)
    }

    // Writes the chosen channel to the device first. The Froggee is created on the server only
    // from the BLE success callback, so a failed write never reaches createFroggee. isUpdate false
    // selects the install-failed message on failure.
    private fun handleFroggeeInstallInputChannel(viewModel: FroggeeInstallInputChannelSuccessViewModel) {
        view?.findViewById<Button>(R.id.fragment_install_success_button_yes)!!.isEnabled = false
        val progressView = view?.findViewById<View>(R.id.fragment_install_success_loader)
        progressView!!.visibility(true)

        viewModel.froggeeModel.macAddress?.let { macAddress ->
            writeValues(macAddress, viewModel.channelSetup, viewModel.froggeeModel, false) {
                createFroggee(viewModel)
            }
        }
    }

    private fun handleConfigurationEnergy(viewModel: InstallConfigurationEnergySuccessViewModel) {
        view?.findViewById<Button>(R.id.fragment_install_success_button_yes)!!.isEnabled = false
        val progressView = view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)
        progressView!!.visibility(true)

        // getActiveServiceLocation is read here before the elvis, whether or not it is needed. The
        // fragment's own location wins when it is set. Example: with serviceLocation null and a
        // stored active location with id 12, the configuration is submitted for 12.
        val activeServiceLocationId = ValretroPreferenceModel.getActiveServiceLocation().id
        val serviceLocationId = serviceLocation?.id ?: activeServiceLocationId
        // Submits the collected configuration. Success restores the loader and button before
        // advancing. Failure restores them with safe calls and shows a short snackbar carrying the
        // error.
        ValretroApi.instance.submitInstallConfiguration(viewModel.configuration, serviceLocationId)
            .bindToLifecycle(this)
            .subscribe(
                {
                    view?.findViewById<View>(R.id.fragment_install_success_loader)!!.visibility(false)
                    view?.findViewById<Button>(R.id.fragment_install_success_button_yes)!!.isEnabled = true
                    // send user to success page
                    listener.didTapSuccessPrimaryButton(viewModel)
                }, {
                    view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)?.visibility(false)
                    view?.findViewById<Button>(R.id.fragment_install_success_button_yes)?.isEnabled = true
                    // show snackbar with error text
                    view?.let { rootView ->
                        showSnackBar(
                            it,
                            rootView,
                            R.string.install_configuration_submit_error,
                            duration = Snackbar.LENGTH_SHORT
                        )
                    }
                }
            )
    }

    // All three tests must hold: an Infinity device type, not P1S1, in REINSTALL_MONITOR mode. A
    // null deviceType turns the first test into null == true, which is false, so the flow advances
    // at once. Example: a P1S1 device in REINSTALL_MONITOR also skips the linking call, because
    // P1S1 is excluded by the second test.
    private fun handleInstallationSuccessViewModel(viewModel: InstallSuccessViewModel) {
        if (viewModel.deviceType?.isInfinity() == true && viewModel.deviceType != DeviceTypeEnumModel.P1S1 && viewModel.mode == InstallLightEmittingMode.REINSTALL_MONITOR) {
            view?.findViewById<View>(R.id.fragment_install_success_button_yes)!!.visibility(false)
            view?.findViewById<View>(R.id.fragment_install_success_button_no)!!.visibility(false)
            view?.findViewById<View>(R.id.fragment_install_success_loader)!!.visibility(true)

            // Completes the Infinity linking for the fragment's location, or the stored active one
            // when the fragment has none. Both buttons are hidden while the call runs.
            ValretroApi.instance.completeInfinityLinking(
                serviceLocation?.id ?: ValretroPreferenceModel.getActiveServiceLocation().id
            )
                .bindToLifecycle(this)
                .subscribe(
                    {
                        view?.findViewById<View>(R.id.fragment_install_success_button_yes)!!.visibility(true)
                        view?.findViewById<View>(R.id.fragment_install_success_button_no)!!.visibility(true)
                        view?.findViewById<View>(R.id.fragment_install_success_loader)!!.visibility(false)
                        listener.didTapSuccessPrimaryButton(viewModel)
                    }, {
                        // On failure both buttons return and a long snackbar shows the channel
                        // configuration error together with the throwable.
                        view?.findViewById<Button>(R.id.fragment_install_success_button_yes)?.visibility(true)
                        view?.findViewById<Button>(R.id.fragment_install_success_button_no)?.visibility(true)
                        view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)?.visibility(false)
                        view?.let { rootView ->
                            showSnackBar(
                                it,
                                rootView,
                                R.string.infinity_channel_config_detail_error_content,
                                duration = Snackbar.LENGTH_LONG
                            )
                        }
                    }
                )
        } else {
            listener.didTapSuccessPrimaryButton(viewModel)
        }
    }

    // Runs up to three calls in sequence. First it creates the high-level configuration. Then,
    // only with a GRID measurement and a non-null maximumCurrent, it reads the location's overload
    // protection and creates or updates it with that current. Each failure restores the buttons
    // and shows its own message. Without hasBuildHighLevelInApp it advances at once.
    private fun handleCreateHighLevelConfiguration(viewModel: InfinityInstallConfigurationInitViewModel) {
        if (viewModel.hasBuildHighLevelInApp) {
            view?.findViewById<View>(R.id.fragment_install_success_button_yes)!!.visibility(false)
            view?.findViewById<View>(R.id.fragment_install_success_button_no)!!.visibility(false)
            view?.findViewById<View>(R.id.fragment_install_success_loader)!!.visibility(true)

            // The creation request goes out only with a non-null infinityConfig.
            viewModel.infinityConfig?.let {
                // The configuration is created for viewModel.serviceLocation, not for the
                // fragment's serviceLocation field.
                ValretroApi.instance.createHighLevelConfiguration(
                    viewModel.serviceLocation.id,
                    it
                )
                    .bindToLifecycle(this)
                    .subscribe(
                        {
                            val infinityConfigModel = viewModel.infinityConfig
                            // True when at least one measurement has type GRID. Example: three
                            // measurements, one of them GRID, filter to a list of size 1, so the
                            // overload protection step runs if maximumCurrent is set. With no GRID
                            // measurement the size is 0 and the flow advances after restoring the
                            // views.
                            val hasGridInterconnect =
                                infinityConfigModel.measurements.filter { it.type == InfinityMeasurementTypeEnumModel.GRID }.size > 0

                            if (hasGridInterconnect && viewModel.maximumCurrent != null) {
                                // This lookup, and the create or update that follows, use the
                                // active location from ValretroPreferenceModel, not
                                // viewModel.serviceLocation used for the configuration above.
                                ValretroApi.instance
                                    .getOverloadProtection(ValretroPreferenceModel.getActiveServiceLocation())
                                    .bindToLifecycle(this)
                                    .subscribe(
                                        { overloadProtection ->
                                            // no overload protection yet: create one, otherwise activate the existing one
                                            if (overloadProtection.isEmptyOverloadProtection()) {
                                                // The new model gets true, the view model's
                                                // maximumCurrent and an empty list. These are the
                                                // same values the else branch sets on an existing
                                                // model through active and maximumLoad.
                                                createOverloadProtection(
                                                    OverloadProtectionModel(
                                                        true,
                                                        viewModel.maximumCurrent,
                                                        ArrayList()
                                                    ),
                                                    viewModel
                                                )
                                            } else {
                                                // An existing protection keeps the server's other
                                                // settings. Only active and the maximum load are
                                                // overwritten before it is sent back.
                                                overloadProtection.active = true
                                                overloadProtection.maximumLoad = viewModel.maximumCurrent
                                                updateOverloadProtection(overloadProtection, null, viewModel)
                                            }
                                        },
                                        { error ->
                                            error.printStackTrace()
                                            // A failed lookup restores both buttons, hides the
                                            // loader and shows the grid max-load message; the
                                            // configuration itself was already created.
                                            view?.findViewById<View>(R.id.fragment_install_success_button_yes)!!.visibility(true)
                                            view?.findViewById<View>(R.id.fragment_install_success_button_no)!!.visibility(true)
                                            view?.findViewById<View>(R.id.fragment_install_success_loader)!!.visibility(false)
                                            view?.let { rootView ->
                                                showSnackBar(
                                                    error,
                                                    rootView,
                                                    R.string.infinity_install_grid_max_load_error_message,
                                                    duration = Snackbar.LENGTH_SHORT
                                                )
                                            }
                                        }
                                    )
                            } else {
                                // No GRID measurement, or no maximum current, means nothing more
                                // to send, so the views are restored and the flow advances.
                                view?.findViewById<View>(R.id.fragment_install_success_button_yes)!!.visibility(true)
                                view?.findViewById<View>(R.id.fragment_install_success_button_no)!!.visibility(true)
                                view?.findViewById<View>(R.id.fragment_install_success_loader)!!.visibility(false)
                                listener.didTapSuccessPrimaryButton(viewModel)
                            }
                        },
                        {
                            // Creation failed, so no overload protection call is made; the user
                            // sees the create error for a long duration.
                            it.printStackTrace()
                            view?.findViewById<Button>(R.id.fragment_install_success_button_yes)?.visibility(true)
                            view?.findViewById<Button>(R.id.fragment_install_success_button_no)?.visibility(true)
                            view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)?.visibility(false)
                            view?.let { rootView ->
                                showSnackBar(
                                    it,
                                    rootView,
                                    R.string.infinity_high_level_overview_create_error,
                                    duration = Snackbar.LENGTH_LONG
                                )
                            }
                        }
                    )
            }
        } else {
            listener.didTapSuccessPrimaryButton(viewModel)
        }
    }

    // Shared by the high-level configuration path and the smart device path. It always sends to
    // the active stored location. Success advances without touching the views. Failure restores
    // both buttons, hides the loader and shows the grid max-load message.
    private fun createOverloadProtection(
        overloadProtection: OverloadProtectionModel,
        viewModel: BaseInstallSuccessViewModel
    ) {
        ValretroApi.instance.createOverloadProtection(
            ValretroPreferenceModel.getActiveServiceLocation(),
            overloadProtection
        )
            .bindToLifecycle(this)
            .subscribe(
                {
                    // send user to success page
                    listener.didTapSuccessPrimaryButton(viewModel)
                }, {
                    view?.findViewById<Button>(R.id.fragment_install_success_button_yes)?.visibility(true)
                    view?.findViewById<Button>(R.id.fragment_install_success_button_no)?.visibility(true)
                    view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)?.visibility(false)
                    // show snackbar with error text
                    view?.let { rootView ->
                        showSnackBar(
                            it,
                            rootView,
                            R.string.infinity_install_grid_max_load_error_message,
                            duration = Snackbar.LENGTH_SHORT
                        )
                    }
                }
            )
    }

    /**
     * Changes the passed model in place before sending it. A null device leaves the included
     * devices as they are instead of adding one. Success hands the view model to the listener;
     * failure keeps the user on this screen.
     */
    private fun updateOverloadProtection(overloadProtection: OverloadProtectionModel, smartDevice: SmartDeviceModel?, viewModel: BaseInstallSuccessViewModel) {
        // Example: includedDevices [A] with device B sends [A, B], and B is added to that same
        // list object. A null list with B sends a new list [B].
        if (smartDevice != null) {
            // Append the device to the existing list, or start a new one
            overloadProtection.includedDevices = overloadProtection.includedDevices?.apply { add(smartDevice) }
                    ?: arrayListOf(smartDevice)
        } else {
            // A null device keeps any existing list, or starts an empty one when there is none.
            overloadProtection.includedDevices = overloadProtection.includedDevices ?: ArrayList()
        }
        // Always sends to the active stored location, whichever location the caller looked the
        // protection up for.
        ValretroApi.instance.updateOverloadProtection(ValretroPreferenceModel.getActiveServiceLocation(), overloadProtection)
                .bindToLifecycle(this)
                .subscribe({
                    view?.findViewById<Button>(R.id.fragment_install_success_button_yes)!!.visibility(true)
                    view?.findViewById<Button>(R.id.fragment_install_success_button_no)!!.visibility(true)
                    view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)!!.visibility(false)
                    // Only after the views are restored does the listener get the view model that
                    // started this chain.
                    listener.didTapSuccessPrimaryButton(viewModel)
                }, { e ->
                    view?.findViewById<Button>(R.id.fragment_install_success_button_yes)!!.visibility(true)
                    view?.findViewById<Button>(R.id.fragment_install_success_button_no)!!.visibility(true)
                    view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)!!.visibility(false)
                    view?.let {
                        showSnackBar(e, it, R.string.infinity_install_grid_max_load_error_message, duration = Snackbar.LENGTH_SHORT)
                    }
                })
    }

    // Runs only when the fragment has a service location. After the server marks the sensor
    // unused, sensorsCheckOnHandleCoupleSensor decides whether linking is complete or the
    // secondary path follows. The unused-specific error resource is passed along, so later
    // failures in that check show the same message.
    private fun handleCoupleUnused(viewModel: InfinityCTCoupleUnusedRecapViewModel) {
        serviceLocation?.let { serviceLocation ->
            view?.findViewById<Button>(R.id.fragment_install_success_button_yes)!!.visibility(false)
            view?.findViewById<Button>(R.id.fragment_install_success_button_no)!!.visibility(false)
            view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)!!.visibility(true)
            ValretroApi.instance.markSensorAsUnused(serviceLocation.id, viewModel.sensor)
                    .bindToLifecycle(this)
                    .subscribe({
                        sensorsCheckOnHandleCoupleSensor(serviceLocation.id, viewModel.isDuringInstallation, R.string.infinity_couple_recap_measurement_couple_unused_error_message)
                    }, { e ->
                        view?.findViewById<Button>(R.id.fragment_install_success_button_yes)?.visibility(true)
                        view?.findViewById<Button>(R.id.fragment_install_success_button_no)?.visibility(true)
                        view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)?.visibility(false)
                        view?.let {
                            showSnackBar(e, it, R.string.infinity_couple_recap_measurement_couple_unused_error_message, duration = Snackbar.LENGTH_LONG)
                        }
                    })
        }
    }

    // Same sequence as handleCoupleUnused, but the first call sends the measurement through
    // updateMeasurement. Its own error snackbar is built from the string resource only, without
    // the throwable.
    private fun handleCoupleCT(viewModel: InfinityCTCoupleRecapViewModel) {
        serviceLocation?.let { serviceLocation ->
            view?.findViewById<Button>(R.id.fragment_install_success_button_yes)!!.visibility(false)
            view?.findViewById<Button>(R.id.fragment_install_success_button_no)!!.visibility(false)
            view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)!!.visibility(true)
            ValretroApi.instance.updateMeasurement(serviceLocation.id, viewModel.measurement)
                    .bindToLifecycle(this)
                    .subscribe({
                        sensorsCheckOnHandleCoupleSensor(serviceLocation.id, viewModel.isDuringInstallation, R.string.infinity_couple_recap_measurement_couple_error_message)
                    }, {
                        view?.findViewById<Button>(R.id.fragment_install_success_button_yes)?.visibility(true)
                        view?.findViewById<Button>(R.id.fragment_install_success_button_no)?.visibility(true)
                        view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)?.visibility(false)
                        view?.let {
                            showSnackBar(view = it, messageResId = R.string.infinity_couple_recap_measurement_couple_error_message, duration = Snackbar.LENGTH_LONG)
                        }
                    })
        }
    }

    // Sends the device together with the new serial number for the fragment's location. Success
    // restores the views and advances.
    private fun handleReplacementCTHub(viewModel: InfinityReplaceHubRecapViewModel) {
        serviceLocation?.let { serviceLocation ->
            view?.findViewById<Button>(R.id.fragment_install_success_button_yes)!!.visibility(false)
            view?.findViewById<Button>(R.id.fragment_install_success_button_no)!!.visibility(false)
            view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)!!.visibility(true)
            ValretroApi.instance.replaceCTHub(serviceLocation.id, viewModel.device, viewModel.newSerialNumber)
                    .bindToLifecycle(this)
                    .subscribe({
                        view?.findViewById<Button>(R.id.fragment_install_success_button_yes)!!.visibility(true)
                        view?.findViewById<Button>(R.id.fragment_install_success_button_no)!!.visibility(true)
                        view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)!!.visibility(false)
                        listener.didTapSuccessPrimaryButton(viewModel)
                    }, {
                        view?.findViewById<Button>(R.id.fragment_install_success_button_yes)?.visibility(true)
                        view?.findViewById<Button>(R.id.fragment_install_success_button_no)?.visibility(true)
                        view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)?.visibility(false)
                        // The failure message needs both a view and a context, and nothing is
                        // shown if either is missing. String.format fills the resource's
                        // placeholder with the device type's short display name.
                        view?.let { view ->
                            context?.let { context ->
                                val message = String.format(context.getString(R.string.device_detail_rearrange_recap_error_message), viewModel.device.type.shortDisplayName(context))
                                showSnackBar(view = view, message = message, duration = Snackbar.LENGTH_LONG)
                            }
                        }
                    })
        }
    }

    private fun handleLoadManagementSetup(viewModel: LoadManagementSetupRecapViewModel) {

        // safeLet hands the location, the smart device id and its loadManagement to the block. The
        // buttons are hidden and the request built only inside it.
        safeLet(serviceLocation, viewModel.smartDevice.id, viewModel.smartDevice.loadManagement) { serviceLocation, smartDeviceId, loadManagement ->
            view?.findViewById<View>(R.id.fragment_install_success_button_yes)?.visibility(false)
            view?.findViewById<View>(R.id.fragment_install_success_button_no)?.visibility(false)
            view?.findViewById<View>(R.id.fragment_install_success_loader)?.visibility(true)

            // On success an analytics event is logged before the views are restored and the flow
            // advances. The cast of activity to BaseActivity throws ClassCastException if the host
            // is another activity type.
            ValretroApi.instance.createLoadManagement(serviceLocation, smartDeviceId, loadManagement).bindToLifecycle(this).subscribe({
                (activity as BaseActivity).firebaseAnalytics.logEvent(FirebaseAnalyticsEvent.completeSetupLoadManagement.label, null)

                view?.findViewById<View>(R.id.fragment_install_success_button_yes)?.visibility(true)
                view?.findViewById<View>(R.id.fragment_install_success_button_no)?.visibility(true)
                view?.findViewById<View>(R.id.fragment_install_success_loader)?.visibility(false)

                listener.didTapSuccessPrimaryButton(viewModel)
            }, {
                view?.findViewById<View>(R.id.fragment_install_success_button_yes)?.visibility(true)
                view?.findViewById<View>(R.id.fragment_install_success_button_no)?.visibility(true)
                view?.findViewById<View>(R.id.fragment_install_success_loader)?.visibility(false)

                view?.let { view -> showSnackBar(it, view, R.string.load_management_setup_error_message, duration = Snackbar.LENGTH_SHORT) }
            })
        }
    }

    /**
     * We always make the overload protection active here, creating it when none exists yet. We never want to make it inactive here.
     */
    private fun handleDashboardMaxCurrent(viewModel: DashboardMaxCurrentRecapViewModel) {
        // Needs the fragment's service location. The lookup below uses
        // ValretroPreferenceModel.activeServiceLocation, while the create and update use the
        // fragment's serviceLocation. All three failures restore the views and show the same short
        // message.
        serviceLocation?.let { serviceLocation ->
            view?.findViewById<View>(R.id.fragment_install_success_button_yes)?.visibility(false)
            view?.findViewById<View>(R.id.fragment_install_success_button_no)?.visibility(false)
            view?.findViewById<View>(R.id.fragment_install_success_loader)?.visibility(true)

            // Example: the server returns an inactive protection with some other load. It becomes
            // active with viewModel.maximumCurrent and goes out through update. An empty
            // protection is replaced by a new model instead.
            ValretroApi.instance.getOverloadProtection(ValretroPreferenceModel.activeServiceLocation).bindToLifecycle(this).subscribe({ it ->

                if (it.isEmptyOverloadProtection()) {
                    // Built with true, maximumCurrent and an empty included-device list, matching
                    // the values the else branch writes into an existing model.
                    val overloadProtection = OverloadProtectionModel(true, viewModel.maximumCurrent, ArrayList())

                    ValretroApi.instance.createOverloadProtection(serviceLocation, overloadProtection).bindToLifecycle(this).subscribe({
                        view?.findViewById<View>(R.id.fragment_install_success_button_yes)?.visibility(true)
                        view?.findViewById<View>(R.id.fragment_install_success_button_no)?.visibility(true)
                        view?.findViewById<View>(R.id.fragment_install_success_loader)?.visibility(false)

                        listener.didTapSuccessPrimaryButton(viewModel)
                    }, {
                        view?.findViewById<View>(R.id.fragment_install_success_button_yes)?.visibility(true)
                        view?.findViewById<View>(R.id.fragment_install_success_button_no)?.visibility(true)
                        view?.findViewById<View>(R.id.fragment_install_success_loader)?.visibility(false)

                        view?.let { view -> showSnackBar(it, view, R.string.dashboard_max_current_success_recap_error_message, duration = Snackbar.LENGTH_SHORT) }
                    })
                } else {
                    it.active = true
                    it.maximumLoad = viewModel.maximumCurrent

                    ValretroApi.instance.updateOverloadProtection(serviceLocation, it).bindToLifecycle(this).subscribe({
                        view?.findViewById<View>(R.id.fragment_install_success_button_yes)?.visibility(true)
                        view?.findViewById<View>(R.id.fragment_install_success_button_no)?.visibility(true)
                        view?.findViewById<View>(R.id.fragment_install_success_loader)?.visibility(false)

                        listener.didTapSuccessPrimaryButton(viewModel)
                    }, {
                        view?.findViewById<View>(R.id.fragment_install_success_button_yes)?.visibility(true)
                        view?.findViewById<View>(R.id.fragment_install_success_button_no)?.visibility(true)
                        view?.findViewById<View>(R.id.fragment_install_success_loader)?.visibility(false)

                        view?.let { view -> showSnackBar(it, view, R.string.dashboard_max_current_success_recap_error_message, duration = Snackbar.LENGTH_SHORT) }
                    })
                }
            }, {
                // The lookup itself failed, so neither create nor update is attempted.
                it.printStackTrace()
                view?.findViewById<View>(R.id.fragment_install_success_button_yes)?.visibility(true)
                view?.findViewById<View>(R.id.fragment_install_success_button_no)?.visibility(true)
                view?.findViewById<View>(R.id.fragment_install_success_loader)?.visibility(false)

                view?.let { view -> showSnackBar(it, view, R.string.dashboard_max_current_success_recap_error_message, duration = Snackbar.LENGTH_SHORT) }
            })
        }
    }

    // Sends no service location. The battery model is built from the view model's battery alone.
    // Success restores the views and advances; failure restores them and shows the battery error.
    private fun handleAddBattery(viewModel: AddBatterySuccessViewModel) {

        view?.findViewById<View>(R.id.fragment_install_success_button_yes)?.visibility(false)
        view?.findViewById<View>(R.id.fragment_install_success_button_no)?.visibility(false)
        view?.findViewById<View>(R.id.fragment_install_success_loader)?.visibility(true)

        // Manufacturer and device type contribute only their ids, or null when absent.
        // inputChannels keeps only non-null channel values: channels holding 1, null and 3 give
        // [1, 3]. A null inputChannels passes null.
        val addBatteryModel = AddBatteryModel(
                viewModel.battery.name,
                false,
                viewModel.battery.ipAddress,
                viewModel.battery.ipPort,
                viewModel.battery.manufacturer?.id,
                viewModel.battery.deviceType?.id,
                viewModel.battery.inputChannels?.mapNotNull { it.channel }?.toMutableList())

        ValretroApi.instance.createBattery(addBatteryModel).bindToLifecycle(this).subscribe({
            view?.findViewById<View>(R.id.fragment_install_success_button_yes)?.visibility(true)
            view?.findViewById<View>(R.id.fragment_install_success_button_no)?.visibility(true)
            view?.findViewById<View>(R.id.fragment_install_success_loader)?.visibility(false)

            listener.didTapSuccessPrimaryButton(viewModel)
        }, {
            view?.findViewById<View>(R.id.fragment_install_success_button_yes)?.visibility(true)
            view?.findViewById<View>(R.id.fragment_install_success_button_no)?.visibility(true)
            view?.findViewById<View>(R.id.fragment_install_success_loader)?.visibility(false)

            showSnackBar(it, view!!, R.string.battery_error, duration = Snackbar.LENGTH_SHORT)
        })
    }

    // Works on an explicit fragment argument rather than this. It logs completeAddBatteryFlow,
    // restores that fragment's views with non-null lookups, and advances through its listener. The
    // response parameter is not read.
    private fun handleAddBatterySuccess(fragment: InstallSuccessFragment, viewModel: AddBatterySuccessViewModel, response: Any) {
        ((fragment.activity) as BaseActivity).firebaseAnalytics.logEvent(FirebaseAnalyticsEvent.completeAddBatteryFlow.label, null)
        fragment.view?.findViewById<View>(R.id.fragment_install_success_button_yes)!!.visibility(true)
        fragment.view?.findViewById<View>(R.id.fragment_install_success_button_no)!!.visibility(true)
        fragment.view?.findViewById<View>(R.id.fragment_install_success_loader)!!.visibility(false)
        fragment.listener.didTapSuccessPrimaryButton(viewModel)
    }

    // Restores the views with safe calls and shows the battery create error with duration -1,
    // which is the value of Snackbar.LENGTH_SHORT.
    private fun handleAddBatteryFailure(fragment: InstallSuccessFragment, error: Throwable?) {
        fragment.view?.findViewById<Button>(R.id.fragment_install_success_button_yes)?.visibility(true)
        fragment.view?.findViewById<Button>(R.id.fragment_install_success_button_no)?.visibility(true)
        fragment.view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)?.visibility(false)

        fragment.view?.let {
            fragment.showSnackBar(error, it, R.string.home_control_battery_recap_create_error, null, -1)
        }
    }

    // The property is copied into a local val so it can be smart-cast to non-null; a var property
    // cannot be. Car chargers and charging stations are then added to the location's overload
    // protection. Every other category finishes right after creation.
    private fun handleSmartDeviceCreation(viewModel: AddSmartDeviceRecapViewModel) {
        val serviceLocation = this.serviceLocation
        if (serviceLocation != null) {
            view?.findViewById<View>(R.id.fragment_install_success_button_yes)!!.visibility(false)
            view?.findViewById<View>(R.id.fragment_install_success_button_no)!!.visibility(false)
            view?.findViewById<View>(R.id.fragment_install_success_loader)!!.visibility(true)

            ValretroApi.instance.createSmartDevice(serviceLocation, viewModel.smartDeviceCreation)
                .bindToLifecycle(this)
                .subscribe(
                    {smartDevice ->
                        // send event to firebase
                        smartDevice.type?.displayName?.apply {
                            val bundle = Bundle()
                            bundle.putString(FirebaseAnalyticsEvent.smartDeviceType.label, this)
                            ((activity) as BaseActivity).firebaseAnalytics.logEvent(FirebaseAnalyticsEvent.completeAddSmartDevice.label, bundle)
                        }

                        // A null type or category falls into the else branch and advances like any
                        // other non-charger category.
                        when (smartDevice.type?.category) {
                            SmartDeviceCategoryEnumModel.CARCHARGER,
                            SmartDeviceCategoryEnumModel.CHARGINGSTATION -> {
                                ValretroApi.instance.getOverloadProtection(serviceLocation)
                                    .bindToLifecycle(this)
                                    .subscribe(
                                        { overloadProtection ->
                                            if (overloadProtection.isEmptyOverloadProtection()) {
                                                // A new protection gets true, a list holding just
                                                // the new device, and the fixed value 40 in the
                                                // position where the other create paths pass
                                                // maximumCurrent.
                                                this.createOverloadProtection(
                                                        OverloadProtectionModel(
                                                                true,
                                                                40,
                                                                mutableListOf(smartDevice)),
                                                        viewModel)
                                            } else {
                                                // An existing protection gets the new device
                                                // appended to its included list, then goes to the
                                                // active stored location.
                                                this.updateOverloadProtection(
                                                        overloadProtection,
                                                        smartDevice,
                                                        viewModel)
                                            }
                                        },
                                        {
                                            view?.findViewById<Button>(R.id.fragment_install_success_button_yes)?.visibility(true)
                                            view?.findViewById<Button>(R.id.fragment_install_success_button_no)?.visibility(true)
                                            view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)?.visibility(false)
                                            // Lookup failed after the device was already created.
                                            // The message is built only with a context.
                                            // toLowerCase(Locale.ROOT) keeps the category title's
                                            // casing independent of the device locale.
                                            view?.let { v ->
                                                var message: String? = null
                                                context?.let { ctx ->
                                                    message = String.format(
                                                            ctx.getString(R.string.etc_add_smart_device_success_create_message_error),
                                                            ctx.getString(viewModel.smartDeviceCreation.category.titleResId).toLowerCase(Locale.ROOT))
                                                }
                                                // Without a context, message stays null. A duration
                                                // of 0 equals Snackbar.LENGTH_LONG.
                                                showSnackBar(null, v, null, message, 0)
                                            }
                                        })

                            }
                            else -> {
                                // Non-charger devices need no overload protection, so the views
                                // are restored and the flow advances.
                                view?.findViewById<View>(R.id.fragment_install_success_button_yes)!!.visibility(true)
                                view?.findViewById<View>(R.id.fragment_install_success_button_no)!!.visibility(true)
                                view?.findViewById<View>(R.id.fragment_install_success_loader)!!.visibility(false)
                                listener.didTapSuccessPrimaryButton(viewModel)
                            }
                        }

                    }, {
                        view?.findViewById<Button>(R.id.fragment_install_success_button_yes)?.visibility(true)
                        view?.findViewById<Button>(R.id.fragment_install_success_button_no)?.visibility(true)
                        view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)?.visibility(false)

                        view?.let { view ->
                            var message: String? = null
                            // Kotlin's lowercase() with no argument also uses the invariant
                            // locale, so this path lowercases the title the same way as the
                            // lookup-failure path.
                            context?.let {
                                message = String.format(
                                        it.getString(R.string.etc_add_smart_device_success_create_message_error),
                                        it.getString(viewModel.smartDeviceCreation.category.titleResId).lowercase())
                            }
                            showSnackBar(null, view, null, message, 0)
                        }
                    })
        }
    }

    private fun handleInputModuleInput(viewModel: InputModuleInputRecapViewModel) {
        // Needs both a fragment service location and an input id. The request addresses the input
        // by location id, device serial number and input id, and sends the whole input model.
        safeLet(serviceLocation, viewModel.inputModuleInput.id) { location, inputId ->
            view?.findViewById<View>(R.id.fragment_install_success_button_yes)!!.visibility(false)
            view?.findViewById<View>(R.id.fragment_install_success_button_no)!!.visibility(false)
            view?.findViewById<View>(R.id.fragment_install_success_loader)!!.visibility(true)

            ValretroApi.instance.updateInputModuleInput(location.id, viewModel.device.serialNumber, inputId, viewModel.inputModuleInput)
                .bindToLifecycle(this)
                .subscribe({
                    ((activity) as BaseActivity).firebaseAnalytics.logEvent(FirebaseAnalyticsEvent.completeSetupInputModuleChannel.label, null)
                    // Restored only after the completeSetupInputModuleChannel event has been
                    // logged.
                    view?.findViewById<View>(R.id.fragment_install_success_button_yes)!!.visibility(true)
                    view?.findViewById<View>(R.id.fragment_install_success_button_no)!!.visibility(true)
                    view?.findViewById<View>(R.id.fragment_install_success_loader)!!.visibility(false)
                    listener.didTapSuccessPrimaryButton(viewModel)
                }, { error ->
                    error.printStackTrace()
                    view?.findViewById<Button>(R.id.fragment_install_success_button_yes)?.visibility(true)
                    view?.findViewById<Button>(R.id.fragment_install_success_button_no)?.visibility(true)
                    view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)?.visibility(false)

                    // Duration 0 equals Snackbar.LENGTH_LONG. The throwable is not passed, only
                    // the resource message.
                    view?.let { view ->
                        showSnackBar(null, view, R.string.input_module_add_input_error, null, 0)
                    }
                })
        } ?: run {
            // safeLet yielded null, because the location or input id is missing. No request is
            // made and the same input error is shown.
            view?.let { view ->
                showSnackBar(null, view, R.string.input_module_add_input_error, null, 0)
            }
        }
    }

    // Returns before touching any view when the fragment has no service location. The request
    // sends viewModel.control for the module identified by the device's serial number.
    private fun handleOutputModuleOutput(viewModel: OutputModuleOutputRecapViewModel) {
        // add output module output
        val serviceLocation = this.serviceLocation ?: return

        // change buttons state before action
        view!!.findViewById<View>(R.id.fragment_install_success_button_yes).visibility(false)
        view!!.findViewById<View>(R.id.fragment_install_success_button_no).visibility(false)
        view!!.findViewById<View>(R.id.fragment_install_success_loader).visibility(true)

        ValretroApi.instance
            .addOutputModuleOutput(serviceLocation.id, viewModel.device.serialNumber, viewModel.control)
            .bindToLifecycle(this)
            .subscribe({
                // log analytics
                (activity as BaseActivity).firebaseAnalytics.logEvent(FirebaseAnalyticsEvent.completeSetupOutputModule.label, null)

                // restore buttons state after action
                view!!.findViewById<View>(R.id.fragment_install_success_button_yes).visibility(true)
                view!!.findViewById<View>(R.id.fragment_install_success_button_no).visibility(true)
                view!!.findViewById<View>(R.id.fragment_install_success_loader).visibility(false)

                listener.didTapSuccessPrimaryButton(viewModel)
            }, {
                // Failure restores the views with safe calls and shows the output error without
                // the throwable. A duration of 0 equals Snackbar.LENGTH_LONG.
                it.printStackTrace()

                // restore buttons state after action
                view?.findViewById<Button>(R.id.fragment_install_success_button_yes)?.visibility(true)
                view?.findViewById<Button>(R.id.fragment_install_success_button_no)?.visibility(true)
                view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)?.visibility(false)

                view?.also { safeView ->
                    showSnackBar(null, safeView, R.string.output_module_add_output_error, null, 0)
                }
            })
    }

    // EDIT_AUTOMATION updates by automation id; every other flow type adds a new automation. For
    // LOCATION automations, both paths pass the server's response to
    // GeofenceManager.addAutomationGeofence, and only when a context exists. Only the add path
    // logs completeAddAutomation.
    private fun handleAddUpdateAutomation(viewModel: AddAutomationRecapViewModel) {
        // add or update automation
        val serviceLocation = this.serviceLocation ?: return

        // change buttons state before action
        view!!.findViewById<View>(R.id.fragment_install_success_button_yes).visibility(false)
        view!!.findViewById<View>(R.id.fragment_install_success_button_no).visibility(false)
        view!!.findViewById<View>(R.id.fragment_install_success_loader).visibility(true)

        // An edit whose automation has no id sends no request.
        if (viewModel.flowType == AutomationFlowTypeEnumModel.EDIT_AUTOMATION) {
            // edit existing automation
            viewModel.automation.id?.let { automationId ->
                ValretroApi.instance
                    .updateAutomation(serviceLocation.id, automationId, viewModel.automation)
                    .bindToLifecycle(this)
                    .subscribe({
                        // restore buttons state after action
                        view!!.findViewById<View>(R.id.fragment_install_success_button_yes).visibility(true)
                        view!!.findViewById<View>(R.id.fragment_install_success_button_no).visibility(true)
                        view!!.findViewById<View>(R.id.fragment_install_success_loader).visibility(false)

                        // update location automation geofence
                        if (viewModel.automation.type == AutomationTypeEnumModel.LOCATION) {
                            // it is the response of updateAutomation, so the geofence is built
                            // from what the server returned rather than from viewModel.automation.
                            context?.also { safeContext ->
                                GeofenceManager(safeContext).addAutomationGeofence(serviceLocation.id, it)
                            }
                        }

                        listener.didTapSuccessPrimaryButton(viewModel)
                    }, {
                        it.printStackTrace()

                        // restore buttons state after action
                        view?.findViewById<Button>(R.id.fragment_install_success_button_yes)?.visibility(true)
                        view?.findViewById<Button>(R.id.fragment_install_success_button_no)?.visibility(true)
                        view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)?.visibility(false)

                        // The edit and add paths show different error strings, both with duration
                        // 0, which is Snackbar.LENGTH_LONG.
                        view?.also { safeView ->
                            showSnackBar(null, safeView, R.string.automation_recap_update_error_message, null, 0)
                        }
                    })
            }
        } else {
            // add new automation
            ValretroApi.instance
                .addAutomation(serviceLocation.id, viewModel.automation)
                .bindToLifecycle(this)
                .subscribe({
                    // log analytics
                    (activity as BaseActivity).firebaseAnalytics.logEvent(FirebaseAnalyticsEvent.completeAddAutomation.label, null)

                    // restore buttons state after action
                    view!!.findViewById<View>(R.id.fragment_install_success_button_yes).visibility(true)
                    view!!.findViewById<View>(R.id.fragment_install_success_button_no).visibility(true)
                    view!!.findViewById<View>(R.id.fragment_install_success_loader).visibility(false)

                    // add location automation geofence
                    if (viewModel.automation.type == AutomationTypeEnumModel.LOCATION) {
                        // it here is the response of addAutomation, so a new automation's geofence
                        // uses the server's copy of the automation.
                        context?.also { safeContext ->
                            GeofenceManager(safeContext).addAutomationGeofence(serviceLocation.id, it)
                        }
                    }

                    listener.didTapSuccessPrimaryButton(viewModel)
                }, {
                    it.printStackTrace()

                    // restore buttons state after action
                    view?.findViewById<Button>(R.id.fragment_install_success_button_yes)?.visibility(true)
                    view?.findViewById<Button>(R.id.fragment_install_success_button_no)?.visibility(true)
                    view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)?.visibility(false)

                    view?.also { safeView ->
                        showSnackBar(null, safeView, R.string.automation_recap_error_message, null, 0)
                    }
                })
        }
    }

    // Always couples with the stored active location, even when the fragment holds another one.
    // The device is wrapped in a DeviceInstallationModel. On failure the submit-configuration
    // error shows with duration -1, Snackbar.LENGTH_SHORT's value.
    private fun handleCoupleP1s1Module(viewModel: InstallP1S1ModuleRecapViewModel) {
        // couple p1/s1 module with active service location
        val serviceLocation = ValretroPreferenceModel.activeServiceLocation

        // change buttons state before action
        view!!.findViewById<View>(R.id.fragment_install_success_button_yes).visibility(false)
        view!!.findViewById<View>(R.id.fragment_install_success_button_no).visibility(false)
        view!!.findViewById<View>(R.id.fragment_install_success_loader).visibility(true)

        ValretroApi.instance
            .coupleP1S1WithLocation(serviceLocation, DeviceInstallationModel(viewModel.device))
            .bindToLifecycle(this)
            .subscribe({
                // restore buttons state after action
                view!!.findViewById<View>(R.id.fragment_install_success_button_yes).visibility(true)
                view!!.findViewById<View>(R.id.fragment_install_success_button_no).visibility(true)
                view!!.findViewById<View>(R.id.fragment_install_success_loader).visibility(false)

                listener.didTapSuccessPrimaryButton(viewModel)
            }, {
                // restore buttons state after action
                view!!.findViewById<View>(R.id.fragment_install_success_button_yes).visibility(true)
                view!!.findViewById<View>(R.id.fragment_install_success_button_no).visibility(true)
                view!!.findViewById<View>(R.id.fragment_install_success_loader).visibility(false)

                view?.also { safeView ->
                    showSnackBar(it, safeView, R.string.install_configuration_submit_error, null, -1)
                }
            })
    }

    // Sends the whole device to updateInstalledDevice for the active stored location, addressed by
    // its serial number. Success advances. Failure shows the setup recap error with duration -1,
    // Snackbar.LENGTH_SHORT's value.
    private fun handleSetupValretroACChargingController(viewModel: ACChargingControllerSetupRecapViewModel) {
        this.view?.findViewById<Button>(R.id.fragment_install_success_button_yes)!!.visibility(false)
        this.view?.findViewById<Button>(R.id.fragment_install_success_button_no)!!.visibility(false)
        this.view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)!!.visibility(true)

        ValretroApi.instance.updateInstalledDevice(ValretroPreferenceModel.activeServiceLocation.id, viewModel.device.serialNumber, viewModel.device)
            .bindToLifecycle(this)
            .subscribe({
                this.view?.findViewById<Button>(R.id.fragment_install_success_button_yes)!!.visibility(true)
                this.view?.findViewById<Button>(R.id.fragment_install_success_button_no)!!.visibility(true)
                this.view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)!!.visibility(false)
                listener.didTapSuccessPrimaryButton(viewModel)
            }, {
                this.view?.findViewById<Button>(R.id.fragment_install_success_button_yes)!!.visibility(true)
                this.view?.findViewById<Button>(R.id.fragment_install_success_button_no)!!.visibility(true)
                this.view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)!!.visibility(false)
                this.view?.let { view ->
                    showSnackBar(it, view, R.string.ac_charging_controller_setup_recap_error, duration = -1)
                }
            })
    }

    private fun handleLoadManagementSchedule(viewModel: LoadManagementScheduleRecapViewModel) {
        // Only ADD_SINGLE_SCHEDULE talks to the server; other modes advance at once. The new
        // schedule is added to the local list before the update and removed again on failure, so a
        // failed update leaves the list as it was. Example: schedules [S1] go out as [S1, S2], and
        // on failure the list returns to [S1].
        if (viewModel.mode == ETCLoadManagementScheduleModeEnumModel.ADD_SINGLE_SCHEDULE) {
            this.view?.findViewById<Button>(R.id.fragment_install_success_button_yes)!!.visibility(false)
            this.view?.findViewById<Button>(R.id.fragment_install_success_button_no)!!.visibility(false)
            this.view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)!!.visibility(true)

            // Add the new schedule to the load management of the device that needs to be updated.
            viewModel.smartDevice.loadManagement?.schedules?.add(viewModel.schedule)

            // The update sends the device id and its whole loadManagement, which by now holds the
            // added schedule, to the active stored location.
            safeLet(viewModel.smartDevice.id, viewModel.smartDevice.loadManagement) { smartDeviceId, loadManagement ->
                ValretroApi.instance.updateLoadManagement(ValretroPreferenceModel.activeServiceLocation, smartDeviceId, loadManagement)
                    .bindToLifecycle(this)
                    .subscribe({
                        this.view?.findViewById<Button>(R.id.fragment_install_success_button_yes)!!.visibility(true)
                        this.view?.findViewById<Button>(R.id.fragment_install_success_button_no)!!.visibility(true)
                        this.view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)!!.visibility(false)
                        listener.didTapSuccessPrimaryButton(viewModel)
                    }, {
                        this.view?.findViewById<Button>(R.id.fragment_install_success_button_yes)!!.visibility(true)
                        this.view?.findViewById<Button>(R.id.fragment_install_success_button_no)!!.visibility(true)
                        this.view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)!!.visibility(false)
                        // Undoes the local add made before the request.
                        viewModel.smartDevice.loadManagement?.schedules?.remove(viewModel.schedule)
                        it.printStackTrace()
                        this.view?.let { view ->
                            showSnackBar(it, view, R.string.load_management_setup_error_message, duration = 0)
                        }
                    })
            }
        } else {
            listener.didTapSuccessPrimaryButton(viewModel)
        }
    }

    // Needs a fragment service location. Success logs completeAddAutomationScene before restoring
    // the views and advancing. Failure shows the scene error with duration 0, which is
    // Snackbar.LENGTH_LONG.
    private fun handleAddAutomationScene(viewModel: AddAutomationSceneRecapViewModel) {
        this.serviceLocation?.let { serviceLocation ->
            this.view?.findViewById<Button>(R.id.fragment_install_success_button_yes)!!.visibility(false)
            this.view?.findViewById<Button>(R.id.fragment_install_success_button_no)!!.visibility(false)
            this.view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)!!.visibility(true)

            ValretroApi.instance.addAutomationScene(serviceLocation.id, viewModel.automationScene)
                .bindToLifecycle(this)
                .subscribe({
                    (activity as BaseActivity).firebaseAnalytics.logEvent(FirebaseAnalyticsEvent.completeAddAutomationScene.label, null)
                    this.view?.findViewById<Button>(R.id.fragment_install_success_button_yes)!!.visibility(true)
                    this.view?.findViewById<Button>(R.id.fragment_install_success_button_no)!!.visibility(true)
                    this.view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)!!.visibility(false)
                    listener.didTapSuccessPrimaryButton(viewModel)
                }, {
                    it.printStackTrace()

                    this.view?.findViewById<Button>(R.id.fragment_install_success_button_yes)?.visibility(true)
                    this.view?.findViewById<Button>(R.id.fragment_install_success_button_no)?.visibility(true)
                    this.view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)?.visibility(false)

                    this.view?.let { view ->
                        showSnackBar(null, view, R.string.automationscene_recap_error_message, duration = 0)
                        // Only leaves the error lambda; nothing follows it there.
                        return@subscribe
                    }
                })
        }
    }

    private fun handleInstallPhysical(viewModel: InstallPhysicalSuccessViewModel) {
        // With hasNoMeasurements, linking is completed for the active stored location before the
        // views are restored and the flow advances. Otherwise it advances at once.
        if (viewModel.hasNoMeasurements) {
            ValretroApi.instance.completeInfinityLinking(ValretroPreferenceModel.activeServiceLocation.id)
                .bindToLifecycle(this)
                .subscribe {
                    this.view?.findViewById<Button>(R.id.fragment_install_success_button_yes)!!.visibility(true)
                    this.view?.findViewById<Button>(R.id.fragment_install_success_button_no)!!.visibility(true)
                    this.view?.findViewById<ValretroProgressView>(R.id.fragment_install_success_loader)!!.visibility(false)

                    listener.didTapSuccessPrimaryButton(viewModel)
                }
        } else {
            listener.didTapSuccessPrimaryButton(viewModel)
        }
    }

    // Only a true isDuringInstallation checks sensors; null and false advance with the fragment's
    // viewModel. During installation the location's sensors are fetched with false as the second
    // argument. Example: zero sensors leads to completeInfinityLinking and then the primary
    // action. Two sensors lead to didTapSuccessSecondaryButton with no linking call.
    private fun sensorsCheckOnHandleCoupleSensor(serviceLocationId: Int, isDuringInstallation: Boolean? = null, errorMessageResId: Int) {
        if (isDuringInstallation == true) {
            ValretroApi.instance.getSensors(serviceLocationId, false)
                .bindToLifecycle(this)
                .subscribe({
                    // Without any sensors the linking is completed, otherwise the secondary action follows
                    if (it != null && it.count() == 0) {
                        // Update the state
                        ValretroApi.instance.completeInfinityLinking(serviceLocationId)
                            .bindToLifecycle(this)
                            .subscribe({
                                // Restores the views and advances through the primary action.
                                showCoupleSensorSuccess(it)
                            }, {
                                // Linking failed. The views are restored and the caller's message
                                // is shown without the throwable.
                                showCoupleSensorErrorResource(it, errorMessageResId)
                            })
                    } else {
                        // A null response also lands here, because the linking branch requires a
                        // non-null, empty result.
                        this.listener.didTapSuccessSecondaryButton()
                    }
                }, {
                    // The sensor fetch failed. The same message is shown, this time with the
                    // throwable.
                    showCoupleSensorErrorThrowable(it, errorMessageResId)
                })
        } else {
            this.listener.didTapSuccessPrimaryButton(this.viewModel)
        }
    }

    /**
     * Does nothing when there is no context. Each call replaces any earlier ValretroBle instance.
     */
    private fun writeValues(macAddress: String, channelSetup: FroggeeChannel?, froggee: FroggeeModel, isUpdate: Boolean, successMethod: () -> Unit) {
        context?.let {
            // writeBleSuccessValues reads this field, so retries go to the instance created here
            // until writeValues runs again.
            valretroBle = ValretroBle(it, macAddress)
            writeBleSuccessValues(channelSetup, froggee, isUpdate, successMethod)
        }
    }

    // Passes three callbacks to writeSuccessValues: success, retry after a delay, and failure.
    // Each one switches to the UI thread through the activity, so none of their work runs once the
    // fragment has no activity.
    private fun writeBleSuccessValues(channelSetup: FroggeeChannel?, froggee: FroggeeModel, isUpdate: Boolean, successMethod: () -> Unit) {
        valretroBle?.writeSuccessValues(
                channelSetup,
                froggee,
                {
                    activity?.runOnUiThread {
                        // The caller's next step, createFroggee or updateFroggee, runs on the main
                        // thread.
                        successMethod()
                    }
                },
                {
                    // Try this same call again in the amount of milliseconds provided.
                    activity?.runOnUiThread {
                        // Handler() without a looper binds to the current thread's looper, which
                        // inside runOnUiThread is the main one. it is the delay in milliseconds.
                        // Example: 500 reruns this same method half a second later with unchanged
                        // arguments.
                        Handler().postDelayed({
                            writeBleSuccessValues(channelSetup, froggee, isUpdate, successMethod)
                        }, it)
                    }
                },
                {
                    // Reading stops before the UI work. isUpdate picks the update or the install
                    // failure message, and the yes button and loader return to their idle state.
                    valretroBle?.stopReading()
                    activity?.runOnUiThread {
                        view?.let { fallbackView -> showSnackBar(e = it, view = fallbackView, messageResId = if (isUpdate) R.string.froggee_install_success_configured_input_update_failed_message else R.string.froggee_install_success_configured_input_failed_message, duration = Snackbar.LENGTH_SHORT) }
                        view?.findViewById<Button>(R.id.fragment_install_success_button_yes)!!.isEnabled = true
                        view?.findViewById<View>(R.id.fragment_install_success_loader)!!.visibility(false)
                    }
                }
        )
    }

    private fun createFroggee(viewModel: FroggeeInstallInputChannelSuccessViewModel) {
        // Stamps lastReading with the current time in milliseconds since the epoch, so the created
        // Froggee carries a reading time.
        viewModel.froggeeModel.lastReading = FroggeeReading(Date().time)
        // Success logs completeAddFroggee and advances without restoring the views. Failure shows
        // the install-failed message, re-enables the button and hides the loader.
        ValretroApi.instance.createFroggee(viewModel.froggeeModel).bindToLifecycle(this).subscribe(
                {
                    (activity as BaseActivity).firebaseAnalytics.logEvent(FirebaseAnalyticsEvent.completeAddFroggee.label, null)
                    listener.didTapSuccessPrimaryButton(viewModel)
                },
                {
                    view?.let { fallbackView -> showSnackBar(e = it, messageResId = R.string.froggee_install_success_configured_input_failed_message, view = fallbackView, duration = Snackbar.LENGTH_SHORT) }
                    view?.findViewById<Button>(R.id.fragment_install_success_button_yes)!!.isEnabled = true
                    view?.findViewById<View>(R.id.fragment_install_success_loader)!!.visibility(false)
                }
        )
    }

    private fun updateFroggee(viewModel: FroggeeUpdateChannelSuccessViewModel) {
        // Unlike createFroggee, this sets no reading time and logs no analytics event. Failure
        // uses the update-failed message.
        ValretroApi.instance.updateFroggee(viewModel.froggeeModel).bindToLifecycle(this).subscribe(
                {
                    listener.didTapSuccessPrimaryButton(viewModel)
                },
                {
                    view?.let { fallbackView -> showSnackBar(e = it, messageResId = R.string.froggee_install_success_configured_input_update_failed_message, view = fallbackView, duration = Snackbar.LENGTH_SHORT) }
                    view?.findViewById<Button>(R.id.fragment_install_success_button_yes)!!.isEnabled = true
                    view?.findViewById<View>(R.id.fragment_install_success_loader)!!.visibility(false)
                }
        )
    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause, including while another activity such as the enable-Bluetooth
        // prompt is in front. The field keeps the instance afterwards, and a later writeValues
        // call builds a fresh one.
        valretroBle?.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only REQUEST_ENABLE_BT results are handled. RESULT_OK repeats initWriteValues, which
        // checks the adapter again. Any other result, such as the user declining, shows the
        // no-Bluetooth dialog and restores the button.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                initWriteValues()
            } else {
                showNoBluetoothDialog()
            }
        }
    }

}
