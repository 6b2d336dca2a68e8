/*
 * Shows the optimization strategy options for one car charger in a list and saves the strategy the
 * user picks. initBehaviour fetches the charger by carChargerId for the active service location,
 * sets the toolbar title and builds the list items through OptimizationStrategyViewModel, passing
 * this fragment as the listener. When an item reports a new strategy, the fragment writes the load
 * management settings back to the API and, on success, runs initBehaviour again so the list is
 * rebuilt from fresh data. Load failures appear on the list's error view, and its retry button
 * also reruns initBehaviour.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.carcharger

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.etc.DeviceControlCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.etc.LoadManagementModel
import com.valretro.app.model.etc.OptimizationStrategyEnumModel
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.model.evcharging.EVChargingStationModelTypeEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.createOrUpdateLoadManagement
import com.valretro.app.service.api.method.getSmartDevice
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.view.recyclerview.decoration.OptimizationStrategyDividerItemDecorator
import com.valretro.app.viewmodel.homecontrol.devices.installation.carcharger.OptimizationStrategyViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_optimization_strategy.*

class OptimizationStrategyFragment : BaseValretroFragment(), OptimizationStrategyFragmentListener {

    companion object {

        val TAG: String = Companion.toString()

        /**
         * Use this factory rather than the constructor, because initBehaviour reads the lateinit
         * carChargerId and would throw if it had not been set.
         */
        fun newInstance(carChargerId: String): OptimizationStrategyFragment {
            return OptimizationStrategyFragment().apply {
                this.carChargerId = carChargerId
            }
        }
    }

    lateinit var carChargerId: String

    // properties
    lateinit var coordinator: OptimizationStrategyFragmentNavigationCoordinator

    // A single adapter instance is kept for the fragment's lifetime, and each reload only replaces
    // its items.
    val adapter = GeneralCardAdapter()

    // Null until the first fetch succeeds; updateOptimizationStrategy reads its loadManagement to
    // decide whether to reuse it or create a new one.
    var carCharger: SmartDeviceModel? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Casts the host activity to BaseActivity, so attaching to any other activity type throws
        // a ClassCastException.
        coordinator = DeviceControlCoordinator(activity as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_optimization_strategy, container, false)
    }

    override fun initViews() {
        super.initViews()

        fragment_optimization_strategy_list.setLayoutManager(LinearLayoutManager(context))
        fragment_optimization_strategy_list.setErrorView(fragment_optimization_strategy_error)
        // Retry repeats the whole fetch and rebuild rather than redrawing cached data.
        fragment_optimization_strategy_error.setErrorButtonOnClickListener {
            initBehaviour()
        }
        fragment_optimization_strategy_list.addItemDecoration(OptimizationStrategyDividerItemDecorator(fragment_optimization_strategy_list.context))
    }

    @SuppressLint("CheckResult")
    override fun initBehaviour() {
        super.initBehaviour()

        ValretroApi.instance.getSmartDevice(ValretroPreferenceModel.activeServiceLocation, carChargerId).bindToLifecycle(this).subscribe({ carCharger ->

            this.carCharger = carCharger

            var subTitle: String? = context?.getString(R.string.home_control_ev_line_car_charger_connector)

            // Only BASE models get the position appended; for example, a subtitle of "Connector"
            // with position 2 becomes "Connector-2", while every other type keeps the plain
            // subtitle.
            subTitle = if (carCharger.model?.type == EVChargingStationModelTypeEnumModel.BASE) subTitle + "-" + carCharger.position else subTitle

            updateToolbarTitle(title = subTitle)

            // Passing this fragment as the listener lets the items call
            // showOptimizationStrategyWarning and changeOptimizationStrategy here.
            adapter.items = OptimizationStrategyViewModel(carCharger = carCharger, listener = this, coordinator = coordinator).items
            fragment_optimization_strategy_list.setAdapter(adapter)
        }) { e ->
            fragment_optimization_strategy_list.error(e)
        }
    }

    override fun showOptimizationStrategyWarning(warningMessage: String) {
        showErrorDialog(message = warningMessage)
    }

    override fun changeOptimizationStrategy(optimizationStrategy: OptimizationStrategyEnumModel) {
        updateOptimizationStrategy(optimizationStrategy)
    }

    private fun updateOptimizationStrategy(optimizationStrategy: OptimizationStrategyEnumModel) {
        // Reuse the charger's load management with the new strategy, or create an enabled one
        val loadManagement = carCharger?.loadManagement?.apply {
            this.optimizationStrategy = optimizationStrategy
        } ?: LoadManagementModel(
            active = true,
            optimizationStrategy = optimizationStrategy,
            minimumProductionPercentage = 0
        )

        // On success the charger is fetched again, so the list shows the state saved on the
        // server.
        ValretroApi.instance.createOrUpdateLoadManagement(ValretroPreferenceModel.activeServiceLocation, carCharger, loadManagement).bindToLifecycle(this).subscribe({
            initBehaviour()
        }) { e ->
            view?.let {
                showSnackBar(
                    e = e,
                    view = it,
                    messageResId = R.string.etc_ev_line_optimization_strategy_error_message,
                    duration = 0
                )
            }
        }
    }
}
