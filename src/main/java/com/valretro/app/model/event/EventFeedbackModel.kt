/*
 * Wraps one nullable feedback status, which defaults to null.
 */
package com.valretro.app.model.event

data class EventFeedbackModel (
		var status: EventFeedbackEnumModel? = null
)
