package com.valretro.app.service.api.method

import com.valretro.app.format
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.model.appliance.ApplianceCategoryEnumModel
import com.valretro.app.model.appliance.ApplianceModel
import com.valretro.app.model.usage.IntervalAggregationTypeEnumModel
import com.valretro.app.model.usage.IntervalLengthEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.storage.getApplianceSortMode
import com.valretro.app.storage.store
import com.valretro.app.viewmodel.appliance.itemview.ApplianceSortModeEnumViewModel
import io.reactivex.Observable

/**
 * Get all appliances
 */
fun ValretroApi.getAllAppliances(): Observable<List<ApplianceModel>> = async(api.getAllAppliances(ValretroPreferenceModel.getActiveServiceLocation().id)).flatMap {
    // Get a mutable list
    val appliances = ArrayList(it)

    // Runs on every emission before sorting, so the flag is refreshed even for an empty list,
    // where it becomes false.
    ValretroPreferenceModel.getActiveServiceLocation().let {
        // Store whether any appliance is marked as recent
        it.newAppliances = appliances.filter { it.recent }.isNotEmpty()
        ValretroPreferenceModel.store(it)
    }

    // Sort the appliances according to the stored sort mode
    return@flatMap when(ValretroPreferenceModel.getApplianceSortMode()) {
        // Kilowatt entries go before watt entries and each group is ordered only by its own value,
        // so 1.2 kW ranks above 900 W without any unit conversion.
        ApplianceSortModeEnumViewModel.POWER -> {
            // Get Kw based appliances ordered by power
            val kwAppliances = appliances.filter { it.stats?.power?.unit == UnitTypeEnumModel.KILO_WATT }.sortedByDescending { it.stats?.power?.value }
            // Get w based appliances ordered by power
            val wAppliances = appliances.filter { it.stats?.power?.unit == UnitTypeEnumModel.WATT }.sortedByDescending { it.stats?.power?.value }
            // Combine
            val combinedList = kwAppliances.plus(wAppliances)

            // Get all elements missing in the combined list
            val remainder = appliances.filter { ! combinedList.contains(it) }

            // Return the combined and remainder
            Observable.just(combinedList.plus(remainder))
        }
        // Same grouping as POWER: kWh before Wh, each ordered by its own value. Entries with no
        // stats or another unit end up in the remainder in server order.
        ApplianceSortModeEnumViewModel.USAGE -> {
            // Get Kwh based appliances ordered by usage
            val kwhAppliances = appliances.filter { it.stats?.usage?.unit == UnitTypeEnumModel.KILO_WATT_HOUR }.sortedByDescending { it.stats?.usage?.value }
            // Get wh based appliances ordered by usage
            val whAppliances = appliances.filter { it.stats?.usage?.unit == UnitTypeEnumModel.WATT_HOUR }.sortedByDescending { it.stats?.usage?.value }
            // Combine
            val combinedList = kwhAppliances.plus(whAppliances)

            // Get all elements missing in the combined list
            val remainder = appliances.filter { ! combinedList.contains(it) }

            // Return the combined and remainder
            Observable.just(combinedList.plus(remainder))
        }
        // Sorts the local copy in place. Entries with a null cost sort last, and ties keep server
        // order because the sort is stable.
        ApplianceSortModeEnumViewModel.COST -> {
            // Return the appliances sorted by cost
            appliances.sortByDescending { it.stats?.cost?.value }
            Observable.just(appliances)
        }
        ApplianceSortModeEnumViewModel.CREATION_DATE -> {
            // Return the appliances sorted by most recent
            appliances.sortByDescending { it.creationTimestamp }
            Observable.just(appliances)
        }
        // Uses plain string ordering, which is case-sensitive and not locale-aware.
        ApplianceSortModeEnumViewModel.ALPHABETICALLY -> {
            // Return the appliances sorted by name
            appliances.sortBy { it.name }
            Observable.just(appliances)
        }
    }
}

/**
 * Get the appliance detail of the currently active service location
 * for the given timestamp, interval length and aggregation type.
 */
fun ValretroApi.getApplianceDetail(applianceId: String, timestamp: Long, intervalLength: IntervalLengthEnumModel, aggregationType: IntervalAggregationTypeEnumModel) =
    async(api.getApplianceDetail(ValretroPreferenceModel.getActiveServiceLocation().id,
                                 applianceId,
                                 intervalLength,
                                 listOf(timestamp).format(","),
                                 aggregationType
    ))

// Default get the appliance detail information of the currently active service location.
fun ValretroApi.getApplianceDetail(applianceId: String) = async(api.getApplianceDetail(ValretroPreferenceModel.getActiveServiceLocation().id, applianceId))
/**
 * Delete an appliance
 */
fun ValretroApi.deleteAppliance(applianceId: String) = async(api.deleteAppliance(ValretroPreferenceModel.getActiveServiceLocation().id,
                                                                                applianceId))
/**
 * Update an appliance
 */
fun ValretroApi.updateAppliance(appliance: ApplianceModel, type: ApplianceCategoryEnumModel? = null, name: String? = null, showSuggestion: Boolean? = null, recent: Boolean? = null, showEvents: Boolean? = null): Observable<Any> {
    // A null argument leaves that field unchanged, so no field can be cleared through this method.
    // The caller's model is changed before the request and stays changed if the request fails.
    type?.let { appliance.type = it}
    name?.let { appliance.name = it}
    showSuggestion?.let { appliance.showSuggestions = it}
    recent?.let { appliance.recent = it }
    showEvents?.let { appliance.showEvents = it }

    // Sends the whole model, not only the fields changed above.
    return async(api.updateAppliance(ValretroPreferenceModel.getActiveServiceLocation().id, appliance.id, appliance))
}
