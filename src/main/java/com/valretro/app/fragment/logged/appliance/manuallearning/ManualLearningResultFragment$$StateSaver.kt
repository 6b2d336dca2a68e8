/*
 * Writes the fragment's learning response into the saved-state bundle under a single key and reads
 * it back on restore, in each direction after the base flow fragment saver has handled the
 * inherited state.
 */
package com.valretro.app.fragment.logged.appliance.manuallearning

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.appliance.ManualLearningMqttResponseModel

class `ManualLearningResultFragment$$StateSaver`<T: ManualLearningResultFragment> : `BaseFlowFragment$$StateSaver`<T>() {
    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.appliance.manuallearning.ManualLearningResultFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(fragment: T, outState: Bundle) {
        super.save(fragment, outState)
        // The key here must match the one read in restore exactly, or the response is lost when
        // the fragment is recreated.
        HELPER.putSerializable(outState, "ManualLearningResponse", fragment.manualLearningResponse)
    }

    override fun restore(fragment: T, savedState: Bundle) {
        super.restore(fragment, savedState)
        fragment.manualLearningResponse = HELPER.getSerializable(savedState, "ManualLearningResponse") as ManualLearningMqttResponseModel?
    }
}
