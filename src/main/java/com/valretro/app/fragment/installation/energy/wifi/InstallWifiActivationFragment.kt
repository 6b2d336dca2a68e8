/*
 * Runs the wifi activation step of an installation flow. After the views are set up, ACTIVATING is
 * pushed into the view model's state stream. That state starts a delayed backend call which links
 * the device to a service location and repeats until it succeeds. It then emits FINISH, which
 * enables the continue button, and continue leads to coordinator.onGotoSuccess. If no state
 * arrives for three minutes, or the stream errors, an error dialog hands off to onGotoFail. device
 * and serviceLocation are kept across recreation through @State.
 */
package com.valretro.app.fragment.installation.energy.wifi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.installation.InstallLightEmittingCoordinator
import com.valretro.app.coordinator.installation.InstallLightEmittingMode
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.wifi.InstallWifiActivationViewModel
import com.valretro.app.viewmodel.installation.wifi.InstallWifiSwitcherState
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.createInstall
import com.valretro.app.service.api.method.createServiceLocation
import com.trello.rxlifecycle2.kotlin.bindToLifecycle
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle as bindToLifecycleOnLifecycle

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_wifi_activation.*

import java.util.concurrent.TimeUnit

class InstallWifiActivationFragment : BaseFlowFragment<InstallWifiActivationViewModel>() {

    lateinit var coordinator: InstallWifiActivationFragmentNavigationCoordinator

    @State
    var serviceLocation: ServiceLocationModel? = null

    @State
    lateinit var device: DeviceModel

    /**
     * The lambda reads coordinator only when it is invoked, so it uses whichever coordinator is
     * assigned at that moment.
     */
    override val cancelMethod: (() -> Unit)? = { coordinator.onCancel() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Replaces the coordinator given to newInstance with one built from device,
        // serviceLocation and progress. These must already be set by newInstance or by state
        // restore, because reading device before it is set throws.
        coordinator = InstallLightEmittingCoordinator(activity as BaseActivity,
                device, serviceLocation, progress)
        return inflater.inflate(R.layout.fragment_wifi_activation, container, false)
    }

    override fun initViews() {
        super.initViews()
        // The view model receives the progress view's continue and back streams, so button presses
        // reach observeContinueChanges.
        viewModel = InstallWifiActivationViewModel(context,
                fragment_wifi_activation_progress.observeContinueChanges,
                fragment_wifi_activation_progress.observeBackChanges)
        // Continue stays disabled until a FINISH state arrives.
        fragment_wifi_activation_progress.enableRightButton(false)
        fragment_wifi_activation_progress.updateWithGenericProgressViewContent(progress)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        viewModel.observeActivationValretro.subscribe {
            fragment_wifi_activating.state = it
        }

        // This emission happens before the subscription below exists, so whether that subscriber
        // sees ACTIVATING depends on how observeStateChanges replays values.
        viewModel.observeStateChanges.onNext(InstallWifiSwitcherState.ACTIVATING)
        // The timeout restarts with each state emitted. If three minutes pass with none, the error
        // branch below runs.
        viewModel.observeStateChanges
                .timeout(3, TimeUnit.MINUTES)
                .observeOn(AndroidSchedulers.mainThread())
                .bindToLifecycle(fragment_wifi_activation_progress)
                .subscribe({
                    when (it) {
                        // Each ACTIVATING received starts its own attempt chain.
                        InstallWifiSwitcherState.ACTIVATING -> connectLocationToValretro()
                        InstallWifiSwitcherState.FINISH -> fragment_wifi_activation_progress.enableRightButton(true)
                        else -> {
                            //do nothing
                        }
                    }
                }, {
                    // Runs for the timeout as well as for any upstream error, passing onGotoFail
                    // as the dialog's action.
                    showErrorDialog(R.string.install_wifi_switcher_error,
                            method = coordinator::onGotoFail)
                })

        // With the safe call, nothing is subscribed when the view model exposes no continue
        // stream.
        viewModel.observeContinueChanges?.subscribe {
            coordinator.onGotoSuccess()
        }
    }

    private fun connectLocationToValretro() {
        // Waits five seconds, then runs one backend request on the main thread. A failure or an
        // unsuccessful result calls this method again, so attempts repeat about every five seconds
        // plus request time with no attempt limit. The outer delay is tied to the fragment
        // lifecycle.
        Observable.just(true).delay(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .bindToLifecycleOnLifecycle(this)
                .map {
                    // With no location yet, one is created from the device's installation and
                    // success is read from its success field. Otherwise the install is created
                    // against the existing location id.
                    if (serviceLocation == null) {
                        ValretroApi.instance.createServiceLocation(device.getInstallation())
                                .subscribe({ success ->
                                    if (success.success) {
                                        viewModel.observeStateChanges.onNext(InstallWifiSwitcherState.FINISH)
                                    } else {
                                        connectLocationToValretro()
                                    }
                                }, {
                                    connectLocationToValretro()
                                })
                    } else {
                        // Reached only when serviceLocation was non-null at the check above.
                        ValretroApi.instance.createInstall(InstallLightEmittingMode.DEFAULT, serviceLocation!!.id, device.serialNumber)
                                .subscribe({ success ->
                                    if (success) {
                                        viewModel.observeStateChanges.onNext(InstallWifiSwitcherState.FINISH)
                                    } else {
                                        connectLocationToValretro()
                                    }
                                }, {
                                    connectLocationToValretro()
                                })
                    }
                }.subscribe()
    }

    companion object {
        val TAG: String
            get() = InstallWifiActivationFragment.toString()

        /**
         * Fields are assigned directly rather than through arguments. After recreation, device and
         * serviceLocation come back from saved state, and the coordinator is rebuilt in
         * onCreateView.
         */
        fun newInstance(device: DeviceModel, serviceLocation: ServiceLocationModel? = null,
                        progress: GenericProgressModel, coordinator: InstallWifiActivationFragmentNavigationCoordinator): InstallWifiActivationFragment {
            val fragment = InstallWifiActivationFragment()
            fragment.coordinator = coordinator
            fragment.device = device
            fragment.serviceLocation = serviceLocation
            fragment.progress = progress
            return fragment
        }
    }
}
