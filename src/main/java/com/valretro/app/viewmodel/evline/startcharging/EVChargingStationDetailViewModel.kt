/*
 * Builds the list of row view models for a charging station detail screen, choosing rows from the
 * connection status of the station module that matches the scanned position. With a CONNECTED
 * controller it adds a status alert, tariffs, payment methods, an optimized-tariff action and
 * details. With any other status it adds a fixed alert instead and no optimized tariff. With no
 * status it adds only details. An alert-derived validity flag and the payment tokens together
 * decide, through the listener, whether continuing is allowed. Callers refresh the rows with
 * rebuild.
 */
package com.valretro.app.viewmodel.evline.startcharging

import android.content.Context

import com.valretro.app.R
import com.valretro.app.fragment.logged.evline.startcharging.EVChargingStationDetailFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.evline.startcharging.EVChargingStationDetailListener
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.etc.SmartDeviceConnectionStatusModel
import com.valretro.app.model.evcharging.EVChargingIECStatusEnumModel
import com.valretro.app.model.evcharging.EVChargingIECStatusEnumModel.A0
import com.valretro.app.model.evcharging.EVChargingIECStatusEnumModel.A1
import com.valretro.app.model.evcharging.EVChargingIECStatusEnumModel.A2
import com.valretro.app.model.evcharging.EVChargingIECStatusEnumModel.B2
import com.valretro.app.model.evcharging.EVChargingIECStatusEnumModel.C1
import com.valretro.app.model.evcharging.EVChargingIECStatusEnumModel.E1
import com.valretro.app.model.evcharging.EVChargingIECStatusEnumModel.E2
import com.valretro.app.model.evcharging.EVChargingIECStatusEnumModel.F
import com.valretro.app.model.evcharging.EVChargingIECStatusEnumModel.F1
import com.valretro.app.model.evcharging.EVChargingIECStatusEnumModel.F2
import com.valretro.app.model.evcharging.EVChargingPaymentTokenModel
import com.valretro.app.model.evcharging.EVChargingStationModuleModel
import com.valretro.app.model.evcharging.EVChargingStationScanModel
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel
import com.valretro.app.viewmodel.base.GeneralDecoupleItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormNonClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralValueItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

/**
 * Rows are built once during construction. Later status or token changes take effect only after
 * rebuild is called.
 */
class EVChargingStationDetailViewModel(
    // dependencies
    val currentIecStatus: EVChargingIECStatusEnumModel? = null,
    val chargingStationScan: EVChargingStationScanModel? = null,
    var paymentTokens: List<EVChargingPaymentTokenModel>? = null,
    val context: Context?,
    val listener: EVChargingStationDetailListener,
    val coordinator: EVChargingStationDetailFragmentNavigationCoordinator,
    override val observeContinueChanges: Observable<Any>?,
    override val observeBackChanges: Observable<Any>?
) : BaseProgressViewModel() {
    /**
     * Written only by updateIecStatusAlert, so outside the CONNECTED branch it keeps its last
     * value, starting at true. It is read when the optimized-tariff row and the continue button
     * are enabled.
     */
    private var isIecStatusValid = true
    /**
     * The row list that is exposed. It is filled in place, and rebuild empties it first so rows
     * are not appended twice.
     */
    var items = arrayListOf<GeneralItemViewModel>()

    init {
        // The first build uses the station's own availability flag. Later calls to rebuild pass
        // availability explicitly.
        build(chargingStationScan?.chargingStation?.available, currentIecStatus)
    }

    /**
     * Returns false for both a null token list and an empty one.
     */
    private fun isPaymentMethodSelected(): Boolean {
        paymentTokens?.let {
            return !it.isEmpty()
        } ?: return false
    }

    private fun build(available: Boolean? = null, iecStatus: EVChargingIECStatusEnumModel? = null) {
        // Looks for the first module that is an EVChargingStationModuleModel at the scanned
        // position with the AC car charge controller type. A missing station, no matching module
        // or missing charger info all yield null.
        when (chargingStationScan?.chargingStation?.modules?.firstOrNull {
            it is EVChargingStationModuleModel && it.position == chargingStationScan.position && it.type == DeviceTypeEnumModel.AC_CAR_CHARGE_CONTROLLER
        }?.smartDeviceInfo?.carChargerInfo?.connectionStatus) {
            SmartDeviceConnectionStatusModel.CONNECTED -> {
                // The alert must come before buildOptimizedTariff, because it sets
                // isIecStatusValid, which that row reads for its enabled state.
                buildIecStatusAlert(available, iecStatus)
                buildTariffs()
                buildPaymentMethods()
                buildOptimizedTariff()
                buildDetails()
            }
            // With no connection status at all, only the descriptive details are shown.
            null -> {
                buildDetails()
            }
            else -> {
                // Any status other than CONNECTED gets the fixed connection alert, and no
                // optimized-tariff row is added.
                buildAlert()
                buildTariffs()
                buildPaymentMethods()
                buildDetails()
            }
        }
    }

    /**
     * Clears the rows and builds them again. Callers can replace paymentTokens first so that the
     * payment rows and the enabled states reflect the new tokens.
     */
    fun rebuild(available: Boolean?, iecStatus: EVChargingIECStatusEnumModel?) {
        items.clear()
        build(available, iecStatus)
    }

    private fun buildIecStatusAlert(available: Boolean?, iecStatus: EVChargingIECStatusEnumModel?) {
        updateIecStatusAlert(available, iecStatus)
    }

    private fun updateIecStatusAlert(available: Boolean?, iecStatus: EVChargingIECStatusEnumModel?) {
        // Uses the same module lookup as build. The module's label is formatted into the status
        // strings.
        val chargingStationLabel =
            chargingStationScan?.chargingStation?.modules?.firstOrNull { it is EVChargingStationModuleModel && it.position == chargingStationScan.position && it.type == DeviceTypeEnumModel.AC_CAR_CHARGE_CONTROLLER }?.label

        var alertTitle: String? = null
        var alertSubtitle: String? = null


        with (iecStatus) {
            // The branches are checked in order, and the first match wins. An availability of
            // false forces the connection alert whatever the status; for example, B2 with
            // available = false shows the connection alert, not the charging text.
            if (listOf(A0, C1, E1, E2, F, F1, F2).contains(this) || available == false) {
                context?.let { ctx ->
                    alertTitle = ctx.getString(R.string.ev_charging_station_detail_connection_alert_title)
                    alertSubtitle = ctx.getString(R.string.ev_charging_station_detail_connection_alert_subtitle)
                }
            } else if (this?.isChargingIECStatus() == true) {
                context?.let { ctx ->
                    alertTitle = String.format(
                        ctx.getString(R.string.ev_charging_station_detail_state_already_charging_title), chargingStationLabel
                    )
                    alertSubtitle = String.format(
                        ctx.getString(R.string.ev_charging_station_detail_state_already_charging_subtitle),
                        chargingStationLabel
                    )
                }
            } else if (listOf(A1, A2).contains(this)) {
                // A1 and A2 get the not-connected text with the station label.
                context?.let { ctx ->
                    alertTitle = String.format(
                        ctx.getString(R.string.ev_charging_station_detail_state_not_connected_title),
                        chargingStationLabel
                    )
                    alertSubtitle = String.format(
                        ctx.getString(R.string.ev_charging_station_detail_state_not_connected_subtitle),
                        chargingStationLabel
                    )
                }
            } else if (this == B2) {
                // B2 reuses the already-charging strings. A status matching no branch, including
                // null, leaves both texts null and adds no alert.
                context?.let { ctx ->
                    alertTitle = String.format(
                        ctx.getString(R.string.ev_charging_station_detail_state_already_charging_title), chargingStationLabel
                    )
                    alertSubtitle = String.format(
                        ctx.getString(R.string.ev_charging_station_detail_state_already_charging_subtitle),
                        chargingStationLabel
                    )
                }
            }
        }

        // Add if defined
        alertTitle?.let { title ->
            alertSubtitle?.let { subtitle ->
                items.add(
                    GeneralValueItemViewModel(
                        title = title,
                        subtitle = subtitle,
                        iconResId = R.drawable.ic_warning_no_background_24dp,
                        tintResId = R.color.errorColor
                    )
                )
                // The status is marked invalid only when both a title and a subtitle were
                // produced, which means the row was added.
                isIecStatusValid = false
            }
        } ?: run {
            // This runs when no text was produced, including when context is null. The status then
            // counts as valid, and the continue button depends only on whether a payment method is
            // selected.
            isIecStatusValid = true
        }
        // reset continue button
        listener.updateContinueButton(isIecStatusValid && isPaymentMethodSelected())
    }

    /**
     * Uses resource ids rather than resolved strings, so this alert does not need a context.
     */
    private fun buildAlert() {
        items.add(
            GeneralValueItemViewModel(
                titleResId = R.string.ev_charging_station_detail_connection_alert_title,
                subTitleResId = R.string.ev_charging_station_detail_connection_alert_subtitle,
                iconResId = R.drawable.ic_warning_no_background_24dp,
                tintResId = R.color.errorColor
            )
        )
    }

    /**
     * The header is always added. The tariff row is added only when a station is present.
     */
    private fun buildTariffs() {
        items.add(
            GeneralHeaderItemViewModel(
                titleResId = R.string.ev_charging_station_detail_standard_tariff_header
            )
        )

        chargingStationScan?.chargingStation?.let { station ->
            items.add(EVChargingStationTariffItemViewModel(station))
        }
    }

    private fun buildPaymentMethods() {
        // With at least one token, the section lists one removable row per token. The delete
        // callback does nothing for a token whose value is null.
        paymentTokens?.let { tokens ->
            if (!tokens.isEmpty()) {
                items.add(
                    GeneralHeaderItemViewModel(
                        titleResId = R.string.ev_charging_station_detail_payment_method_title
                    )
                )

                tokens.forEach { token ->
                    items.add(
                        GeneralDecoupleItemViewModel(
                            title = token.displayCardDetails,
                            methodDecouple = { token.value?.let { listener.deletePaymentMethod(it) } }
                        )
                    )
                }

                // Returning here skips the select-payment button, so the list rows and the button
                // never appear together.
                return
            }
        }

        // This is reached for null or empty tokens. The button forwards to the coordinator only
        // when a station is present.
        items.add(
            GeneralButtonTextItemViewModel(
                titleResId = R.string.ev_charging_station_detail_payment_method_title,
                messageResId = R.string.ev_charging_station_detail_payment_method_message,
                buttonResId = R.string.ev_charging_station_detail_payment_method_button,
                method = {
                    chargingStationScan?.chargingStation?.let { chargingStation ->
                        coordinator.didTapSelectPaymentMethod(chargingStation)
                    }
                }
            )
        )
    }

    /**
     * The enabled state is captured when the row is built, so it changes only on rebuild.
     */
    private fun buildOptimizedTariff() {
        items.add(
            GeneralButtonTextItemViewModel(
                titleResId = R.string.ev_charging_station_detail_optimized_tariff_title,
                messageResId = R.string.ev_charging_station_detail_optimized_tariff_subtitle,
                buttonResId = R.string.ev_charging_station_detail_optimized_tariff_button,
                method = {
                    chargingStationScan?.let { coordinator.didTapOptimizedTariff(it) }
                },
                buttonEnabled = isIecStatusValid && isPaymentMethodSelected()
            )
        )
    }

    /**
     * The name and operator rows are added even when their values are null. The payment types row
     * needs a context.
     */
    private fun buildDetails() {
        items.add(
            GeneralHeaderItemViewModel(
                titleResId = R.string.ev_charging_station_detail_details_header
            )
        )

        // name
        items.add(
            GeneralFormNonClickableItemViewModel(
                name = chargingStationScan?.chargingStation?.name,
                hintResId = R.string.ev_charging_station_detail_details_name_placeholder
            )
        )

        // payment types
        context?.let {
            // Payment type text is resolved through the context, so this row is omitted when
            // context is null.
            items.add(
                GeneralFormNonClickableItemViewModel(
                    name = chargingStationScan?.chargingStation?.getDisplayPaymentTypes(it),
                    hintResId = R.string.ev_charging_station_detail_details_payment_types_placeholder
                )
            )
        }

        // operator
        items.add(
            GeneralFormNonClickableItemViewModel(
                name = chargingStationScan?.chargingStation?.operator?.name,
                hintResId = R.string.ev_charging_station_detail_details_operator_name_placeholder
            )
        )
    }
}
