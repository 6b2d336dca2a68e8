/*
 * Lets the user pick a location by dragging a marker on a Google map, then reports the chosen
 * coordinates to a listener. newInstance sets the starting coordinates, the listener and the mode.
 * initViews hides the status views, wires the buttons and, in progress mode, a step progress view,
 * then asks for location permissions. Only after the needed grant does
 * handleLocationPermissionGranted load the map, add a draggable marker and center on it.
 * onMarkerDragEnd then overwrites coordinates, which the confirm button or the progress view's
 * continue event passes to listener.onUpdate, and the fragment forwards its lifecycle callbacks to
 * the MapView by hand.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.valretro.app.R
import com.valretro.app.visibility
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.automations.AddAutomationCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.view.recyclerview.state.RecyclerErrorView
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

class SelectLocationFragment : BaseFlowFragment<BaseProgressViewModel>(), GoogleMap.OnMarkerDragListener {

    companion object {

        val TAG: String
            get() = SelectLocationFragment.toString()

        /**
         * Fills the fields of a fresh instance directly instead of through arguments; showProgress
         * false gives the standalone mode with a confirm button, and true gives the flow mode
         * driven by the progress view.
         */
        fun newInstance(
            coordinates: LatLng,
            listener: SelectLocationFragmentListener,
            progress: GenericProgressModel = GenericProgressModel(1, 1),
            showProgress: Boolean = false
        ): SelectLocationFragment {
            return SelectLocationFragment().apply {
                this.coordinates = coordinates
                this.listener = listener
                this.showProgress = showProgress
                this.progress = progress
            }
        }
    }

    /**
     * Must be set before initViews runs, because the button, the map setup and the state saver all
     * read it; each finished drag replaces it.
     */
    lateinit var coordinates: LatLng

    /**
     * Created in onCreateView only in progress mode, so in standalone mode it stays null and
     * cancelMethod does nothing.
     */
    var coordinator: AddAutomationCoordinator? = null

    var listener: SelectLocationFragmentListener? = null

    var showProgress: Boolean = false

    /**
     * Holds the subscription of the latest requestEach chain so onDestroyView can dispose it.
     */
    private var permissionDisposable: Disposable? = null

    /**
     * Standalone mode never shows a cancel button; progress mode keeps the base class behaviour.
     */
    override val showCancelButton: Boolean
        get() {
            return if (showProgress) {
                super.showCancelButton
            } else false
        }

    private val DEFAULT_ZOOM_LEVEL = 13f

    override val cancelMethod: (() -> Unit) = {
        coordinator?.onCancel()
    }
    override var titleResId: Int? = R.string.home_control_scene_configuration_location_title

    /**
     * Inflates the layout; the MapView must get onCreate with the saved state before any of the
     * other lifecycle calls forwarded below.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (showProgress) {
            // The cast throws ClassCastException if the host activity is not a BaseActivity, so
            // progress mode needs such a host.
            coordinator = AddAutomationCoordinator(activity as BaseActivity)
        }
        val rootView = inflater.inflate(R.layout.fragment_select_location, container, false)

        // Forward onCreate to the hosted MapView.
        rootView.findViewById<MapView>(R.id.fragment_select_location_map)
            .onCreate(savedInstanceState)

        return rootView
    }

    /**
     * Every lookup goes through requireView, so the view must exist; the three status views start
     * hidden until requestLocationPermission shows the loader.
     */
    override fun initViews() {
        super.initViews()

        requireView().findViewById<View>(R.id.fragment_select_location_loader).visibility(false)
        requireView().findViewById<View>(R.id.fragment_select_location_permission_error).visibility(false)
        requireView().findViewById<View>(R.id.fragment_select_location_permission_never_error).visibility(false)

        // The retry button repeats the full permission request, including showing the loader
        // again.
        requireView().findViewById<RecyclerErrorView>(R.id.fragment_select_location_permission_error)
            .setErrorButtonOnClickListener { requestLocationPermission() }
        // Opens this app's system settings page, built from its package name, so the permission
        // can be granted by hand.
        requireView().findViewById<RecyclerErrorView>(R.id.fragment_select_location_permission_never_error)
            .setErrorButtonOnClickListener {
                val intent = Intent().apply {
                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    data = Uri.fromParts("package", context?.packageName, null)
                }
                startActivity(intent)
            }

        // Sends the coordinates as they stand: the starting value, or the position after the last
        // finished drag.
        requireView().findViewById<Button>(R.id.fragment_select_location_button).setOnClickListener {
            listener?.onUpdate(coordinates)
        }

        // In progress mode the step progress view replaces the confirm button, and its back and
        // continue events do the navigation.
        if (showProgress) {
            requireView().findViewById<View>(R.id.fragment_select_location_progress)
                .visibility(true)
            requireView().findViewById<GenericProgressView>(R.id.fragment_select_location_progress)
                .updateWithGenericProgressViewContent(progress)
            requireView().findViewById<Button>(R.id.fragment_select_location_button).visibility = View.GONE

            // Appends the extra disclosure string to the existing message text, separated by one
            // space.
            requireView().findViewById<TextView>(R.id.fragment_select_location_message).text = requireView().findViewById<TextView>(R.id.fragment_select_location_message).text.toString() +
                    " " + context?.getString(R.string.automation_category_location_map_disclosure_press_button)

            requireView().findViewById<GenericProgressView>(R.id.fragment_select_location_progress)
                .observeBackChanges
                .subscribe {
                    activity?.onBackPressed()
                }

            requireView().findViewById<GenericProgressView>(R.id.fragment_select_location_progress)
                .observeContinueChanges
                .subscribe {
                    listener?.onUpdate(coordinates)
                }
        } else {
            isBackArrowEnabled = true
        }

        requestLocationPermission()

        viewModel = BaseProgressViewModel()
    }

    /**
     * Shows the loader, then requests location access; the result picks one of three screens: the
     * map, a retry view or a settings view.
     */
    private fun requestLocationPermission() {
        requireView().findViewById<View>(R.id.fragment_select_location_loader).visibility(true)

        activity?.let { activity ->
            val permissionsArray = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            } else {
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
            }

            // requestEach emits one result per permission, so this block can run twice on Q. From
            // Android 11 on, background location can only be asked on its own, once fine location
            // is granted, so its result takes the place of the fine-location grant.
            permissionDisposable = RxPermissions(activity)
                .requestEach(*permissionsArray)
                .concatMap { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && it.granted) RxPermissions(activity).requestEach(Manifest.permission.ACCESS_BACKGROUND_LOCATION) else Observable.just(it) }
                .subscribe { permission ->
                    if (permission.granted) {
                        // On Q and later the map is only shown once background location is granted
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // On API 30, a fine grant is swapped by concatMap for the background
                            // result, which arrives here under the background name and loads the
                            // map. On API 29, the fine result is skipped and the later background
                            // result loads it.
                            if (permission.name == Manifest.permission.ACCESS_BACKGROUND_LOCATION) {
                                handleLocationPermissionGranted()
                            }
                        } else {
                            // Below API 29 the fine location grant is enough to load the map.
                            handleLocationPermissionGranted()
                        }
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // Denied permission without ask never again
                        requireView().findViewById<View>(R.id.fragment_select_location_loader).visibility(false)
                        // Shows the retry view, whose button calls requestLocationPermission
                        // again.
                        requireView().findViewById<View>(R.id.fragment_select_location_permission_error).visibility(true)
                        requireView().findViewById<View>(R.id.fragment_select_location_permission_never_error).visibility(false)
                    } else {
                        // Denied permission with ask never again
                        // Need to go to the settings
                        requireView().findViewById<View>(R.id.fragment_select_location_loader).visibility(false)
                        requireView().findViewById<View>(R.id.fragment_select_location_permission_error).visibility(false)
                        requireView().findViewById<View>(R.id.fragment_select_location_permission_never_error).visibility(true)
                    }
                }
        }
    }

    /**
     * Hides all status views and loads the map asynchronously. Location permission is already
     * granted here, so the my-location layer can be turned on.
     */
    private fun handleLocationPermissionGranted() {
        requireView().findViewById<View>(R.id.fragment_select_location_loader).visibility(false)
        requireView().findViewById<View>(R.id.fragment_select_location_permission_error).visibility(false)
        requireView().findViewById<View>(R.id.fragment_select_location_permission_never_error).visibility(false)

        requireView().findViewById<MapView>(R.id.fragment_select_location_map).getMapAsync { googleMap ->
            googleMap.isMyLocationEnabled = true

            // The marker drawable is drawn into a bitmap of its intrinsic size, because
            // BitmapDescriptorFactory takes a bitmap; setBounds makes the drawing fill that bitmap
            // exactly.
            var icon: Bitmap? = null
            context?.let { ContextCompat.getDrawable(it, R.drawable.ic_marker) }?.let { drawable ->
                drawable.setBounds(
                    0, 0,
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight
                )
                icon = Bitmap.createBitmap(
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight,
                    Bitmap.Config.ARGB_8888
                )
                icon?.let {
                    val canvas = Canvas(it)
                    drawable.draw(canvas)
                }
            }

            // Draggable so the user can move it; its position starts at coordinates.
            googleMap.addMarker(
                MarkerOptions()
                    .position(coordinates)
                    .icon(BitmapDescriptorFactory.fromBitmap(icon!!))
                    .draggable(true)
            )
            // Routes drag events to this fragment, whose onMarkerDragEnd stores the new position.
            googleMap.setOnMarkerDragListener(this@SelectLocationFragment)
            googleMap.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    coordinates,
                    DEFAULT_ZOOM_LEVEL
                )
            )
        }
    }

    override fun onMarkerDrag(marker: Marker) {
        // do nothing
    }

    override fun onMarkerDragStart(marker: Marker) {
        // do nothing
    }

    /**
     * Only the end of a drag updates coordinates, so positions during a drag are never stored.
     */
    override fun onMarkerDragEnd(marker: Marker) {
        marker?.position?.let { coordinates = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        view?.findViewById<MapView>(R.id.fragment_select_location_map)?.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        view?.findViewById<MapView>(R.id.fragment_select_location_map)?.onResume()
    }

    override fun onStart() {
        super.onStart()
        view?.findViewById<MapView>(R.id.fragment_select_location_map)?.onStart()
    }

    override fun onStop() {
        super.onStop()
        view?.findViewById<MapView>(R.id.fragment_select_location_map)?.onStop()
    }

    /**
     * The MapView is paused before the fragment, the reverse of onResume, where the fragment goes
     * first.
     */
    override fun onPause() {
        view?.findViewById<MapView>(R.id.fragment_select_location_map)?.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        // A permission result that comes after the view is gone is not waited for.
        permissionDisposable?.dispose()
        // The MapView is destroyed here, with the fragment's view, while view is still available
        // before super runs.
        view?.findViewById<MapView>(R.id.fragment_select_location_map)?.onDestroy()
        super.onDestroyView()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        view?.findViewById<MapView>(R.id.fragment_select_location_map)?.onLowMemory()
    }
}
