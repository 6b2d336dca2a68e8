/*
 * Writes the fragment's update channel and learning model into a Bundle as serializables after the
 * base class state, and reads them back the same way. The keys "UpdateChannel" and
 * "manualLearning" must match between save and restore. On restore, updateChannel is set even when
 * absent, becoming null. The lateinit manualLearning is set only when a value was stored.
 */
package com.valretro.app.fragment.logged.appliance.manuallearning

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.UpdateChannelModel
import com.valretro.app.model.appliance.ManualLearningModel

open class `ManualLearningLoadingFragment$$StateSaver`<T : ManualLearningLoadingFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    companion object {
        private val BUNDLERS = hashMapOf<String, Bundler<*>>()
        private val HELPER = InjectionHelper(ManualLearningLoadingFragment::class.java.name + "\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, bundle: Bundle) {
        super.save(target, bundle)
        HELPER.putSerializable(bundle, "UpdateChannel", target.updateChannel)
        HELPER.putSerializable(bundle, "manualLearning", target.manualLearning)
    }

    override fun restore(target: T, bundle: Bundle) {
        super.restore(target, bundle)
        target.updateChannel = HELPER.getSerializable(bundle, "UpdateChannel") as UpdateChannelModel?
        (HELPER.getSerializable(bundle, "manualLearning") as ManualLearningModel?)?.let {
            target.manualLearning = it
        }
    }
}
