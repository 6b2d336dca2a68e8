/*
 * Shows one thermostat's detail rows, loaded by device id, and handles the row and menu actions
 * that change it. loadData fetches the thermostat, stores it, sets the toolbar title and favourite
 * icon, then builds a ThermostatDetailViewModel whose items feed a fresh adapter. Row callbacks
 * arrive through ThermostatDetailListener and call the API, while a favourite toggle flips the
 * stored model first and reverts it on failure. deviceId must be set, through newInstance or state
 * restoration, before initBehaviour runs, and every request is bound to the fragment lifecycle.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.detail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.homecontrol.devices.HomeControlDeviceDetailAdapter
import com.valretro.app.coordinator.logged.homecontrol.HomeControlDetailCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.homecontrol.ThermostatModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.decoupleThermostatBrand
import com.valretro.app.service.api.method.getThermostat
import com.valretro.app.service.api.method.updateTemperature
import com.valretro.app.service.api.method.updateThermostat
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.view.recyclerview.decoration.HomeControlDetailItemDecorator
import com.valretro.app.viewmodel.homecontrol.devices.detail.ThermostatDetailViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_home_control_device_detail.*

class ThermostatDetailFragment : BaseValretroFragment(), ThermostatDetailListener {

    // Rebuilt in onAttach from the host activity and used to leave the screen after a decouple.
    lateinit var coordinator: HomeControlDetailCoordinator

    // Set by newInstance rather than fragment arguments and persisted under "id" by the state
    // saver; reading it before either has run throws.
    lateinit var deviceId: String
    // Null until the first successful load; a favourite toggle mutates it in place.
    var thermostat: ThermostatModel? = null

    private var viewModel: ThermostatDetailViewModel? = null
    // Starts empty and is replaced on each load.
    private var adapter = HomeControlDeviceDetailAdapter()
    private lateinit var linearLayoutManager: LinearLayoutManager

    // Kept so the icon can be refreshed when data arrives after the menu was created.
    private var favouriteMenuItem: MenuItem? = null

    companion object {
        val TAG: String = toString()

        /**
         * deviceId is assigned directly, so it survives recreation only through the state saver.
         */
        fun newInstance(id: String): ThermostatDetailFragment {
            val fragment = ThermostatDetailFragment()
            fragment.deviceId = id

            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Throws ClassCastException if the host is not a BaseActivity.
        val activity = activity as BaseActivity

        this.coordinator = HomeControlDetailCoordinator(activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_home_control_device_detail, container, false)

    override fun initViews() {
        super.initViews()

        linearLayoutManager = LinearLayoutManager(activity)

        fragment_home_control_device_detail_list.layoutManager = linearLayoutManager
        fragment_home_control_device_detail_list.setErrorView(fragment_home_control_device_detail_list_error)
        fragment_home_control_device_detail_list.setLoaderView(fragment_home_control_device_detail_loader)
        fragment_home_control_device_detail_list_error.setErrorButtonOnClickListener(View.OnClickListener { initBehaviour() })

        val itemDecoration = HomeControlDetailItemDecorator(fragment_home_control_device_detail_list.context)
        fragment_home_control_device_detail_list.addItemDecoration(itemDecoration)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        loadData()
    }

    // On failure the list shows its error view, whose button reruns initBehaviour and so this
    // load.
    private fun loadData() {
        ValretroApi.instance.getThermostat(deviceId)
                .bindToLifecycle(this)
                .subscribe({ subscribed ->
                    thermostat = subscribed

                    updateToolbarTitle(title = subscribed.name)
                    updateFavouriteIcon(subscribed.favourite)
                    initViewModel(subscribed)
                }) { error ->
                    fragment_home_control_device_detail_list.error(error)
                }
    }

    private fun initViewModel(thermostat: ThermostatModel) {
        viewModel = ThermostatDetailViewModel(thermostat, this)

        // A new adapter per load keeps the list bound to the items of the view model just created.
        adapter = HomeControlDeviceDetailAdapter(viewModel!!.items)
        fragment_home_control_device_detail_list?.adapter = adapter

        fragment_home_control_device_detail_list.hasContent(viewModel!!.items.size > 0)
    }

    override fun updateTemperature(thermostatId: String, temperature: Double) {
        ValretroApi.instance.updateTemperature(thermostatId, temperature)
                .bindToLifecycle(this)
                .subscribe({
                    // The view model changes only after the server accepts the new temperature.
                    viewModel?.changeThermostat(temperature)
                    adapter.notifyDataSetChanged()
                }, { error ->
                    this.view?.let {
                        showSnackBar(error, it, R.string.home_control_thermostat_update_error, duration = -1)
                    }

                    // Rows are rebound on failure as well, from the view model that was left
                    // unchanged.
                    adapter.notifyDataSetChanged()
                })
    }

    override fun decoupleThermostat(brand: String) {
        // The API call runs only if the user confirms the dialog.
        showAlertDialog(R.string.home_control_thermostat_decouple_message, positiveMethod = {
            ValretroApi.instance.decoupleThermostatBrand(brand)
                    .bindToLifecycle(this)
                    .subscribe ( {
                        coordinator.onGotoBackToSmartDevicesOverview()
                    }, {
                        showErrorDialog(R.string.home_control_thermostat_decouple_message_error)
                    })
        })
    }

    // Receives the thermostat after updateFavourite has flipped its flag. On success the icon
    // follows the new flag; on failure the flag is flipped back, e.g. true became false and
    // returns to true, and the icon, never changed before the request, still matches.
    private fun updateThermostatFavourite(thermostat: ThermostatModel) {
        ValretroApi.instance.updateThermostat(thermostat)
                .bindToLifecycle(this)
                .subscribe({
                    // A null flag leaves the icon untouched.
                    val isFavourite = thermostat.favourite

                    if (isFavourite != null) {
                        updateFavouriteIcon(isFavourite)
                        adapter.notifyDataSetChanged()
                    }
                }) { error ->
                    thermostat.favourite = thermostat.favourite?.not()
                    this.view?.let {
                        showSnackBar(error, it, R.string.home_control_detail_favourite_thermostat_error_message, duration = -1)
                    }
                }
    }

    override fun optionsMenu(): Int {
        // Permission is checked at tap time, so read-only users get the error instead of a toggle.
        addOptionsMenu(R.id.menu_favourite) {
            if (ValretroPreferenceModel.canPerformAction()) {
                updateFavourite()
            } else {
                showReadOnlyError()
            }
        }

        return R.menu.menu_home_control_device_detail
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        favouriteMenuItem = menu.findItem(R.id.menu_favourite)
        // Covers data that loaded before the menu existed; with no thermostat yet the empty icon
        // shows until loadData updates it.
        updateFavouriteIcon(thermostat?.favourite ?: false)
    }

    private fun updateFavouriteIcon(isFavourite: Boolean?) {
        favouriteMenuItem?.apply {
            // Null counts as not favourite.
            val favouriteDrawable = if (isFavourite == true) R.drawable.ic_favourite_filled else R.drawable.ic_favourite_empty
            this.setIcon(favouriteDrawable)
        }
    }

    private fun updateFavourite() {
        // Optimistic flip: false becomes true before the request; a null flag stays null and is
        // still sent.
        thermostat?.favourite = thermostat?.favourite?.not()

        thermostat?.let {
            updateThermostatFavourite(it)
        }
    }
}
