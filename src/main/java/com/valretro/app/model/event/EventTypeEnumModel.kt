/*
 * Event types with an optional message string resource; UNKNOWN has none.
 */
package com.valretro.app.model.event

import com.valretro.app.R

enum class EventTypeEnumModel(val stringResId: Int? = null) {
	ON(R.string.event_message_turn_on),
	OFF(R.string.event_message_turn_off),
	UNKNOWN,
}
