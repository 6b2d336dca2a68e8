/*
 * Walks the user through joining the device's own Wi-Fi hotspot during installation and enables
 * Continue only once that connection is confirmed. newInstance fills the fields, initViews builds
 * the view model around a single allowed SSID and picks texts by state, and initBehaviour
 * subscribes to the view model's validity stream before starting the location check. Only when
 * location services are on and fine-location permission is granted are Wi-Fi connectivity events
 * fed into the view model, whose results set connectionState and redraw through updateLayout. On
 * Continue, SOLAR and ENERGY devices pass an HTTP firmware check first, while other types go
 * straight to the coordinator.
 */
package com.valretro.app.fragment.installation.wifi

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.evernote.android.state.State
import com.github.pwittchen.reactivenetwork.library.rx2.ConnectivityPredicate
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.coordinator.installation.InstallLightEmittingMode
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.fragment.installation.energy.init.InstallLocationCoordinatesFragment
import com.valretro.app.isLocationEnabled
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getAdvancedPageHtml
import com.valretro.app.service.api.method.logon
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.color.InstallLightStatusViewModel
import com.valretro.app.viewmodel.installation.wifi.InstallConnectToHotspotViewModel
import com.valretro.app.visibility
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_connect_to_hotspot.*
import timber.log.Timber

class InstallConnectToHotspotFragment : BaseFlowFragment<InstallConnectToHotspotViewModel>() {
    /**
     * Reads coordinator when invoked, so cancelling does nothing if no coordinator is set.
     */
    override val cancelMethod: () -> Unit = { coordinator?.onCancel() }

    @State
    lateinit var device: DeviceModel

    @State
    lateinit var status: InstallLightStatusViewModel

    @State
    lateinit var state: InstallConnectToHotspotFragmentState

    var coordinator: InstallConnectToHotspotFragmentNavigationCoordinator? = null

    @State
    var mode = InstallLightEmittingMode.DEFAULT

    @State
    var connectionState: HotspotConnectionState = HotspotConnectionState.NOT_CONNECTED

    @State
    var serviceLocation: ServiceLocationModel? = null

    /**
     * Shared by reference with the view model and the delayed SSID recheck. Each initViews call
     * appends one more entry, and duplicates are harmless because only contains() is used.
     */
    val allowedSsids = arrayListOf<String>()

    /**
     * Holds at most one connectivity subscription, replaced in startObservingNetwork and released
     * in onDestroyView.
     */
    private var networkDisposable: Disposable? = null

    companion object {
        /**
         * The receiver here is the companion object, so this is the companion's toString() result.
         */
        val TAG: String = InstallConnectToHotspotFragment.toString()

        /**
         * Fields are assigned directly on the instance. device, status and state are lateinit and
         * read in initViews, so a fragment built any other way must get them from restored state
         * first.
         */
        fun newInstance(
            state: InstallConnectToHotspotFragmentState,
            mode: InstallLightEmittingMode,
            status: InstallLightStatusViewModel,
            serviceLocation: ServiceLocationModel?,
            device: DeviceModel,
            progress: GenericProgressModel,
            coordinator: InstallConnectToHotspotFragmentNavigationCoordinator
        ): InstallConnectToHotspotFragment {
            val fragment = InstallConnectToHotspotFragment()
            fragment.state = state
            fragment.mode = mode
            fragment.progress = progress
            fragment.coordinator = coordinator
            fragment.status = status
            fragment.serviceLocation = serviceLocation
            fragment.device = device
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_connect_to_hotspot, container, false)
    }

    override fun initViews() {
        super.initViews()

        // Requires an attached activity, because the cast to the non-null WifiManager type fails
        // on a null result.
        val wifiManager = activity?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as WifiManager

        // WifiManager reports SSIDs wrapped in double quotes, so the entry is stored quoted. For
        // example, serial 1234 gives "\"valretro1234\"", which matches connectionInfo.ssid.
        allowedSsids.add("\"valretro${this.device.serialNumber}\"")

        // The progress view's continue and back streams are passed in here and assigned again in
        // initBehaviour.
        viewModel = InstallConnectToHotspotViewModel(
            wifiManager,
            status,
            device,
            allowedSsids,
            context,
            fragment_connect_to_hotspot_progress_view.observeContinueChanges,
            fragment_connect_to_hotspot_progress_view.observeBackChanges
        )

        // A null image resource leaves the layout's own image in place.
        viewModel.imageResId?.let {
            fragment_connect_to_hotspot_image.setImageResource(it)
        }

        context?.let {
            fragment_connect_to_hotspot_image.setBackgroundColor(ContextCompat.getColor(it, device.type.getColor()))
        }

        val serialNumber = viewModel.device.serialNumber

        // The state selects the title and body. The serial number is substituted into the chosen
        // string through String.format.
        when (state) {
            InstallConnectToHotspotFragmentState.DEFAULT,
            InstallConnectToHotspotFragmentState.RESCAN_NETWORKS,
            InstallConnectToHotspotFragmentState.INSTALL_CHARGING_STATION -> {
                viewModel.title?.let {
                    fragment_connect_to_hotspot_title.text = it
                }

                fragment_connect_to_hotspot_body.text = String.format(getString(R.string.install_blue_flashing_body), serialNumber)

            }

            InstallConnectToHotspotFragmentState.RESET_WIFI -> {
                viewModel.title?.let {
                    fragment_connect_to_hotspot_title.text = it
                }

                // During a Wi-Fi reset, connect monitors and P1S1 reuse the blue-flashing text,
                // and every other type gets the yellow text.
                if (device.type.isConnectMonitor() || device.type == DeviceTypeEnumModel.P1S1) { // Connect & P1S1
                    fragment_connect_to_hotspot_body.text = String.format(getString(R.string.install_blue_flashing_body), serialNumber)
                } else {
                    fragment_connect_to_hotspot_body.text = String.format(getString(R.string.install_yellow_body), serialNumber)
                }
            }

            // This branch uses fixed strings and ignores the view model's title.
            InstallConnectToHotspotFragmentState.ANTENNA_CHANGED -> {
                fragment_connect_to_hotspot_title.text = getString(R.string.infinity_install_reconnect_wifi_antenna_change_title)
                fragment_connect_to_hotspot_body.text = String.format(getString(R.string.infinity_install_reconnect_wifi_antenna_change_content), serialNumber)
            }
            else -> Unit
        }

        fragment_connect_to_hotspot_button.setText(viewModel.buttonResId)
        // Opens the system Wi-Fi settings so the user can join the hotspot by hand. Detection then
        // happens through the connectivity stream, not through this click.
        fragment_connect_to_hotspot_button.clicks().subscribe {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }

        // Draws the current connectionState, which is NOT_CONNECTED unless a restored value says
        // otherwise.
        updateLayout()
        fragment_connect_to_hotspot_progress_view.updateWithGenericProgressViewContent(progress)

        viewModel.observeContinueChanges?.subscribe {
            // SOLAR and ENERGY devices reach the coordinator only through firmwareCheck's success
            // path. All other types are reported connected at once.
            if (this.device.type != DeviceTypeEnumModel.SOLAR && this.device.type != DeviceTypeEnumModel.ENERGY) {
                this.coordinator?.didConnectToValretroHotspot(state)
            } else {
                firmwareCheck()
            }
        }
    }

    override fun initBehaviour() {
        super.initBehaviour()

        viewModel.observeContinueChanges = fragment_connect_to_hotspot_progress_view.observeContinueChanges
        viewModel.observeBackChanges = fragment_connect_to_hotspot_progress_view.observeBackChanges

        // CONNECTED and NOT_CONNECTED are applied directly, and any other value except
        // CONNECTED_WITH_UNKNOWN_SSID is ignored.
        viewModel.observeIsValidNetwork.subscribe { data ->
            when (data) {
                HotspotConnectionState.CONNECTED,
                HotspotConnectionState.NOT_CONNECTED -> {
                    this.connectionState = data
                    updateLayout()
                }

                HotspotConnectionState.CONNECTED_WITH_UNKNOWN_SSID -> {
                    // The view model could not confirm the SSID, so it is read again from
                    // WifiManager after 10 seconds. For example, "\"valretro1234\"" for serial
                    // 1234 gives CONNECTED, and any other value, including an unquoted one, gives
                    // NOT_CONNECTED.
                    Handler().postDelayed({
                        // re-check the connected SSID after a delay
                        activity?.applicationContext?.let { appContext ->
                            val wifiManager = appContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

                            val ssid = wifiManager.connectionInfo.ssid
                            connectionState = if (allowedSsids.contains(ssid)) HotspotConnectionState.CONNECTED else HotspotConnectionState.NOT_CONNECTED
                            // The state is stored even when detached, but views are touched only
                            // while the fragment is added.
                            if (isAdded) {
                                updateLayout()
                            }
                        }
                    }, 10000)
                }

                else -> Unit
            }
        }
        // Runs last so the validity subscription above already exists before permission handling
        // can start the connectivity events that drive it.
        initLocation()
    }

    /**
     * Location services must be on before the permission request. A null context is treated the
     * same as services being off and shows the settings dialog.
     */
    private fun initLocation() {
        val ctx = this.context
        if (ctx != null && isLocationEnabled(ctx)) {
            requestLocationPermission()
        } else {
            showAlertDialog(R.string.error_location_services_message, positiveMethod = {
                startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }, InstallLocationCoordinatesFragment.REQ_LOCATION_SOURCE_SETTINGS)
            }, positiveButtonText = R.string.general_settings, negativeButtonText = R.string.general_cancel)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is ignored. After 5 seconds initLocation reads the real setting again, and if
        // location is still off the dialog returns.
        if (requestCode == InstallLocationCoordinatesFragment.REQ_LOCATION_SOURCE_SETTINGS) {
            Handler().postDelayed({
                initLocation()
            }, 5000)
        }
    }

    /**
     * The mobile-data warning is refreshed on every call. Only NOT_CONNECTED and CONNECTED change
     * the content, and any other value leaves the views as they were.
     */
    private fun updateLayout() {
        visibility(fragment_connect_to_hotspot_mobile_data_warning, isMobileDataEnabled())
        when (connectionState) {
            HotspotConnectionState.NOT_CONNECTED -> {
                visibility(fragment_connect_to_hotspot_success, false)
                visibility(fragment_connect_to_hotspot_content_initial, true)
                fragment_connect_to_hotspot_progress_indicator.startAnimation()

                // The right button is what emits observeContinueChanges, so keeping it disabled
                // blocks the continue handler in initViews.
                fragment_connect_to_hotspot_progress_view.enableRightButton(false)
            }

            HotspotConnectionState.CONNECTED -> {
                visibility(fragment_connect_to_hotspot_success, true)
                visibility(fragment_connect_to_hotspot_content_initial, false)
                fragment_connect_to_hotspot_progress_indicator.stopAnimation()

                fragment_connect_to_hotspot_progress_view.enableRightButton(true)
            }

            else -> Unit
        }
    }

    /**
     * Returns true if at least one network has cellular transport and a CONNECTED detailed state.
     * Missing capabilities count as non-cellular, and an empty network list gives false.
     */
    private fun isMobileDataEnabled(): Boolean {
        var hasMobile = false
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networks = cm.allNetworks

        for (n in networks) {
            val nc = cm.getNetworkCapabilities(n)
            val isCellular = nc?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
            val isCellularUp = cm.getNetworkInfo(n)?.detailedState == NetworkInfo.DetailedState.CONNECTED

            if (isCellular == true && isCellularUp) {
                hasMobile = true
            }
        }

        return hasMobile
    }

    private fun startObservingNetwork() {
        // Disposes any earlier subscription so repeated permission grants never stack two streams.
        networkDisposable?.dispose()
        networkDisposable = ReactiveNetwork
            .observeNetworkConnectivity(context?.applicationContext)
            .subscribeOn(Schedulers.io())
            .filter(ConnectivityPredicate.hasType(ConnectivityManager.TYPE_WIFI))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { connectivity ->
                viewModel.observeNetworkChanges.onNext(connectivity)
            }
    }

    override fun onDestroyView() {
        // Disposes before super so no connectivity event arrives after the views are gone.
        networkDisposable?.dispose()
        networkDisposable = null
        super.onDestroyView()
    }

    /**
     * Granted starts network observation. Both denial branches show an error whose action asks
     * again, differing only in the message, with one for a denial that can still show a rationale
     * and one for a permanent denial.
     */
    fun requestLocationPermission() {
        activity?.let {
            val permissionResult = RxPermissions(it)
                    .requestEach(Manifest.permission.ACCESS_FINE_LOCATION)
                    .observeOn(AndroidSchedulers.mainThread())

            permissionResult
                .bindToLifecycle(this)
                .subscribe { response ->
                    if (response.granted) {
                        startObservingNetwork()
                    } else if (response.shouldShowRequestPermissionRationale) {
                        showErrorDialog(messageId = R.string.install_wifi_location_permission_message, method = {
                            requestLocationPermission()
                        })
                    } else {
                        showErrorDialog(messageId = R.string.install_wifi_location_permission_never_message, method = {
                            requestLocationPermission()
                        })
                    }
                }
        }
    }

    /**
     * The loader is shown until one of the outcomes below hides it.
     */
    private fun firmwareCheck() {
        fragment_connect_to_hotspot_loader.visibility = View.VISIBLE

        ValretroApi.instance.logon()
                .bindToLifecycle(this)
                .subscribe({
                    Timber.d("Response for logon: ${it.raw()}")
                    // Only HTTP 200 leads to the advanced page. Other codes and errors just hide
                    // the loader, with no dialog and no navigation.
                    if (it.code() == 200) {
                        ValretroApi.instance.getAdvancedPageHtml()
                                .bindToLifecycle(this)
                                .subscribe({ pageResponse ->
                                    pageResponse.body()?.string()?.run {
                                        // A page containing "MQTT local broker" counts as a pass
                                        // and is reported to the coordinator. Any other body shows
                                        // the certificate error, and a null body only hides the
                                        // loader.
                                        if (this.contains("MQTT local broker")) {
                                            fragment_connect_to_hotspot_loader.stopAnimation()
                                            fragment_connect_to_hotspot_loader.visibility = View.GONE
                                            coordinator?.didConnectToValretroHotspot(state)
                                        } else {
                                            fragment_connect_to_hotspot_loader.visibility = View.GONE
                                            showErrorDialog(messageId = R.string.error_message_1179_certificate_issue_android)
                                        }
                                    } ?: run {
                                        fragment_connect_to_hotspot_loader.visibility = View.GONE
                                    }
                                }, { error ->
                                    Timber.e(error)
                                    fragment_connect_to_hotspot_loader.visibility = View.GONE
                                })
                    } else {
                        fragment_connect_to_hotspot_loader.visibility = View.GONE
                    }
                }, { error ->
                    Timber.e(error)
                    fragment_connect_to_hotspot_loader.visibility = View.GONE
                })
    }
}
