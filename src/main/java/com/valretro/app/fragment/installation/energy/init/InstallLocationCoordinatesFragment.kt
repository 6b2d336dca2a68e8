/*
 * Shows a draggable map marker so the installer can set the device's coordinates, then saves them
 * to the backend in one of several ways chosen by mode when the user continues. The public fields
 * must be set, normally through newInstance, before onCreateView runs. onCreateView turns
 * coordinatorMode into a screen mode and picks a navigation coordinator from that mode and the
 * device type. initBehaviour checks location services, asks for fine-location permission and
 * centres the map on the last known position. deviceModel.latitude and longitude are the shared
 * state: the last-known-location fetch and marker drags write them, and map setup and every
 * request read them.
 */
package com.valretro.app.fragment.installation.energy.init

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.installation.InstallCoordinator
import com.valretro.app.coordinator.installation.InstallCoordinatorModeEnumModel
import com.valretro.app.coordinator.installation.froggee.FroggeeInstallIntroCoordinator
import com.valretro.app.coordinator.installation.infinity.InstallPhysicalCoordinator
import com.valretro.app.coordinator.logged.dashboard.PreConfigCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.isLocationEnabled
import com.valretro.app.model.DeviceInstallationModel
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.ServiceLocationBuildingTypeEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.safeLet
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.createServiceLocation
import com.valretro.app.service.api.method.createServiceLocationChild
import com.valretro.app.service.api.method.getInstalledDevices
import com.valretro.app.service.api.method.updateServiceLocation
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.storage.store
import com.valretro.app.view.map.ValretroMapView
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.installation.init.InstallLocationCoordinatesViewModel
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import com.trello.rxlifecycle2.kotlin.bindToLifecycle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Currency
import java.util.Locale
import java.util.TimeZone
import pl.charmas.android.reactivelocation2.ReactiveLocationProvider

/**
 * Receives marker drag callbacks because initMapView registers this fragment with the map through
 * setOnMarkerDragListener.
 */
class InstallLocationCoordinatesFragment : BaseFlowFragment<InstallLocationCoordinatesViewModel>(), GoogleMap.OnMarkerDragListener {

    companion object {

        const val REQ_LOCATION_SOURCE_SETTINGS = 70

        /**
         * Inside the companion, the class name refers to the companion object, so TAG is that
         * object's toString result.
         */
        val TAG: String
            get() = InstallLocationCoordinatesFragment.toString()

        /**
         * Only sets fields. Mode resolution and the choice of coordinator wait until onCreateView,
         * when the activity is available.
         */
        fun newInstance(
                deviceModel: DeviceModel,
                coordinator: InstallLocationCoordinatesFragmentNavigationCoordinator? = null,
                infinityConfig: InfinityHighLevelConfigurationModel? = null,
                froggeeMacAddress: String? = null,
                chargingStation: EVChargingStationModel? = null,
                progressViewModel: GenericProgressModel,
                coordinatorMode: InstallCoordinatorModeEnumModel,
                mode: InstallLocationCoordinatesFragmentModeEnumModel = InstallLocationCoordinatesFragmentModeEnumModel.DEFAULT,
                serviceLocation: ServiceLocationModel?
        ) = InstallLocationCoordinatesFragment().apply {
            this.deviceModel = deviceModel
            this.infinityConfig = infinityConfig
            this.froggeeMacAddress = froggeeMacAddress
            this.chargingStation = chargingStation
            this.progress = progressViewModel
            this.serviceLocation = serviceLocation
            this.coordinatorMode = coordinatorMode
            this.mode = mode
            this.coordinator = coordinator
        }
    }

    /**
     * May be replaced in onCreateView. Every navigation call uses a safe call, so a null
     * coordinator makes continue do nothing after any request finishes.
     */
    var coordinator: InstallLocationCoordinatesFragmentNavigationCoordinator? = null
    /**
     * Holds the coordinates being edited. It must be set before onCreateView, which reads its
     * type.
     */
    lateinit var deviceModel: DeviceModel
    var serviceLocation: ServiceLocationModel? = null
    var infinityConfig: InfinityHighLevelConfigurationModel? = null
    var chargingStation: EVChargingStationModel? = null
    var froggeeMacAddress: String? = null
    /**
     * Declared lateinit because onCreateView reads it unguarded, so it must be set by newInstance
     * or state restore.
     */
    lateinit var coordinatorMode: InstallCoordinatorModeEnumModel
    /**
     * Starts as the value passed in, and onCreateView may overwrite it. Only the two
     * charging-station coordinator modes change it.
     */
    var mode: InstallLocationCoordinatesFragmentModeEnumModel = InstallLocationCoordinatesFragmentModeEnumModel.DEFAULT

    private val DEFAULT_ZOOM_LEVEL = 13f

    /**
     * Reads mode at call time, so it reflects the mode chosen in onCreateView once that has run.
     */
    override val cancelTextResId: Int
        get() = if (mode == InstallLocationCoordinatesFragmentModeEnumModel.CHARGING_STATION)
            R.string.ev_line_installation_cancel_warning_message
        else super.cancelTextResId

    /**
     * The lambda reads the coordinator field when it is called, so it uses whichever coordinator
     * onCreateView installed.
     */
    override val cancelMethod: () -> Unit = {
        coordinator?.onCancel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Example: INSTALL_CHARGING_STATION_AND_PARENT_SL with an EV Wall Home station gives
        // CHARGING_STATION. With any other station, or no station, it gives
        // CHARGING_STATION_AND_PARENT_SL.
        mode = when (coordinatorMode) {
            InstallCoordinatorModeEnumModel.INSTALL_CHARGING_STATION -> InstallLocationCoordinatesFragmentModeEnumModel.CHARGING_STATION
            InstallCoordinatorModeEnumModel.INSTALL_CHARGING_STATION_AND_PARENT_SL ->
                if (chargingStation != null && chargingStation?.model != null && chargingStation!!.model!!.isEVWallHome())
                    InstallLocationCoordinatesFragmentModeEnumModel.CHARGING_STATION
                else
                    InstallLocationCoordinatesFragmentModeEnumModel.CHARGING_STATION_AND_PARENT_SL
            else ->
                mode
        }

        // PRECONFIG can only come from the mode argument, because the mapping above never produces
        // it.
        if (mode == InstallLocationCoordinatesFragmentModeEnumModel.PRECONFIG) {
            coordinator = (activity as BaseActivity).let { PreConfigCoordinator(it) }
                    .apply {
                        progress = this@InstallLocationCoordinatesFragment.progress
                    }
        } else {
            when (deviceModel.type) {
                DeviceTypeEnumModel.VALRETRO2,
                DeviceTypeEnumModel.WIFI_CONNECT,
                DeviceTypeEnumModel.ETHERNET_CONNECT,
                DeviceTypeEnumModel.FOURG_CONNECT,
                DeviceTypeEnumModel.P1S1 -> {
                    // In the two charging-station coordinator modes these device types keep the
                    // coordinator passed to newInstance, which may be null.
                    if (coordinatorMode != InstallCoordinatorModeEnumModel.INSTALL_CHARGING_STATION && coordinatorMode != InstallCoordinatorModeEnumModel.INSTALL_CHARGING_STATION_AND_PARENT_SL) {
                        // The shared progress model is handed over so the coordinator's later
                        // screens continue the same progress indicator.
                        coordinator = (activity as BaseActivity).let { InstallPhysicalCoordinator(it, serviceLocation = serviceLocation, coordinatorMode = coordinatorMode) }
                                .apply {
                                    progressModel = progress
                                }
                    }
                }
                DeviceTypeEnumModel.FROGGEE -> {
                    coordinator = (activity as BaseActivity).let { FroggeeInstallIntroCoordinator(it, serviceLocation) }
                            .apply {
                                froggeeInstallIntroProgress = progress
                            }
                }
                else -> {
                    // Any other type, including Infinity types not listed above, gets the general
                    // install coordinator.
                    coordinator = (activity as BaseActivity).let { InstallCoordinator(it, serviceLocation = serviceLocation, coordinatorMode = coordinatorMode) }
                            .apply {
                                progressModel = progress
                            }
                }
            }
        }

        val view = inflater.inflate(R.layout.fragment_install_location_coordinates, container, false)
        // MapView needs onCreate forwarded with the saved state. The LIFECYCLE region forwards the
        // other callbacks.
        view.findViewById<ValretroMapView>(R.id.fragment_install_location_coordinates_map).onCreate(savedInstanceState)
        return view
    }

    override fun initViews() {
        super.initViews()
        // Continue stays disabled until initMapView has placed a marker. If location services stay
        // off, it never becomes enabled.
        requireView().findViewById<Button>(R.id.generic_progress_view_button_right).isEnabled = false
        // The view model gets the progress view's continue and back streams, and initBehaviour
        // subscribes to the continue stream.
        viewModel = InstallLocationCoordinatesViewModel(
                mode = mode,
                chargingStation = chargingStation,
                observeContinueChanges = requireView().findViewById<GenericProgressView>(R.id.fragment_install_location_coordinates_progress_view).observeContinueChanges,
                observeBackChanges = requireView().findViewById<GenericProgressView>(R.id.fragment_install_location_coordinates_progress_view).observeBackChanges
        )
        // Title and body are optional and keep their layout text when null. The sub-body is always
        // set.
        viewModel.titleResId?.let { requireView().findViewById<TextView>(R.id.fragment_install_location_coordinates_title).setText(it) }
        viewModel.bodyResId?.let { requireView().findViewById<TextView>(R.id.fragment_install_location_coordinates_body).setText(it) }
        requireView().findViewById<TextView>(R.id.fragment_install_location_coordinates_body_sub).setText(viewModel.subBodyResId)
    }

    private fun requestLocationPermission() {
        activity?.let {
            // requestEach emits one result for the requested permission, and the subscription is
            // bound to the map view's lifecycle.
            RxPermissions(it)
                    .requestEach(Manifest.permission.ACCESS_FINE_LOCATION)
                    .observeOn(AndroidSchedulers.mainThread())
                    .bindToLifecycle(requireView().findViewById<ValretroMapView>(R.id.fragment_install_location_coordinates_map))
                    .subscribe { permission ->
                        if (permission.granted) {
                            // With permission, the map is drawn at once with the stored
                            // coordinates. getLastKnownLocation then draws it again if a fix
                            // arrives.
                            requireView().findViewById<ValretroMapView>(R.id.fragment_install_location_coordinates_map).getMapAsync {
                                initMapView(it, true)
                            }
                            this.getLastKnownLocation()
                        } else {
                            // Without permission the marker still appears, at the stored
                            // coordinates or at 0,0, and can be dragged by hand.
                            requireView().findViewById<ValretroMapView>(R.id.fragment_install_location_coordinates_map).getMapAsync {
                                initMapView(it, false)
                            }
                        }
                    }
        }
    }

    /**
     * The lint check is suppressed because this method is only called from the permission-granted
     * branch.
     */
    @SuppressLint("MissingPermission")
    private fun getLastKnownLocation() {
        ReactiveLocationProvider(this.context)
                .lastKnownLocation
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .bindToLifecycle(requireView().findViewById<ValretroMapView>(R.id.fragment_install_location_coordinates_map))
                .subscribe({
                    // A fix overwrites any coordinates already on deviceModel before the map is
                    // redrawn.
                    deviceModel.latitude = it.latitude
                    deviceModel.longitude = it.longitude
                    requireView().findViewById<ValretroMapView>(R.id.fragment_install_location_coordinates_map).getMapAsync { map ->
                        initMapView(map, true)
                    }
                }, {
                    // If the fetch fails, the map is still set up so the marker and the continue
                    // button are usable.
                    requireView().findViewById<ValretroMapView>(R.id.fragment_install_location_coordinates_map).getMapAsync { map ->
                        initMapView(map, true)
                    }
                })
    }

    /**
     * Can run more than once for the same map, so it clears the map and rebuilds it each time.
     */
    private fun initMapView(map: GoogleMap, hasPermission: Boolean) {
        if (hasPermission) {
            map.isMyLocationEnabled = true
        }

        // Null coordinates fall back to 0.0, so a device with no position starts with the marker
        // at 0,0.
        val marker = LatLng(
                deviceModel.latitude ?: 0.toDouble(),
                deviceModel.longitude ?: 0.toDouble()
        )

        // Null when the fragment is detached, or when the drawable cannot be loaded.
        val markerIcon =
                context?.let {
                    bitmapDescriptorFromVector(it, R.drawable.ic_marker)
                }

        // Removes the marker from any earlier call so that only one draggable marker exists.
        map.clear()
        map.addMarker(MarkerOptions()
                .position(marker)
                .icon(markerIcon)
                .draggable(true)
        )
        map.setOnMarkerDragListener(this)
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(marker, DEFAULT_ZOOM_LEVEL))
        // Uses the nullable view because this runs in a map callback that may fire after the view
        // is gone.
        view?.findViewById<Button>(R.id.generic_progress_view_button_right)?.isEnabled = true
    }

    /**
     * Draws the vector drawable into a bitmap at its own size. A 48×48 drawable becomes a 48×48
     * ARGB_8888 bitmap. Returns null if the resource cannot be loaded.
     */
    private fun bitmapDescriptorFromVector(context: Context, vectorResId: Int): BitmapDescriptor? =
            ContextCompat.getDrawable(context, vectorResId)?.run {
                // The bounds must match the bitmap, or the drawable draws at its previous size or
                // not at all.
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                val bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
                draw(Canvas(bitmap))
                BitmapDescriptorFactory.fromBitmap(bitmap)
            }

    override fun initBehaviour() {
        super.initBehaviour()
        requireView().findViewById<GenericProgressView>(R.id.fragment_install_location_coordinates_progress_view).updateWithGenericProgressViewContent(progress)

        // Called here and again after the settings screen closes. It is the only way the map gets
        // set up.
        initLocation()

        // Each continue event triggers one dispatch. Nothing stops a second tap while a request is
        // in flight.
        viewModel.observeContinueChanges?.subscribe {
            when (mode) {
                InstallLocationCoordinatesFragmentModeEnumModel.DEFAULT -> {
                    // Infinity and FROGGEE devices create a service location first. Other types
                    // pass the coordinates straight to the coordinator.
                    if (deviceModel.type.isInfinity() || deviceModel.type == DeviceTypeEnumModel.FROGGEE)
                        createServiceLocationModel()
                    else
                        coordinator?.didEnterLocationCoordinates(deviceModel = deviceModel)
                }
                InstallLocationCoordinatesFragmentModeEnumModel.PRECONFIG -> handlePreConfig()
                InstallLocationCoordinatesFragmentModeEnumModel.CHARGING_STATION -> {
                    // Same EV Wall Home test as onCreateView. A Wall Home station gets a
                    // standalone residential location, and any other station gets a commercial
                    // child location.
                    if (chargingStation != null && chargingStation?.model != null && chargingStation!!.model!!.isEVWallHome())
                        createServiceLocationModelForEVWallHomeChargingStation()
                    else
                        createServiceLocationModelForChargingStation()
                }
                InstallLocationCoordinatesFragmentModeEnumModel.CHARGING_STATION_AND_PARENT_SL -> createServiceLocationModelForChargingStationAndParentSL()
            }
        }
    }

    private fun initLocation() {
        // A null context counts as disabled and shows the dialog.
        if (context?.let { isLocationEnabled(context = it) } == true) {
            requestLocationPermission()
        } else {
            // If the user cancels, nothing else happens, so the map stays empty and continue stays
            // disabled.
            showAlertDialog(messageId = R.string.error_location_services_message, positiveMethod = {
                startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQ_LOCATION_SOURCE_SETTINGS)
            }, positiveButtonText = R.string.general_settings, negativeButtonText = R.string.general_cancel)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, because initLocation tests the location setting itself. If it
        // is still off, the dialog appears again.
        if (requestCode == REQ_LOCATION_SOURCE_SETTINGS) {
            // Check the location services again a while after returning from the settings screen
            Handler().postDelayed({
                initLocation()
            }, 5000L)
        }
    }

    /**
     * Writes the device time zone, currency and coordinates onto the active service location, then
     * hands the first VALRETRO2 or Connect monitor to the coordinator. If no such device exists, or
     * the device fetch fails, the flow stays on this screen.
     */
    private fun handlePreConfig() {
        // Edits the active service location in place. The API update and the device lookup below
        // both depend on it.
        val serviceLocation = ValretroPreferenceModel.getActiveServiceLocation().apply {
            timeZoneId = TimeZone.getDefault().id
            // Currency.getInstance throws IllegalArgumentException for a locale that has no
            // country, such as plain English. In that case the stored currency is kept.
            currencyCode = try {
                Currency.getInstance(Locale.getDefault()).currencyCode
            } catch (e: IllegalArgumentException) {
                currencyCode
            }
            latitude = deviceModel.latitude ?: 0.toDouble()
            longitude = deviceModel.longitude ?: 0.toDouble()
        }
        ValretroApi.instance
                .updateServiceLocation(serviceLocation)
                .bindToLifecycle(this)
                .subscribe({
                    // The device list is fetched only after the update succeeds, using the active
                    // location read again from preferences.
                    ValretroApi.instance.getInstalledDevices(ValretroPreferenceModel.getActiveServiceLocation())
                            .bindToLifecycle(this)
                            .subscribe({
                                // Only the first VALRETRO2 or Connect monitor is used. Any other
                                // installed devices are ignored.
                                it.firstOrNull { device ->
                                    device.type == DeviceTypeEnumModel.VALRETRO2 || device.type.isConnectMonitor()
                                }?.let { valretroDevice ->
                                    coordinator?.didEnterLocationCoordinates(deviceModel = valretroDevice)
                                }
                            }, {
                                view?.let { v -> showSnackBar(it, v, R.string.installation_home_location_creation_failed, duration = 0) }
                            })
                }, {
                    it.printStackTrace()
                    view?.let { v -> showSnackBar(it, v, R.string.installation_home_location_creation_failed, duration = 0) }
                })

    }

    private fun createServiceLocationModel() {
        // Built field by field from deviceModel, including the dragged coordinates and the
        // building type.
        var installationModel = DeviceInstallationModel(
                name = deviceModel.name,
                longitude = deviceModel.longitude,
                latitude = deviceModel.latitude,
                type = deviceModel.buildingType,
                organization = deviceModel.organization
        )

        // Of the two types that reach this method, only Infinity devices other than VALRETRO2
        // attach a serial number.
        if (deviceModel.type != DeviceTypeEnumModel.VALRETRO2 && deviceModel.type != DeviceTypeEnumModel.FROGGEE)
            installationModel.serialNumber = deviceModel.serialNumber

        ValretroApi.instance.createServiceLocation(installationModel)
                .bindToLifecycle(this)
                .subscribe({
                    // The response is not used. The coordinator gets the edited deviceModel plus
                    // the Infinity config and the FROGGEE MAC address from newInstance.
                    coordinator?.didEnterLocationCoordinates(deviceModel = deviceModel,
                            infinityConfig = infinityConfig,
                            froggeeMacAddress = froggeeMacAddress)
                }, {
                    it.printStackTrace()
                    view?.let { v -> showSnackBar(it, v, R.string.installation_home_location_creation_failed, duration = 0) }
                })
    }

    private fun createServiceLocationModelForEVWallHomeChargingStation() {
        val installationModel = DeviceInstallationModel(
                deviceModel
        ).apply {
            // A Wall Home station becomes its own top-level residential location, not a child of
            // the active one.
            type = ServiceLocationBuildingTypeEnumModel.RESIDENTIAL
        }

        // The created location is passed on without a null check, and it is not stored in
        // preferences.
        ValretroApi.instance.createServiceLocation(installationModel)
                .bindToLifecycle(this)
                .subscribe({ serviceLocation ->
                    coordinator?.didEnterLocationCoordinates(
                            deviceModel = deviceModel,
                            serviceLocation = serviceLocation.created
                    )
                }, {
                    view?.let { v -> showSnackBar(it, v, R.string.installation_home_location_creation_failed, duration = 0) }
                })
    }

    /**
     * Creates a commercial child of the active service location. Navigation happens only when both
     * the created id and the station are non-null. The new id is stored in ValretroPreferenceModel
     * first.
     */
    private fun createServiceLocationModelForChargingStation() {
        val installationModel = DeviceInstallationModel(
                deviceModel
        ).apply {
            type = ServiceLocationBuildingTypeEnumModel.COMMERCIAL
        }

        // The parent id is read from the active service location when continue is pressed, not
        // when the fragment is created.
        ValretroApi.instance
                .createServiceLocationChild(
                        ValretroPreferenceModel.getActiveServiceLocation().id,
                        installationModel
                )
                .bindToLifecycle(this)
                .subscribe({ serviceLocation ->
                    val createdServiceLocation = serviceLocation.created
                    // The response carries both the new child location and the charging station
                    // record.
                    val station = serviceLocation.station
                    safeLet(createdServiceLocation, station) { created, charger ->
                        ValretroPreferenceModel.store(created)
                        coordinator?.didEnterLocationCoordinates(
                                deviceModel = deviceModel,
                                serviceLocation = created,
                                chargingStationServiceLocation = charger
                        )
                    }
                }, {
                    view?.let { v -> showSnackBar(it, v, R.string.installation_home_location_creation_failed, duration = 0) }
                })
    }

    /**
     * Creates a commercial top-level location and the station in one request. The created location
     * and the station are passed on even if they are null.
     */
    private fun createServiceLocationModelForChargingStationAndParentSL() {
        val installationModel = DeviceInstallationModel(
                deviceModel
        ).apply {
            type = ServiceLocationBuildingTypeEnumModel.COMMERCIAL
        }

        ValretroApi.instance.createServiceLocation(installationModel)
                .bindToLifecycle(this)
                .subscribe({ serviceLocation ->
                    coordinator?.didEnterLocationCoordinates(
                            deviceModel = deviceModel,
                            serviceLocation = serviceLocation.created,
                            chargingStationServiceLocation = serviceLocation.station
                    )
                }, {
                    it.printStackTrace()
                    view?.let { v -> showSnackBar(it, v, R.string.installation_home_location_creation_failed, duration = 0) }
                })
    }

    //region MAP

    override fun onMarkerDrag(marker: Marker) {
    }

    override fun onMarkerDragStart(marker: Marker) {
    }

    /**
     * Only the drop position is recorded, and positions during the drag are ignored. The
     * coordinates are sent when continue is pressed.
     */
    override fun onMarkerDragEnd(marker: Marker) {
        marker?.position?.let {
            deviceModel.latitude = it.latitude
            deviceModel.longitude = it.longitude
        }
    }

    //endregion

    //region LIFECYCLE
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Forwards to the MapView so it can store its camera and map state in the same bundle.
        view?.findViewById<ValretroMapView>(R.id.fragment_install_location_coordinates_map)?.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        view?.findViewById<ValretroMapView>(R.id.fragment_install_location_coordinates_map)?.onResume()
    }

    override fun onStart() {
        super.onStart()
        view?.findViewById<ValretroMapView>(R.id.fragment_install_location_coordinates_map)?.onStart()
    }

    override fun onStop() {
        super.onStop()
        view?.findViewById<ValretroMapView>(R.id.fragment_install_location_coordinates_map)?.onStop()
    }

    override fun onPause() {
        // Pausing the map before super, and destroying it below before super, runs both while the
        // view still exists.
        view?.findViewById<ValretroMapView>(R.id.fragment_install_location_coordinates_map)?.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        // view is still set before super.onDestroyView, so the MapView can be found and destroyed.
        view?.findViewById<ValretroMapView>(R.id.fragment_install_location_coordinates_map)?.onDestroy()
        super.onDestroyView()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        view?.findViewById<ValretroMapView>(R.id.fragment_install_location_coordinates_map)?.onLowMemory()
    }
    //endregion

}
