/*
 * Saves and restores the fragment's survey field in a Bundle under the key "survey". Each call
 * runs the base class first, then uses the shared helper built over this class's bundler map.
 */
package com.valretro.app.fragment.logged.survey

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.SurveyModel

open class `SurveyRecapFragment$$StateSaver`<T: SurveyRecapFragment>: `BaseFlowFragment$$StateSaver`<T>() {
    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.survey.SurveyRecapFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putSerializable(state, "survey", target.survey)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        // The cast is to non-null SurveyModel, so it throws if the helper returns null for this
        // key.
        target.survey = HELPER.getSerializable(state, "survey") as SurveyModel
    }
}
