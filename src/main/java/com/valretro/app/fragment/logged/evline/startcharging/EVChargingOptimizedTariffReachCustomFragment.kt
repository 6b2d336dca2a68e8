/*
 * Lets the user enter a custom driving range in km for an optimized-tariff charge and then starts
 * the charging session. initViews builds the view model from the edit-text, back and continue
 * streams, and initBehaviour subscribes to its validity and continue outputs. On continue, the
 * range is converted to kWh in the session request. The request is then sent to the start-charging
 * API with the station serial number and the controller module id, after which the coordinator is
 * told of the start or a snackbar shows the error. The scan and session request come in through
 * newInstance and survive recreation as saved state.
 */
package com.valretro.app.fragment.logged.evline.startcharging

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evernote.android.state.State
import com.jakewharton.rxbinding3.widget.textChanges
import com.valretro.app.R
import com.valretro.app.safeLet
import com.valretro.app.visibility
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.evline.EVStartChargingCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.evcharging.EVChargingSessionRequestModel
import com.valretro.app.model.evcharging.EVChargingStationScanModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.startCharging
import com.valretro.app.util.EmojiFilter
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.evline.startcharging.EVChargingOptimizedTariffReachCustomViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.general_fragment_progress_with_input.*
import retrofit2.HttpException

class EVChargingOptimizedTariffReachCustomFragment :
    BaseFlowFragment<EVChargingOptimizedTariffReachCustomViewModel>() {

    override val cancelTextResId = R.string.ev_charging_cancel_warning_message

    /**
     * Created anew in each onCreateView as a start-charging coordinator that shares this
     * fragment's progress model. Anything that calls it, such as cancel or a successful start,
     * needs the view to have been created first.
     */
    lateinit var coordinator: EVChargingOptimizedTariffReachCustomFragmentNavigationCoordinator

    // Input Properties
    @State
    lateinit var chargingStationScan: EVChargingStationScanModel
    /**
     * Both inputs are set by newInstance and written into the saved-state bundle by the state
     * saver, so they survive recreation. The session request is also changed here before it is
     * sent.
     */
    @State
    lateinit var chargingSessionRequest: EVChargingSessionRequestModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        coordinator = EVStartChargingCoordinator(activity as BaseActivity).also {
            it.progressModel = progress
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_input, container, false)
    }

    /**
     * Builds the view model here, so initBehaviour, which reads viewModel, depends on this having
     * run first.
     */
    override fun initViews() {
        super.initViews()
        val editText = general_fragment_progress_with_input_edit_text

        val observeEditTextChanges = editText.textChanges()
        val observeBackButtonChanges = general_fragment_progress_with_input_progress_view.observeBackChanges
        val observeContinueButtonChanges = general_fragment_progress_with_input_progress_view.observeContinueChanges

        viewModel = EVChargingOptimizedTariffReachCustomViewModel(
                observeEditTextChanges,
                observeBackButtonChanges,
                observeContinueButtonChanges
        )

        // Assigning the array replaces any filters the layout set.
        general_fragment_progress_with_input_edit_text.filters = arrayOf(EmojiFilter())
        general_fragment_progress_with_input_title.setText(viewModel.titleResId)
        general_fragment_progress_with_input_body.setText(viewModel.bodyResId)
        general_fragment_progress_with_input_layout.hint = context?.getString(viewModel.hintResId)
        general_fragment_progress_with_input_postfix_edittext.setText(R.string.general_km)
        general_fragment_progress_with_input_postfix_layout.visibility(true)
        // The continue button starts disabled and is enabled only by a true validity emission in
        // initBehaviour.
        general_fragment_progress_with_input_progress_view.enableRightButton(false)

    }

    /**
     * The lambda reads the lateinit coordinator only when it is invoked, so it can be built at
     * construction, before onCreateView assigns it.
     */
    override val cancelMethod: () -> Unit = {
        coordinator.onCancel()
    }

    override fun initBehaviour() {
        super.initBehaviour()
        general_fragment_progress_with_input_progress_view.updateWithGenericProgressViewContent(progress)
        general_fragment_progress_with_input_progress_view.updateRightText(R.string.ev_charging_station_optimized_tariff_reach_start_charging)
        // On each validity emission the error text is set but shown only when the reach is
        // invalid, and the continue button is enabled exactly when it is valid.
        viewModel.observeIsValidReach.subscribe {
            general_fragment_progress_with_input_layout.error = getString(viewModel.errorResId)
            general_fragment_progress_with_input_layout.isErrorEnabled = !it
            general_fragment_progress_with_input_progress_view.enableRightButton(it)
        }

        // Nothing subscribes if the view model exposes no continue stream. toInt truncates, so 123
        // km gives 24.6 and then 24 kWh, and a null reach leaves rangekWh null.
        viewModel.observeContinueChanges?.subscribe {
            // Energy for the requested reach, at 0.2 kWh per km
            chargingSessionRequest.rangekWh = viewModel.reach?.times(0.2)?.toInt()
            initiateStartCharging()
        }
    }

    private fun initiateStartCharging() {
        // Uses the station serial number and the id of the first module that is an AC car charge
        // controller at the scanned position. The request is bound to this fragment's lifecycle.
        safeLet(chargingStationScan.chargingStation?.serialNumber, chargingStationScan.chargingStation?.modules?.firstOrNull { it.type == DeviceTypeEnumModel.AC_CAR_CHARGE_CONTROLLER && it.position == chargingStationScan.position }?.id) { chargingStationId, moduleId ->
            ValretroApi.Companion.instance.startCharging(chargingStationId, moduleId, chargingSessionRequest)
                    .bindToLifecycle(this)
                    .subscribe({
                        coordinator.didStartedCharging()
                    },
                            { throwable ->
                                val messageResId = if (throwable is HttpException && throwable.code() == 402) {
                                    // HTTP 402 picks the payment error message, and every other
                                    // failure, HTTP or not, picks the generic one.
                                    R.string.ev_charging_station_detail_start_charging_payment_error
                                } else {
                                    R.string.ev_charging_station_detail_start_charging_error
                                }
                                // The snackbar needs a view, so nothing is shown if the fragment's
                                // view is already gone.
                                view?.let { fragmentView ->
                                    showSnackBar(throwable, fragmentView, messageResId, null, 0)
                                }
                            })
        }
    }

    companion object {
        val TAG = EVChargingOptimizedTariffReachCustomFragment.toString()

        /**
         * Sets progress and the two inputs as plain fields rather than arguments; the inputs then
         * persist through the saved-state bundle.
         */
        fun newInstance(progress: GenericProgressModel, chargingStationScan: EVChargingStationScanModel, chargingSessionRequest: EVChargingSessionRequestModel): EVChargingOptimizedTariffReachCustomFragment {
            val fragment = EVChargingOptimizedTariffReachCustomFragment()

            fragment.progress = progress
            fragment.chargingStationScan = chargingStationScan
            fragment.chargingSessionRequest = chargingSessionRequest

            return fragment
        }
    }
}
