/*
 * Saves and restores the building-type fragment's selection and survey in a Bundle, after the base
 * flow fragment's own state.
 */
package com.valretro.app.fragment.logged.survey

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.SurveyBuildingTypeEnumModel
import com.valretro.app.model.SurveyModel

open class `SurveyBuildingTypeFragment$$StateSaver`<T : SurveyBuildingTypeFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    companion object {
        private val BUNDLERS: MutableMap<String, Bundler<*>> = HashMap()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.survey.SurveyBuildingTypeFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(instance: T, state: Bundle) {
        super.save(instance, state)
        // The keys here must match those read in restore, and a null selection is stored as it is.
        HELPER.putSerializable(state, "Selected", instance.selected)
        HELPER.putSerializable(state, "survey", instance.survey)
    }

    override fun restore(instance: T, state: Bundle) {
        super.restore(instance, state)
        // This cast keeps a null selection, but the survey cast below throws if no survey was
        // saved.
        instance.selected = HELPER.getSerializable(state, "Selected") as SurveyBuildingTypeEnumModel?
        instance.survey = HELPER.getSerializable(state, "survey") as SurveyModel
    }
}
