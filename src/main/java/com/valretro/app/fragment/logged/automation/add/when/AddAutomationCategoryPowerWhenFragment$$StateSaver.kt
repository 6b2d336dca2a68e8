/*
 * Saves and restores the fragment's two @State fields in a Bundle, calling the base flow
 * fragment's saver first so inherited state is handled before these keys. flowType is stored under
 * "FlowType" and automation under "automation", and restore reads the same keys back with casts,
 * so the key strings must stay identical in both methods.
 */
package com.valretro.app.fragment.logged.automation.add.`when`

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.coordinator.logged.automations.AutomationFlowTypeEnumModel
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.automation.AutomationModel
import java.util.HashMap

open class `AddAutomationCategoryPowerWhenFragment$$StateSaver`<T : AddAutomationCategoryPowerWhenFragment> : `BaseFlowFragment$$StateSaver`<T>() {
    companion object {
        /**
         * Shared by every instance and handed to the helper as its bundler map; nothing here adds
         * to it.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.automation.add.when.AddAutomationCategoryPowerWhenFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putSerializable(state, "FlowType", target.flowType)
        HELPER.putSerializable(state, "automation", target.automation)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        target.flowType = HELPER.getSerializable(state, "FlowType") as AutomationFlowTypeEnumModel?
        target.automation = HELPER.getSerializable(state, "automation") as AutomationModel
    }
}
