/*
 * Holds one event and turns it into display text through an Android Context.
 * getEventDurationDescription picks one of three texts by source and data. getFormattedDuration
 * turns the duration, treated as seconds, into a plural hours-and-minutes string for the category
 * message.
 */
package com.valretro.app.model.event

import android.content.Context
import com.valretro.app.R
import com.valretro.app.model.SourceModel
import com.valretro.app.model.SourceTypeEnumModel

open class EventModel (
		var id: String = "0",
        val timestamp: Long? = null,
        val type: EventTypeEnumModel? = null,
		var typeLabel: String? = null,
        val power: Int? = null,
        val duration: Int? = null,
        val source: SourceModel? = null,
		var status: EventFeedbackEnumModel? = null
) {
	/**
	 * Output-module sources return typeLabel unchanged. With a duration and a category message id,
	 * that message is filled with the formatted duration. Otherwise it gives the type's string, or
	 * null when Context or the id is missing.
	 */
	fun getEventDurationDescription(context: Context?): String? {
		return if (source?.type == SourceTypeEnumModel.OUTPUT_MODULE) {
			typeLabel
		}
		else if (duration != null && source?.category?.eventMessageResId != null) {
			source.category?.eventMessageResId?.let { context?.getString(it, getFormattedDuration(context)) }
		}
		else {
			type?.stringResId?.let { context?.getString(it) }
		}
	}

	private fun getFormattedDuration(context: Context?): String? {
		return duration?.let { duration ->
			val mins = duration / 60 % 60
			val hrs = duration / 3600

			// Under an hour only minutes are shown; with hours, a minute part of zero is omitted.
			if (hrs != 0) {
				if (mins > 1) context?.resources?.getQuantityString(R.plurals.general_hours_multiple_minute, hrs, hrs, mins)
				else if (mins == 1) context?.resources?.getQuantityString(R.plurals.general_hours_single_minute, hrs, hrs, mins)
				else context?.resources?.getQuantityString(R.plurals.general_hours, hrs, hrs)
			}
			else context?.resources?.getQuantityString(R.plurals.general_minutes, mins, mins)
		}
	}
}
