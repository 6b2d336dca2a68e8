/*
 * Copies the fragment's type, flow type, action, automation and scene into a Bundle on save, and
 * reads them back on restore. Each value is stored as a Serializable under a fixed string key
 * through one shared InjectionHelper. Both methods call the base saver first, so the base class's
 * fields are handled before these five. A key changed in one method must change in the other, or
 * the value comes back null.
 */
package com.valretro.app.fragment.logged.automation.add.addAction

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.coordinator.logged.automations.AddAutomationAddActionCoordinatorTypeEnumModel
import com.valretro.app.coordinator.logged.automations.AutomationFlowTypeEnumModel
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.automation.AutomationActionModel
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.automation.AutomationSceneModel

open class `AddAutomationAddActionCustomDurationFragment$$StateSaver`<T : AddAutomationAddActionCustomDurationFragment>() : `BaseFlowFragment$$StateSaver`<T>() {

    companion object {
        /**
         * Nothing is added to this map in this class.
         */
        private val BUNDLERS: HashMap<String, Bundler<*>> = HashMap()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.automation.add.addAction.AddAutomationAddActionCustomDurationFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(fragment: T, outState: Bundle) {
        super.save(fragment, outState)
        HELPER.putSerializable(outState, "Type", fragment.type)
        HELPER.putSerializable(outState, "FlowType", fragment.flowType)
        HELPER.putSerializable(outState, "action", fragment.action)
        HELPER.putSerializable(outState, "Automation", fragment.automation)
        HELPER.putSerializable(outState, "AutomationScene", fragment.automationScene)
    }

    override fun restore(fragment: T, savedState: Bundle) {
        super.restore(fragment, savedState)
        // Nullable casts let type, flow type, automation and scene come back null, but action is
        // cast as non-null, so its key must be present in the bundle.
        fragment.type = HELPER.getSerializable(savedState, "Type") as AddAutomationAddActionCoordinatorTypeEnumModel?
        fragment.flowType = HELPER.getSerializable(savedState, "FlowType") as AutomationFlowTypeEnumModel?
        fragment.action = HELPER.getSerializable(savedState, "action") as AutomationActionModel
        fragment.automation = HELPER.getSerializable(savedState, "Automation") as AutomationModel?
        fragment.automationScene = HELPER.getSerializable(savedState, "AutomationScene") as AutomationSceneModel?
    }
}
