/*
 * Writes the fragment's two @State fields into a Bundle and reads them back, after the base flow
 * fragment's own state. save and restore must use the same keys, including
 * "SelectedApplianceCategory" with its capital S.
 */
package com.valretro.app.fragment.logged.appliance.manuallearning

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.UpdateChannelModel
import com.valretro.app.model.appliance.ApplianceCategoryEnumModel

class `ManualLearningSelectTypeFragment$$StateSaver`<T : ManualLearningSelectTypeFragment> : `BaseFlowFragment$$StateSaver`<T>() {
    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * The helper is named after this saver class and uses the BUNDLERS map, which is left
         * empty here.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.appliance.manuallearning.ManualLearningSelectTypeFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        // The base state is saved first, and restore reads it back in the same order.
        super.save(target, state)
        HELPER.putSerializable(state, "updateChannel", target.updateChannel)
        HELPER.putSerializable(state, "SelectedApplianceCategory", target.selectedApplianceCategory)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        target.updateChannel = HELPER.getSerializable(state, "updateChannel") as UpdateChannelModel
        target.selectedApplianceCategory = HELPER.getSerializable(state, "SelectedApplianceCategory") as ApplianceCategoryEnumModel?
    }
}
