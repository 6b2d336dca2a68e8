/*
 * Writes the fragment's annotated fields into a Bundle under fixed string keys and reads them
 * back, calling the base saver first in both directions so inherited fields are handled too. Save
 * and restore must use the same key for each field, and the restore casts assume each key holds
 * the type that was saved under it.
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

import java.util.HashMap

open class `AddAutomationAddActionParameterSpecFragment$$StateSaver`<T : AddAutomationAddActionParameterSpecFragment>: `BaseFlowFragment$$StateSaver`<T>() {

    override fun save(target: T, state: Bundle) {
        super.save(target, state)

        HELPER.putSerializable(state, "Type", target.type)
        HELPER.putSerializable(state, "FlowType", target.flowType)
        HELPER.putSerializable(state, "action", target.action)
        HELPER.putSerializable(state, "Automation", target.automation)
        HELPER.putSerializable(state, "AutomationScene", target.automationScene)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)

        target.type = HELPER.getSerializable(state, "Type") as AddAutomationAddActionCoordinatorTypeEnumModel?
        target.flowType = HELPER.getSerializable(state, "FlowType") as AutomationFlowTypeEnumModel?
        target.action = HELPER.getSerializable(state, "action") as AutomationActionModel
        target.automation = HELPER.getSerializable(state, "Automation") as AutomationModel?
        target.automationScene = HELPER.getSerializable(state, "AutomationScene") as AutomationSceneModel?
    }

    companion object {

        /**
         * Left empty, so no custom bundlers are registered for this helper.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.automation.add.addAction.AddAutomationAddActionParameterSpecFragment\$\$StateSaver", BUNDLERS)
    }
}
