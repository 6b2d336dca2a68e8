/*
 * Shows the details of a scanned EV charging station as a recycler list built by
 * EVChargingStationDetailViewModel, and lets the user start a charging session from it.
 * newInstance sets the progress model and scan, onCreateView creates the coordinator, and
 * initViews wires the list, progress bar and error view, then builds a first view model without
 * payment tokens. initBehaviour fetches payment tokens after a one-second delay and builds the
 * view model again, sets the progress step and button label, and listens for continue taps to call
 * the start-charging API. While the fragment is resumed, MQTT charging-state messages update
 * currentIecStatus and rebuild the view model. Every later initViewModel call reads
 * currentIecStatus, so the live status is kept when the view model is rebuilt.
 */
package com.valretro.app.fragment.logged.evline.startcharging

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.evline.EVChargingStationDetailAdapter
import com.valretro.app.coordinator.logged.evline.EVStartChargingCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.AggregationTypeEnumModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.etc.CarChargingStationChargingStateMqttMessageModel
import com.valretro.app.model.etc.SmartDeviceConnectionStatusModel
import com.valretro.app.model.evcharging.EVChargingIECStatusEnumModel
import com.valretro.app.model.evcharging.EVChargingPaymentTokenModel
import com.valretro.app.model.evcharging.EVChargingSessionRequestModel
import com.valretro.app.model.evcharging.EVChargingStationPaymentTypeEnumModel
import com.valretro.app.model.evcharging.EVChargingStationScanModel
import com.valretro.app.model.evcharging.ParseEVChargingIECStatusEnumModelAdapter
import com.valretro.app.safeLet
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.deletePaymentToken
import com.valretro.app.service.api.method.getPaymentTokens
import com.valretro.app.service.api.method.startCharging
import com.valretro.app.service.mqtt.MQTTSupervisor
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.decoration.EVChargingStationDetailDividerItemDecorator
import com.valretro.app.view.recyclerview.state.RecyclerErrorView
import com.valretro.app.viewmodel.evline.startcharging.EVChargingStationDetailViewModel
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import io.reactivex.disposables.Disposable

import retrofit2.HttpException

class EVChargingStationDetailFragment : BaseFlowFragment<EVChargingStationDetailViewModel>(),
                                        EVChargingStationDetailListener {

    private lateinit var linearLayoutManager  : LinearLayoutManager

    // ---------------------------- Coordinator ----------------------------------------

    override val cancelTextResId: Int = R.string.ev_charging_cancel_warning_message
    /**
     * The lambda reads coordinator only when it is invoked, so it must not run before onCreateView
     * has assigned the coordinator.
     */
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    /**
     * Assigned in onCreateView, with the fragment's progress model attached, before any
     * start-charging or cancel callback can use it.
     */
    lateinit var coordinator: EVChargingStationDetailFragmentNavigationCoordinator

    // ---------------------------- Data ----------------------------------------

    private var currentIecStatus          : EVChargingIECStatusEnumModel?= null
    private val adapter                   : EVChargingStationDetailAdapter = EVChargingStationDetailAdapter()
    /**
     * Holds the subscription to continue taps. initBehaviour disposes it before subscribing again,
     * because initBehaviour also runs after a payment token is deleted, and stacked subscriptions
     * would call the start-charging API once per subscription.
     */
    private var continueDisposable        : Disposable? = null

    /**
     * Saved and restored as instance state. It must be set through newInstance before initViews,
     * because reading an unset lateinit property throws.
     */
    @State lateinit var evChargingStationScan: EVChargingStationScanModel

    // ---------------------------- Life Cycle ----------------------------------------

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        coordinator = EVStartChargingCoordinator(activity as BaseActivity).also { it.progressModel = progress }
        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview_card, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Subscribing here, with bindToLifecycle, opens a fresh MQTT subscription on each resume
        // and ends it at the matching pause.
        subscribeForChargingState()
    }

    override fun initViews() {
        super.initViews()

        this@EVChargingStationDetailFragment
                .requireView()
                .findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview)
                .adapter = adapter

        linearLayoutManager = LinearLayoutManager(activity)
        this@EVChargingStationDetailFragment
                .requireView()
                .findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview)
                .layoutManager = linearLayoutManager
        this@EVChargingStationDetailFragment
                .requireView()
                .findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview)
                .addItemDecoration(EVChargingStationDetailDividerItemDecorator(this@EVChargingStationDetailFragment.requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).context))

        this@EVChargingStationDetailFragment
                .requireView()
                .findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress)
                .updateWithGenericProgressViewContent(progress)

        // These inactive-station texts are shown only through the error(null) call at the end of
        // this method.
        this@EVChargingStationDetailFragment
                .requireView()
                .findViewById<RecyclerErrorView>(R.id.general_fragment_progress_with_recyclerview_error)
                .configureErrorView(
                        R.string.ev_charging_station_detail_error_inactive_title,
                        R.string.ev_charging_station_detail_error_inactive_content
                )

        this@EVChargingStationDetailFragment
                .requireView()
                .findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview)
                .setErrorView(this@EVChargingStationDetailFragment
                .requireView()
                .findViewById<RecyclerErrorView>(R.id.general_fragment_progress_with_recyclerview_error))

        // Places the error view above the progress bar, so the bottom buttons stay visible when
        // the error is shown.
        val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.ABOVE, R.id.general_fragment_progress_with_recyclerview_progress)
        }

        requireView()
                .findViewById<RecyclerErrorView>(R.id.general_fragment_progress_with_recyclerview_error)
                .layoutParams = lp

        // The right button stays disabled until the view model enables it through
        // updateContinueButton.
        this@EVChargingStationDetailFragment
                .requireView()
                .findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress)
                .enableRightButton(false)

        // The first build has no payment tokens; initBehaviour builds the view model again once
        // the token request ends.
        initViewModel()

        // Only an explicit false shows the error; a station whose active flag is null is treated
        // as usable.
        if (evChargingStationScan.chargingStation?.active == false)
            requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).error(null)
    }

    /**
     * Finds the AC car charge controller module at the scan's position, then replaces viewModel
     * and the adapter's items. For example, if the scan reported one IEC status and MQTT later
     * reported another, a rebuild after the token fetch uses the MQTT one.
     */
    private fun initViewModel(paymentTokens: List<EVChargingPaymentTokenModel>? = null) {
        val chargerInfo = this.evChargingStationScan.chargingStation

                ?.modules?.firstOrNull { it.type == DeviceTypeEnumModel.AC_CAR_CHARGE_CONTROLLER && it.position == this.evChargingStationScan.position }
                ?.smartDeviceInfo?.carChargerInfo

        val iecStatus = currentIecStatus?:chargerInfo?.iecStatus

        viewModel = EVChargingStationDetailViewModel(
                iecStatus,
                this.evChargingStationScan,
                paymentTokens,
                this.context,
                this,
                coordinator,
                    requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).observeContinueChanges,
                    requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).observeBackChanges
        )

        // The item list is replaced wholesale, so a full refresh is needed rather than item-level
        // notifications.
        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()
    }

    private fun subscribeForChargingState() {
        val chargerPosition = this.evChargingStationScan.chargingStation

                ?.modules?.firstOrNull { it.type == DeviceTypeEnumModel.AC_CAR_CHARGE_CONTROLLER && it.position == this.evChargingStationScan.position }
                ?.smartDeviceInfo?.carChargerInfo

        // apply changes the channel object held by the scan model itself, marking it for
        // CHARGING_STATUS before it is passed to the subscription.
        val updateChannel = chargerPosition?.chargingStateUpdateChannel?.apply {
            function = AggregationTypeEnumModel.CHARGING_STATUS
        }

        // If the MQTT manager is null, the safe calls skip the whole chain and no live updates
        // arrive.
        MQTTSupervisor
                .instance
                .manager
                ?.subscribeToChannel(updateChannel)
                ?.bindToLifecycle(this)
                ?.subscribe {
                    // The Moshi adapter, with the custom IEC status adapter, is built again for
                    // every incoming message.
                    val type = Types.newParameterizedType(CarChargingStationChargingStateMqttMessageModel::class.java)
                    val adapter = Moshi.Builder().add(ParseEVChargingIECStatusEnumModelAdapter()).build().adapter<CarChargingStationChargingStateMqttMessageModel>(type)

                    // The payload is cast to String, so a message of any other type throws inside
                    // the subscriber.
                    val decoded = adapter.fromJson(it as String)

                    decoded?.let {
                        // Both the availability flag and the IEC state returned by
                        // getCurrentIecStateBySkippingRapidTransitions must be non-null, or the
                        // message is ignored.
                        safeLet(decoded.available, decoded.iecStatus?.getCurrentIecStateBySkippingRapidTransitions()) { available, iecStatus ->
                            this.currentIecStatus = iecStatus
                            // The value stored just above lets a later initViewModel, such as the
                            // one after the token fetch, keep this status instead of the scan's
                            // original one.
                            viewModel.rebuild(available, iecStatus)
                            // The qualified this is needed because the local Moshi adapter above
                            // shadows the list adapter field.
                            this@EVChargingStationDetailFragment.adapter.notifyDataSetChanged()
                        }
                    }
                }
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Handler() binds to the calling thread's looper. The token request starts one second
        // later, and both success and failure build the view model again; a failed request builds
        // it without tokens.
        Handler().postDelayed({
            ValretroApi.instance.getPaymentTokens()
                    .bindToLifecycle(this)
                    .subscribe( { initViewModel(it) }, { initViewModel() } )
        }, 1000)

        val connectionStatus =
                this.evChargingStationScan.chargingStation

                        ?.modules?.firstOrNull { it.position == this.evChargingStationScan.position && it.type == DeviceTypeEnumModel.AC_CAR_CHARGE_CONTROLLER }
                        ?.smartDeviceInfo?.carChargerInfo?.connectionStatus

        // A connected station that accepts app payment is the final step (2 of 2) with a
        // start-charging label; any other connected station is step 2 of 3 with a next label. For
        // a station that is not connected, the progress bar is left as it was.
        if (connectionStatus == SmartDeviceConnectionStatusModel.CONNECTED) {
            if (this.evChargingStationScan.chargingStation?.paymentTypes?.contains(EVChargingStationPaymentTypeEnumModel.APP) == true) {
                requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).updateWithGenericProgressViewContent(GenericProgressModel(2, 2))
                requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).updateRightText(R.string.ev_charging_station_detail_start_charging)
            }
            else {
                requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).updateWithGenericProgressViewContent(GenericProgressModel(2, 3))
                requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).updateRightText(R.string.general_next)
            }
        }

        continueDisposable?.dispose()
        // Subscribes to the continue stream of the view model current at this point.
        continueDisposable = this.viewModel.observeContinueChanges?.subscribe {
            initiateStartCharging()
        }
    }

    /**
     * Called by the view model, through the listener interface, to enable or disable the continue
     * button.
     */
    override fun updateContinueButton(enable: Boolean) {
        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).enableRightButton(enable)
    }

    // ---------------------------- Payment method ----------------------------------------

    override fun deletePaymentMethod(value: String) {
        // The delete request runs from the dialog's negative action. On success, initBehaviour
        // runs again to refetch the tokens, rebuild the list and resubscribe to continue taps. On
        // failure, a snackbar is shown only while the fragment still has a view.
        showAlertDialog(
                R.string.ev_charging_station_detail_payment_method_delete_message,
                negativeMethod = {
                    ValretroApi.instance.deletePaymentToken(value)
                            .bindToLifecycle(this@EVChargingStationDetailFragment)
                            .subscribe(
                                    { this@EVChargingStationDetailFragment.initBehaviour() },
                                    { view?.let { view -> showSnackBar(it, view, R.string.ev_charging_station_detail_payment_method_delete_error_message, null, 0) } }
                            )
                }
        )
    }

    // ---------------------------- Start charging ----------------------------------------

    private fun initiateStartCharging() {
        // Unlike in initViewModel, this keeps the module itself, because its id is sent as the
        // actuator id.
        val chargerInfo = this.evChargingStationScan.chargingStation

                ?.modules?.firstOrNull { it.type == DeviceTypeEnumModel.AC_CAR_CHARGE_CONTROLLER && it.position == this.evChargingStationScan.position }

        // The request is sent only when both the station serial number and the module id are
        // known; otherwise nothing happens.
        safeLet(this.evChargingStationScan.chargingStation?.serialNumber, chargerInfo?.id) { deviceSerialNumber, actuatorId ->

            ValretroApi.instance.startCharging(deviceSerialNumber, actuatorId, EVChargingSessionRequestModel())
                    .bindToLifecycle(this)
                    .subscribe(
                            { this.coordinator.didStartedCharging() },
                            {
                                // Failures that are not HTTP errors have no status code and fall
                                // through to the generic message.
                                val httpException = it as? HttpException
                                // Status 402 gets the payment-specific message; for example, a 500
                                // or a network error shows the general start-charging error.
                                val messageRes = if(httpException?.code() == 402) R.string.ev_charging_station_detail_start_charging_payment_error else R.string.ev_charging_station_detail_start_charging_error
                                view?.let { view -> showSnackBar(it, view, messageRes, null, 0) }
                            }
                    )
        }
    }


    companion object {
        /**
         * The value comes from the companion object's default toString(), not from a fixed
         * literal.
         */
        val TAG = toString()

        fun newInstance(progress                : GenericProgressModel,
                        evChargingStationScan   : EVChargingStationScanModel): EVChargingStationDetailFragment {
            // Both fields are set before the fragment is attached, so the required scan model is
            // present when initViews runs.
            return EVChargingStationDetailFragment().apply {
                this.progress = progress
                this.evChargingStationScan = evChargingStationScan
            }
        }
    }
}
