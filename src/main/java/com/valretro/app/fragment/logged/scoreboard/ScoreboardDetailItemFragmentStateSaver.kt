/*
 * Saves and restores ScoreboardDetailItemFragment's period, type and survey in a Bundle across
 * recreation. Each method calls the base saver first, then handles the three fields as
 * Serializable values under fixed keys. Keys must match between save and restore, including case,
 * as with "ScoreboardPeriod".
 */
package com.valretro.app.fragment.logged.scoreboard

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.ScoreboardPeriodModel
import com.valretro.app.model.ScoreboardTypeEnumModel
import com.valretro.app.model.SurveyModel

open class `ScoreboardDetailItemFragment$$StateSaver`<T : ScoreboardDetailItemFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    companion object {

        /**
         * Empty bundler map, so only the plain Serializable put and get are used.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * The helper is keyed by this saver's fully qualified class name.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.scoreboard.ScoreboardDetailItemFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putSerializable(state, "ScoreboardPeriod", target.scoreboardPeriod)
        HELPER.putSerializable(state, "scoreboardType", target.scoreboardType)
        HELPER.putSerializable(state, "survey", target.survey)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        // This cast is nullable, so a saved null period comes back as null. The type and survey
        // casts below throw if their keys are missing.
        target.scoreboardPeriod = HELPER.getSerializable(state, "ScoreboardPeriod") as ScoreboardPeriodModel?
        target.scoreboardType = HELPER.getSerializable(state, "scoreboardType") as ScoreboardTypeEnumModel
        target.survey = HELPER.getSerializable(state, "survey") as SurveyModel
    }
}
