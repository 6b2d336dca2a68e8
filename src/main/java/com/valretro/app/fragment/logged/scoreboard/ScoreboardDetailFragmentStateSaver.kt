/*
 * Saves and restores ScoreboardDetailFragment's three enum fields in a Bundle across recreation.
 * save and restore each call the base saver first, then handle scoreType, selectedPeriod and type
 * as Serializable values under fixed string keys. The keys in save and restore must match exactly.
 */
package com.valretro.app.fragment.logged.scoreboard

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.ScoreboardDashboardTypeEnumModel
import com.valretro.app.model.ScoreboardPeriodTypeEnumModel
import com.valretro.app.model.ScoreboardTypeEnumModel

open class `ScoreboardDetailFragment$$StateSaver`<T : ScoreboardDetailFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    companion object {

        /**
         * No custom bundlers are registered; the helper gets an empty map.
         */
        private val BUNDLERS =  HashMap<String, Bundler<*>>()
        /**
         * The helper is keyed by this saver's fully qualified class name.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.scoreboard.ScoreboardDetailFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putSerializable(state, "scoreType", target.scoreType)
        HELPER.putSerializable(state, "selectedPeriod", target.selectedPeriod)
        HELPER.putSerializable(state, "type", target.type)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        // These are casts to non-null types, so a missing key makes the cast throw instead of
        // leaving the field unset.
        target.scoreType = HELPER.getSerializable(state, "scoreType") as ScoreboardDashboardTypeEnumModel
        target.selectedPeriod = HELPER.getSerializable(state, "selectedPeriod") as ScoreboardPeriodTypeEnumModel
        target.type = HELPER.getSerializable(state, "type") as ScoreboardTypeEnumModel
    }
}
