/*
 * Extension functions on ValretroApi that reach the tariff endpoints for one service location.
 * Each one takes a ServiceLocationModel and sends only its id, together with any tariff type,
 * tariff body, rate, rate usage or numeric id, to the matching api call. That call is then handed
 * to async to get the returned Observable. Flat tariffs are addressed by a TariffTypeModel, while
 * structured tariffs are built from rates and rate usages that are addressed by Int ids. Adding,
 * updating and removing a rate emits Any, whereas each rate usage change emits a whole
 * StructuredTariffModel.
 */
package com.valretro.app.service.api.method

import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.tariffs.FlatTariffModel
import com.valretro.app.model.tariffs.RateModel
import com.valretro.app.model.tariffs.RateUsageModel
import com.valretro.app.model.tariffs.StructuredTariffModel
import com.valretro.app.model.tariffs.TariffTypeModel
import com.valretro.app.service.api.ValretroApi
import io.reactivex.Observable

fun ValretroApi.getFlatTariffs(serviceLocation: ServiceLocationModel): Observable<List<FlatTariffModel>> {
    return async(api.getFlatTariffs(serviceLocation.id))
}

/**
 * Of the location model only the id is sent; type and flatTariff are forwarded unchanged.
 */
fun ValretroApi.updateFlatTariff(serviceLocation: ServiceLocationModel, type: TariffTypeModel, flatTariff: FlatTariffModel): Observable<FlatTariffModel> {
    return async(api.updateFlatTariff(serviceLocation.id, type, flatTariff))
}

/**
 * Sends no tariff body, only the location id and type; the emitted FlatTariffModel is whatever the
 * api call returns.
 */
fun ValretroApi.revertFlatTariff(serviceLocation: ServiceLocationModel, type: TariffTypeModel): Observable<FlatTariffModel> {
    return async(api.revertFlatTariff(serviceLocation.id, type))
}

/**
 * Emits the rates as a list of RateModel, while getStructuredTariffs emits one
 * StructuredTariffModel for the same location.
 */
fun ValretroApi.getStructuredRates(serviceLocation: ServiceLocationModel): Observable<List<RateModel>> {
    return async(api.getStructuredRates(serviceLocation.id))
}

fun ValretroApi.updateStructuredTariff(serviceLocation: ServiceLocationModel, structuredTariffModel: StructuredTariffModel): Observable<StructuredTariffModel> {
    return async(api.updateStructuredTariff(serviceLocation.id, structuredTariffModel))
}

fun ValretroApi.revertStructuredTariff(serviceLocation: ServiceLocationModel): Observable<StructuredTariffModel> {
    return async(api.revertStructuredTariff(serviceLocation.id))
}

/**
 * Takes the same arguments as updateStructuredTariff but goes to a separate api call, so the two
 * are not interchangeable.
 */
fun ValretroApi.completeStructuredTariff(serviceLocation: ServiceLocationModel, structuredTariffModel: StructuredTariffModel): Observable<StructuredTariffModel> {
    return async(api.completeStructuredTariff(serviceLocation.id, structuredTariffModel))
}

fun ValretroApi.addStructuredRate(serviceLocation: ServiceLocationModel, rate: RateModel): Observable<Any> {
    return async(api.addStructuredRate(serviceLocation.id, rate))
}

/**
 * rateId and rate go to the api as separate arguments after the location id.
 */
fun ValretroApi.updateStructuredRate(serviceLocation: ServiceLocationModel, rateId: Int, rate: RateModel): Observable<Any> {
    return async(api.updateStructuredRate(serviceLocation.id, rateId, rate))
}

fun ValretroApi.removeStructuredRate(serviceLocation: ServiceLocationModel, rateId: Int): Observable<Any> {
    return async(api.removeStructuredRate(serviceLocation.id, rateId))
}

fun ValretroApi.getStructuredTariffs(serviceLocation: ServiceLocationModel): Observable<StructuredTariffModel> {
    return async(api.getStructuredTariffs(serviceLocation.id))
}

fun ValretroApi.addRateUsage(serviceLocation: ServiceLocationModel, rateUsage: RateUsageModel): Observable<StructuredTariffModel> {
    return async(api.addRateUsage(serviceLocation.id, rateUsage))
}

/**
 * Like updateStructuredRate, this sends the id and the body separately, but it emits the resulting
 * StructuredTariffModel rather than Any.
 */
fun ValretroApi.updateRateUsage(serviceLocation: ServiceLocationModel, rateUsageId: Int, rateUsage: RateUsageModel): Observable<StructuredTariffModel> {
    return async(api.updateRateUsage(serviceLocation.id, rateUsageId, rateUsage))
}

fun ValretroApi.removeRateUsage(serviceLocation: ServiceLocationModel, rateUsageId: Int): Observable<StructuredTariffModel> {
    return async(api.removeRateUsage(serviceLocation.id, rateUsageId))
}
