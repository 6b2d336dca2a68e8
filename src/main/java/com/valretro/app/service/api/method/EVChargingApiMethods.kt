/*
 * Extension functions on ValretroApi for EV charging, each passing its arguments to the matching
 * call on api and wrapping that call with async to return an Observable. Stations are read,
 * updated, linked to a module and configured by serial number, or looked up by sticker serial
 * number. Sessions start on one module of a station and are later stopped or read by session id.
 * The payment calls cover methods, stored tokens and the registration fee. Only getPaymentMethods
 * adds a value the caller does not pass.
 */
package com.valretro.app.service.api.method

import com.valretro.app.model.evcharging.EVChargingPaymentMethodModel
import com.valretro.app.model.evcharging.EVChargingPaymentTokenModel
import com.valretro.app.model.evcharging.EVChargingRegistrationFeeRequestModel
import com.valretro.app.model.evcharging.EVChargingRegistrationFeeResponseModel
import com.valretro.app.model.evcharging.EVChargingSessionModel
import com.valretro.app.model.evcharging.EVChargingSessionRequestModel
import com.valretro.app.model.evcharging.EVChargingStationConfigModel
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.model.evcharging.EVChargingStationModuleModel
import com.valretro.app.model.evcharging.EVChargingStationScanModel
import com.valretro.app.service.api.ValretroApi

import io.reactivex.Observable

import java.util.Locale

fun ValretroApi.getChargingStation(serialNumber: String): Observable<EVChargingStationModel> {
    return async(api.getChargingStation(serialNumber))
}

fun ValretroApi.updateChargingStation(serialNumber: String, chargingStation: EVChargingStationModel): Observable<Any> {
    return async(api.updateChargingStation(serialNumber, chargingStation))
}

fun ValretroApi.linkChargingStationModule(serialNumber: String, module: EVChargingStationModuleModel): Observable<Any> {
    return async(api.linkChargingStationModule(serialNumber, module))
}

fun ValretroApi.configureChargingStation(serialNumber: String, config: EVChargingStationConfigModel): Observable<Any> {
    return async(api.configureChargingStation(serialNumber, config))
}

/**
 * The sticker's serial number differs from the station's own serial number; the scan result is
 * what maps one to the other.
 */
fun ValretroApi.getChargingStationBySticker(stickerSerialNumber: String): Observable<EVChargingStationScanModel> {
    return async(api.getChargingStationBySticker(stickerSerialNumber))
}

/**
 * The request is optional; without one an empty request is sent, as a body must not be null.
 */
fun ValretroApi.startCharging(serialNumber: String, moduleId: Int, request: EVChargingSessionRequestModel = EVChargingSessionRequestModel()): Observable<EVChargingSessionModel> {
    return async(api.startCharging(serialNumber, moduleId, request))
}

fun ValretroApi.stopCharging(session: EVChargingSessionModel): Observable<EVChargingSessionModel> {
    // Only the session's id reaches the server, so other fields of the passed session have no
    // effect here.
    return async(api.stopCharging(session.id))
}

fun ValretroApi.getPaymentMethods(): Observable<List<EVChargingPaymentMethodModel>> {
    // The default Locale's toString gives forms such as "en_US" or just "en" when no country is
    // set, and it is read on every call, so a locale change applies to the next request.
    val userPreferredLanguage = Locale.getDefault().toString()
    return async(api.getPaymentMethods(userPreferredLanguage))
}

fun ValretroApi.payRegistrationFee(paymentRequest: EVChargingRegistrationFeeRequestModel): Observable<EVChargingRegistrationFeeResponseModel> {
    return async(api.payRegistrationFee(paymentRequest))
}

fun ValretroApi.getChargingSession(chargingSessionId: Int): Observable<EVChargingSessionModel> {
    return async(api.getChargingSession(chargingSessionId))
}

/**
 * The page values are forwarded unchanged, and nothing here works out whether more pages follow.
 */
fun ValretroApi.getChargingSessions(active: Boolean, page: Int, pageSize: Int): Observable<List<EVChargingSessionModel>> {
    return async(api.getChargingSessions(active, page, pageSize))
}

fun ValretroApi.getPaymentTokens(): Observable<List<EVChargingPaymentTokenModel>> {
    return async(api.getPaymentTokens())
}

/**
 * A token is identified by its value string rather than by a numeric id.
 */
fun ValretroApi.deletePaymentToken(value: String): Observable<Any> {
    return async(api.deletePaymentToken(value))
}
