/*
 * Shows one battery's details as a list: loadData fetches the battery by id, keeps it in battery,
 * and builds a BatteryDetailViewModel whose items feed a new HomeControlDeviceDetailAdapter. The
 * view model gets this fragment as its BatteryDetailListener, so row edits come back to the
 * callbacks below. Those callbacks send the battery to the API and, on success, rebuild the view
 * model and refresh the adapter. The favourite menu item flips battery.favourite first and reverts
 * it if the request fails. newInstance must set id, and onAttach must set coordinator, before
 * initBehaviour starts the load.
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

import com.evernote.android.state.State
import com.google.android.material.snackbar.Snackbar
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.homecontrol.devices.HomeControlDeviceDetailAdapter
import com.valretro.app.coordinator.logged.homecontrol.HomeControlDetailCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.homecontrol.BatteryModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.deleteBattery
import com.valretro.app.service.api.method.getBattery
import com.valretro.app.service.api.method.updateBattery
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.view.progress.ValretroProgressView
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.decoration.HomeControlDetailItemDecorator
import com.valretro.app.view.recyclerview.state.RecyclerErrorView
import com.valretro.app.viewmodel.homecontrol.devices.detail.BatteryDetailViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

class BatteryDetailFragment : BaseValretroFragment(), BatteryDetailListener {

    /**
     * lateinit, so newInstance (or restored state) must set it before loadData reads it, or an
     * UninitializedPropertyAccessException is thrown.
     */
    @State lateinit var id: String
    /**
     * Null until the first getBattery succeeds; until then updateFavourite does nothing and the
     * menu shows the empty icon.
     */
    @State var battery: BatteryModel? = null

    /**
     * Null before the first successful load, so the ?. calls to rebuild do nothing until then.
     */
    private var viewModel: BatteryDetailViewModel? = null

    lateinit private var linearLayoutManager: LinearLayoutManager
    /**
     * Assigned in onAttach, before any view model is built with it.
     */
    lateinit var coordinator: BatteryDetailNavigationCoordinator
    /**
     * Starts empty so callbacks can call notifyDataSetChanged without a null check before data
     * arrives; initViewModel replaces it on each load.
     */
    private var adapter = HomeControlDeviceDetailAdapter()
    /**
     * Only set in onCreateOptionsMenu; if the load finishes first, updateFavouriteIcon does
     * nothing and onCreateOptionsMenu reapplies the icon from battery.
     */
    private var favouriteMenuItem: MenuItem? = null

    //region LIFECYCLE METHODS
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host activity is not a BaseActivity.
        this.coordinator = HomeControlDetailCoordinator(activity as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_control_device_detail, container, false)
    }

    override fun initViews() {
        super.initViews()

        this.linearLayoutManager = LinearLayoutManager(activity)
        // Every lookup here uses !!, so this must run only after the layout is inflated.
        view?.findViewById<GenericRecyclerView>(R.id.fragment_home_control_device_detail_list)!!.layoutManager = linearLayoutManager

        // error and loader views of the list
        view?.findViewById<GenericRecyclerView>(R.id.fragment_home_control_device_detail_list)!!.setErrorView(view?.findViewById<RecyclerErrorView>(R.id.fragment_home_control_device_detail_list_error)!!)
        view?.findViewById<GenericRecyclerView>(R.id.fragment_home_control_device_detail_list)!!.setLoaderView(view?.findViewById<ValretroProgressView>(R.id.fragment_home_control_device_detail_loader))

        // Retry reruns initBehaviour, which issues a fresh getBattery request.
        view?.findViewById<RecyclerErrorView>(R.id.fragment_home_control_device_detail_list_error)!!.setErrorButtonOnClickListener(View.OnClickListener {
            initBehaviour()
        })

        // divider
        view?.findViewById<GenericRecyclerView>(R.id.fragment_home_control_device_detail_list)!!.addItemDecoration(HomeControlDetailItemDecorator(view?.findViewById<GenericRecyclerView>(R.id.fragment_home_control_device_detail_list)!!.context))
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Each call sends a new request and builds a new view model and adapter on success.
        loadData()
    }
    //endregion

    //region LOADING
    private fun loadData() {
        // bindToLifecycle disposes the subscription at the matching lifecycle end, so neither
        // branch runs against a destroyed view; errors go to the list's error state.
        ValretroApi.instance.getBattery(id)
                .bindToLifecycle(this)
                .subscribe(
                        {
                            // bind data to global vars
                            battery = it
                            updateToolbarTitle(title = it.name)
                            updateFavouriteIcon(favourite = it.favourite)
                            // Runs last, after battery is stored, so the view model works from the
                            // newly fetched battery.
                            initViewModel(it)
                        },
                        { error ->
                            view?.findViewById<GenericRecyclerView>(R.id.fragment_home_control_device_detail_list)!!.error(error)
                        }
                )
    }

    private fun initViewModel(battery: BatteryModel) {
        // Passes this fragment as the listener, so edits made in the rows call updateBatteryName,
        // updateBatteryIpAddress, updateBatteryIpPort, deleteBattery and rebuild.
        viewModel = BatteryDetailViewModel(battery, context, this, this.coordinator)

        // set data inside the adapter
        adapter = HomeControlDeviceDetailAdapter(viewModel!!.items)
        // The new adapter replaces the old one; later notifyDataSetChanged calls act on this
        // instance.
        view?.findViewById<GenericRecyclerView>(R.id.fragment_home_control_device_detail_list)?.adapter = adapter
        // Zero items gives hasContent(false); one or more gives true.
        view?.findViewById<GenericRecyclerView>(R.id.fragment_home_control_device_detail_list)!!.hasContent(viewModel!!.items.size > 0)
    }
    //endregion

    //region FAVOURITE
    private fun updateBatteryFavourite(battery: BatteryModel) {
        // battery.favourite was already flipped by updateFavourite, so on success the icon is just
        // synced to that flag and the rows are redrawn.
        ValretroApi.instance.updateBattery(battery)
                .bindToLifecycle(this)
                .subscribe(
                        {
                            // update UI
                            updateFavouriteIcon(battery.favourite)
                            adapter.notifyDataSetChanged()
                        },
                        { error ->
                            // restore the previous flag so it matches the server and the icon
                            battery.favourite = battery.favourite?.not()
                            // The snackbar is shown only while the view exists; the flag is
                            // flipped back first, and a null flag stays null.
                            view?.let {
                                showSnackBar(e = error, view = it, messageResId = R.string.home_control_detail_favourite_battery_error_message, duration = Snackbar.LENGTH_SHORT)
                            }
                        }
                )
    }
    //endregion

    //region CALLBACKS - batteryDetail
    override fun updateBatteryName(battery: BatteryModel) {
        // The whole battery is sent; on success the rows are rebuilt and the toolbar takes the new
        // name, on failure only a snackbar is shown.
        ValretroApi.instance.updateBattery(battery)
                .bindToLifecycle(this)
                .subscribe(
                        {
                            // update UI
                            viewModel?.rebuild()
                            updateToolbarTitle(title = battery.name)
                            adapter.notifyDataSetChanged()
                        },
                        { error ->
                            view?.let {
                                showSnackBar(e = error, view = it, messageResId = R.string.home_control_device_name_error, duration = Snackbar.LENGTH_SHORT)
                            }
                        }
                )
    }

    /**
     * Same flow as the name update, without a toolbar change.
     */
    override fun updateBatteryIpAddress(battery: BatteryModel) {
        ValretroApi.instance.updateBattery(battery)
                .bindToLifecycle(this)
                .subscribe(
                        {
                            viewModel?.rebuild()
                            adapter.notifyDataSetChanged()
                        },
                        { error ->
                            view?.let {
                                showSnackBar(
                                        e = error,
                                        view = it,
                                        messageResId = R.string.home_control_device_ip_address_error,
                                        duration = Snackbar.LENGTH_SHORT)
                            }
                        }
                )
    }

    /**
     * Same flow as the IP address update, with its own error message.
     */
    override fun updateBatteryIpPort(battery: BatteryModel) {
        ValretroApi.instance.updateBattery(battery)
                .bindToLifecycle(this)
                .subscribe(
                        {
                            viewModel?.rebuild()
                            adapter.notifyDataSetChanged()
                        },
                        { error ->
                            view?.let {
                                showSnackBar(
                                        e = error,
                                        view = it,
                                        messageResId = R.string.home_control_device_ip_port_error,
                                        duration = Snackbar.LENGTH_SHORT)
                            }
                        }
                )
    }

    override fun deleteBattery(batteryId: String) {
        // The delete request is sent only after the user confirms; success navigates back through
        // the coordinator, and any error shows a fixed dialog without the error's detail.
        showAlertDialog(R.string.home_control_battery_delete_message, positiveMethod = {
            ValretroApi.instance.deleteBattery(batteryId)
                    .bindToLifecycle(this)
                    .subscribe({
                                   coordinator.onGoBackFromBattery()
                               },
                               { _ ->
                                   showErrorDialog(R.string.home_control_battery_delete_message_error)
                               })

        })
    }

    /**
     * Regenerates the rows from the current view model with no network call.
     */
    override fun rebuild() {
        viewModel?.rebuild()
        adapter.notifyDataSetChanged()
    }
    //endregion

    //region OPTIONS MENU
    override fun optionsMenu(): Int {
        // The favourite action runs only when canPerformAction allows it; otherwise the read-only
        // error is shown.
        addOptionsMenu(R.id.menu_favourite, {
            if (ValretroPreferenceModel.canPerformAction()) {
                updateFavourite()
            } else {
                showReadOnlyError()
            }
        })
        // The returned menu resource supplies the menu_favourite item registered above.
        return R.menu.menu_home_control_device_detail
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        favouriteMenuItem = menu.findItem(R.id.menu_favourite)
        // A battery that has not loaded yet is treated as not favourite.
        updateFavouriteIcon(battery?.favourite ?: false)
    }

    private fun updateFavouriteIcon(favourite: Boolean?) {
        // Only true selects the filled icon; false and null both show the empty one.
        favouriteMenuItem?.setIcon(if (favourite == true) R.drawable.ic_favourite_filled else R.drawable.ic_favourite_empty)
    }

    private fun updateFavourite() {
        // Example: true becomes false, false becomes true, null stays null; updateBatteryFavourite
        // then runs only if battery is non-null.
        val isFavourite = battery?.favourite
        battery?.favourite = if (isFavourite != null) !isFavourite else null
        battery?.run(this::updateBatteryFavourite)
    }
    //endregion

    companion object {
        /**
         * The text comes from the companion object's default toString, so it carries an identity
         * hash rather than being a fixed name.
         */
        val TAG = BatteryDetailFragment.toString()

        fun newInstance(id: String): BatteryDetailFragment {
            val fragment = BatteryDetailFragment()
            fragment.id = id
            return fragment
        }
    }
}
