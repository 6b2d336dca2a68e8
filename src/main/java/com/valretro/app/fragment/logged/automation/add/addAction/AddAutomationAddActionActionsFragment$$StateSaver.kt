/*
 * Writes the fragment's flow fields into a Bundle and reads them back through the state saver
 * library's InjectionHelper. Both save and restore call the BaseFlowFragment saver first. Each of
 * the six fields is stored as a Serializable under a fixed string key. Restore must read with
 * exactly the same keys, or the value comes back null.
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

// Class name is resolved by the state saver library at runtime
open class `AddAutomationAddActionActionsFragment$$StateSaver`<T : AddAutomationAddActionActionsFragment> : `BaseFlowFragment$$StateSaver`<T>() {
    override fun save(fragment: T, outState: Bundle) {
        // Runs the base saver first, so fields inherited from BaseFlowFragment are handled there
        // before these.
        super.save(fragment, outState)

        // Key casing is mixed ("Type" versus "action"), so any key changed here must be changed
        // identically in restore.
        HELPER.putSerializable(outState, "Type", fragment.type)

        HELPER.putSerializable(outState, "FlowType", fragment.flowType)

        HELPER.putSerializable(outState, "stateActionType", fragment.stateActionType)

        HELPER.putSerializable(outState, "action", fragment.action)

        HELPER.putSerializable(outState, "Automation", fragment.automation)

        HELPER.putSerializable(outState, "AutomationScene", fragment.automationScene)
    }

    override fun restore(fragment: T, savedState: Bundle) {
        super.restore(fragment, savedState)

        fragment.type = (HELPER.getSerializable(savedState, "Type")) as AddAutomationAddActionCoordinatorTypeEnumModel?

        fragment.flowType = (HELPER.getSerializable(savedState, "FlowType")) as AutomationFlowTypeEnumModel?

        fragment.stateActionType = (HELPER.getSerializable(savedState, "stateActionType")) as StateActionTypeEnumModel

        // The fragment declares action and stateActionType (the line above) lateinit, so both are
        // cast to non-null types. If a bundle lacks either key, casting null throws instead of
        // leaving the field unset. The nullable fields simply become null.
        fragment.action = (HELPER.getSerializable(savedState, "action")) as AutomationActionModel

        fragment.automation = (HELPER.getSerializable(savedState, "Automation")) as AutomationModel?

        fragment.automationScene = (HELPER.getSerializable(savedState, "AutomationScene")) as AutomationSceneModel?
    }

    //Companion
    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * The helper is keyed by this class's fully qualified name, with the dollar signs escaped.
         * BUNDLERS is never filled, so no custom Bundler applies to any field.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.automation.add.addAction.AddAutomationAddActionActionsFragment\$\$StateSaver", BUNDLERS)
    }
}
