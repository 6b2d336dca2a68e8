/*
 * Lists the user's service locations, leaving out charging stations, and lets them switch the
 * active location or start adding a new one. The coordinator is created in onAttach, so it exists
 * before initViews wires the list to its loader, error and empty views. initBehaviour then runs
 * loadData, which builds a view model from the API result and hands its items to the adapter. The
 * view model gets this fragment as its ServiceLocationSwitcherListener, so a chosen location comes
 * back through changeServiceLocation. That method switches the location, moves MQTT to it, checks
 * for installed devices and asks the coordinator to dismiss.
 */
package com.valretro.app.fragment.logged.dashboard

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.evernote.android.state.State
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.visibility
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.coordinator.logged.dashboard.DashboardCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.ServiceLocationFunctionTypeEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getAllServiceLocations
import com.valretro.app.service.api.method.getActiveServiceLocation
import com.valretro.app.service.api.method.getInstalledDevices
import com.valretro.app.service.mqtt.MQTTSupervisor
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.util.FABScrollBehavior
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.dashboard.ServiceLocationSwitcherViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

import kotlinx.android.synthetic.main.fragment_service_location_switcher.*

import timber.log.Timber

class ServiceLocationSwitcherFragment : BaseValretroFragment(),
        ServiceLocationSwitcherListener {

    /**
     * Defaults to true and is kept across recreation by the state saver under the key
     * "AddingEnabled", so a value passed to newInstance survives.
     */
    @State
    var isAddingEnabled = true

    lateinit var coordinator: ServiceLocationSwitcherFragmentNavigationCoordinator
    /**
     * Assigned only in loadData's success callback, so reading it before the first successful load
     * throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: ServiceLocationSwitcherViewModel

    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * The adapter lives as long as the fragment rather than the view, so items loaded earlier are
     * still there when the view is rebuilt.
     */
    private var adapter = GeneralListItemAdapter()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        coordinator = DashboardCoordinator(activity as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_service_location_switcher, container, false)
    }

    override fun initViews() {
        super.initViews()

        with(fragment_service_location_switcher_list) {
            // Starts the list in its content state when the adapter already holds items from an
            // earlier load, and otherwise leaves it to show the loader or empty view.
            initViewState(this@ServiceLocationSwitcherFragment.adapter.items.isNotEmpty())
            adapter = this@ServiceLocationSwitcherFragment.adapter
            linearLayoutManager = LinearLayoutManager(activity)
            layoutManager = linearLayoutManager
        }

        // Retry puts the list back into loading and reruns the whole load through initBehaviour.
        fragment_service_location_switcher_error.setErrorButtonOnClickListener {
            fragment_service_location_switcher_list.isLoading(true)
            initBehaviour()
        }

        fragment_service_location_switcher_list.addItemDecoration(GeneralItemDecorator(fragment_service_location_switcher_list.context,
                dividerResId = R.drawable.list_item_divider_transparent))

        // These views are the ones the list switches between when isLoading, hasContent and error
        // are called on it.
        with(fragment_service_location_switcher_list) {
            fragment_service_location_switcher_list.setLoaderView(fragment_service_location_switcher_loader)
            setErrorView(fragment_service_location_switcher_error)
            setEmptyView(fragment_service_location_switcher_empty)
        }
    }

    override fun initBehaviour() {
        super.initBehaviour()

        loadData()
    }

    private fun loadData() {
        fragment_service_location_switcher_list.isLoading(true)
        ValretroApi.instance.getAllServiceLocations()
                .bindToLifecycle(this)
                .subscribe({ serviceLocations ->
                    // Charging stations are not offered as switchable locations
                    viewModel = ServiceLocationSwitcherViewModel(context, serviceLocations.filter { it.functionType != ServiceLocationFunctionTypeEnumModel.CHARGINGSTATION }, coordinator, this)

                    adapter.items = viewModel.items
                    adapter.notifyDataSetChanged()
                    // An empty filtered result, for example one where every location is a charging
                    // station, makes the list show the empty view.
                    fragment_service_location_switcher_list.hasContent(viewModel.items.size > 0)

                    // When adding is disabled, this code neither shows the FAB nor attaches its
                    // scroll behaviour or click handling.
                    if (isAddingEnabled) {
                        fragment_service_location_switcher_fab.visibility(true)
                        fragment_service_location_switcher_list.addOnScrollListener(FABScrollBehavior(fragment_service_location_switcher_fab))
                        fragment_service_location_switcher_fab.clicks().subscribe {
                            // Users who may not perform actions get a read-only error instead of
                            // the add flow.
                            if (ValretroPreferenceModel.canPerformAction()) {
                                coordinator.didTapAddServiceLocation()
                            } else {
                                showReadOnlyError()
                            }
                        }
                    }
                }, { error ->
                    fragment_service_location_switcher_list.error(error)
                })
    }

    /**
     * Any failure along the chain goes to the list's error view, and dismissal only happens once
     * the device lookup succeeds.
     */
    override fun changeServiceLocation(serviceLocationId: Int) {
        ValretroApi.instance.getActiveServiceLocation(serviceLocationId).bindToLifecycle(this).subscribe({
            try {
                // Uses the active location stored in preferences, not the id passed in, both here
                // and for the device lookup below.
                MQTTSupervisor.instance.changeLocation(ValretroPreferenceModel.getActiveServiceLocation())
            } catch (e: Exception) {
                // An MQTT failure is only logged, so the device check and dismissal still go
                // ahead.
                Timber.d("MQTT ${e.message}")
            }

            ValretroApi.instance
                    .getInstalledDevices(ValretroPreferenceModel.getActiveServiceLocation())
                    .bindToLifecycle(this).subscribe({ devices ->
                        coordinator.dismissLocationSwitcher(devices.isNotEmpty())
                    }, { error ->
                        fragment_service_location_switcher_list.error(error)
                    })
        }, { error ->
            fragment_service_location_switcher_list.error(error)
        })
    }

    companion object {
        val TAG: String = toString()

        /**
         * Sets the flag on the new instance before it is attached, so the saver can persist it
         * from then on.
         */
        fun newInstance(isAddingEnabled: Boolean = true): ServiceLocationSwitcherFragment {
            val serviceLocationSwitcherFragment = ServiceLocationSwitcherFragment()
            serviceLocationSwitcherFragment.isAddingEnabled = isAddingEnabled
            return serviceLocationSwitcherFragment
        }
    }
}
