/*
 * Saves and restores the fragment's flow type, target type, action and owning automation or scene
 * as Serializable bundle entries, each after the base fragment's own state. The key strings link
 * `save` to `restore`, so the two methods must change together.
 */
package com.valretro.app.fragment.logged.automation.add

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.coordinator.logged.automations.AutomationFlowTypeEnumModel
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.automation.AutomationActionModel
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.automation.AutomationSceneModel

import java.util.HashMap

open class `AddAutomationActionDetailFragment$$StateSaver`<T: AddAutomationActionDetailFragment>: `BaseValretroFragment$$StateSaver`<T>() {
    companion object {
        /**
         * No custom bundlers are registered, so the helper is given an empty map.
         */
        private val BUNDLERS: MutableMap<String, Bundler<*>> = HashMap()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.automation.add.AddAutomationActionDetailFragment" + "$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        // Reading the lateinit `type` and `action` throws if `newInstance` never set them, so
        // saving needs a fully built fragment.
        HELPER.putSerializable(state, "FlowType", target.flowType)
        HELPER.putSerializable(state, "type", target.type)
        HELPER.putSerializable(state, "action", target.action)
        HELPER.putSerializable(state, "Automation", target.automation)
        HELPER.putSerializable(state, "AutomationScene", target.automationScene)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        // The flow type, automation and scene are cast as nullable, while `type` and `action` are
        // cast as non-null and must be present in the bundle.
        target.flowType = HELPER.getSerializable(state, "FlowType") as AutomationFlowTypeEnumModel?
        target.type = HELPER.getSerializable(state, "type") as AddAutomationActionDetailTypeEnumModel
        target.action = HELPER.getSerializable(state, "action") as AutomationActionModel
        target.automation = HELPER.getSerializable(state, "Automation") as AutomationModel?
        target.automationScene = HELPER.getSerializable(state, "AutomationScene") as AutomationSceneModel?
    }
}
