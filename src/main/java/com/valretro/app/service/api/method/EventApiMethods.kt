/*
 * Reads the event feed of the active service location and sends feedback on one event. The
 * location id is fetched from ValretroPreferenceModel on every call, never passed in. getEvents
 * chooses one of three api calls and sets lastPage on the result.
 */
package com.valretro.app.service.api.method

import com.valretro.app.model.event.EventFeedbackEnumModel
import com.valretro.app.model.event.EventFeedbackModel
import com.valretro.app.model.event.EventsModel
import com.valretro.app.model.usage.IntervalLengthEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation

import io.reactivex.Observable

fun ValretroApi.getEvents(pageSize: Int, cursor: String? = null, applianceId: String?, pageNumber: Int? = null, timestamp: Long?, intervalLength: IntervalLengthEnumModel?): Observable<EventsModel> {
    // Without an appliance the feed pages by cursor; with one it pages by page number.
    return if (applianceId == null) {
        (if (timestamp != null && intervalLength != null)
            async(api.getEvents(ValretroPreferenceModel.getActiveServiceLocation().id, cursor, pageSize, listOf(timestamp), intervalLength))
        else
            async(api.getEvents(ValretroPreferenceModel.getActiveServiceLocation().id, cursor, pageSize))).flatMap {
            // A missing cursor means the server has no further page.
            it.lastPage = it.cursor == null
            Observable.just(it)
        }
    } else async(api.getEvents(ValretroPreferenceModel.getActiveServiceLocation().id, applianceId, pageNumber, pageSize)).flatMap {
            // With pageSize 20, 19 events give lastPage true, but exactly 20 give false, so one
            // extra fetch may return an empty page.
            it.lastPage = it.events.count() < pageSize
            Observable.just(it)
    }
}

/**
 * The feedback value is wrapped in EventFeedbackModel to form the request body.
 */
fun ValretroApi.sendFeedback(eventId: String, feedback: EventFeedbackEnumModel): Observable<Any> = async(api.sendFeedback(ValretroPreferenceModel.getActiveServiceLocation().id, eventId, EventFeedbackModel(feedback)))
