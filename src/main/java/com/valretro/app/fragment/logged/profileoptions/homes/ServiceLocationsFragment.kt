/*
 * Lists the user's service locations, except charging stations and the currently active one, and
 * lets the user switch to one of them. initViews sets up the RecyclerView with its loader, error
 * and empty views, plus two add buttons that open the new-home screen only when the preference
 * model allows actions. initBehaviour fetches every location, filters it, builds a
 * ServiceLocationsViewModel with this fragment as listener, and passes its items to the adapter. A
 * tap comes back through didTapServiceLocation and needs confirming in a dialog.
 * switchServiceLocation then calls the API, moves MQTT to the stored active location, loads its
 * installed devices, and only then asks the coordinator to open the dashboard.
 */
package com.valretro.app.fragment.logged.profileoptions.homes

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.coordinator.logged.profileoptions.ServiceLocationCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.ServiceLocationFunctionTypeEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getActiveServiceLocation
import com.valretro.app.service.api.method.getAllServiceLocations
import com.valretro.app.service.api.method.getInstalledDevices
import com.valretro.app.service.mqtt.MQTTSupervisor
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.util.FABScrollBehavior
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.profileoptions.myhomes.ServiceLocationsViewModel
import com.valretro.app.visibility
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import com.trello.rxlifecycle2.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_service_locations.*
import timber.log.Timber

/**
 * Acts as its own ServiceLocationsListener, so the view model it builds sends taps back to this
 * fragment.
 */
class ServiceLocationsFragment : BaseValretroFragment(), ServiceLocationsListener {
    private lateinit var linearLayoutManager: LinearLayoutManager

    /**
     * Rebuilt on every successful load in initBehaviour and uninitialised until the first fetch
     * succeeds.
     */
    lateinit var viewModel: ServiceLocationsViewModel
    lateinit var coordinator: MyHomesNavigationCoordinator

    /**
     * Created once with the fragment and reused across reloads, where only its items list is
     * replaced.
     */
    private var adapter = GeneralListItemAdapter()

    companion object {
        val TAG = this.toString()
        fun newInstance() = ServiceLocationsFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must be a BaseActivity, because the cast throws otherwise.
        coordinator = ServiceLocationCoordinator(activity as BaseActivity)
    }

    // LifeCycle
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_service_locations, container, false)
    }

    override fun initViews() {
        super.initViews()

        updateToolbarTitle(R.string.my_homes_other)

        // Setup RecyclerView
        fragment_my_homes_list.initViewState(adapter.items.isNotEmpty())
        fragment_my_homes_list.adapter = adapter

        linearLayoutManager = LinearLayoutManager(activity)
        fragment_my_homes_list.layoutManager = linearLayoutManager

        fragment_my_homes_error.setErrorButtonOnClickListener {
            // Retry puts the list back into its loading state and repeats the whole fetch.
            fragment_my_homes_list.isLoading(true)
            initBehaviour()
        }

        // Setup add button
        fragment_my_homes_empty.setButtonOnClickListener {
            // The empty-state button and the FAB make the same check, so a user who fails it sees
            // the read-only error instead of the new-home screen.
            if (ValretroPreferenceModel.canPerformAction())
                coordinator.onGotoNewHome()
            else
                showReadOnlyError()
        }

        // Add separator
        fragment_my_homes_list.addItemDecoration(
            GeneralItemDecorator(
                fragment_my_homes_list.context,
                dividerResId = R.drawable.list_item_divider_transparent
            )
        )

        // These views are handed to the list, which is then driven through isLoading, hasContent
        // and error.
        fragment_my_homes_list.setLoaderView(fragment_my_homes_loader)
        fragment_my_homes_list.setErrorView(fragment_my_homes_error)
        fragment_my_homes_list.setEmptyView(fragment_my_homes_empty)

        fragment_my_homes_list.addOnScrollListener(
            FABScrollBehavior(fragment_my_homes_fab)
        )

        fragment_my_homes_fab.clicks().subscribe {
            if (ValretroPreferenceModel.canPerformAction()) {
                coordinator.onGotoNewHome()
            } else {
                showReadOnlyError()
            }
        }
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Bound to the list view's lifecycle, so results that arrive after that view is gone are
        // not delivered.
        ValretroApi.instance
            .getAllServiceLocations()
            .bindToLifecycle(fragment_my_homes_list)
            .subscribe(
                { serviceLocations ->

                    // Charging stations and the currently active location are not offered for switching
                    val filteredServiceLocations = serviceLocations.filter {
                        // For example, take home 1, charging station 2 and home 3 with 3 active:
                        // only 1 is kept.
                        it.functionType != ServiceLocationFunctionTypeEnumModel.CHARGINGSTATION
                            && it.id != ValretroPreferenceModel.getActiveServiceLocation().id
                    }

                    viewModel = ServiceLocationsViewModel(
                        context,
                        filteredServiceLocations,
                        this
                    )

                    // Replacing the items and then calling notifyDataSetChanged redraws the whole
                    // list.
                    adapter.items = viewModel.items
                    adapter.notifyDataSetChanged()

                    // With an empty result the FAB is hidden, so the empty-state button is the
                    // only way left to add a home.
                    fragment_my_homes_list.hasContent(viewModel.items.isNotEmpty())
                    fragment_my_homes_fab.visibility(viewModel.items.isNotEmpty())
                },
                { v ->
                    fragment_my_homes_fab.visibility(false)
                    // On failure the list shows its error view, whose button retries the fetch.
                    fragment_my_homes_list.error(v)
                }
            )
    }

    // ServiceLocationsListener implementation
    override fun didTapServiceLocation(serviceLocation: ServiceLocationModel) {
        // The warning text is followed by a blank line and the chosen location's name.
        val message =
            "${context?.getString(R.string.servicelocations_switch_warning)}\n\n${serviceLocation.name}"

        // Nothing is switched unless the user confirms.
        showAlertDialog(
            message = message,
            positiveMethod = {
                switchServiceLocation(serviceLocation.id)
            }
        )
    }

    /**
     * Chains two calls: the devices request starts only after the location request succeeds, and
     * the dashboard opens only after both succeed, while either failure shows the same snackbar.
     */
    private fun switchServiceLocation(serviceLocationId: Int) {
        ValretroApi.instance
            .getActiveServiceLocation(
                serviceLocationId
            )
            .bindToLifecycle(this)
            .subscribe(
                {
                    // An MQTT failure is only logged, so loading the devices and navigating still
                    // go ahead.
                    try {
                        // Uses the active location stored in preferences rather than
                        // serviceLocationId directly.
                        MQTTSupervisor.instance.changeLocation(ValretroPreferenceModel.getActiveServiceLocation())
                    } catch (e: Exception) {
                        Timber.d("MQTT " + e.message)
                    }

                    ValretroApi.instance
                        .getInstalledDevices(ValretroPreferenceModel.getActiveServiceLocation())
                        .bindToLifecycle(this)
                        .subscribe(
                            {
                                coordinator.openDashboardAfterServiceLocationChanged()
                            },
                            { error ->
                                view?.let {
                                    // Shown only while the fragment still has a view to anchor the
                                    // snackbar.
                                    showSnackBar(
                                        error,
                                        it,
                                        R.string.servicelocations_switch_error,
                                        duration = 0
                                    )
                                }
                            }
                        )
                },
                { error ->
                    view?.let {
                        showSnackBar(
                            error,
                            it,
                            R.string.servicelocations_switch_error,
                            duration = 0
                        )
                    }
                }
            )
    }
}
