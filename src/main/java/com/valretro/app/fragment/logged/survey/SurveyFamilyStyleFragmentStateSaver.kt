/*
 * Saves and restores the family-style fragment's survey in a Bundle, after the base flow
 * fragment's own state.
 */
package com.valretro.app.fragment.logged.survey

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.SurveyModel

open class `SurveyFamilyStyleFragment$$StateSaver`<T : SurveyFamilyStyleFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    companion object {

        private val BUNDLERS: MutableMap<String, Bundler<*>> = HashMap()

        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.survey.SurveyFamilyStyleFragment\$\$StateSaver", BUNDLERS)
    }


    override fun save(instance: T, state: Bundle) {
        super.save(instance, state)

        // Stores the survey, with any counts already entered, under the key that restore reads
        // back.
        HELPER.putSerializable(state, "survey", instance.survey)

    }

    override fun restore(instance: T, state: Bundle) {
        super.restore(instance, state)

        // Throws if the Bundle has no survey, since the cast is to a non-null type.
        instance.survey = HELPER.getSerializable(state, "survey") as SurveyModel

    }
}
