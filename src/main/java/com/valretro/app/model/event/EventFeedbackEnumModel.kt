/*
 * Feedback states an event can carry, held by EventModel.status and EventFeedbackModel.status.
 */
package com.valretro.app.model.event

enum class EventFeedbackEnumModel {
	ACCEPTED,
	REJECTED,
	UNKNOWN
}
