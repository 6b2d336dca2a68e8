/*
 * Extension functions on ValretroApi for usage, usage types and bills. Unlike the tariff calls,
 * they take no location argument and read the active service location from ValretroPreferenceModel
 * each time they are called. Usage types and timestamps are joined with commas by format before
 * they are sent. Each api call is wrapped by async into an Observable.
 */
package com.valretro.app.service.api.method

import com.valretro.app.format
import com.valretro.app.model.usage.IntervalAggregationTypeEnumModel
import com.valretro.app.model.usage.IntervalLengthEnumModel
import com.valretro.app.model.usage.UsageTypeEnumModel
import com.valretro.app.model.usage.UsagesModel
import com.valretro.app.model.appliance.BillModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import io.reactivex.Observable

fun ValretroApi.getUsage(usageTypes: List<UsageTypeEnumModel>, timestamp: Long, intervalLength: IntervalLengthEnumModel,
                        aggregationType: IntervalAggregationTypeEnumModel,
                        sensorId: Int? = null, channelId: Int? = null, highLevelId: String? = null): Observable<UsagesModel> {
    // The location is read at call time, so a change of active location applies from the next
    // request on.
    val serviceLocationId = ValretroPreferenceModel.getActiveServiceLocation().id
    val usageTypesFormatted = usageTypes.format(",")
    // The api takes timestamps as a comma-joined list, so the single timestamp is wrapped in a
    // list to go through the same format.
    val timestampsFormatted = listOf(timestamp).format(",")

    // sensorId, channelId and highLevelId default to null when callers omit them.
    return async(api.getUsage(serviceLocationId, intervalLength, usageTypesFormatted, timestampsFormatted, aggregationType, sensorId, channelId, highLevelId))
}

fun ValretroApi.getUsageTypes(): Observable<List<UsageTypeEnumModel>> {
    return async(api.getUsageTypes(ValretroPreferenceModel.getActiveServiceLocation().id))
}

fun ValretroApi.getBill(timestamp: Long, intervalLength: IntervalLengthEnumModel): Observable<List<BillModel>> {
    val serviceLocationId = ValretroPreferenceModel.getActiveServiceLocation().id
    val timestampsFormatted = listOf(timestamp).format(",")

    return async(api.getBill(serviceLocationId, intervalLength, timestampsFormatted))
            .flatMap { Observable.just(it.sortedByDescending { bill -> bill.cost?.value }) }
}
