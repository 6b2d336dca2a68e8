package com.valretro.app.fragment.installation.energy.success

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.adapter.installation.SuccessAdapter
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.util.ble.ValretroBle
import com.valretro.app.view.progress.GenericProgressModel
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
import kotlinx.android.synthetic.main.fragment_install_succes.*
import kotlin.LazyThreadSafetyMode

/**
 * Recap/success screen shared by the install flows. The primary button dispatches on the concrete
 * view model type, and the secondary button always goes straight to the listener.
 */
class InstallSuccessFragment : BaseValretroFragment() {

    lateinit var viewModel: BaseInstallSuccessViewModel

    lateinit var progressViewModel: GenericProgressModel

    lateinit var listener: InstallSuccessFragmentListener

    var serviceLocation: ServiceLocationModel? = null

    override var isBackArrowEnabled = false

    override var shouldAllowHardwareBack = false

    override var showActionBar = false

    private lateinit var linearLayoutManager: LinearLayoutManager

    /**
    BLE write values managers
     **/

    private var valretroBle: ValretroBle? = null

    private var adapter = SuccessAdapter()

    /**
     * Request code passed with the enable-Bluetooth intent so its result can be matched when it
     * comes back.
     */
    private val REQUEST_ENABLE_BT = 301

    /**
     * Looked up on first access, not at construction, since the system service is reached through
     * the attached activity. No locking, because it is read only from click handling on the UI
     * thread.
     */
    private val bluetoothAdapter: BluetoothAdapter? by lazy(LazyThreadSafetyMode.NONE) {
        val bluetoothManager = activity?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothManager.adapter
    }

    companion object {
        val TAG: String
            get() = InstallSuccessFragment.toString()

        /**
         * viewModel and listener are lateinit, so both must be set here before initViews or
         * initBehaviour run.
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
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_install_succes, container, false)
    }

    override fun initViews() {
        super.initViews()

        // Set first, so the view model has a context before its button texts and items are read
        // below.
        viewModel.context = context

        viewModel.buttonResId?.let { fragment_install_success_button_yes.setText(it) }
        // Runs after the resource id, so a plain text value wins when both are set.
        viewModel.button?.let { fragment_install_success_button_yes.text = it }
        // Without a secondary resource id the secondary button is hidden, leaving only the primary
        // action.
        viewModel.secondaryButtonResId?.let { fragment_install_success_button_no.setText(it) }
            ?: visibility(fragment_install_success_button_no, false)

        // Add success header to list
        if (viewModel.items.isEmpty() || viewModel.items[0] !is SuccessHeaderViewModel) {
            // The items list belongs to the view model and outlives this view, so the header is
            // added only when slot 0 does not already hold one. Recreating the view must not stack
            // a second header.
            viewModel.items.add(0, SuccessHeaderViewModel(viewModel.titleResId, viewModel.title, viewModel.messageResId, viewModel.message, viewModel.currentStep, viewModel.totalSteps))
        }

        linearLayoutManager = LinearLayoutManager(activity as Context?)
        fragment_install_success_list.layoutManager = linearLayoutManager
        fragment_install_success_list.adapter = adapter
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
        // The list passed here already starts with the header.
        adapter.setItems(viewModel.items)
        adapter.notifyDataSetChanged()
        visibility(fragment_install_success_list, viewModel.items != null)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        fragment_install_success_button_yes.clicks().subscribe {
            // Branches are tested top to bottom and the first match wins. A view model type that
            // extends another listed type must appear above it, or it falls into the parent's
            // branch.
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
                    // Coupling runs only when the flag is set. Otherwise this behaves like the
                    // default branch.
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
        // The button is locked and the loader shown before any Bluetooth work.
        // showNoBluetoothDialog reverses both.
        visibility(fragment_install_success_loader, true)
        initWriteValues()
    }

    private fun initWriteValues() {
        // A null adapter means the device has no Bluetooth at all, which is different from
        // Bluetooth being switched off.
        if (bluetoothAdapter == null) {
            showNoBluetoothDialog()
        } else {
            bluetoothAdapter?.let {
                if (it.isEnabled) {
                    with(viewModel as FroggeeUpdateChannelSuccessViewModel) {
                        // A write happens only when the module's MAC address is known.
                        // updateFroggee runs from the write's completion callback, so the model is
                        // updated after the values are written.
                        froggeeModel.macAddress?.let { macAddress ->
                            writeValues(macAddress, channelSetup, froggeeModel, true) {
                                updateFroggee(viewModel as FroggeeUpdateChannelSuccessViewModel)
                            }
                        }
                    }
                } else {
                    // Asks the user to turn Bluetooth on. The outcome arrives as an activity
                    // result tagged with REQUEST_ENABLE_BT.
                    startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT)
                }
            }
        }
    }

    /**
     * Unlocks the button and hides the loader so the user can try again after the error.
     */
    private fun showNoBluetoothDialog() {
        showErrorDialog(R.string.froggee_install_scan_bluetooth_disabled)
        fragment_install_success_button_yes.isEnabled = true
        visibility(fragment_install_success_loader, false)
    }

}
