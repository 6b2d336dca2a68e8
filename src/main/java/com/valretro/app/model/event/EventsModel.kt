/*
 * One page of events, plus a cursor and a flag marking the last page.
 */
package com.valretro.app.model.event

class EventsModel (
        val events: List<EventModel> = mutableListOf(),
        val cursor: String? = null,
        var lastPage: Boolean = true
)
