/*
 * Moshi adapter that reads and writes EventTypeEnumModel by exact constant name. Unmatched names
 * become UNKNOWN instead of failing.
 */
package com.valretro.app.model.event

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class EventTypeEnumAdapter {
	@FromJson
	fun fromJson(ordinal: String): EventTypeEnumModel = (EventTypeEnumModel.values().find { ordinal == it.name } ?: EventTypeEnumModel.UNKNOWN)

	@ToJson
	fun toJson(model: EventTypeEnumModel): String {
		return model.name
	}
}
