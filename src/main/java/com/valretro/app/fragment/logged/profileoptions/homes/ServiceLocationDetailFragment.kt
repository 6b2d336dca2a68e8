/*
 * Shows one service location as a list of cards. It loads the location's details and then its
 * shared users, and only after both succeed does it build the view model and the card adapter.
 * Name, building type, currency and coordinate edits change the held `serviceLocation` in place
 * and send it to the API. Delete and leave actions ask for confirmation, call the API, and then
 * pick where to navigate from the locations that remain. `serviceLocation` must be set, by
 * `newInstance` or by state restore, before `onCreateView`, because that is where the coordinator
 * is built from it.
 */
package com.valretro.app.fragment.logged.profileoptions.homes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.snackbar.Snackbar
import com.valretro.app.R
import com.valretro.app.coordinator.logged.profileoptions.ServiceLocationDetailCoordinator
import com.valretro.app.model.CurrencyModel
import com.valretro.app.model.ServiceLocationBuildingTypeEnumModel
import com.valretro.app.model.ServiceLocationFunctionTypeEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.service.api.method.deleteServiceLocation
import com.valretro.app.service.api.method.deleteUserAccess
import com.valretro.app.service.api.method.getAllServiceLocations
import com.valretro.app.service.api.method.getAllSharedUsers
import com.valretro.app.service.api.method.getCurrencies
import com.valretro.app.service.api.method.getInstalledDevices
import com.valretro.app.service.api.method.getServiceLocationDetail
import com.valretro.app.service.api.method.updateServiceLocation as updateServiceLocationApi
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.storage.store
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_service_location_detail.*

class ServiceLocationDetailFragment: com.valretro.app.fragment.base.BaseValretroFragment(), ServiceLocationDetailListener {

    companion object {

        val TAG: String = this.toString()

        /**
         * Sets `serviceLocation` on a new instance; this must happen before the fragment's view is
         * created.
         */
        fun newInstance(serviceLocation: ServiceLocationModel): ServiceLocationDetailFragment {
            return ServiceLocationDetailFragment().apply {
                this.serviceLocation = serviceLocation
            }
        }
    }

    // Built in `onCreateView` from the activity and the location, so navigation calls work only
    // after the view exists.
    lateinit var coordinator: ServiceLocationDetailFragmentNavigationCoordinator

    // The shared user whose id equals `ValretroPreferenceModel.userId`. It stays null until the
    // users load, or if no user matches, and in that case leaving does nothing even after
    // confirmation.
    private var currentUser: com.valretro.app.model.SharedUserModel? = null

    // Replaced by the server's copy once the detail request succeeds; every edit mutates this
    // object before it is sent.
    lateinit var serviceLocation: ServiceLocationModel

    private lateinit var linearLayoutManager: androidx.recyclerview.widget.LinearLayoutManager

    // Both `viewModel` and `adapter` are assigned only after both load requests succeed. Calling
    // `rebuild` or an edit callback before then throws, because these are `lateinit`.
    lateinit var viewModel: com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.ServiceLocationDetailViewModel
    private lateinit var adapter: com.valretro.app.adapter.base.GeneralCardAdapter

    // Handed to the view model as the delete action. On confirmation it deletes the location;
    // success goes on to the shared post-removal navigation, and failure shows an error dialog.
    private val deleteMethod: (serviceLocation: ServiceLocationModel) -> Unit = {
        showAlertDialog(R.string.home_detail_delete_message, positiveMethod = {
            com.valretro.app.service.api.ValretroApi.instance.deleteServiceLocation(serviceLocation)
                    .bindToLifecycle(this)
                    .subscribe({
                        handleLeavingAndDeletingServiceLocation()
                    }, {
                        showErrorDialog(R.string.home_detail_delete_error_message)
                    })
        })
    }

    // Handed to the view model as the leave action. `lastPerson` chooses the stronger warning
    // text. On confirmation it removes only the current user's access, and a failure shows a short
    // snack bar instead of navigating.
    private val leaveMethod: (serviceLocation: ServiceLocationModel, lastPerson: Boolean) -> Unit = { serviceLocation, lastPerson ->
        showAlertDialog(if (lastPerson) R.string.service_location_leave_service_location_last_person_warning_message else R.string
                .service_location_leave_service_location_warning_message,
                positiveMethod = {
                    currentUser?.let {
                        com.valretro.app.service.api.ValretroApi.instance.deleteUserAccess(serviceLocation = serviceLocation, user = it)
                                .bindToLifecycle(this)
                                .subscribe({
                                    handleLeavingAndDeletingServiceLocation()
                                }, { error ->
                                    view?.let { view ->
                                        showSnackBar(error, view, R.string.error_message_decouple_user,
                                                duration = Snackbar.LENGTH_SHORT)
                                    }
                                })
                    }
                })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast requires the host activity to be a `BaseActivity`; any other host throws here.
        coordinator = ServiceLocationDetailCoordinator(activity as com.valretro.app.activity.BaseActivity,
                serviceLocation
        )
        return inflater.inflate(R.layout.fragment_service_location_detail, container, false)
    }

    override fun initViews() {
        super.initViews()
        // The list uses a vertical linear layout, a loader view shown while loading, and the
        // home-detail item decorator.
        linearLayoutManager = androidx.recyclerview.widget.LinearLayoutManager(activity)
        fragment_service_location_detail_list.layoutManager = linearLayoutManager

        fragment_service_location_detail_list.setLoaderView(fragment_service_location_detail_list_loader)

        val decorator =
                com.valretro.app.view.recyclerview.decoration.HomeDetailItemDecorator(fragment_service_location_detail_list
                        .context)
        fragment_service_location_detail_list.addItemDecoration(decorator)
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // Starts loading as soon as behaviour is set up, using the id of the location passed in.
        getServiceLocationDetails(serviceLocation.id)
    }

    // The two requests are chained: the users request starts only after the detail succeeds and
    // uses the fresh server copy. Either failure puts the list into its error state, and no view
    // model or adapter is created.
    private fun getServiceLocationDetails(serviceLocationId: Int) {
        fragment_service_location_detail_list.isLoading(true)
        com.valretro.app.service.api.ValretroApi.instance.getServiceLocationDetail(serviceLocationId)
                .bindToLifecycle(this)
                .subscribe({
                    serviceLocation = it
                    com.valretro.app.service.api.ValretroApi.instance.getAllSharedUsers(serviceLocation)
                            .bindToLifecycle(this)
                            .subscribe({ serviceLocationUsers ->
                                fragment_service_location_detail_list.hasContent(true)
                                currentUser = serviceLocationUsers.find {
                                    it.id == ValretroPreferenceModel.userId
                                }
                                // `size == 1` tells the view model this user is alone; for
                                // example, users [me] gives true, and that same flag later picks
                                // the last-person leave warning.
                                viewModel = com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.ServiceLocationDetailViewModel(
                                        serviceLocation, serviceLocationUsers.size == 1, this,
                                        coordinator, leaveMethod, deleteMethod
                                )
                                adapter = com.valretro.app.adapter.base.GeneralCardAdapter(viewModel.items)
                                fragment_service_location_detail_list.setAdapter(adapter)
                            }, {
                                // Failures here and below end the loader in the list's error
                                // state and are logged.
                                fragment_service_location_detail_list.error(it)
                                it.printStackTrace()
                            })
                }, {
                    fragment_service_location_detail_list.error(it)
                    it.printStackTrace()
                })
    }

    // Runs after a successful delete or leave. It refetches all locations and ignores charging
    // stations. If none remain it goes to install; otherwise it refreshes the logged mode from
    // whether the active location has any installed devices and then goes back. Going back happens
    // whether or not the device request succeeds.
    fun handleLeavingAndDeletingServiceLocation() {
        com.valretro.app.service.api.ValretroApi.instance.getAllServiceLocations()
                .bindToLifecycle(this)
                .subscribe({
                    val solarHomes = it.filter {
                        it.functionType != ServiceLocationFunctionTypeEnumModel.CHARGINGSTATION
                    }
                    if (solarHomes.isEmpty()) {
                        coordinator.onGotoInstall()
                    } else {
                        com.valretro.app.service.api.ValretroApi.instance.getInstalledDevices(
                                ValretroPreferenceModel.getActiveServiceLocation())
                                .bindToLifecycle(this)
                                .subscribe({
                                    (activity as? com.valretro.app.activity.LoggedActivity)?.updateLoggedMode(it.isNotEmpty(), false)
                                    coordinator.onGotoBack()
                                }, {
                                    coordinator.onGotoBack()
                                })
                    }

                }, { error ->
                    view?.let { view ->
                        showSnackBar(error, view, R.string.home_detail_delete_error_message,
                                duration = Snackbar.LENGTH_SHORT)
                    }
                })
    }

    // The name is set locally first; the list is rebuilt only after the server accepts it.
    override fun updateName(name: String) {
        serviceLocation.name = name
        updateServiceLocation(serviceLocation) {
            viewModel.rebuild()
            adapter.notifyDataSetChanged()
        }
    }

    // Unlike the other edits, a successful coordinate update does not rebuild the list.
    fun updateServiceLocationCoordinates(coordinates: LatLng) {
        serviceLocation.setCoordinates(coordinates)
        updateServiceLocation(serviceLocation)
    }

    // Only a change away from RESIDENTIAL asks for confirmation. RESIDENTIAL to another type shows
    // the disclaimer, while any other change, including to RESIDENTIAL or to the same type, saves
    // straight away. Declining leaves the type unchanged.
    fun updateBuildingType(newBuildingType: ServiceLocationBuildingTypeEnumModel) {
        if (serviceLocation.type == ServiceLocationBuildingTypeEnumModel.RESIDENTIAL &&
                newBuildingType != ServiceLocationBuildingTypeEnumModel.RESIDENTIAL) {
            showAlertDialog(R.string.service_location_detail_details_building_type_disclaimer,
                    positiveMethod = {
                        saveBuildingType(newBuildingType)
                    },
                    negativeMethod = {})
        } else {
            saveBuildingType(newBuildingType)
        }
    }

    private fun saveBuildingType(buildingType: ServiceLocationBuildingTypeEnumModel) {
        serviceLocation.type = buildingType
        updateServiceLocation(serviceLocation) {
            viewModel.rebuild()
            adapter.notifyDataSetChanged()
        }
    }

    fun updateCurrency(currency: CurrencyModel) {
        serviceLocation.currencyCode = currency.code
        updateServiceLocation(serviceLocation) {
            viewModel.rebuild()
            adapter.notifyDataSetChanged()
        }
    }

    // Sends the already-mutated model. If the request fails, a snack bar is shown, but the local
    // edit is not undone, so the model can differ from the server until it is reloaded.
    private fun updateServiceLocation(serviceLocation: ServiceLocationModel,
                                      onSuccess: (() -> Unit)? = null) {
        com.valretro.app.service.api.ValretroApi.instance.updateServiceLocationApi(serviceLocation)
                .bindToLifecycle(this)
                .subscribe({
                    // Keep the stored copy in sync when the active location was edited
                    if (serviceLocation.id ==
                            ValretroPreferenceModel.getActiveServiceLocation().id)
                        ValretroPreferenceModel.store(serviceLocation)
                    onSuccess?.invoke()
                }, { error ->
                    view?.let { view ->
                        showSnackBar(error, view, R.string.service_location_detail_update_error,
                                duration = Snackbar.LENGTH_SHORT)
                    }
                })
    }

    // Lets the view model's items be recomputed and the adapter redrawn from outside, through the
    // listener interface.
    override fun rebuild() {
        viewModel.rebuild()
        adapter.notifyDataSetChanged()
    }

    // Fetches the available currencies and hands them to the coordinator's bottom sheet; the
    // chosen one comes back through `updateCurrency`.
    override fun getCurrencies() {
        com.valretro.app.service.api.ValretroApi.instance.getCurrencies()
                .bindToLifecycle(this)
                .subscribe({
                    coordinator.showBottomSheetForCurrency(it)
                }, { error ->
                    view?.let { view ->
                        showSnackBar(error, view, R.string.service_location_detail_currencies_error,
                                duration = Snackbar.LENGTH_SHORT)
                    }
                })
    }


}
