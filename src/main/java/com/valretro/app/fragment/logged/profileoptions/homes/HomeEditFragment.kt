/*
 * Lets the user rename a saved service location and see its position on a small, fixed map. The
 * name field, a coordinates subject and the submit button feed HomeEditViewModel. Its validity
 * stream toggles the field error and the button. Its submit stream copies name and coordinates
 * into serviceLocation and sends it with updateServiceLocation. Unless coordinates were already
 * pushed through updateServiceLocationCoordinates, the location detail is fetched first and its
 * coordinates emitted before the map is drawn. Map or marker taps hand the current coordinates to
 * the coordinator, and each fragment lifecycle call is forwarded to the MapView by hand.
 */
package com.valretro.app.fragment.logged.profileoptions.homes

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Bundle
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import androidx.core.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evernote.android.state.State
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.MyHomesCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getServiceLocationDetail
import com.valretro.app.service.api.method.updateServiceLocation
import com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.HomeEditViewModel
import com.valretro.app.visibility
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import com.trello.rxlifecycle2.kotlin.bindToLifecycle
import io.reactivex.subjects.BehaviorSubject

class HomeEditFragment : BaseValretroFragment() {

    companion object {
        val TAG: String = HomeEditFragment.toString()

        fun newInstance(serviceLocation: ServiceLocationModel): HomeEditFragment {
            val fragment = HomeEditFragment()
            fragment.serviceLocation = serviceLocation
            return fragment
        }
    }

    lateinit var viewModel: HomeEditViewModel
    lateinit var coordinator: HomeEditNavigationCoordinator

    /**
     * Replaced by the fetched detail in initMapBehaviour and updated in place on submit.
     */
    @State lateinit var serviceLocation: ServiceLocationModel
    /**
     * True once coordinates came in through updateServiceLocationCoordinates; it makes
     * initMapBehaviour skip the server fetch, so the new selection is not overwritten by the
     * stored coordinates.
     */
    @State var alreadyUpdated = false

    val DEFAULT_ZOOM_LEVEL = 13f

    /**
     * A BehaviorSubject keeps its latest value, so coordinates pushed before a subscriber attaches
     * are still delivered to it.
     */
    private val coordinatesObservable = BehaviorSubject.create<LatLng>()

    // LIFECYCLE

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host activity must be a BaseActivity, or the cast throws.
        coordinator = MyHomesCoordinator(activity as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_home_edit, container, false)
        // MapView needs onCreate with the saved state before any of the lifecycle calls forwarded
        // below.
        view.findViewById<MapView>(R.id.fragment_home_edit_map).onCreate(savedInstanceState)

        return view
    }

    override fun initViews() {
        super.initViews()

        // Hidden until coordinates are known; initMapView shows it again.
        requireView().findViewById<MapView>(R.id.fragment_home_edit_map).visibility(false)

        // A null name leaves the field empty.
        serviceLocation.name?.let { requireView().findViewById<TextInputEditText>(R.id.fragment_home_edit_name).setText(it) }
    }

    override fun initBehaviour() {
        super.initBehaviour()

        viewModel = HomeEditViewModel(RxTextView.textChanges(requireView().findViewById(R.id.fragment_home_edit_name)),
                coordinatesObservable,
                RxView.clicks(requireView().findViewById(R.id.fragment_home_edit_submit)))
        // Each emission sets the error text and then toggles both the error display and the submit
        // button from the same flag.
        viewModel.observeIsValidHomeName.subscribe { isValid ->
            requireView().findViewById<TextInputLayout>(R.id.fragment_home_edit_name_layout).error = getString(R.string.home_edit_name_error)
            requireView().findViewById<TextInputLayout>(R.id.fragment_home_edit_name_layout).isErrorEnabled = !isValid
            requireView().findViewById<FloatingActionButton>(R.id.fragment_home_edit_submit).isEnabled = isValid
        }

        // Set after subscribing, so the button starts disabled until a later validity emission or
        // the alreadyUpdated branch enables it.
        requireView().findViewById<FloatingActionButton>(R.id.fragment_home_edit_submit).isEnabled = false
        viewModel.observeSubmitChanges.subscribe {
            // The shared serviceLocation is changed before the request, so it holds the edits even
            // if the update fails.
            serviceLocation.name = viewModel.name
            serviceLocation.setCoordinates(viewModel.coordinates)

            // Bound to the fragment lifecycle. On success the button is disabled so the same
            // change is not resent; on error a snackbar is shown only while the view still exists.
            ValretroApi.instance.updateServiceLocation(serviceLocation)
                    .bindToLifecycle(this)
                    .subscribe({
                        requireView().findViewById<FloatingActionButton>(R.id.fragment_home_edit_submit).isEnabled = false
                    }, { error ->
                        view?.let {
                            showSnackBar(error, it, R.string.home_detail_edit_error, duration = Snackbar.LENGTH_SHORT)
                        }
                    })
        }

        // Runs last, so viewModel exists before initMapView reads its coordinates.
        initMapBehaviour()
    }

    private fun initMapBehaviour() {
        if (alreadyUpdated) {
            initMapView()

            // A new location was chosen, so the change can be submitted without editing the name.
            requireView().findViewById<FloatingActionButton>(R.id.fragment_home_edit_submit).isEnabled = true
        }
        else {
            // Bound to the MapView lifecycle. The coordinates are emitted into the subject before
            // the map is drawn; on failure the map stays hidden.
            ValretroApi.instance.getServiceLocationDetail(serviceLocation.id)
                    .bindToLifecycle(requireView().findViewById<MapView>(R.id.fragment_home_edit_map))
                    .subscribe({ serviceLocation ->
                        this.serviceLocation = serviceLocation

                        coordinatesObservable.onNext(serviceLocation.getCoordinates())

                        initMapView()
                    }, {
                        requireView().findViewById<MapView>(R.id.fragment_home_edit_map).visibility(false)
                    })
        }
    }

    private fun initMapView() {
        requireView().findViewById<MapView>(R.id.fragment_home_edit_map).visibility(true)

        // The callback runs once the map is ready, which may be after this method returns.
        requireView().findViewById<MapView>(R.id.fragment_home_edit_map).getMapAsync { googleMap ->
            val coordinates = viewModel.coordinates

            // Render the marker drawable into a bitmap to use as the map icon
            val drawable: Drawable? = context?.let { ContextCompat.getDrawable(it, R.drawable.ic_marker) }
            // Draws the drawable at its intrinsic size into an ARGB_8888 bitmap; for example, a
            // 48×48 px drawable gives a 48×48 bitmap.
            var bitmap: Bitmap? = null
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
                drawable.draw(Canvas(bitmap))
            }

            googleMap.addMarker(MarkerOptions().position(coordinates).icon(BitmapDescriptorFactory.fromBitmap(bitmap!!)))
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinates, DEFAULT_ZOOM_LEVEL))
            // Returning true consumes the click, so the map's default marker handling does not
            // run.
            googleMap.setOnMarkerClickListener {
                coordinator.onGotoSelectLocation(viewModel.coordinates)
                true
            }
            googleMap.setOnMapClickListener {
                coordinator.onGotoSelectLocation(viewModel.coordinates)
            }
            // All gestures are off, so the map is a static preview; the location changes only
            // through the select location flow.
            googleMap.uiSettings.isZoomGesturesEnabled = false
            googleMap.uiSettings.isRotateGesturesEnabled = false
            googleMap.uiSettings.isScrollGesturesEnabled = false
            googleMap.uiSettings.isTiltGesturesEnabled = false
        }
    }

    /**
     * Emits the new coordinates and sets the flag, so a later initMapBehaviour skips the fetch and
     * enables submit.
     */
    fun updateServiceLocationCoordinates(coordinates: LatLng) {
        coordinatesObservable.onNext(coordinates)

        alreadyUpdated = true
    }

    // MAPS LIFECYCLE

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // The map's state goes into the same bundle the fragment saves.
        view?.findViewById<MapView>(R.id.fragment_home_edit_map)?.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()

        view?.findViewById<MapView>(R.id.fragment_home_edit_map)?.onResume()
    }

    override fun onStart() {
        super.onStart()

        view?.findViewById<MapView>(R.id.fragment_home_edit_map)?.onStart()
    }

    override fun onStop() {
        super.onStop()

        view?.findViewById<MapView>(R.id.fragment_home_edit_map)?.onStop()
    }

    override fun onPause() {
        // Pause and destroy reach the map before the fragment's own handling.
        view?.findViewById<MapView>(R.id.fragment_home_edit_map)?.onPause()

        super.onPause()
    }

    override fun onDestroyView() {
        // Tied to the view rather than the fragment, since each onCreateView inflates a new
        // MapView.
        view?.findViewById<MapView>(R.id.fragment_home_edit_map)?.onDestroy()

        super.onDestroyView()
    }

    override fun onLowMemory() {
        super.onLowMemory()

        view?.findViewById<MapView>(R.id.fragment_home_edit_map)?.onLowMemory()
    }
}
