/*
 * Shows a single-choice list of charging reach options in the start-charging flow and acts on the
 * user's Continue tap. The factory fills in the progress model and the two lateinit models.
 * onCreateView then builds the coordinator around that progress model, and initBehaviour wires the
 * list and buttons. On Continue, a custom reach goes to the coordinator to enter it; any other
 * choice is converted into kWh on the session request and sent to the start-charging API call.
 */
package com.valretro.app.fragment.logged.evline.startcharging

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.evline.EVStartChargingCoordinator
import com.valretro.app.fragment.installation.energy.configuration.base.BaseConfigurationFlowFragment
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.evcharging.EVChargingSessionReachEnumModel
import com.valretro.app.model.evcharging.EVChargingSessionRequestModel
import com.valretro.app.model.evcharging.EVChargingStationScanModel
import com.valretro.app.model.install.ConfigurationEnumModelInterface
import com.valretro.app.safeLet
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.startCharging
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.general_fragment_progress_with_recyclerview.view.*
import retrofit2.HttpException

class EVChargingOptimizedTariffReachFragment : BaseConfigurationFlowFragment<EVChargingSessionReachEnumModel, EVChargingOptimizedTariffReachFragmentNavigationCoordinator>() {
    /**
     * Lateinit: set by newInstance or by state restore, and read only on Continue, so it must be
     * set before the user can tap it.
     */
    lateinit var chargingStationScan: EVChargingStationScanModel

    lateinit var chargingSessionRequest: EVChargingSessionRequestModel

    override val cancelTextResId: Int
        get() = R.string.ev_charging_cancel_warning_message

    override val cancelMethod: () -> Unit
        get() = {
            coordinator.onCancel()
        }

    override val showCancelButton: Boolean
        get() = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        // Uses progress, so the fragment must come from newInstance or have its progress set
        // before the view is created.
        coordinator = EVStartChargingCoordinator(
            activity as BaseActivity).also { it.progressModel = progress }
        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // The selection callback switches the right button label between "next" for CUSTOM and
        // "start charging" otherwise, then refreshes the list. Every !! here throws if called
        // before the view exists.
        viewModel = BaseConfigurationViewModel(
            selected,
            { if (it == EVChargingSessionReachEnumModel.CUSTOM) view?.general_fragment_progress_with_recyclerview_progress!!.updateRightText(R.string.general_next) else view?.general_fragment_progress_with_recyclerview_progress!!.updateRightText(R.string.ev_charging_station_optimized_tariff_reach_start_charging); adapter.notifyDataSetChanged() },
            R.string.ev_charging_station_optimized_tariff_reach_question,
            null,
            R.string.ev_charging_station_optimized_tariff_reach_body_km,
            EVChargingSessionReachEnumModel.allValues(this.context),
            null,
            null,
            null,
            view?.general_fragment_progress_with_recyclerview_progress!!.observeBackChanges,
            view?.general_fragment_progress_with_recyclerview_progress!!.observeContinueChanges
        )


        initViewModel()
        // Sets the initial label to "start charging", which matches a non-custom selection.
        view?.general_fragment_progress_with_recyclerview_progress!!.updateRightText(R.string.ev_charging_station_optimized_tariff_reach_start_charging)
        (viewModel as BaseConfigurationViewModel<*>).observeContinueChanges?.subscribe {
            if (selected == EVChargingSessionReachEnumModel.CUSTOM) {
                // A custom reach is entered on a later screen, so no API call is made here.
                coordinator.didSelectChargingOptimizedTariffCustomReach(chargingStationScan, chargingSessionRequest)
            } else {
                // Selected reach converted to kWh
                chargingSessionRequest.rangekWh = selected?.value?.times(0.2)?.toInt()
                initiateStartCharging()
            }
        }
    }

    private fun initiateStartCharging() {
        // The module id is that of the first AC car charge controller module whose position equals
        // the scanned position.
        safeLet(
            chargingStationScan.chargingStation?.serialNumber,
            chargingStationScan.chargingStation?.modules?.firstOrNull { it.type == DeviceTypeEnumModel.AC_CAR_CHARGE_CONTROLLER && it.position == chargingStationScan.position }?.id
        ) { serialNumber, moduleId ->
            ValretroApi.instance.startCharging(serialNumber, moduleId, chargingSessionRequest)
                .bindToLifecycle(this)
                .subscribe({
                    // Navigation happens only on success; errors keep the user on this screen.
                    coordinator.didStartedCharging()
                }, { error ->
                    view?.let { showSnackBar(error, it, if (error is HttpException && error.code() == 402) R.string.ev_charging_station_detail_start_charging_payment_error else R.string.ev_charging_station_detail_start_charging_error, null, 0) }
                })
        }
    }

    companion object {
        /**
         * This is the construction path that sets every field the fragment needs before
         * onCreateView runs.
         */
        fun newInstance(progress: GenericProgressModel,
                        chargingStationScan: EVChargingStationScanModel,
                        chargingSessionRequest: EVChargingSessionRequestModel): EVChargingOptimizedTariffReachFragment =
            EVChargingOptimizedTariffReachFragment().apply {
                this.progress = progress
                this.chargingStationScan = chargingStationScan
                this.chargingSessionRequest = chargingSessionRequest
            }

        val TAG: String = toString()}
}
