/*
 * Saves and restores this fragment's automation in the instance-state bundle, on top of whatever
 * the base flow fragment's saver stores first.
 */
package com.valretro.app.fragment.logged.automation.add.`when`

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.automation.AutomationModel
import java.util.HashMap

open class `AddAutomationCategoryExcessAvailableWhenFragment$$StateSaver`<T : AddAutomationCategoryExcessAvailableWhenFragment> :
    `BaseFlowFragment$$StateSaver`<T>() {

    override fun save(fragment: T, state: Bundle) {
        super.save(fragment, state)
        // The model is stored as a Serializable under the key "automation"; restore reads the same
        // key.
        HELPER.putSerializable(state, "automation", fragment.automation)
    }

    override fun restore(fragment: T, state: Bundle) {
        super.restore(fragment, state)
        // The base state is restored first, and the cast relies on save having written this key.
        fragment.automation = HELPER.getSerializable(state, "automation") as AutomationModel
    }

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()

        /**
         * The helper is keyed by this saver's class name and uses the empty bundler map above.
         */
        private val HELPER = InjectionHelper(
            "com.valretro.app.fragment.logged.automation.add.when.AddAutomationCategoryExcessAvailableWhenFragment\$\$StateSaver",
            BUNDLERS
        )
    }
}
