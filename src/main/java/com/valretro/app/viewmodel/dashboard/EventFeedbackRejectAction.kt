/*
 * Marks an event rejected: sets the matching value's status to REJECTED, then sends REJECTED
 * feedback for the event id through the dashboard view model.
 */
package com.valretro.app.viewmodel.dashboard

import com.valretro.app.model.PropertyModel
import com.valretro.app.model.ValueModel
import com.valretro.app.model.event.EventFeedbackEnumModel

class EventFeedbackRejectAction(

        private val property: PropertyModel,
        private val dashboardViewModel: DashboardViewModel,
        private val event: ValueModel

    ): () -> Unit {

    override fun invoke() { dashboardViewModel.apply {

        // first throws NoSuchElementException when no value matches; null values skip the local
        // update, yet feedback still runs.
        property.values?.first { it.id == event.id }?.let { value ->

            value.status = EventFeedbackEnumModel.REJECTED // immediately mutate this event status
        }

        feedback(event.id, EventFeedbackEnumModel.REJECTED)
    } }
}
