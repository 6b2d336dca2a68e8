/*
 * Writes the fragment's four @State fields into a Bundle and reads them back, after the base saver
 * handles the base class fields. The keys are intervalLength, Timestamp, ApplianceId and
 * usageTypes, and save and restore must use the same ones.
 */
package com.valretro.app.fragment.logged.usage

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.usage.IntervalLengthEnumModel
import com.valretro.app.model.usage.UsageTypeEnumModel

import java.util.ArrayList
import java.util.HashMap

open class `UsageDetailFragment$$StateSaver`<T : UsageDetailFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    companion object {
        private val BUNDLERS
            = HashMap<String, Bundler<*>>()

        private val HELPER =
            InjectionHelper("com.valretro.app.fragment.logged.usage.UsageDetailFragment${'$'}\$StateSaver", BUNDLERS)
    }

    override fun save(target : T, state : Bundle) {
        super.save(target, state)
        HELPER.putSerializable(state, "intervalLength", target.intervalLength)
        HELPER.putBoxedLong(state, "Timestamp", target.timestamp)
        HELPER.putString(state, "ApplianceId", target.applianceId)
        HELPER.putSerializable(state, "usageTypes", target.usageTypes)
    }

    override fun restore(target : T, state : Bundle) {
        super.restore(target, state)
        // The casts assume the bundle holds what save wrote. A missing intervalLength yields null,
        // and the cast to a non-null type then throws.
        target.intervalLength = HELPER.getSerializable(state, "intervalLength") as IntervalLengthEnumModel
        target.timestamp = HELPER.getBoxedLong(state, "Timestamp")
        target.applianceId = HELPER.getString(state, "ApplianceId")
        target.usageTypes = HELPER.getSerializable(state, "usageTypes") as ArrayList<UsageTypeEnumModel>
    }
}
