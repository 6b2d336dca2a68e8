/*
 * Shows a waiting screen while a device is made to look for Wi-Fi networks again, then after a
 * fixed delay switches to a results screen whose button hands navigation back to the coordinator.
 * initBehaviour picks the path by device type. VALRETRO2 asks ValretroApi for a rescan and waits
 * 60 seconds, while connect monitors and P1S1 get values written through ConnectSocketUtils and
 * wait 10 seconds. The switch to RESULTS depends only on that timer, never on what either call
 * returns. device and coordinator must be set by newInstance or by state restore before
 * initBehaviour runs.
 */
package com.valretro.app.fragment.installation.wifi

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.valretro.app.R
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.fragment.installation.wifi.InstallWifiRescanStateEnumModel.LOADING
import com.valretro.app.fragment.installation.wifi.InstallWifiRescanStateEnumModel.RESULTS
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.rescanWifiNetworks
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.util.ConnectSocketUtils
import com.valretro.app.view.bubble.BubbleView
import com.valretro.app.visibility
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class InstallWifiRescanFragment : BaseValretroFragment() {

    /**
     * Reading this before newInstance or the state saver sets it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var device: DeviceModel
    /**
     * Saved and restored with the fragment, but the MQTT URL in submitWrongCredentials comes from
     * ValretroPreferenceModel, not from this field.
     */
    var serviceLocation: ServiceLocationModel? = null
    /**
     * Nullable, so if no coordinator is set, a click on the return button does nothing.
     */
    var coordinator: InstallWifiRescanFragmentNavigationCoordinator? = null

    /**
     * Both back routes are turned off here, which leaves the button shown in RESULTS as the way
     * out.
     */
    override var shouldAllowHardwareBack = false
    override var isBackArrowEnabled = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_install_wifi_rescan, container, false)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Update layout for loading
        updateLayout(LOADING)

        // VALRETRO2 asks the API for a rescan, while Connect monitors and P1S1 get placeholder
        // credentials written instead. Any other type gets no timer and stays in LOADING.
        if (device.type == DeviceTypeEnumModel.VALRETRO2) {
            rescanWifiNetworks()
        } else if (device.type.isConnectMonitor() || device.type == DeviceTypeEnumModel.P1S1) {
            submitWrongCredentials()
        }

        // Go back click
        RxView.clicks(requireView().findViewById(R.id.fragment_install_wifi_rescan_btn))
            .subscribe { coordinator?.goBackToConnectToHotspot() }

    }

    private fun rescanWifiNetworks() {
        // Wait 1 minute until we're done.
        Handler().postDelayed({
            // The fragment's view may be gone when the timer fires; updateLayout calls
            // requireView, which would throw without this check.
            if (view != null) updateLayout(RESULTS)
        }, 60000)

        // The emitted value is ignored; the screen moves on by the timer alone, whether or not
        // this call has finished.
        ValretroApi.instance
            .rescanWifiNetworks()
            .subscribe {

            }
    }

    /**
     * Same pattern as rescanWifiNetworks with a 10000 ms delay: the timer alone moves the screen
     * to RESULTS, and the write's outcome is not read.
     */
    private fun submitWrongCredentials() {
        Handler().postDelayed({
            if (view != null) updateLayout(RESULTS)
        }, 10000)

        // defer keeps the write from running until subscription, so subscribeOn moves it onto the
        // io scheduler. timeout raises an error if nothing is emitted within one minute, and the
        // organization's MQTT URL falls back to an empty string when organization is null.
        Observable.defer { Observable.just(ConnectSocketUtils.writeConnectValues(device, ValretroPreferenceModel.getActiveServiceLocation().organization?.wifiConnectMqttUrl ?: "", "wrong_ssid", "wrong_password")) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .timeout(1, TimeUnit.MINUTES)
            .subscribe {

            }
    }

    /**
     * Every branch goes through requireView, so this must only run while the fragment has a view.
     * LOADING sets the texts and a tinted, pulsing bubble; RESULTS swaps the texts, hides the
     * bubble and shows the return button.
     */
    private fun updateLayout(state: InstallWifiRescanStateEnumModel) {
        when (state) {
            LOADING -> {
                requireView().findViewById<TextView>(R.id.fragment_install_wifi_rescan_title).setText(R.string.install_wifi_rescan_loading_title)
                requireView().findViewById<TextView>(R.id.fragment_install_wifi_rescan_body).setText(R.string.install_wifi_rescan_loading_body)
                requireView().findViewById<BubbleView>(R.id.fragment_install_wifi_rescan_bubble).setBubbleText(context?.getString(R.string.install_wifi_rescan_loading_bubble))
                requireView().findViewById<BubbleView>(R.id.fragment_install_wifi_rescan_bubble).setTintColorResId(R.color.grannySmith)
                requireView().findViewById<BubbleView>(R.id.fragment_install_wifi_rescan_bubble).showPulsing()
            }

            RESULTS -> {
                requireView().findViewById<TextView>(R.id.fragment_install_wifi_rescan_title).setText(R.string.install_wifi_rescan_ready_title)
                requireView().findViewById<TextView>(R.id.fragment_install_wifi_rescan_body).setText(R.string.install_wifi_rescan_ready_body)
                requireView().findViewById<View>(R.id.fragment_install_wifi_rescan_bubble).visibility(false)
                requireView().findViewById<View>(R.id.fragment_install_wifi_rescan_btn).visibility(true)
            }
        }
    }

    companion object {
        /**
         * toString() here is the companion object's own, so the tag holds the companion's class
         * name plus an identity hash.
         */
        val TAG: String = toString()

        /**
         * Values are assigned to fields, not put in an arguments Bundle, so after recreation they
         * come back only through the state saver.
         */
        fun newInstance(device: DeviceModel, serviceLocation: ServiceLocationModel?, coordinator: InstallWifiRescanFragmentNavigationCoordinator): InstallWifiRescanFragment {
            val fragment = InstallWifiRescanFragment()
            fragment.device = device
            fragment.serviceLocation = serviceLocation
            fragment.coordinator = coordinator
            return fragment
        }
    }
}
