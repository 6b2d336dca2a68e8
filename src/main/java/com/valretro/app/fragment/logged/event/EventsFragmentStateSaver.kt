/*
 * Writes EventsFragment's filter fields and navigation flag into a Bundle under fixed string keys,
 * after the base class's own state, and reads them back on recreation. save and restore must use
 * matching keys. restore casts the serialized entries back to their enum types, and null or absent
 * entries come back as null.
 */
package com.valretro.app.fragment.logged.event

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.SourceTypeEnumModel
import com.valretro.app.model.usage.IntervalLengthEnumModel

@Suppress("RedundantModalityModifier", "unused", "DEPRECATION")
open class `EventsFragment$$StateSaver`<T : EventsFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putBoolean(state, "EnableSourceDetailNavigation", target.enableSourceDetailNavigation)
        HELPER.putSerializable(state, "Source", target.source)
        HELPER.putSerializable(state, "IntervalLength", target.intervalLength)
        HELPER.putBoxedLong(state, "Timestamp", target.timestamp)
        HELPER.putString(state, "ApplianceId", target.applianceId)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        target.enableSourceDetailNavigation = HELPER.getBoolean(state, "EnableSourceDetailNavigation")
        target.source = HELPER.getSerializable(state, "Source") as SourceTypeEnumModel?
        target.intervalLength = HELPER.getSerializable(state, "IntervalLength") as IntervalLengthEnumModel?
        target.timestamp = HELPER.getBoxedLong(state, "Timestamp")
        target.applianceId = HELPER.getString(state, "ApplianceId")
    }

    companion object {

        /**
         * Empty map, so every field is stored with the helper's built-in put and get methods.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()

        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.event.EventsFragment\$\$StateSaver", BUNDLERS)
    }

}
