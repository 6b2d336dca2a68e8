/*
 * Shows one car charger's details. initBehaviour loads the device by deviceId for the active
 * service location and sets the toolbar title. It then builds an EVLineCarChargerDetailViewModel,
 * whose items feed an ETCAdapter in the list. The fragment passes itself to the view model as the
 * listener, so rebuild refreshes the list and performAction sends device actions to the API.
 * newInstance must set deviceId before initBehaviour runs, and onCreateView creates the
 * coordinator the view model receives.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.carcharger

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.etc.loadmanagement.ETCAdapter
import com.valretro.app.coordinator.logged.homecontrol.HomeControlDetailCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.etc.ConfigurationPropertyModel
import com.valretro.app.model.etc.SmartDeviceActionModel
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.model.evcharging.EVChargingStationModelTypeEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getSmartDevice
import com.valretro.app.service.api.method.performActionOnSmartDevice
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.recyclerview.decoration.CarChargerDetailItemDecorator
import com.valretro.app.viewmodel.homecontrol.devices.installation.carcharger.EVLineCarChargerDetailViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_car_charger_detail.*
import timber.log.Timber

class EVLineCarChargerDetailFragment : BaseValretroFragment(), EVLineCarChargerDetailListener {

    /* ---------------- listener ---------------- */

    override fun rebuild() {
        // viewModel is lateinit and is only assigned in initBehaviour's callbacks, so calling
        // rebuild before the load finishes throws.
        viewModel.rebuild()
        // A full-change notification makes the list redraw every row after the view model
        // regenerates its items.
        adapter.notifyDataSetChanged()

    }

    override fun performAction(action: SmartDeviceActionModel, properties: List<ConfigurationPropertyModel>?) {
        // Does nothing until a device with an id has been loaded into carCharger.
        carCharger?.id?.let {
            ValretroApi.instance.performActionOnSmartDevice(ValretroPreferenceModel.getActiveServiceLocation().id, it, action, properties
            )
                    .subscribe({
                        Timber.d("Did perform action " + action.name)
                        // Only releaseConnector shows a snackbar on success; every other action is
                        // only logged.
                        if (action.name == "releaseConnector") {
                            // view can be null if the fragment's view is gone by the time the
                            // response arrives, in which case no snackbar is shown.
                            view?.let { view ->
                                showSnackBar(
                                    view = view,
                                    messageResId = R.string.etc_car_charger_detail_release_connector_success,
                                    duration = 0
                                )
                            }
                        }
                    }, {
                        Timber.e("Error performing action " + action.name)
                        // The failure path mirrors the success path: only releaseConnector gives
                        // the user feedback.
                        if (action.name == "releaseConnector") {
                            view?.let { view ->
                                showSnackBar(
                                    view = view,
                                    messageResId = R.string.etc_car_charger_detail_release_connector_error,
                                    duration = 0
                                )
                            }
                        }
                    })

        }
    }

    /* ---------------- initViews ---------------- */


    override fun initViews() {
        super.initViews()
        linearLayoutManager = LinearLayoutManager(activity)
        fragment_car_charger_detail_list.layoutManager = linearLayoutManager
        fragment_car_charger_detail_list.setLoaderView(
            fragment_car_charger_detail_loader)
        fragment_car_charger_detail_list.setErrorView(
            fragment_car_charger_detail_error)
        // Retry shows the loader again and repeats the whole device request.
        fragment_car_charger_detail_error.setErrorButtonOnClickListener {
            fragment_car_charger_detail_list.isLoading(true)
            initBehaviour()
        }


        val decorator = CarChargerDetailItemDecorator(fragment_car_charger_detail_list.context)
        fragment_car_charger_detail_list.addItemDecoration(decorator)
    }


    /* ---------------- initBehaviour ---------------- */

    override fun initBehaviour() {
        super.initBehaviour()

        // bindToLifecycle ends the subscription with the fragment's lifecycle, so these callbacks
        // don't touch views after it ends.
        ValretroApi.instance.getSmartDevice(ValretroPreferenceModel.getActiveServiceLocation(), deviceId)
            .bindToLifecycle(this)
            .subscribe({ smartDeviceModel ->
                var toolbarText = context?.getString(R.string.home_control_ev_line_car_charger_connector)
                // Base stations add the connector position to the title
                if (smartDeviceModel.model?.type == EVChargingStationModelTypeEnumModel.BASE) {
                    // For example, a connector title string T and position 2 give the title "T-2".
                    toolbarText = "$toolbarText-${smartDeviceModel.position}"
                }
                updateToolbarTitle(title = toolbarText)

                carCharger = smartDeviceModel
                if (carCharger != null) {
                    viewModel = EVLineCarChargerDetailViewModel(context, carCharger, coordinator, this)
                    // An empty item list counts as no content for the list view.
                    fragment_car_charger_detail_list.hasContent(viewModel.items.size > 0)
                    // The adapter is replaced on each successful load rather than updated in
                    // place.
                    adapter = ETCAdapter(viewModel.items)
                    fragment_car_charger_detail_list.adapter = adapter
                }

            }, {
                // After the error view is shown, the view model is still created without a device,
                // so viewModel is assigned even though nothing loaded.
                fragment_car_charger_detail_list.error(it)
                viewModel = EVLineCarChargerDetailViewModel(context, null, coordinator, this)
            })


    }

    /* ---------------- onCreateView ---------------- */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The host activity must be a BaseActivity, or this cast throws.
        coordinator = HomeControlDetailCoordinator(activity as BaseActivity)
        return inflater.inflate(R.layout.fragment_car_charger_detail, container, false)
    }

    /* ---------------- entities ---------------- */


    private lateinit var linearLayoutManager: LinearLayoutManager

    lateinit var coordinator: EVLineCarChargerDetailFragmentNavigationCoordinator

    @State
    lateinit var deviceId: String

    @State
    var carCharger: SmartDeviceModel? = null

    lateinit var viewModel: EVLineCarChargerDetailViewModel

    /**
     * Starts empty so the field exists before any device has loaded.
     */
    private var adapter: ETCAdapter = ETCAdapter()

    /* ---------------- companion object ---------------- */

    companion object {
        // Assigns the lateinit deviceId, so the fragment should be created here before
        // initBehaviour reads it.
        fun newInstance(deviceId: String): EVLineCarChargerDetailFragment {
            val fragment = EVLineCarChargerDetailFragment()
            fragment.deviceId = deviceId
            return fragment
        }

        val TAG: String

        init {
            // TAG is the companion object's own toString() result, fixed once when the companion
            // is initialized.
            TAG = toString()
        }
    }
}
