/*
 * Drives a dashboard card for an EV charging session, switching it between start, loading,
 * charging, pause, unplug and completed layouts as live MQTT messages arrive. Each bind drops the
 * previous item's streams, then picks an initial layout from the session: none, inactive or
 * active. For an active session it subscribes to a JSON charging-state stream, a power stream and,
 * once a start meter reading exists, a meter stream, all tied to the item view's lifecycle. Each
 * charging-state message is parsed and its previous and current IEC statuses choose a layout.
 * Meter-reading refreshes and stop requests go through the item's listener.
 */
package com.valretro.app.adapter.dashboard.viewholder

import android.annotation.SuppressLint
import android.view.View
import android.widget.Button
import android.widget.Chronometer
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.fragment.logged.evline.MeterReadingStateEnumModel
import com.valretro.app.model.DistanceUnitEnumModel
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.model.etc.CarChargingStationChargingStateEnumModel
import com.valretro.app.model.etc.CarChargingStationChargingStateMqttMessageModel
import com.valretro.app.model.evcharging.EVChargingIECStatusEnumModel
import com.valretro.app.model.evcharging.ParseEVChargingIECStatusEnumModelAdapter
import com.valretro.app.model.evcharging.calculatedCost
import com.valretro.app.model.evcharging.elapsedTime
import com.valretro.app.safeLet
import com.valretro.app.formatHoursMinutes
import com.valretro.app.visibility
import com.valretro.app.service.mqtt.MQTTSupervisor
import com.valretro.app.view.progress.ValretroProgressView
import com.valretro.app.viewmodel.dashboard.itemview.DashboardEVChargingLiveItemViewModel
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.trello.rxlifecycle2.kotlin.bindToLifecycle
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.lang.reflect.ParameterizedType

import timber.log.Timber

/**
 * Holds one card that is reused across binds, so every subscription it makes must be ended when a
 * new item is bound.
 */
class DashboardEVChargingLiveItemViewHolder(view: View) : GeneralItemViewHolder(view) {
    /**
     * Set from the item on each bind, before any layout hooks its button, so a click always calls
     * the action of the currently bound item.
     */
    lateinit var actionStartCharging: () -> Unit
    /**
     * Collects the charging-state and power subscriptions of the current bind so the next bind can
     * drop them together.
     */
    private val liveSubscriptions = CompositeDisposable()
    /**
     * Kept apart from liveSubscriptions because setupChargingSessionInfo replaces it on each call
     * while the other streams stay running.
     */
    private var meterReadingSubscription: Disposable? = null

    /**
     * Layout choice: a null session shows the start view, an inactive one the completed or start
     * view, and an active one waits for live messages.
     */
    fun bind(item: DashboardEVChargingLiveItemViewModel) {
        super.bind(item)
        // The card follows only this item: the streams of the item shown before are dropped.
        liveSubscriptions.clear()
        meterReadingSubscription?.dispose()
        val session = item.session

        // Registers the session's external charge point with the MQTT supervisor under the label
        // "Current session", using the power channel user name and the station's tracking serial
        // number.
        safeLet(
            session?.module?.smartDeviceInfo?.carChargerInfo?.powerUpdateChannel?.userName,
            session?.station?.trackingSerialNumber
        ) { serviceLocationUUID, serialNumber ->
            MQTTSupervisor.instance.setupExternalChargePointManager(serviceLocationUUID, "Current session", serialNumber)
        }

        actionStartCharging = item.actionStartCharging
        if (session == null) {
            setupStartChargingView()
        } else if (!session.isActive) {
            setupPayedOrRestartView(item)
        } else {
            // Shows the loading border only when the IEC status is known and not a charging
            // status; a null status leaves the comparison null, so no loading view is set here.
            if (session.module?.smartDeviceInfo?.carChargerInfo?.iecStatus?.isChargingIECStatus() == false) {
                setupLoadingView()
            }

            // Bound to the item view's lifecycle, so updates stop with the view rather than with
            // the adapter, and ended by the next bind.
            item.chargingStateObservable?.bindToLifecycle(itemView)?.subscribe({
                // The Moshi adapter is rebuilt for every message; the custom IEC status adapter is
                // added so the iecStatus fields of the payload can be parsed.
                val type: ParameterizedType = Types.newParameterizedType(CarChargingStationChargingStateMqttMessageModel::class.java)
                // A payload that is not a String or not valid JSON throws inside onNext, which
                // RxJava routes to the error handler below, ending this stream; a JSON null yields
                // null and the let is skipped.
                val carChargingStationChargingStateMqttMessageModel: CarChargingStationChargingStateMqttMessageModel? =
                    Moshi.Builder().add(ParseEVChargingIECStatusEnumModelAdapter()).build().adapter<CarChargingStationChargingStateMqttMessageModel>(type).fromJson(it as String)
                carChargingStationChargingStateMqttMessageModel?.let {
                    val previousIECStatus = carChargingStationChargingStateMqttMessageModel.iecStatus?.previous
                    val currentIECStatus = carChargingStationChargingStateMqttMessageModel.iecStatus?.getCurrentIecStateBySkippingRapidTransitions()

                    // STARTED and SUSPENDED: a move out of a non-charging status shows the IEC
                    // status view; otherwise B2 shows the pause view and anything else, including
                    // a null current status, the completed or start view. A null previous status
                    // skips the first branch, so current B2 then gives the pause view.
                    when (carChargingStationChargingStateMqttMessageModel.chargingState) {
                        CarChargingStationChargingStateEnumModel.STARTED, CarChargingStationChargingStateEnumModel.SUSPENDED -> {
                            if (currentIECStatus != null) {
                                if (previousIECStatus != null && !previousIECStatus.isChargingIECStatus()) {
                                    setupIECStatusView(item, currentIECStatus, carChargingStationChargingStateMqttMessageModel.chargingState)
                                } else {
                                    if (currentIECStatus == EVChargingIECStatusEnumModel.B2) {
                                        setupPauseView(item)
                                    } else {
                                        setupPayedOrRestartView(item)
                                    }
                                }
                            } else {
                                setupPayedOrRestartView(item)
                            }
                        }
                        // STOPPED maps transitions to layouts: charging to A1 asks for a stop
                        // reading; charging, C1 or B2 to B1 asks to unplug; charging to a raw C1
                        // shows loading; B1 or B2 to A1 or A2 asks for a stop reading; the rest
                        // show the completed or start view.
                        CarChargingStationChargingStateEnumModel.STOPPED -> {
                            if ((previousIECStatus?.isChargingIECStatus() == true && currentIECStatus == EVChargingIECStatusEnumModel.A1)) {
                                // A stop meter reading is requested only while the session has
                                // none; once it is stored, the same message leads to the completed
                                // or start view.
                                if (session.stopMeterReading == null) {
                                    refreshForMeterReading(MeterReadingStateEnumModel.STOP, item)
                                } else {
                                    setupPayedOrRestartView(item)
                                }
                            } else if (((previousIECStatus?.isChargingIECStatus() == true || previousIECStatus == EVChargingIECStatusEnumModel.C1 || previousIECStatus == EVChargingIECStatusEnumModel.B2)
                                        && currentIECStatus == EVChargingIECStatusEnumModel.B1)
                            ) {
                                setupViewToDisconnectCable(item)
                            } else if (previousIECStatus?.isChargingIECStatus() == true && carChargingStationChargingStateMqttMessageModel.iecStatus?.current == EVChargingIECStatusEnumModel.C1) {
                                // Passing true keeps the session info block visible while the
                                // border animates.
                                setupLoadingView(true)
                            } else if ((previousIECStatus == EVChargingIECStatusEnumModel.B1 || previousIECStatus == EVChargingIECStatusEnumModel.B2)
                                && (currentIECStatus == EVChargingIECStatusEnumModel.A1 || currentIECStatus == EVChargingIECStatusEnumModel.A2)
                            ) {
                                if (session.stopMeterReading == null) {
                                    refreshForMeterReading(MeterReadingStateEnumModel.STOP, item)
                                } else {
                                    setupPayedOrRestartView(item)
                                }
                            } else {
                                setupPayedOrRestartView(item)
                            }
                        }
                        else -> {
                            setupPayedOrRestartView(item)
                        }
                    }
                }
            }, {
                Timber.e("MQTT value observable just threw an exception ${it.message}")
            })?.let { liveSubscriptions.add(it) }

            // Power values arrive as numbers divided by 1000 before range per minute is computed,
            // while the raw value is shown in watts; e.g. 7400 gives 7.4 for the range and 7400
            // formatted as watts. Any non-Double value shows "---" in both fields.
            item.powerObservable?.bindToLifecycle(itemView)?.subscribe({
                if (it is Double) {
                    val amountKiloW = it / 1000
                    itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_live_km_min).text = DistanceUnitEnumModel.KILOMETER.calculateRangePerMinute(itemView.context, amountKiloW)
                    itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_live_value).text = UnitTypeEnumModel.WATT.format(it)
                } else {
                    itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_live_km_min).text = itemView.context.getString(R.string.charge_card_live_km_per_minute).format("---")
                    itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_live_value).text = "---"
                }
            }, {
                Timber.e("MQTT value observable just threw an exception ${it.message}")
            })?.let { liveSubscriptions.add(it) }
        }
    }

    @SuppressLint("CheckResult")
    private fun setupLoadingView(toggleForSessionInfo: Boolean = false) {
        // Card info
        itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_live_km_min).visibility(false)
        itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_live_value).visibility(false)
        itemView.findViewById<AppCompatImageView>(R.id.card_dashboard_ev_charging_live_icon).visibility(false)
        itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_live_subtitle).visibility(false)
        itemView.findViewById<Button>(R.id.card_dashboard_ev_charging_live_btn).visibility(false)
        itemView.findViewById<LinearLayout>(R.id.card_dashboard_ev_charging_live_session_info).visibility(toggleForSessionInfo)

        // boader
        itemView.findViewById<ValretroProgressView>(R.id.card_dashboard_ev_charging_live_progress).visibility(true)
        itemView.findViewById<ValretroProgressView>(R.id.card_dashboard_ev_charging_live_progress).startAnimation()
    }

    /**
     * Shows the start subtitle and button, whose clicks call actionStartCharging; used for no
     * session and for unpaid finished sessions.
     */
    private fun setupStartChargingView() {
        // Boader
        itemView.findViewById<ValretroProgressView>(R.id.card_dashboard_ev_charging_live_progress).visibility(false)
        itemView.findViewById<ValretroProgressView>(R.id.card_dashboard_ev_charging_live_progress).stopAnimation()

        // Card info
        itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_live_km_min).visibility(false)
        itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_live_value).visibility(false)
        itemView.findViewById<AppCompatImageView>(R.id.card_dashboard_ev_charging_live_icon).visibility(false)
        itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_live_subtitle).visibility(true)
        itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_live_subtitle).setText(R.string.charge_card_start_subtitle)
        itemView.findViewById<Button>(R.id.card_dashboard_ev_charging_live_btn).visibility(true)
        itemView.findViewById<Button>(R.id.card_dashboard_ev_charging_live_btn).setText(R.string.charge_card_start_button)
        itemView.findViewById<Button>(R.id.card_dashboard_ev_charging_live_btn).clicks().subscribe { actionStartCharging.invoke() }

        itemView.findViewById<LinearLayout>(R.id.card_dashboard_ev_charging_live_session_info).visibility(false)
    }

    /**
     * Same layout as the start view but with completed texts and the previous session's figures;
     * the button still calls actionStartCharging.
     */
    private fun setupPaymentFinished(item: DashboardEVChargingLiveItemViewModel) {
        // Boader
        itemView.findViewById<ValretroProgressView>(R.id.card_dashboard_ev_charging_live_progress).visibility(false)
        itemView.findViewById<ValretroProgressView>(R.id.card_dashboard_ev_charging_live_progress).stopAnimation()

        // Card info
        itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_live_km_min).visibility(false)
        itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_live_value).visibility(false)
        itemView.findViewById<AppCompatImageView>(R.id.card_dashboard_ev_charging_live_icon).visibility(false)
        itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_live_subtitle).visibility(true)
        itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_live_subtitle).setText(R.string.charge_card_session_completed_subtitle)
        itemView.findViewById<Button>(R.id.card_dashboard_ev_charging_live_btn).visibility(true)
        itemView.findViewById<Button>(R.id.card_dashboard_ev_charging_live_btn).setText(R.string.charge_card_session_completed_button)
        itemView.findViewById<Button>(R.id.card_dashboard_ev_charging_live_btn).clicks().subscribe { actionStartCharging.invoke() }

        setupPaymentSessionInfo(item)
    }

    /**
     * A session paid flag of false or null, or no session, falls back to the start view.
     */
    private fun setupPayedOrRestartView(item: DashboardEVChargingLiveItemViewModel) {
        when {
            item.session?.isPayed == true -> setupPaymentFinished(item)
            else -> setupStartChargingView()
        }
    }

    /**
     * Shown after charging ends with the car still connected (current status B1); the current
     * session figures stay visible and the button is hidden.
     */
    private fun setupViewToDisconnectCable(item: DashboardEVChargingLiveItemViewModel) {
        itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_live_km_min).visibility(false)
        itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_live_value).visibility(false)
        itemView.findViewById<AppCompatImageView>(R.id.card_dashboard_ev_charging_live_icon).visibility(true)
        itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_live_subtitle).visibility(true)
        itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_live_subtitle).setText(R.string.charge_card_disconnect_connector)
        itemView.findViewById<Button>(R.id.card_dashboard_ev_charging_live_btn).visibility(false)

        // boader
        itemView.findViewById<ValretroProgressView>(R.id.card_dashboard_ev_charging_live_progress).visibility(false)
        itemView.findViewById<ValretroProgressView>(R.id.card_dashboard_ev_charging_live_progress).stopAnimation()

        setupChargingSessionInfo(item)
    }

    /**
     * Changes only the figures, icon and subtitle; the button and border are left as the caller
     * set them.
     */
    private fun setupViewToPlugCable() {
        // card info
        itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_live_km_min).visibility(false)
        itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_live_value).visibility(false)
        itemView.findViewById<AppCompatImageView>(R.id.card_dashboard_ev_charging_live_icon).visibility(true)
        itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_live_subtitle).visibility(true)
        itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_live_subtitle).setText(R.string.charge_card_insert_cable_subtitle)
    }

    /**
     * Like setupViewToPlugCable, this only swaps figures, icon and subtitle, with the start-in-car
     * text.
     */
    private fun setupViewToEnableStartChargingCar() {
        itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_live_km_min).visibility(false)
        itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_live_value).visibility(false)
        itemView.findViewById<AppCompatImageView>(R.id.card_dashboard_ev_charging_live_icon).visibility(true)
        itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_live_subtitle).visibility(true)
        itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_live_subtitle).setText(R.string.charge_card_start_in_car_subtitle)
    }

    /**
     * Shows the live figures fed by the power stream and hides the icon and subtitle.
     */
    private fun setupViewCharging() {
        itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_live_km_min).visibility(true)
        itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_live_value).visibility(true)
        itemView.findViewById<AppCompatImageView>(R.id.card_dashboard_ev_charging_live_icon).visibility(false)
        itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_live_subtitle).visibility(false)
    }

    @SuppressLint("CheckResult")
    private fun setupIECStatusView(item: DashboardEVChargingLiveItemViewModel, currentIEC: EVChargingIECStatusEnumModel, chargingState: CarChargingStationChargingStateEnumModel? = null) {
        // A charging status with no stored start reading asks the listener for one; each such
        // message asks again until the session holds the reading.
        if (currentIEC.isChargingIECStatus() && item.session?.startMeterReading == null) {
            refreshForMeterReading(MeterReadingStateEnumModel.START, item)
        }

        // Setup button to stop charging
        itemView.findViewById<Button>(R.id.card_dashboard_ev_charging_live_btn).visibility(true)
        itemView.findViewById<Button>(R.id.card_dashboard_ev_charging_live_btn).setText(R.string.charge_card_stop_button)
        // The stop button freezes the elapsed-time chronometer before passing the session to the
        // listener.
        itemView.findViewById<Button>(R.id.card_dashboard_ev_charging_live_btn).clicks().subscribe {
            itemView.findViewById<Chronometer>(R.id.card_dashboard_ev_charging_elapsed_time_value).stop()
            didTapStopCharging(item)
        }

        // Remove boader
        itemView.findViewById<ValretroProgressView>(R.id.card_dashboard_ev_charging_live_progress).visibility(false)
        itemView.findViewById<ValretroProgressView>(R.id.card_dashboard_ev_charging_live_progress).stopAnimation()

        // Example: current B1 with SUSPENDED shows the charging figures, with STARTED or no state
        // it asks to start charging in the car; C2 and D2 always show the charging figures.
        when (currentIEC) {
            EVChargingIECStatusEnumModel.A1, EVChargingIECStatusEnumModel.A2 -> {
                setupViewToPlugCable()
            }
            EVChargingIECStatusEnumModel.B1 -> {
                if (chargingState == CarChargingStationChargingStateEnumModel.SUSPENDED) {
                    setupViewCharging()
                } else {
                    setupViewToEnableStartChargingCar()
                }
            }
            EVChargingIECStatusEnumModel.B2, EVChargingIECStatusEnumModel.C1 -> {
                setupViewToEnableStartChargingCar()
            }
            EVChargingIECStatusEnumModel.C2, EVChargingIECStatusEnumModel.D2 -> {
                setupViewCharging()
            }
            else -> {
                // No specific view for this status, leave the card as it is.
            }
        }

        // Fill charging session info
        setupChargingSessionInfo(item)
    }

    /**
     * Reached when the status stays B2 without a move out of a non-charging status; it keeps the
     * stop button and the live session info.
     */
    private fun setupPauseView(item: DashboardEVChargingLiveItemViewModel) {
        // card info
        itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_live_km_min).visibility(false)
        itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_live_value).visibility(false)
        itemView.findViewById<AppCompatImageView>(R.id.card_dashboard_ev_charging_live_icon).visibility(true)
        itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_live_subtitle).visibility(true)
        itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_live_subtitle).setText(R.string.charge_card_pause_subtitle)

        // Setup button to stop charging
        itemView.findViewById<Button>(R.id.card_dashboard_ev_charging_live_btn).visibility(true)
        itemView.findViewById<Button>(R.id.card_dashboard_ev_charging_live_btn).setText(R.string.charge_card_stop_button)
        itemView.findViewById<Button>(R.id.card_dashboard_ev_charging_live_btn).clicks().subscribe {
            itemView.findViewById<Chronometer>(R.id.card_dashboard_ev_charging_elapsed_time_value).stop()
            didTapStopCharging(item)
        }

        // Fill charging session info
        setupChargingSessionInfo(item)
    }

    /**
     * Fills the info block with the stored session totals; missing energy is shown as 0.0 and
     * missing elapsed time sets the chronometer base to 0.
     */
    private fun setupPaymentSessionInfo(item: DashboardEVChargingLiveItemViewModel) {
        itemView.findViewById<LinearLayout>(R.id.card_dashboard_ev_charging_live_session_info).visibility(true)
        itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_live_session_info_header).setText(R.string.dashboard_session_card_header_previous)

        // Charged KiloWatts & Estimated Range
        itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_estimated_charge_value).text = UnitTypeEnumModel.KILO_WATT_HOUR.format(item.session?.energy?.toDouble() ?: 0.0)
        itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_estimated_range_value).text = DistanceUnitEnumModel.KILOMETER.calculateRange(itemView.context, item.session?.energy?.toDouble() ?: 0.0)

        // Time passed
        itemView.findViewById<Chronometer>(R.id.card_dashboard_ev_charging_elapsed_time_value).base = item.session?.elapsedTime() ?: 0L
        // Stopped because the session is over, unlike setupChargingSessionInfo which starts it.
        itemView.findViewById<Chronometer>(R.id.card_dashboard_ev_charging_elapsed_time_value).stop()

        // Left null when there is no session or no currency formatter.
        itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_cost_value).text = item.session?.let {
            it.currencyFormatter?.format(it.cost)
        }

        // The start time row is only meaningful for a running session, so it is hidden here.
        itemView.findViewById<LinearLayout>(R.id.card_dashboard_ev_charging_live_start_time_container).visibility(false)
    }

    /**
     * Fills the info block for the running session; energy and range start as "---" until the
     * meter stream reports.
     */
    private fun setupChargingSessionInfo(item: DashboardEVChargingLiveItemViewModel) {
        itemView.findViewById<LinearLayout>(R.id.card_dashboard_ev_charging_live_session_info).visibility(true)
        itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_live_session_info_header).setText(R.string.dashboard_session_card_header_current)

        itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_estimated_charge_value).text = "---"
        itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_estimated_range_value).text = "---"

        // Live energy charged since the start meter reading. A repeated charging state calls this
        // again, so the earlier meter subscription is ended first.
        meterReadingSubscription?.dispose()
        // Without a start reading there is nothing to subtract from, so no meter subscription is
        // made and the "---" placeholders stay.
        if (item.session?.startMeterReading != null) {
            meterReadingSubscription = item.meterReadingObservable?.bindToLifecycle(itemView)?.subscribe {
                if (it is Double) {
                    // Meter values are divided by 1000 and reduced by the start reading; e.g.
                    // 12,345,000 with a start of 12,300 gives 45. The absolute value is used for
                    // energy, range and cost, so a negative difference still shows as positive.
                    val amountKiloW = (it / 1000) - (item.session?.startMeterReading?.toDouble() ?: 0.0)
                    itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_estimated_charge_value).text = UnitTypeEnumModel.KILO_WATT_HOUR.format(Math.abs(amountKiloW))
                    itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_estimated_range_value).text = DistanceUnitEnumModel.KILOMETER.calculateRange(itemView.context, Math.abs(amountKiloW))
                    itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_cost_value).text = item.session?.calculatedCost(Math.abs(amountKiloW))
                }
            }
        }

        // Time passed
        itemView.findViewById<Chronometer>(R.id.card_dashboard_ev_charging_elapsed_time_value).base = item.session?.elapsedTime() ?: 0L
        itemView.findViewById<Chronometer>(R.id.card_dashboard_ev_charging_elapsed_time_value).start()

        itemView.findViewById<LinearLayout>(R.id.card_dashboard_ev_charging_live_start_time_container).visibility(true)
        // The start time is written only when the session has a from value; otherwise the row
        // keeps its earlier text.
        item.session?.from?.toLong()?.let {
            itemView.findViewById<Chronometer>(R.id.card_dashboard_ev_charging_start_time_value).text = it.formatHoursMinutes()
        }

        // Initial cost from the stored session energy (0.0 when absent); later meter emissions
        // rewrite it from the live difference.
        itemView.findViewById<TextView>(R.id.card_dashboard_ev_charging_cost_value).text = item.session?.calculatedCost(item.session?.energy?.toDouble() ?: 0.0)

        itemView.findViewById<ValretroProgressView>(R.id.card_dashboard_ev_charging_live_progress).visibility(false)
        itemView.findViewById<ValretroProgressView>(R.id.card_dashboard_ev_charging_live_progress).stopAnimation()
    }

    /**
     * Does nothing when the session or its id is missing; otherwise the listener is asked to
     * refresh the given START or STOP reading for that id.
     */
    private fun refreshForMeterReading(meterReadingState: MeterReadingStateEnumModel, item: DashboardEVChargingLiveItemViewModel) {
        item.session?.id?.let {
            item.evChargingListener.refreshForMeterReading(meterReadingState, it)
        }
    }

    /**
     * Stopping needs a session; with none bound the tap has no effect.
     */
    private fun didTapStopCharging(item: DashboardEVChargingLiveItemViewModel) {
        item.session?.let { item.evChargingListener.didTapStopCharging(it) }
    }
}
