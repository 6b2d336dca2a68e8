/*
 * Writes three fields of the countdown fragment into a Bundle and reads them back, after the base
 * flow saver has handled its own fields. save and restore each call the parent first and then use
 * the same three string keys, so a key changed in one method must be changed in the other.
 */
package com.valretro.app.fragment.logged.appliance.manuallearning

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.UpdateChannelModel
import com.valretro.app.model.appliance.ApplianceCategoryEnumModel
import com.valretro.app.model.appliance.ManualLearningTimestampModel

open class `ManualLearningCountdownFragment$$StateSaver`<T : ManualLearningCountdownFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    private companion object {
        /**
         * Stays empty, so the helper has no custom bundlers to apply to these fields.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER =
            InjectionHelper(
                "com.valretro.app.fragment.logged.appliance.manuallearning.ManualLearningCountdownFragment\$\$StateSaver",
                BUNDLERS
            )
    }

    override fun save(fragment: T, outState: Bundle) {
        super.save(fragment, outState)
        HELPER.putSerializable(outState, "updateChannel", fragment.updateChannel)
        HELPER.putSerializable(outState, "applianceCategory", fragment.applianceCategory)
        HELPER.putSerializable(outState, "timestamp", fragment.timestamp)
    }

    override fun restore(fragment: T, savedState: Bundle) {
        super.restore(fragment, savedState)
        // Each value is cast to a non-null type, so restore expects all three keys to hold values.
        fragment.updateChannel = HELPER.getSerializable(savedState, "updateChannel") as UpdateChannelModel
        fragment.applianceCategory = HELPER.getSerializable(savedState, "applianceCategory") as ApplianceCategoryEnumModel
        fragment.timestamp = HELPER.getSerializable(savedState, "timestamp") as ManualLearningTimestampModel
    }

}
