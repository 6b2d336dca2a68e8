/*
 * A flow step that writes the chosen antenna setting and lets the user continue only once the
 * write succeeds. newInstance fills the fields. initViews builds the view model from the device
 * and the progress view's streams, then fills the image and texts. initBehaviour reads that view
 * model, so initViews must run first. initBehaviour starts the write at once and wires the retry
 * and continue actions. The write callbacks record hasChangedExternalAntenna, which the continue
 * handler later passes to the coordinator, and they drive updateLayout, which switches the screen
 * among INITIAL, SUCCESS and ERROR on the UI thread.
 */
package com.valretro.app.fragment.installation.wifi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.coordinator.installation.InstallLightEmittingMode
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.InstallationWifiAntennaEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.setExternalAntenna
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.view.progress.ValretroProgressView
import com.valretro.app.visibility
import com.valretro.app.viewmodel.installation.wifi.InstallSetupWifiAntennaViewModel

/**
 * Installation step that writes the chosen Wi-Fi antenna to the device through its hotspot. It
 * shows INITIAL while writing, SUCCESS (continue enabled) or ERROR (retry).
 */
class InstallSetupWifiAntennaFragment : BaseFlowFragment<InstallSetupWifiAntennaViewModel>() {

    companion object {
        /**
         * Inside the companion, the class name stands for the companion object. So TAG is that
         * object's default toString text, not just the fragment's class name.
         */
        val TAG: String = InstallSetupWifiAntennaFragment.toString()

        /**
         * The values are set straight onto the new fragment, not passed as arguments. mode, device
         * and wifiAntenna are lateinit, so they must be set here before initViews reads device,
         * setExternalAntenna reads wifiAntenna, or cancelTextResId reads mode.
         */
        fun newInstance(
            mode: InstallLightEmittingMode,
            device: DeviceModel,
            serviceLocation: ServiceLocationModel?,
            progress: GenericProgressModel,
            coordinator: InstallSetupWifiAntennaFragmentListener,
            wifiAntenna: InstallationWifiAntennaEnumModel
        ) = InstallSetupWifiAntennaFragment().apply {
            this.mode = mode
            this.device = device
            this.serviceLocation = serviceLocation
            this.progress = progress
            this.coordinator = coordinator
            this.wifiAntenna = wifiAntenna
        }
    }

    /**
     * Nullable: when no coordinator is set, cancel and continue do nothing.
     */
    var coordinator: InstallSetupWifiAntennaFragmentListener? = null
    var serviceLocation: ServiceLocationModel? = null
    lateinit var mode: InstallLightEmittingMode
    lateinit var device: DeviceModel
    lateinit var wifiAntenna: InstallationWifiAntennaEnumModel
    /**
     * Stays false until a write succeeds. Each success overwrites it with the device's answer.
     */
    private var hasChangedExternalAntenna = false

    override val cancelMethod: () -> Unit = {
        coordinator?.onCancel()
    }

    // Charging station installs show a dedicated cancel warning.
    override val cancelTextResId: Int
        get() = if (mode == InstallLightEmittingMode.INSTALL_CHARGING_STATION ||
            mode == InstallLightEmittingMode.INSTALL_CHARGING_STATION_AND_PARENT_SL) {
            R.string.ev_line_installation_cancel_warning_message
        } else {
            super.cancelTextResId
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_install_setup_wifi_antenna, container, false)
    }

    override fun initViews() {
        super.initViews()

        val progressView = requireView().findViewById<GenericProgressView>(R.id.fragment_install_setup_wifi_antenna_progress)
        // The view model takes the progress view's continue and back streams, so the progress view
        // is looked up first.
        viewModel = InstallSetupWifiAntennaViewModel(device, progressView.observeContinueChanges, progressView.observeBackChanges)

        requireView().findViewById<ImageView>(R.id.fragment_install_setup_wifi_antenna_image).setImageResource(viewModel.imageResId)
        requireView().findViewById<TextView>(R.id.fragment_install_setup_wifi_antenna_title).setText(viewModel.titleResId)
        requireView().findViewById<TextView>(R.id.fragment_install_setup_wifi_antenna_message).setText(viewModel.messageResId)
        requireView().findViewById<TextView>(R.id.fragment_install_setup_wifi_antenna_success_message).setText(viewModel.successMessageRedId)

        progressView.updateWithGenericProgressViewContent(progress)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // The write starts as soon as the behaviour is wired, with no user action.
        setExternalAntenna()

        // retry button
        requireView().findViewById<View>(R.id.fragment_install_setup_wifi_antenna_error_btn).clicks().subscribe {
            // Each retry tap starts a new write, which first resets the screen to INITIAL.
            setExternalAntenna()
        }

        viewModel.observeContinueChanges?.subscribe {
            // updateLayout enables the continue button only in the SUCCESS state.
            coordinator?.didSetupWifiAntenna(hasChangedExternalAntenna)
        }
    }

    private fun setExternalAntenna() {
        updateLayout(SetupWifiAntennaStateEnumModel.INITIAL)

        // Because an error handler is given, a failed request only switches the screen to ERROR.
        // hasChangedExternalAntenna keeps its earlier value.
        ValretroApi.instance.setExternalAntenna(wifiAntenna).subscribe({
            // This is stored before updateLayout posts SUCCESS, so the value is in place by the
            // time continue becomes enabled.
            hasChangedExternalAntenna = it.hasChangedExternalAntenna
            updateLayout(SetupWifiAntennaStateEnumModel.SUCCESS)
        }, {
            updateLayout(SetupWifiAntennaStateEnumModel.ERROR)
        })
    }

    private fun updateLayout(state: SetupWifiAntennaStateEnumModel) {
        // The answer can arrive off the main thread or after the fragment is detached.
        activity?.runOnUiThread {
            // The posted block can run after the fragment was removed. This check keeps it from
            // touching views then.
            if (isAdded) {
                // Each container's visibility gets true only for its own state. For ERROR, only
                // the error container gets true.
                requireView().findViewById<View>(R.id.fragment_install_setup_wifi_antenna_initial).visibility(state == SetupWifiAntennaStateEnumModel.INITIAL)
                requireView().findViewById<View>(R.id.fragment_install_setup_wifi_antenna_success).visibility(state == SetupWifiAntennaStateEnumModel.SUCCESS)
                requireView().findViewById<View>(R.id.fragment_install_setup_wifi_antenna_error).visibility(state == SetupWifiAntennaStateEnumModel.ERROR)

                val loader = requireView().findViewById<ValretroProgressView>(R.id.fragment_install_setup_wifi_antenna_initial_progress)
                if (state == SetupWifiAntennaStateEnumModel.INITIAL) loader.startAnimation() else loader.stopAnimation()
                requireView().findViewById<GenericProgressView>(R.id.fragment_install_setup_wifi_antenna_progress).enableRightButton(state == SetupWifiAntennaStateEnumModel.SUCCESS)
            }
        }
    }
}
