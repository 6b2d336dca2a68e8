/*
 * Shows the details of one installed charging station as a list of cards and handles renaming and
 * removing that station. newInstance sets chargingStation. onCreateView creates a
 * SettingsCoordinator for navigation. initViews wires the recycler view to its loader, error view
 * and divider. initBehaviour fetches the station by serial number and builds a view model whose
 * items fill the adapter. The fragment is also the listener the view model calls back. Renaming
 * sends an update holding only the name and service location. Removing asks for confirmation, then
 * deletes the station's service location as a child of the active one.
 */
package com.valretro.app.fragment.logged.evline.mychargingstations

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.SettingsCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.deleteServiceLocationChild
import com.valretro.app.service.api.method.getChargingStation
import com.valretro.app.service.api.method.updateChargingStation
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.ValretroProgressView
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.decoration.EvInstalledChargingStationDetailDividerItemDecorator
import com.valretro.app.view.recyclerview.state.RecyclerErrorView
import com.valretro.app.viewmodel.evline.mychargingstations.EVInstalledChargingStationDetailViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

class EVInstalledChargingStationDetailFragment : BaseValretroFragment(),
    EVInstalledChargingStationDetailListener {

    /**
     * Assigned in onCreateView, so the view model and the delete callback rely on the view having
     * been created.
     */
    lateinit var coordinator: EVInstalledChargingStationDetailFragmentNavigationCoordinator
    /**
     * Set by newInstance or restored by the state saver, and replaced by the server copy after
     * each successful fetch. Any access before it is set throws.
     */
    lateinit var chargingStation: EVChargingStationModel
    private lateinit var linearLayoutManager: LinearLayoutManager

    /**
     * Null until the first successful fetch. A new instance is built on every reload.
     */
    var viewModel: EVInstalledChargingStationDetailViewModel? = null
    /**
     * Created together with the fragment rather than the view. When the view is recreated,
     * initViews reports existing items so the list starts out showing content.
     */
    private val adapter = GeneralCardAdapter()

    companion object {
        val TAG = this.toString()
        // The station is stored only in the field, not in fragment arguments, so it survives
        // recreation only through the state saver.
        fun newInstance(chargingStation: EVChargingStationModel): EVInstalledChargingStationDetailFragment {
            val fragment = EVInstalledChargingStationDetailFragment()
            fragment.chargingStation = chargingStation
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val activity = this.activity as BaseActivity
        // The cast fails if the host activity is not a BaseActivity.
        coordinator = SettingsCoordinator(activity)

        return inflater.inflate(
            R.layout.fragment_ev_installed_charging_station_detail,
            container,
            false
        )
    }

    override fun initViews() {
        super.initViews()

        (requireView().findViewById(R.id.fragment_ev_installed_charging_station_detail_list) as GenericRecyclerView).initViewState(
            adapter.items.isNotEmpty()
        )

        // The layout manager is attached here, while the adapter is set only once data arrives.
        linearLayoutManager = LinearLayoutManager(activity)
        (requireView().findViewById(R.id.fragment_ev_installed_charging_station_detail_list) as GenericRecyclerView)
            .layoutManager = linearLayoutManager
        (requireView().findViewById(R.id.fragment_ev_installed_charging_station_detail_list) as GenericRecyclerView)
            .setErrorView(requireView().findViewById(R.id.fragment_ev_installed_charging_station_detail_error) as RecyclerErrorView)
        (requireView().findViewById(R.id.fragment_ev_installed_charging_station_detail_error) as RecyclerErrorView).setErrorButtonOnClickListener {
            // The retry button reruns the whole fetch and rebuilds the view model.
            initBehaviour()
        }
        (requireView().findViewById(R.id.fragment_ev_installed_charging_station_detail_list) as GenericRecyclerView)
            .addItemDecoration(
                EvInstalledChargingStationDetailDividerItemDecorator(
                    requireView().findViewById<GenericRecyclerView>(R.id.fragment_ev_installed_charging_station_detail_list).context
                )
            )
        (requireView().findViewById(R.id.fragment_ev_installed_charging_station_detail_list) as GenericRecyclerView)
            .setLoaderView(requireView().findViewById(R.id.fragment_ev_installed_charging_station_detail_loader) as ValretroProgressView)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // A station without a serial number triggers no request, and the list stays in its initial
        // state.
        chargingStation.serialNumber?.let { serialNumber ->
            ValretroApi.instance
                .getChargingStation(serialNumber)
                .bindToLifecycle(this)
                .subscribe({
                    // The fetched copy replaces the field, so a later rename or delete uses the
                    // server's service location.
                    chargingStation = it
                    viewModel = EVInstalledChargingStationDetailViewModel(
                        context,
                        it,
                        this@EVInstalledChargingStationDetailFragment,
                        coordinator
                    )

                    viewModel?.let {

                        // Items are swapped wholesale and the adapter is reassigned on each load.
                        // hasContent then switches the list from the loader to the cards, or to
                        // the empty state when there are no items.
                        adapter.items = it.items
                        adapter.notifyDataSetChanged()

                        (requireView().findViewById(R.id.fragment_ev_installed_charging_station_detail_list) as GenericRecyclerView).adapter =
                            adapter
                        (requireView().findViewById(R.id.fragment_ev_installed_charging_station_detail_list) as GenericRecyclerView).hasContent(
                            it.items.isNotEmpty()
                        )
                    }
                }, {
                    // Hands the failure to the list, which shows the error view with its retry
                    // button.
                    it.printStackTrace()
                    requireView().findViewById<GenericRecyclerView>(R.id.fragment_ev_installed_charging_station_detail_list)
                        .error(it)
                })
        }
    }

    override fun updateChargingStationName(newName: String) {
        // Only the name and service location are filled in. Every other field keeps the
        // constructor's defaults.
        val update = EVChargingStationModel(
            name = newName,
            serviceLocation = chargingStation.serviceLocation
        )

        chargingStation.serialNumber?.let { serialNumber ->
            ValretroApi.instance
                .updateChargingStation(serialNumber, update)
                .bindToLifecycle(this)
                .subscribe({

                }, {
                    // If the view is already gone, the failure is dropped without a message.
                    view?.let { v ->
                        showSnackBar(it, v, R.string.ev_line_installed_charging_station_detail_name_error, duration = 0)
                    }
                })
        }
    }

    /**
     * The passed station is ignored. Deletion always uses this fragment's own chargingStation.
     */
    override fun didTapRemove(chargingStation: EVChargingStationModel) {
        showAlertDialog(R.string.ev_line_installed_charging_station_detail_delete_warning_message,
            positiveMethod = {
                deleteChildLocation()
            }
        )
    }

    private fun deleteChildLocation() {
        // With no service location nothing is sent. Otherwise the active location is the parent
        // and the station's location is the child, and success hands navigation to the
        // coordinator.
        chargingStation.serviceLocation?.let { location ->
            ValretroApi.instance
                .deleteServiceLocationChild(
                    ValretroPreferenceModel.getActiveServiceLocation().id,
                    location.id
                )
                .bindToLifecycle(this)
                .subscribe({
                    coordinator.didDeleteInstalledStation()
                }, {
                    view?.let { v ->
                        showSnackBar(
                            it,
                            v,
                            R.string.ev_line_installed_charging_station_detail_delete_error_message,
                            duration = 0
                        )
                    }
                })
        }
    }
}
