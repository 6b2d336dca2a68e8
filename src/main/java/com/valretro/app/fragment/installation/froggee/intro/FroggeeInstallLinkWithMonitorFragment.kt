/*
 * Shows the installation step that checks over BLE whether the device can reach its monitor.
 * onCreateView builds the navigation coordinator, initViews ties a view model to the progress
 * view's continue and back streams, and initBehaviour starts the test and forwards continue taps
 * to the coordinator. The test's success, retry and failure callbacks post their UI changes to the
 * main thread, updating the status text, progress circle and retry button. The result sets
 * isStandAlone, which is passed on when the user continues. onPause shuts the BLE helper down.
 */
package com.valretro.app.fragment.installation.froggee.intro

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.hmomeni.progresscircula.ProgressCircula
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.installation.froggee.FroggeeInstallIntroCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.fragment.logged.profileoptions.devices.froggee.FroggeeTestConnectionStatus
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.util.ble.ValretroBle
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.installation.froggee.intro.FroggeeInstallLinkWithMonitorViewModel
import com.valretro.app.visibility

class FroggeeInstallLinkWithMonitorFragment : BaseFlowFragment<FroggeeInstallLinkWithMonitorViewModel>() {
    var serviceLocation: ServiceLocationModel? = null
    var serialNumber: String? = null
    var macAddress: String? = null
    var isStandAlone: Boolean = false
    private var valretroBle: ValretroBle? = null
    lateinit var coordinator: FroggeeInstallLinkWithMonitorNavigationCoordinator

    override val showCancelButton: Boolean = true

    /**
     * coordinator is lateinit and is only set in onCreateView, so cancelling before the view is
     * created would throw.
     */
    override val cancelMethod: () -> Unit = {
        this.coordinator.onCancel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The coordinator gets the same progress model the fragment was created with, so both show
        // the same step position.
        coordinator = FroggeeInstallIntroCoordinator(activity as BaseActivity, serviceLocation).apply {
            froggeeInstallIntroProgress = progress
        }
        return inflater.inflate(R.layout.fragment_froggee_install_link_with_monitor, container, false)
    }

    override fun initViews() {
        super.initViews()
        // The view model wraps the progress view's continue and back streams, so this needs the
        // inflated view from onCreateView.
        this.viewModel = FroggeeInstallLinkWithMonitorViewModel(
                observeContinueChanges = requireView().findViewById<GenericProgressView>(R.id.fragment_froggee_install_link_with_monitor_progress).observeContinueChanges,
                observeBackChanges = requireView().findViewById<GenericProgressView>(R.id.fragment_froggee_install_link_with_monitor_progress).observeBackChanges)
        requireView().findViewById<GenericProgressView>(R.id.fragment_froggee_install_link_with_monitor_progress).updateWithGenericProgressViewContent(content = progress)
    }

    override fun initBehaviour() {
        super.initBehaviour()
        testRfConnection()
        // The values are read when the tap happens, so isStandAlone reflects the latest RF
        // response. Before any response it is still false.
        this.viewModel?.observeContinueChanges?.subscribe {
            coordinator.didTapNextOnLinkWithMonitor(serialNumber, macAddress, isStandAlone)
        }
    }

    private fun testRfConnection() {
        // Retry buttons call this again, so it first puts the screen back into the connecting
        // state. The next button stays disabled until a response arrives. The body text is reset
        // because showErrorView replaces it.
        if (isAdded) {
            requireView().findViewById<GenericProgressView>(R.id.fragment_froggee_install_link_with_monitor_progress).enableRightButton(enabled = false)
            requireView().findViewById<TextView>(R.id.fragment_froggee_install_link_with_monitor_body).text = getString(R.string.froggee_install_link_with_monitor_body)
            requireView().findViewById<View>(R.id.fragment_froggee_install_link_with_monitor_progress_circle).visibility(isVisible = true)
            requireView().findViewById<ProgressCircula>(R.id.fragment_froggee_install_link_with_monitor_progress_circle).indeterminate = true
            requireView().findViewById<View>(R.id.fragment_froggee_install_link_with_monitor_status).visibility(isVisible = true)
            requireView().findViewById<TextView>(R.id.fragment_froggee_install_link_with_monitor_status).setText(R.string.froggee_install_link_with_monitor_status_connecting)
            // A new BLE helper is created only when both context and macAddress are non-null, and
            // it replaces any earlier one. Otherwise the spinner keeps running and next stays
            // disabled.
            context?.let { context ->
                macAddress?.let { macAddress ->
                    valretroBle = ValretroBle(context, macAddress)
                    testBleRfConnection()
                }
            }
        }
    }

    private fun testBleRfConnection() {
        // The serial number sent comes from the active service location in preferences, not from
        // the fragment's serialNumber field. When it is null, no test starts and the screen stays
        // in the connecting state.
        ValretroPreferenceModel.activeServiceLocation.serialNumber?.let { serialNumber ->
            valretroBle?.testMonitorConnection(serialNumber,
                    onSuccess = { connectionEstablished, status -> onReceivedRFResponse(connectionEstablished, status) },
                    onRetry = {
                        // Run the test again after the delay requested by the device
                        activity?.runOnUiThread {
                            // Handler() binds to the looper of the current thread. Because this
                            // runs inside runOnUiThread, that is the main thread, and the retry
                            // also runs there.
                            Handler().postDelayed({
                                testBleRfConnection()
                            }, it)
                        }
                    },
                    onFailure = {
                        showErrorView()
                    })
        }
    }

    /**
     * Callbacks may come from a BLE thread, so all view work is posted to the UI thread. For
     * example, connectionEstablished = false gives isStandAlone = true, shows the failed text and
     * shows the retry button. Either outcome stops the spinner at 100 and enables next, so the
     * user can still continue in standalone mode.
     */
    private fun onReceivedRFResponse(connectionEstablished: Boolean, status: FroggeeTestConnectionStatus) {
        activity?.runOnUiThread {
            isStandAlone = !connectionEstablished
            requireView().findViewById<ProgressCircula>(R.id.fragment_froggee_install_link_with_monitor_progress_circle).indeterminate = false
            requireView().findViewById<ProgressCircula>(R.id.fragment_froggee_install_link_with_monitor_progress_circle).progress = 100
            if (connectionEstablished) {
                requireView().findViewById<TextView>(R.id.fragment_froggee_install_link_with_monitor_status).setText(R.string.froggee_install_link_with_monitor_status_linking_success)
            } else {
                requireView().findViewById<TextView>(R.id.fragment_froggee_install_link_with_monitor_status).setText(R.string.froggee_install_link_with_monitor_status_linking_failed)
                requireView().findViewById<View>(R.id.fragment_froggee_install_link_with_monitor_retry_button).visibility(isVisible = true)
                // setOnClickListener replaces any earlier listener, so repeated failures do not
                // stack retries.
                requireView().findViewById<Button>(R.id.fragment_froggee_install_link_with_monitor_retry_button).setOnClickListener {
                    requireView().findViewById<View>(R.id.fragment_froggee_install_link_with_monitor_retry_button).visibility(isVisible = false)
                    testRfConnection()
                }
            }
            requireView().findViewById<GenericProgressView>(R.id.fragment_froggee_install_link_with_monitor_progress).enableRightButton(enabled = true)
        }
    }

    /**
     * On a BLE failure the spinner and status are hidden and the body shows the error. Next stays
     * disabled because testRfConnection disabled it and nothing here enables it again.
     */
    private fun showErrorView() {
        activity?.runOnUiThread {
            requireView().findViewById<View>(R.id.fragment_froggee_install_link_with_monitor_progress_circle).visibility(isVisible = false)
            requireView().findViewById<View>(R.id.fragment_froggee_install_link_with_monitor_status).visibility(isVisible = false)
            requireView().findViewById<TextView>(R.id.fragment_froggee_install_link_with_monitor_body).setText(R.string.froggee_test_connection_ble_error)
            requireView().findViewById<View>(R.id.fragment_froggee_install_link_with_monitor_retry_button).visibility(isVisible = true)
            requireView().findViewById<Button>(R.id.fragment_froggee_install_link_with_monitor_retry_button).setOnClickListener {
                requireView().findViewById<View>(R.id.fragment_froggee_install_link_with_monitor_retry_button).visibility(isVisible = false)
                testRfConnection()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Tears the BLE helper down whenever the fragment leaves the foreground. A pending delayed
        // retry can still call testBleRfConnection on the old instance.
        valretroBle?.onDestroy()
    }

    companion object {
        /**
         * The fields are set before the fragment is attached. After recreation, the generated
         * state saver restores serviceLocation, serialNumber and macAddress, but not isStandAlone.
         */
        fun newInstance(serviceLocation: ServiceLocationModel?,
                        serialNumber: String?,
                        macAddress: String?,
                        progress: GenericProgressModel): FroggeeInstallLinkWithMonitorFragment = FroggeeInstallLinkWithMonitorFragment().apply {
            this.progress = progress
            this.serialNumber = serialNumber
            this.macAddress = macAddress
            this.serviceLocation = serviceLocation
        }

        /**
         * This is the companion object's own toString() result, computed once when the class
         * loads.
         */
        val TAG = toString()
    }
}
